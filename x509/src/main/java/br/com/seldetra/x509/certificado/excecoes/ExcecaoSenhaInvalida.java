package br.com.seldetra.x509.certificado.excecoes;

/**
 * Exceção lançada quando a senha fornecida para o arquivo PKCS#12 é inválida.
 * 
 */
public class ExcecaoSenhaInvalida extends ExcecaoCertificado {
	
	private static final long serialVersionUID = 902837386608088015L;
	private static final String MENSAGEM_PADRAO = "A senha fornecida para o arquivo PKCS#12 é inválida!";

	public ExcecaoSenhaInvalida(){
		super(MENSAGEM_PADRAO);
	}
	
	public ExcecaoSenhaInvalida(String msg, Throwable cause){
		super(msg, cause);
	}
	
	public ExcecaoSenhaInvalida(String msg){
		super(msg);
	}
	
	/**
	 * This goes through ExcecaoCertificado(Throwable), so the message is the generic certificate
	 * text, not the password text.
	 */
	public ExcecaoSenhaInvalida(Throwable cause){
		super(cause);
	}

}
