/*
 * Subclass of ExcecaoCadeia for an invalid chain. Constructors taking a message forward it
 * unchanged, and the others supply this class's own default text.
 */
package br.com.seldetra.x509.cadeia.excecoes;

public class ExcecaoCadeiaInvalida extends ExcecaoCadeia {

	private static final long serialVersionUID = 5082968945317928241L;
	
	private static final String MENSAGEM_PADRAO = "Erro cadeia de certificação inválida!";

	public ExcecaoCadeiaInvalida() {
		super(MENSAGEM_PADRAO);
	}
	
	public ExcecaoCadeiaInvalida(String mensagem, Throwable cause) {
		super(mensagem, cause);
	}

	public ExcecaoCadeiaInvalida(String mensagem) {
		super(mensagem);
	}
	
	/**
	 * Attaches the cause while keeping this class's default message, not the generic chain
	 * message.
	 */
	public ExcecaoCadeiaInvalida(Throwable cause) {
		super(MENSAGEM_PADRAO, cause);
	}
	
}
