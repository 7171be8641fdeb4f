package br.com.seldetra.x509.lcr.estrategias;

import java.util.Dictionary;

/**
 * Essa abstração define uma especificação para uma estratégia genérica de cache.
 * 
 * @param <K>
 *            classe que represente a chave no Dictionary
 * @param <V>
 *            classe que represente o valor no Dictionary
 */
public abstract class EstrategiaDeCache<K, V> extends Dictionary<K, V> {}
