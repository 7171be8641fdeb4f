package br.com.seldetra.x509.certificado.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

/**
 * Exceção lançada quando um erro está ocorrendo relacionada ao certificado e não é possivel determinar o que aconteceu precisamente.
 * 
 */
public class ExcecaoCertificado extends ExcecaoX509 {
	 
	private static final long serialVersionUID = 7815230819698284342L;
	private static final String MENSAGEM_PADRAO = "Erro ao manipular Certificado!";
	
	/**
	 * This is the base of the certificate exceptions. Constructors without a message, including
	 * the cause-only one, use the generic default text.
	 */
	public ExcecaoCertificado(){
		super(MENSAGEM_PADRAO);
	}
	
	public ExcecaoCertificado(String msg, Throwable cause){
		super(msg, cause);
	}
	
	public ExcecaoCertificado(String msg){
		super(msg);
	}
	
	public ExcecaoCertificado(Throwable cause){
		super(MENSAGEM_PADRAO, cause);
	}
	
}
