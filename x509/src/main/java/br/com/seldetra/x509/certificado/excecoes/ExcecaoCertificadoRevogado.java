/*
 * Exception for a revoked certificate; as a subclass of ExcecaoCertificadoInvalido it is also
 * caught by handlers written for that type.
 */
package br.com.seldetra.x509.certificado.excecoes;

/**
 * Exceção lançada quando o certificado está revogado.
 * 
 *
 */
public class ExcecaoCertificadoRevogado extends ExcecaoCertificadoInvalido {

	private static final long serialVersionUID = -3851781747637670562L;
	private static final String MENSAGEM_PADRAO = "Certificado está revogado!";

	public ExcecaoCertificadoRevogado() {
		super(MENSAGEM_PADRAO);
	}

	public ExcecaoCertificadoRevogado(String msg, Throwable cause) {
		super(msg, cause);
	}

	public ExcecaoCertificadoRevogado(String msg) {
		super(msg);
	}

	/**
	 * Keeps the fixed revocation text as the message even when only a cause is supplied.
	 */
	public ExcecaoCertificadoRevogado(Throwable cause) {
		super(MENSAGEM_PADRAO, cause);
	}
}
