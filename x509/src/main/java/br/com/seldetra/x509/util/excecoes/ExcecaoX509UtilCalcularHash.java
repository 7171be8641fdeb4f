package br.com.seldetra.x509.util.excecoes;

/**
 * Classe que representa uma exceção lançada durante a utilização de classes
 * utilitárias de funcionalidades x509. A exceção indica erro genérico durante
 * o cálculo do hash de algum conteúdo, seja de certificado digital ou outro 
 * qualquer.
 */
public class ExcecaoX509UtilCalcularHash extends ExcecaoX509Util {

	/**
	 * Serial version UID
	 */
	private static final long 	serialVersionUID 	= 7039702022898113822L;
	private static final String MENSAGEM_ERRO 		= "Erro ao calcular hash!";
		

	public ExcecaoX509UtilCalcularHash() {
		super(MENSAGEM_ERRO);
	}

	/**
	 * A given message fully replaces the default, even when empty.
	 */
	public ExcecaoX509UtilCalcularHash(String mensagem) {
		super(mensagem);
	}
	
	/**
	 * Keeps the fixed hash error message and chains the cause, so a cause's own text never becomes
	 * this message.
	 */
	public ExcecaoX509UtilCalcularHash(Throwable causa) {
		super(MENSAGEM_ERRO, causa);
	}

	public ExcecaoX509UtilCalcularHash(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

}
