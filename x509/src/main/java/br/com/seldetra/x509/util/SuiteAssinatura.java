package br.com.seldetra.x509.util;

import java.math.BigInteger;

/**
 * Pairs a signature algorithm with a key size in bits. The no-arg constructor leaves both null
 * until the setters run.
 */
public class SuiteAssinatura {

	/** O Algoritmo de cifragem. */
	private AlgoritmoCifragem algoritmoCifragem;
	
	/** Tamanho da chave. */
	private BigInteger tamanhoChave;
	
	/**
	 * Cria uma instancia.
	 */
	public SuiteAssinatura() {}
	
	/**
	 * Cria uma instancia.
	 * @param algoritmoCifragem - algoritmo de cifragem
	 * @param tamanhoChave - tamanho da chave
	 */
	public SuiteAssinatura(AlgoritmoCifragem algoritmoCifragem, BigInteger tamanhoChave) {
		this.algoritmoCifragem = algoritmoCifragem;
		this.tamanhoChave = tamanhoChave;
	}
	
	/**
	 * Empresta.
	 * @return o algoritmo de cifragem
	 */
	public  AlgoritmoCifragem getAlgoritmoCifragem() {
		return this.algoritmoCifragem;
	}
	
	/**
	 * Modifca.
	 * @param algoritmoCifragem
	 */
	public void setAlgoritmoCifragem(AlgoritmoCifragem algoritmoCifragem) {
		this.algoritmoCifragem = algoritmoCifragem;
	}
	
	/**
	 * Empresta.
	 * @return o tamanho da chave
	 */
	public BigInteger getTamanhoChave() {
		return this.tamanhoChave;
	}
	
	/**
	 * Modifca.
	 * @param tamanhoChave - tamanho da chave
	 */
	public void setTamanhoChave(BigInteger tamanhoChave) {
		this.tamanhoChave = tamanhoChave;
	}
	
	@Override
	public boolean equals(Object objeto) {
		if(!(objeto instanceof SuiteAssinatura))
			return false;
		SuiteAssinatura suite = (SuiteAssinatura) objeto;
		// Both fields must be set on this instance, or a NullPointerException is thrown. The &
		// operator evaluates both comparisons.
		return getAlgoritmoCifragem().equals(suite.getAlgoritmoCifragem()) &
				getTamanhoChave().equals(suite.getTamanhoChave());
	}
	
	@Override
	public int hashCode() {
		// Os mesmos campos de equals
		return java.util.Objects.hash(getAlgoritmoCifragem(), getTamanhoChave());
	}
	
	@Override
	public String toString() {
		// Example: SHA256_WITH_RSA_ENCRYPTION with 2048 gives the bundle name for its OID followed
		// by ":2048 bits".
		return AlgoritmoCifragem.getNome(getAlgoritmoCifragem().getOid()) + ":" + getTamanhoChave() + " bits";
	}
	
}
