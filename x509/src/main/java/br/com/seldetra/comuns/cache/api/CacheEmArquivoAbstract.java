package br.com.seldetra.comuns.cache.api;

import br.com.seldetra.comuns.cache.excecoes.ExcecaoCache;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Cache cujos valores são guardados em arquivos de um diretório. O mapa de arquivos associa cada
 * chave ao nome do seu arquivo e é refeito a partir do disco ({@link #popularCache()}) quando o
 * cache é criado.
 *
 * @param <K> tipo da chave
 * @param <V> tipo do valor
 */
public abstract class CacheEmArquivoAbstract<K, V> extends EstrategiaDeCacheAbstract<K, V> {

	/** Diretório onde os arquivos do cache são guardados. */
	protected final File diretorioCache;

	/** Filtro dos arquivos que pertencem a este cache. */
	protected final FileFilter filtro;

	/** Mapa da chave para o nome do arquivo. */
	protected final Map<K, String> mapaDeArquivos = new Hashtable<K, String>();

	/**
	 * Cria o cache no diretório informado, criando-o caso não exista.
	 *
	 * @param diretorio caminho do diretório do cache
	 * @param filtro filtro dos arquivos do cache
	 * @throws ExcecaoCache quando o diretório não pode ser criado
	 */
	public CacheEmArquivoAbstract(String diretorio, FileFilter filtro) throws ExcecaoCache {
		if (diretorio == null) {
			throw new ExcecaoCache("Diretório do cache não definido!");
		}
		this.diretorioCache = new File(diretorio);
		this.filtro = filtro;
		if (!diretorioCache.isDirectory() && !diretorioCache.mkdirs()) {
			throw new ExcecaoCache("Não foi possível criar o diretório do cache '" + diretorio + "'");
		}
		popularCache();
	}

	/**
	 * @return os arquivos do diretório do cache aceitos pelo filtro.
	 */
	protected File[] getArquivos() {
		File[] arquivos = diretorioCache.listFiles(filtro);
		return arquivos == null ? new File[0] : arquivos;
	}

	/**
	 * Grava o conteúdo no arquivo informado; uma falha é apenas registrada no log.
	 */
	protected void salvarArquivo(File arquivo, InputStream conteudo, Logger logger) {
		try (InputStream entrada = conteudo; OutputStream saida = new FileOutputStream(arquivo)) {
			entrada.transferTo(saida);
		} catch (IOException e) {
			logger.log(Level.WARNING, "Erro ao salvar o arquivo '" + arquivo.getName() + "' no cache", e);
		}
	}

	protected abstract V lerArquivo(K nomeDoArquivo);

	protected abstract V removerArquivo(K nomeDoArquivo);

	protected abstract void escreverArquivo(K nomeDoArquivo, V valor);

	protected abstract void popularCache();

	protected abstract String getNomeDoArquivo(Object chave);

	@Override
	@SuppressWarnings("unchecked")
	public V get(Object chave) {
		String nome = mapaDeArquivos.get(chave);
		return nome == null ? null : lerArquivo((K) nome);
	}

	@Override
	@SuppressWarnings("unchecked")
	public V put(K chave, V valor) {
		V anterior = get(chave);
		String nome = getNomeDoArquivo(chave);
		escreverArquivo((K) nome, valor);
		mapaDeArquivos.put(chave, nome);
		return anterior;
	}

	@Override
	@SuppressWarnings("unchecked")
	public V remove(Object chave) {
		String nome = mapaDeArquivos.remove(chave);
		return nome == null ? null : removerArquivo((K) nome);
	}

	@Override
	public boolean containsKey(Object chave) {
		return mapaDeArquivos.containsKey(chave);
	}

	@Override
	public void clear() {
		for (Object chave : new ArrayList<K>(mapaDeArquivos.keySet())) {
			remove(chave);
		}
	}

	@Override
	public int size() {
		return mapaDeArquivos.size();
	}

	@Override
	public Collection<V> values() {
		Collection<V> valores = new ArrayList<V>();
		for (K chave : new ArrayList<K>(mapaDeArquivos.keySet())) {
			V valor = get(chave);
			if (valor != null) {
				valores.add(valor);
			}
		}
		return valores;
	}

}
