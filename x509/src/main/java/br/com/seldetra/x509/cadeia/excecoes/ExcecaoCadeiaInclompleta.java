/*
 * Subclass of ExcecaoCadeia for an incomplete chain. Each constructor without a message argument
 * sends this class's own default text up to the parent.
 */
package br.com.seldetra.x509.cadeia.excecoes;

public class ExcecaoCadeiaInclompleta extends ExcecaoCadeia {

	private static final long serialVersionUID = 7821396829594451406L;
	
	private static final String MENSAGEM_PADRAO = "Erro cadeia de certificação incompleta!";

	public ExcecaoCadeiaInclompleta() {
		super(MENSAGEM_PADRAO);
	}

	public ExcecaoCadeiaInclompleta(String mensagem, Throwable cause) {
		super(mensagem, cause);
	}

	public ExcecaoCadeiaInclompleta(String mensagem) {
		super(mensagem);
	}
	
	/**
	 * This default shadows the parent's MENSAGEM_PADRAO, so the parent's generic text is never
	 * used here.
	 */
	public ExcecaoCadeiaInclompleta(Throwable cause) {
		super(MENSAGEM_PADRAO, cause);
	}


}
