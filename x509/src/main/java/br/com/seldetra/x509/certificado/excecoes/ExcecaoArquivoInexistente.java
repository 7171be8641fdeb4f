package br.com.seldetra.x509.certificado.excecoes;

/**
 * Exceção lançada qualquer erro relacionado aos arquivos do certificado está ocorrendo, por exemplo, não foi possível carregar o arquivo do certificado
 *  
 *
 */
public class ExcecaoArquivoInexistente extends ExcecaoCertificado {
	 
	private static final long serialVersionUID = -6827013491718267122L;

	/**
	 * Without a message, this gets the generic text from ExcecaoCertificado, not a text specific
	 * to missing files.
	 */
	public ExcecaoArquivoInexistente() {
		super();
	}

	public ExcecaoArquivoInexistente(String message, Throwable cause) {
		super(message,cause);
	}

	public ExcecaoArquivoInexistente(String message) {
		super(message);
	}

	/**
	 * The message is the generic ExcecaoCertificado text, not the cause's message.
	 */
	public ExcecaoArquivoInexistente(Throwable cause) {
		super(cause);
	}
	
}
