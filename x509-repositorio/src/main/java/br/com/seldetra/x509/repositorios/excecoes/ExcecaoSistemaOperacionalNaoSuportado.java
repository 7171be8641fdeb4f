package br.com.seldetra.x509.repositorios.excecoes;

/**
 * Exceção ocorrida quando o sistema operacional não é suportado pela API.
 * 
 * 
 */
public class ExcecaoSistemaOperacionalNaoSuportado extends RuntimeException {

	/**
	 * Unchecked and outside ExcecaoX509Repositorio, so methods may throw it without declaring it.
	 */
	public ExcecaoSistemaOperacionalNaoSuportado() {
		super("Sistema operacional não suportado!");
	}

	public ExcecaoSistemaOperacionalNaoSuportado(String mensagem) {
		super(mensagem);
	}

	public ExcecaoSistemaOperacionalNaoSuportado(Throwable causa) {
		super(causa);
	}

	public ExcecaoSistemaOperacionalNaoSuportado(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

}
