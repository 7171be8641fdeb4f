package br.com.seldetra.x509.ocsp.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

/**
 * Exception for OCSP failures; every constructor passes a message up, using the fixed default when
 * none is given.
 */
public class ExcecaoOCSP extends ExcecaoX509 {

	private static final long serialVersionUID = 8402207616049832843L;
	
	/** Mensagem padrao. */
	private static String mensagemPadrao = "Exceção genérica OCSP!";
	
	/**
	 * Cria uma instancia.
	 */
	public ExcecaoOCSP() {
		super(mensagemPadrao);
	}
	
	/**
	 * Cria uma instancia.
	 * @param mensagem - mensagem
	 * @param causa - causa
	 */
	public ExcecaoOCSP(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
	
	/**
	 * Cria uma instancia.
	 * @param mensagem - mensagem
	 */
	public ExcecaoOCSP(String mensagem) {
		super(mensagem);
	}

	/**
	 * Cria uma instancia.
	 * @param causa - causa
	 */
	public ExcecaoOCSP(Throwable causa) {
		// A cause alone still gets the default message rather than a text taken from the cause.
		super(mensagemPadrao, causa);
	}
	
}
