package br.com.seldetra.x509.certificado.excecoes;

/**
 * Exceção lançada quando a data de validade final é inferior à hora atual. Outra possibilidade é o relógio do
 * servidor estar bastante dessincronizado em relação ao relógio da máquina onde o certificado foi emitido. Para resolver isso, é
 * recomendável sincronizar com uma fonte de horário conhecida, como por exemplo <code>pool.ntp.org</code>
 * 
 *
 */
public class ExcecaoCertificadoExpirado extends ExcecaoCertificadoInvalido {

	private static final long serialVersionUID = -7040116510451632142L;
	private static final String MENSAGEM_PADRAO = "Certificado está expirado!";

	/**
	 * This extends ExcecaoCertificadoInvalido, so handlers catching invalid certificates also
	 * catch expired ones.
	 */
	public ExcecaoCertificadoExpirado() {
		super(MENSAGEM_PADRAO);
	}

	public ExcecaoCertificadoExpirado(String msg, Throwable cause) {
		super(msg, cause);
	}

	public ExcecaoCertificadoExpirado(String msg) {
		super(msg);
	}

	/**
	 * The default text is kept here, not the cause's message.
	 */
	public ExcecaoCertificadoExpirado(Throwable cause) {
		super(MENSAGEM_PADRAO, cause);
	}
}
