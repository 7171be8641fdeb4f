package br.com.seldetra.x509.repositorios.excecoes;

/**
 * Exceção ocorrida quando o arquivo de configuração é reconhecido como inválido.
 * 
 *
 */
public class ExcecaoArquivoDeConfiguracaoInvalido extends ExcecaoX509Repositorio {

	/** Default serial versionUID */
	private static final long serialVersionUID = 6932147015909029221L;

	/**
	 * Uses a fixed message instead of leaving the message empty.
	 */
	public ExcecaoArquivoDeConfiguracaoInvalido() {
		super("Arquivo de configuração inválido.");
	}

	public ExcecaoArquivoDeConfiguracaoInvalido(String mensagem) {
		super(mensagem);
	}

	public ExcecaoArquivoDeConfiguracaoInvalido(Throwable causa) {
		super(causa);
	}

	public ExcecaoArquivoDeConfiguracaoInvalido(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
