package br.com.seldetra.x509.util.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

/**
 * Classe que representa uma exceção lançada durante a utilização de classes
 * utilitárias de funcionalidades x509.
 */
public class ExcecaoX509Util extends ExcecaoX509 {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 7127388308360147821L;

	/**
	 * Base of the utility exceptions here. Every constructor forwards its arguments to ExcecaoX509
	 * unchanged, with no default message.
	 */
	public ExcecaoX509Util() {
		super();
	}

	public ExcecaoX509Util(String mensagem) {
		super(mensagem);
	}
	
	public ExcecaoX509Util(Throwable causa) {
		super(causa);
	}

	public ExcecaoX509Util(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

}
