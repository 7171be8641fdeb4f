package br.com.seldetra.x509.repositorios.excecoes;

/**
 * Exceção ocorrida ao acessar uma objeto por seu alias, caso este não exista
 * ocorre esta exceção.
 * 
 * 
 */
public class ExcecaoAliasNaoEncontrado extends ExcecaoX509Repositorio {

	/**
	 * Supplies no message of its own.
	 */
	public ExcecaoAliasNaoEncontrado() {
	}

	public ExcecaoAliasNaoEncontrado(String mensagem) {
		super(mensagem);
	}

	public ExcecaoAliasNaoEncontrado(Throwable causa) {
		super(causa);
	}

	public ExcecaoAliasNaoEncontrado(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

}
