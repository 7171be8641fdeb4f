package br.com.seldetra.x509.repositorios.excecoes;

/**
 * Exceção ocorrida ao acessar um dispacitivo (token ou cartão inteligente).
 *
 */
public class ExcecaoAcessandoDispositivo extends ExcecaoX509Repositorio {

	/**
	 * Supplies no message of its own, unlike the exceptions here that set a default one.
	 */
	public ExcecaoAcessandoDispositivo() {
	}

	public ExcecaoAcessandoDispositivo(String mensagem) {
		super(mensagem);
	}

	public ExcecaoAcessandoDispositivo(Throwable causa) {
		super(causa);
	}

	public ExcecaoAcessandoDispositivo(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

}
