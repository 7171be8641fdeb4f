package br.com.seldetra.x509.repositorios.excecoes;

/**
 * Exceção ocorrida ao não conseguir se conectar ao KeyStore.
 * 
 * 
 */
public class ExcecaoAcessandoKeyStore extends ExcecaoX509Repositorio {

	/**
	 * Supplies no message of its own.
	 */
	public ExcecaoAcessandoKeyStore() {
	}

	public ExcecaoAcessandoKeyStore(String menssagem) {
		super(menssagem);
	}

	public ExcecaoAcessandoKeyStore(Throwable causa) {
		super(causa);
	}

	public ExcecaoAcessandoKeyStore(String menssagem, Throwable causa) {
		super(menssagem, causa);
	}

}
