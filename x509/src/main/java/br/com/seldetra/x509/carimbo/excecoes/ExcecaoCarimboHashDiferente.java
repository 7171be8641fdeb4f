/*
 * Checked exception, under ExcecaoX509, for content whose hash does not match the time-stamped
 * hash; it has a default message or takes the caller's own.
 */
package br.com.seldetra.x509.carimbo.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

/**
 * Hash do conteúdo original diferente do hash carimbado.
 */
public class ExcecaoCarimboHashDiferente extends ExcecaoX509 {

	private static final long serialVersionUID = 9652027623669L;
	private static final String MENSAGEM_PADRAO = "O hash do conteúdo difere do hash do carimbo do tempo!";

	public ExcecaoCarimboHashDiferente() {
		super(MENSAGEM_PADRAO);
	}

	public ExcecaoCarimboHashDiferente(final String mensagem) {
		super(mensagem);
	}

}
