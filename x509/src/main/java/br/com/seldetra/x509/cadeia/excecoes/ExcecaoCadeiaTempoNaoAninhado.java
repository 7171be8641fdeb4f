/*
 * Subclass of ExcecaoCadeia for a chain whose validity periods are not properly nested. Any
 * constructor given no message uses this class's default text.
 */
package br.com.seldetra.x509.cadeia.excecoes;

public class ExcecaoCadeiaTempoNaoAninhado extends ExcecaoCadeia {

	private static final long serialVersionUID = 3493701903743095026L;
	
	private static final String MENSAGEM_PADRAO = "Erro aninhamento incorreto!";

	public ExcecaoCadeiaTempoNaoAninhado() {
		super(MENSAGEM_PADRAO);
	}

	public ExcecaoCadeiaTempoNaoAninhado(String mensagem, Throwable cause) {
		super(mensagem, cause);
	}

	public ExcecaoCadeiaTempoNaoAninhado(String mensagem) {
		super(mensagem);
	}

	/**
	 * Pairs the given cause with this class's default message rather than the parent's generic
	 * one.
	 */
	public ExcecaoCadeiaTempoNaoAninhado(Throwable cause) {
		super(MENSAGEM_PADRAO, cause);
	}

}
