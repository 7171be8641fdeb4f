/*
 * Signals a failure while saving a file-based repository; the constructors that take no message
 * fall back to MENSAGEM_PADRAO.
 */
package br.com.seldetra.x509.repositorios.excecoes;

public class ExcecaoSalvandoArquivoRepositorio extends ExcecaoX509Repositorio {

	/** Default serial versionUID */
	private static final long serialVersionUID = -74931383146948919L;

	/** Mensagem padrão para esta exceção */
	private static final String MENSAGEM_PADRAO = "Erro ao salvar RepositorioArquivo!";

	public ExcecaoSalvandoArquivoRepositorio() {
		super(MENSAGEM_PADRAO);
	}

	public ExcecaoSalvandoArquivoRepositorio(String mensagem) {
		super(mensagem);
	}

	/**
	 * Keeps the default message and attaches the cause, so the text does not depend on the cause.
	 */
	public ExcecaoSalvandoArquivoRepositorio(Throwable causa) {
		super(MENSAGEM_PADRAO, causa);
	}

	public ExcecaoSalvandoArquivoRepositorio(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

}
