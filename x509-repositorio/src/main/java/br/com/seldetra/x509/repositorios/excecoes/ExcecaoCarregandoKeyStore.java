/*
 * Signals a KeyStore load failure as an ExcecaoX509Repositorio, so handlers of the base type also
 * catch it.
 */
package br.com.seldetra.x509.repositorios.excecoes;

public class ExcecaoCarregandoKeyStore extends ExcecaoX509Repositorio {

	/** Default serial versionUID */
	private static final long serialVersionUID = 726854737694891796L;
	
	/** Mensagem padrão para esta exceção */
	private static final String MENSAGEM_PADRAO = "Erro ao carregar o KeyStore!";

	public ExcecaoCarregandoKeyStore() {
		super(MENSAGEM_PADRAO);
	}

	public ExcecaoCarregandoKeyStore(String mensagem) {
		super(mensagem);
	}

	/**
	 * Pairs the default message with the cause, so the message does not come from the cause alone.
	 */
	public ExcecaoCarregandoKeyStore(Throwable causa) {
		super(MENSAGEM_PADRAO, causa);
	}

	public ExcecaoCarregandoKeyStore(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

}
