package br.com.seldetra.x509.util.excecoes;

/**
 * Classe que representa uma exceção lançada durante a utilização de classes
 * utilitárias de funcionalidades x509. A exceção indica um erro genérico
 * durante a leitura de um arquivo.
 */
public class ExcecaoX509UtilLerArquivo extends ExcecaoX509Util {

	/**
	 * Serial version UID
	 */
	private static final long 	serialVersionUID 	= 1369145737409880357L;
	private static final String MENSAGEM_ERRO 		= "Erro ao ler conteúdo de arquivo!";
		

	public ExcecaoX509UtilLerArquivo() {
		super(MENSAGEM_ERRO);
	}

	public ExcecaoX509UtilLerArquivo(String mensagem) {
		super(mensagem);
	}
	
	/**
	 * A cause alone still yields the fixed read error message. The cause remains available through
	 * getCause.
	 */
	public ExcecaoX509UtilLerArquivo(Throwable causa) {
		super(MENSAGEM_ERRO, causa);
	}

	public ExcecaoX509UtilLerArquivo(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

}
