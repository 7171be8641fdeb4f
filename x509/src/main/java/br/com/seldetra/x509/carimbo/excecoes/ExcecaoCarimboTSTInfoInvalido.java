/*
 * Checked exception, under ExcecaoX509, for a time stamp whose TSTInfo is invalid; it only takes a
 * caller-supplied message.
 */
package br.com.seldetra.x509.carimbo.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

/**
 * Carimbo do tempo com TSTInfo inválido.
 */
public class ExcecaoCarimboTSTInfoInvalido extends ExcecaoX509 {

	private static final long serialVersionUID = 20585356899117L;

	public ExcecaoCarimboTSTInfoInvalido(final String mensagem) {
		super(mensagem);
	}

}
