package br.com.seldetra.x509.repositorios.excecoes;

/**
 * Exceção ocorrida ao efetuar operações com um arquivo inválido
 * via {@link RepositorioArquivo}.
 * 
 * 
 */
public class ExcecaoArquivoRepositorioInvalido extends ExcecaoX509Repositorio {

	/** Default serial versionUID */
	private static final long serialVersionUID = 6141027753075736591L;

	/** Mensagem padrão para esta exceção */
	private static final String MENSAGEM_PADRAO = "O repositório em arquivo é inválido!";

	/**
	 * Uses the fixed default message.
	 */
	public ExcecaoArquivoRepositorioInvalido() {
		super(MENSAGEM_PADRAO);
	}

	public ExcecaoArquivoRepositorioInvalido(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

	public ExcecaoArquivoRepositorioInvalido(String mensagem) {
		super(mensagem);
	}

	/**
	 * Keeps the fixed default message even when a cause is given.
	 */
	public ExcecaoArquivoRepositorioInvalido(Throwable causa) {
		super(MENSAGEM_PADRAO, causa);
	}
}
