package br.com.seldetra.x509.carimbo.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

/**
 * Assinatura do carimbo do tempo que não confere com o certificado da TSA.
 */
public class ExcecaoCarimboAssinaturaInvalida extends ExcecaoX509 {

	private static final long serialVersionUID = 27886575412720L;
	private static final String MENSAGEM_PADRAO = "A assinatura do carimbo do tempo é inválida!";

	public ExcecaoCarimboAssinaturaInvalida() {
		super(MENSAGEM_PADRAO);
	}

}
