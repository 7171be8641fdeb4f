/*
 * Checked exception, under ExcecaoX509, for a time stamp that cannot be decoded.
 */
package br.com.seldetra.x509.carimbo.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

/**
 * Carimbo do tempo que não pode ser decodificado.
 */
public class ExcecaoCarimboInvalido extends ExcecaoX509 {

	private static final long serialVersionUID = 22490651138644L;
	private static final String MENSAGEM_PADRAO = "Carimbo do tempo inválido!";

	public ExcecaoCarimboInvalido() {
		super(MENSAGEM_PADRAO);
	}

	public ExcecaoCarimboInvalido(final String mensagem) {
		super(mensagem);
	}

	/**
	 * Keeps the default message while recording the decoding error as the cause.
	 */
	public ExcecaoCarimboInvalido(final Throwable causa) {
		super(MENSAGEM_PADRAO, causa);
	}

	public ExcecaoCarimboInvalido(final String mensagem, final Throwable causa) {
		super(mensagem, causa);
	}

}
