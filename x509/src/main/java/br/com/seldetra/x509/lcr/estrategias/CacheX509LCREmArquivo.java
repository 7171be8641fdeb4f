package br.com.seldetra.x509.lcr.estrategias;

import br.com.seldetra.x509.BRyX509.ArquivoCrlNomeFilter;
import br.com.seldetra.x509.lcr.X509LCR;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRNaoDefinida;
import br.com.seldetra.x509.util.X509Util;
import br.com.seldetra.x509.util.excecoes.ExcecaoX509UtilEscreverArquivo;

import java.io.File;
import java.net.URL;
import java.security.cert.CRLException;

/**
 * Essa classe define uma estratégia para o cache de objetos X509LCR.
 * 
 */
public class CacheX509LCREmArquivo extends CacheEmArquivo<URL, X509LCR> {
	protected static final String DEBUG = System.getProperty("br.com.seldetra.debug");

	protected static boolean depurar = false;

	public static final String EXTENCAO_LCR = ".crl";

	static {
		// The assignment inside the condition sets depurar from the "x509" test. "all" is checked
		// only when "x509" is absent.
		if (DEBUG != null && !(depurar = DEBUG.indexOf("x509") != -1))
			depurar = DEBUG.indexOf("all") != -1;
	}

	public CacheX509LCREmArquivo() {
		this(URL_REPOSITORIO_LCR);
	}

	public CacheX509LCREmArquivo(final String urlRepositorioLCR) {
		super(urlRepositorioLCR, new ArquivoCrlNomeFilter());
	}

	/**
	 * Lê o arquivo do sistema de arquivos e carrega uma instância de
	 * {@link X509LCR}.
	 * 
	 * @param chave
	 *            a {@link URL} da lista
	 * 
	 * @return a LCR no cache para a chave especificada ou null se a lista não
	 *         foi cacheada
	 */
	@Override
	public X509LCR get(final Object chave) {
		X509LCR lcr = null;
		try {
			// A key that is not a URL throws ClassCastException. A missing definition becomes
			// unchecked. Unreadable contents return null, the same as an uncached key.
			lcr = X509Util.lerLCR(caminhoDoArquivo((URL) chave));
		} catch (final ExcecaoLCRNaoDefinida erro) {
			throw new RuntimeException(erro);
		} catch (final ExcecaoLCRInvalida ei) {
			//--Quando houver uma exceção por causa de LCR inválida, retorna nulo 
			return null;
		}

		return lcr;
	}

	@Override
	public X509LCR put(final URL chave, final X509LCR lcr) {
		if (depurar)
			System.out.println("[DEBUG] Salvando lcr: " + caminhoDoArquivo(chave));
		// Returns the given LCR when it was written, and null when writing or encoding fails.
		// Those errors are printed, never thrown.
		X509LCR antigo = lcr;
		try {
			X509Util.escreverArquivo(caminhoDoArquivo(chave), lcr.getX509crl()
					.getEncoded());
		} catch (final ExcecaoX509UtilEscreverArquivo e) {
			antigo = null;
			e.printStackTrace();
		} catch (final CRLException e) {
			antigo = null;
			e.printStackTrace();
		}

		return antigo;
	}

	@Override
	public X509LCR remove(final Object chave) {
		X509LCR antigo = null;
		try {
			// The old value is read first. Errors from get are swallowed so the file is still
			// deleted, and the delete result is ignored.
			antigo = get(chave);
		} catch (final RuntimeException re) {
		}

		final File arquivo = new File(caminhoDoArquivo((URL) chave));
		arquivo.delete();
		return antigo;
	}

	/**
	 * Monta o caminho para o arquivo
	 * 
	 * @param chave
	 *            a {@link URL} da lista
	 * @return Caminho do arquivo
	 */
	private String caminhoDoArquivo(URL chave) {
		return (urlRepositorioLCR + X509Util.BARRA_SO
				+ chave.toExternalForm().replaceAll("http://", "__")
						.replaceAll("/", "_") + EXTENCAO_LCR).replace(EXTENCAO_LCR
						+ EXTENCAO_LCR, EXTENCAO_LCR);
	}
}
