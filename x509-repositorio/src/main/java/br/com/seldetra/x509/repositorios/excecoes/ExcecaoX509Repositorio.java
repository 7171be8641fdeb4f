/*
 * Base type for this package's repository exceptions; it adds nothing to ExcecaoX509 and passes
 * each constructor's arguments straight to it.
 */
package br.com.seldetra.x509.repositorios.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

/**
 * Exceção base para exceções relacionadas a repositórios X.509.
 * 
 * 
 */
public class ExcecaoX509Repositorio extends ExcecaoX509 {

	/** Default serial versionUID */
	private static final long serialVersionUID = 2630665848074640820L;

	/**
	 * Implicitly calls ExcecaoX509's no-argument constructor, so no default message is set here.
	 */
	public ExcecaoX509Repositorio() {
	}

	public ExcecaoX509Repositorio(String mensagem) {
		super(mensagem);
	}

	public ExcecaoX509Repositorio(Throwable causa) {
		super(causa);
	}

	public ExcecaoX509Repositorio(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
