package br.com.seldetra.x509.certificado.excecoes;

/**
 * Exceção lançada quando não foi possível determinar o estado de validade atual do certificado.
 * O certificado pode estar revogado, desativado ou ativo.
 * 
 */
public class ExcecaoCertificadoEstadoDesconhecido extends ExcecaoCertificadoInvalido {

	private static final long serialVersionUID = -9219639167196886898L;
	private static final String MENSAGEM_PADRAO = "Estado de validade do certificado é desconhecido!";

	/**
	 * This extends ExcecaoCertificadoInvalido, so handlers of that type treat an undetermined
	 * status as an invalid certificate.
	 */
	public ExcecaoCertificadoEstadoDesconhecido() {
		super(MENSAGEM_PADRAO);
	}

	public ExcecaoCertificadoEstadoDesconhecido(String msg, Throwable cause) {
		super(msg, cause);
	}

	public ExcecaoCertificadoEstadoDesconhecido(String msg) {
		super(msg);
	}

	public ExcecaoCertificadoEstadoDesconhecido(Throwable cause) {
		super(MENSAGEM_PADRAO, cause);
	}
}
