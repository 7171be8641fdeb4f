package br.com.seldetra.x509.certificado.excecoes;

/**
 * Exceção lançada quando o certificado não é válido para o uso atual.
 * O certificado pode possuir usos diversos, como por exemplo, assinatura, carimbo de tempo,
 * cifragem de chave entre outros. Quando o certificado não é válido para o uso atual, esta 
 * exceção é lançada.
 * 
 */
public class ExcecaoCertificadoPropositoInvalido extends ExcecaoCertificado {

	private static final long serialVersionUID = 9154270110600098262L;
	private static final String MENSAGEM_PADRAO = "Certificado com propósito inválido!";

	/**
	 * This extends ExcecaoCertificado directly, not ExcecaoCertificadoInvalido, so handlers for
	 * invalid certificates do not catch it.
	 */
	public ExcecaoCertificadoPropositoInvalido() {
		super(MENSAGEM_PADRAO);
	}

	public ExcecaoCertificadoPropositoInvalido(String msg, Throwable cause) {
		super(msg, cause);
	}

	public ExcecaoCertificadoPropositoInvalido(String msg) {
		super(msg);
	}

	public ExcecaoCertificadoPropositoInvalido(Throwable cause) {
		super(MENSAGEM_PADRAO, cause);
	}
}
