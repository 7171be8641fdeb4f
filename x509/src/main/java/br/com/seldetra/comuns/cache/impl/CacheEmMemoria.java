package br.com.seldetra.comuns.cache.impl;

import br.com.seldetra.comuns.cache.api.EstrategiaDeCacheAbstract;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

/**
 * Cache mantido em memória enquanto a aplicação não reinicia.
 *
 * @param <K> tipo da chave
 * @param <V> tipo do valor
 */
public class CacheEmMemoria<K, V> extends EstrategiaDeCacheAbstract<K, V> {

	/** Tabela em memória. */
	private final Map<K, V> tabela = new Hashtable<K, V>();

	@Override
	public V get(Object chave) {
		return tabela.get(chave);
	}

	@Override
	public V put(K chave, V valor) {
		return tabela.put(chave, valor);
	}

	@Override
	public V remove(Object chave) {
		return tabela.remove(chave);
	}

	@Override
	public boolean containsKey(Object chave) {
		return tabela.containsKey(chave);
	}

	@Override
	public void clear() {
		tabela.clear();
	}

	@Override
	public int size() {
		return tabela.size();
	}

	@Override
	public Collection<V> values() {
		return new ArrayList<V>(tabela.values());
	}

}
