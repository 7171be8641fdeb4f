/*
 * Base exception for certification chain errors. Its four constructors pass through to ExcecaoX509
 * and use a fixed default message whenever the caller gives none.
 */
package br.com.seldetra.x509.cadeia.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

public class ExcecaoCadeia extends ExcecaoX509 {

	private static final long serialVersionUID = 1512406802275005988L;
	
	private static final String MENSAGEM_PADRAO = "Erro ao manipular cadeia de certificação!";

	public ExcecaoCadeia() {
		super(MENSAGEM_PADRAO);
	}
	
	public ExcecaoCadeia(String mensagem) {
		super(mensagem);
	}
	
	/**
	 * The cause is kept, but its own text does not replace the default message.
	 */
	public ExcecaoCadeia(Throwable cause) {
		super(MENSAGEM_PADRAO, cause);
	}

	public ExcecaoCadeia(String mensagem, Throwable cause) {
		super(mensagem, cause);
	}

}
