package br.com.seldetra.x509.util.excecoes;

/**
 * Classe que representa uma exceção lançada durante a utilização de classes
 * utilitárias de funcionalidades x509. A exceção indica um erro genérico
 * durante a escrita do conteúdo de um arquivo.
 */
public class ExcecaoX509UtilEscreverArquivo extends ExcecaoX509Util {

	/**
	 * Serial version UID
	 */
	private static final long 	serialVersionUID 	= 1336134455258073593L;
	private static final String MENSAGEM_ERRO 		= "Erro ao escrever conteúdo no arquivo!";
		

	public ExcecaoX509UtilEscreverArquivo() {
		super(MENSAGEM_ERRO);
	}

	public ExcecaoX509UtilEscreverArquivo(String mensagem) {
		super(mensagem);
	}
	
	/**
	 * The cause is chained under the fixed write error message. Callers wanting other text must
	 * use the two-argument form.
	 */
	public ExcecaoX509UtilEscreverArquivo(Throwable causa) {
		super(MENSAGEM_ERRO, causa);
	}

	public ExcecaoX509UtilEscreverArquivo(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

}
