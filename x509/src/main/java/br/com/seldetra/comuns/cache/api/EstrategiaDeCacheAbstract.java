package br.com.seldetra.comuns.cache.api;

import java.util.Collection;

/**
 * Estratégia de cache: associa chaves a valores, seja em memória, seja em arquivo.
 *
 * @param <K> tipo da chave
 * @param <V> tipo do valor
 */
public abstract class EstrategiaDeCacheAbstract<K, V> {

	public abstract V get(Object chave);

	public abstract V put(K chave, V valor);

	public abstract V remove(Object chave);

	public abstract boolean containsKey(Object chave);

	public abstract void clear();

	public abstract int size();

	public abstract Collection<V> values();

}
