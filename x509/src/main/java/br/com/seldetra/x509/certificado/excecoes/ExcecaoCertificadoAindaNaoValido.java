package br.com.seldetra.x509.certificado.excecoes;

/**
 * Exceção lançada quando a data de validade inicial do certificado é superior à hora atual. Outra possibilidade é o relógio do
 * servidor estar bastante dessincronizado em relação ao relógio da máquina onde o certificado foi emitido. Para resolver isso, é
 * recomendável sincronizar com uma fonte de horário conhecida, como por exemplo <code>pool.ntp.org</code>
 * 
 *
 */
public class ExcecaoCertificadoAindaNaoValido extends ExcecaoCertificadoInvalido {

	private static final long serialVersionUID = -8991201870480460340L;
	private static final String MENSAGEM_PADRAO = "Certificado ainda não está válido!";

	/**
	 * This extends ExcecaoCertificadoInvalido, so handlers catching invalid certificates also
	 * catch a not-yet-valid one.
	 */
	public ExcecaoCertificadoAindaNaoValido() {
		super(MENSAGEM_PADRAO);
	}

	public ExcecaoCertificadoAindaNaoValido(String msg, Throwable cause) {
		super(msg, cause);
	}

	public ExcecaoCertificadoAindaNaoValido(String msg) {
		super(msg);
	}

	/**
	 * The default text is kept here, not the cause's message.
	 */
	public ExcecaoCertificadoAindaNaoValido(Throwable cause) {
		super(MENSAGEM_PADRAO, cause);
	}
}
