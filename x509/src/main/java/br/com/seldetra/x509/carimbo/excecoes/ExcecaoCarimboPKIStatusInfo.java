package br.com.seldetra.x509.carimbo.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

/**
 * Erro ao obter o PKIStatusInfo do carimbo do tempo.
 */
public class ExcecaoCarimboPKIStatusInfo extends ExcecaoX509 {

	private static final long serialVersionUID = 10573071237918L;

	public ExcecaoCarimboPKIStatusInfo(final String mensagem) {
		super(mensagem);
	}

	public ExcecaoCarimboPKIStatusInfo(final String mensagem, final Throwable causa) {
		super(mensagem, causa);
	}

}
