/*
 * Signals a CertStore load failure as an ExcecaoX509Repositorio, so handlers of the base type also
 * catch it.
 */
package br.com.seldetra.x509.repositorios.excecoes;

public class ExcecaoCarregandoCertStore extends ExcecaoX509Repositorio {

	/** Default serial versionUID */
	private static final long serialVersionUID = 6488527406709555027L;
	
	/** Mensagem padrão para esta exceção */
	private static final String MENSAGEM_PADRAO = "Erro ao carregar o CertStore!";

	public ExcecaoCarregandoCertStore() {
		super(MENSAGEM_PADRAO);
	}

	public ExcecaoCarregandoCertStore(String mensagem) {
		super(mensagem);
	}

	/**
	 * Uses the default message with the cause, instead of passing only the cause upward.
	 */
	public ExcecaoCarregandoCertStore(Throwable causa) {
		super(MENSAGEM_PADRAO, causa);
	}

	public ExcecaoCarregandoCertStore(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

}
