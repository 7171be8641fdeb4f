package br.com.seldetra.x509.repositorios.excecoes;

/**
 * Exceção ocorrida ao buscar um certificado, e este não existe.
 * 
 * 
 */
public class ExcecaoCertificadoNaoEncontrado extends ExcecaoX509Repositorio {

	/**
	 * Supplies no message of its own.
	 */
	public ExcecaoCertificadoNaoEncontrado() {
	}

	public ExcecaoCertificadoNaoEncontrado(String mensagem) {
		super(mensagem);
	}

	public ExcecaoCertificadoNaoEncontrado(Throwable causa) {
		super(causa);
	}

	public ExcecaoCertificadoNaoEncontrado(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

}
