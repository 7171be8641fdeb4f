/*
 * Unchecked exception for failures while creating a repository; FabricaDeKeyStoreLocator throws it
 * when the Java version is too old, so callers need not declare it.
 */
package br.com.seldetra.x509.repositorios.excecoes;

/**
 * Exceção ocorrida ao instanciar um repositório.
 * 
 * 
 */
public class ExcecaoInstanciandoRepositorio extends RuntimeException {

	/** Default serial versionUID */
	private static final long serialVersionUID = 7615302474021353001L;

	/**
	 * Leaves both the message and the cause null.
	 */
	public ExcecaoInstanciandoRepositorio() {
	}

	public ExcecaoInstanciandoRepositorio(String mensagem) {
		super(mensagem);
	}

	public ExcecaoInstanciandoRepositorio(Throwable causa) {
		super(causa);
	}

	public ExcecaoInstanciandoRepositorio(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
