/*
 * Exception for an invalid PKCS#12 file, extending ExcecaoCertificado; constructors given no
 * message use MENSAGEM_PADRAO.
 */
package br.com.seldetra.x509.certificado.excecoes;

/**
 * Exceção lançada quando o arquivo PKCS#12 é inválido.
 * 
 */
public class ExcecaoArquivoPfxInvalido extends ExcecaoCertificado {
	
	private static final long serialVersionUID = -3024999312966569986L;
	private static final String MENSAGEM_PADRAO = "O arquivo PKCS#12 é inválido!";
	
	public ExcecaoArquivoPfxInvalido(){
		super(MENSAGEM_PADRAO);
	}
	
	public ExcecaoArquivoPfxInvalido(String msg, Throwable cause){
		super(msg, cause);
	}
	
	public ExcecaoArquivoPfxInvalido(String msg){
		super(msg);
	}
	
	/**
	 * Pairs the fixed default text with the cause, rather than leaving the message to come from
	 * the cause.
	 */
	public ExcecaoArquivoPfxInvalido(Throwable cause){
		super(MENSAGEM_PADRAO, cause);
	}
}
