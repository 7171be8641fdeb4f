package br.com.seldetra.x509.lcr.estrategias;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Essa classe define uma estratégia padrão para a lista de objetos no cache,
 * mantida em memória.
 * 
 * @param <K>
 *            classe que represente a chave no Dictionary
 * @param <V>
 *            classe que represente o valor no Dictionary
 */
public class CacheEmMemoria<K, V> extends EstrategiaDeCache<K, V> {

	/**
	 * A tabela Hash em memória para usar enquanto a aplicação não reinicia
	 */
	private Hashtable<K, V> tabela = new Hashtable<K, V>();

	@Override
	public Enumeration<V> elements() {
		return tabela.elements();
	}

	@Override
	public V get(final Object chave) {
		// Hashtable throws NullPointerException for a null key. An absent key returns null.
		return tabela.get(chave);
	}

	@Override
	public boolean isEmpty() {
		return tabela.isEmpty();
	}

	@Override
	public Enumeration<K> keys() {
		return tabela.keys();
	}

	@Override
	public V put(final K chave, final V valor) {
		// Hashtable rejects null keys and values. Returns the previous value for the key, or null.
		return tabela.put(chave, valor);
	}

	@Override
	public V remove(final Object chave) {
		return tabela.remove(chave);
	}

	@Override
	public int size() {
		return tabela.size();
	}

}
