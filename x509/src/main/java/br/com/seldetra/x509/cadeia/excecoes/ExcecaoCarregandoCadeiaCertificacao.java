/*
 * Subclass of ExcecaoCadeia for failures to load a certification chain. Message-taking
 * constructors forward the caller's text unchanged, and the others use this class's default.
 */
package br.com.seldetra.x509.cadeia.excecoes;

public class ExcecaoCarregandoCadeiaCertificacao extends ExcecaoCadeia {

	private static final long serialVersionUID = -3636959783825812913L;
	
	private static final String MENSAGEM_PADRAO = "Não foi possível carregar cadeia de certificação!";

	public ExcecaoCarregandoCadeiaCertificacao() {
		super(MENSAGEM_PADRAO);
	}

	public ExcecaoCarregandoCadeiaCertificacao(String mensagem, Throwable cause) {
		super(mensagem, cause);
	}

	public ExcecaoCarregandoCadeiaCertificacao(String mensagem) {
		super(mensagem);
	}
	
	/**
	 * Wraps an underlying loading failure as the cause, with the fixed "could not load" message.
	 */
	public ExcecaoCarregandoCadeiaCertificacao(Throwable cause) {
		super(MENSAGEM_PADRAO, cause);
	}


}
