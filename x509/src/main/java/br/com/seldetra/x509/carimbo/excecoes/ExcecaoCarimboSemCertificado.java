package br.com.seldetra.x509.carimbo.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

/**
 * Carimbo do tempo sem o certificado da TSA.
 */
public class ExcecaoCarimboSemCertificado extends ExcecaoX509 {

	private static final long serialVersionUID = 17175198816045L;

	public ExcecaoCarimboSemCertificado(final String mensagem) {
		super(mensagem);
	}

}
