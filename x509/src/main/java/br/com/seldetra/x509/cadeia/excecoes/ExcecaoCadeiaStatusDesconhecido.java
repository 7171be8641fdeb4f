/*
 * Subclass of ExcecaoCadeia for a chain whose status is unknown. It mirrors the parent's four
 * constructors, and this class's fixed text replaces any missing message.
 */
package br.com.seldetra.x509.cadeia.excecoes;

public class ExcecaoCadeiaStatusDesconhecido extends ExcecaoCadeia {

	private static final long serialVersionUID = 4662896116091055351L;
	
	private static final String MENSAGEM_PADRAO = "Erro status cadeia desconhecido!";

	public ExcecaoCadeiaStatusDesconhecido() {
		super(MENSAGEM_PADRAO);
	}

	public ExcecaoCadeiaStatusDesconhecido(String mensagem, Throwable cause) {
		super(mensagem, cause);
	}

	public ExcecaoCadeiaStatusDesconhecido(String mensagem) {
		super(mensagem);
	}
	
	/**
	 * The cause is chained under this class's default text, so the message stays fixed whatever
	 * the cause.
	 */
	public ExcecaoCadeiaStatusDesconhecido(Throwable cause) {
		super(MENSAGEM_PADRAO, cause);
	}




}
