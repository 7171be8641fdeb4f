/*
 * Exception for an invalid certificate, extending ExcecaoCertificado; the expired, not-yet-valid,
 * revoked and unknown-state exceptions here extend it, so one catch of this type handles all four.
 */
package br.com.seldetra.x509.certificado.excecoes;

/**
 * Exceção lançada quando o certificado é inválido.
 * 
 */
public class ExcecaoCertificadoInvalido extends ExcecaoCertificado {

	private static final long serialVersionUID = 456341415692217757L;
	private static final String MENSAGEM_PADRAO = "Certificado inválido!";

	public ExcecaoCertificadoInvalido() {
		super(MENSAGEM_PADRAO);
	}

	public ExcecaoCertificadoInvalido(String msg, Throwable cause) {
		super(msg, cause);
	}

	public ExcecaoCertificadoInvalido(String msg) {
		super(msg);
	}

	/**
	 * Keeps the default text as the message alongside the cause.
	 */
	public ExcecaoCertificadoInvalido(Throwable cause) {
		super(MENSAGEM_PADRAO, cause);
	}
}
