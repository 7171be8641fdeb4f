package br.com.seldetra.x509.lcr.estrategias;

import br.com.seldetra.x509.util.X509Util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;

/**
 * Essa abstração define uma especificação de uma estratégia para o cache
 * utilizando arquivos no sistema de arquivos.
 * 
 * @param <K>
 *            classe que represente a chave no Dictionary
 * @param <V>
 *            classe que represente o valor no Dictionary
 */
public abstract class CacheEmArquivo<K, V> extends EstrategiaDeCache<K, V> {
	public static final String TEMP_CRL_DIR = "BRyRepositorioLCRs";

	/**
	 * O diretório onde o cache de LCRs é armazenado.
	 */
	public static final String URL_REPOSITORIO_LCR;

	/**
	 * A propriedade de sistema que define o diretório onde o cache de LCRs é
	 * armazenado.
	 */
	public static final String REPOSITORIO_LCR = "br.com.seldetra.x509.lcr.repositorio";
	
	static {
		String temp;

		// The system property takes precedence. Otherwise the cache goes in the temporary
		// directory under TEMP_CRL_DIR, with a trailing separator.
		if ((temp = System.getProperty(REPOSITORIO_LCR)) == null) {
			try {
				temp = X509Util.getTempDir() + TEMP_CRL_DIR
						+ X509Util.BARRA_SO;
			} catch (final Exception e) {
				temp = System.getenv("cd");
			}
		}

		URL_REPOSITORIO_LCR = temp;
	}
	
	/** O repositório de LCRs */
	protected final String urlRepositorioLCR;

	/**
	 * O filtro utilizado para pegar somente arquivos desejados. Útil para cache
	 * compartilhado com diferentes classes que implementam cache em arquivo.
	 */
	protected final FilenameFilter filenameFilter;

	/**
	 * A null filter makes listFiles accept every file, so size() counts everything in the
	 * directory.
	 */
	public CacheEmArquivo() {
		this(URL_REPOSITORIO_LCR, null);
	}

	/**
	 * Creates the directory and any missing parents. If the directory already exists, the
	 * constructor simply proceeds.
	 */
	public CacheEmArquivo(final String urlRepositorioLCR,
			final FilenameFilter filenameFilter) {
		(new File(urlRepositorioLCR)).mkdirs();

		this.urlRepositorioLCR = urlRepositorioLCR;
		this.filenameFilter = filenameFilter;

	}

	@Override
	public Enumeration<V> elements() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isEmpty() {
		if (size() == 0)
			return true;
		else
			return false;
	}

	@Override
	public Enumeration<K> keys() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int size() {
		// Counts files on disk, so entries written by other instances sharing the directory are
		// included.
		return new File(urlRepositorioLCR).listFiles(filenameFilter).length;
	}
}
