/*
 * Thrown by X509Extensoes.add when an extension has a null OID. Like its siblings, its no-argument
 * and cause-only constructors fill in its own default message.
 */
package br.com.seldetra.x509.extensao.excecoes;

public class ExcecaoExtensaoInvalida extends ExcecaoExtensao {
  
  private static final long serialVersionUID = 7739525558412479243L;
  private static final String MENSAGEM_PADRAO = "A extensão do certificado é inválida!"; 

  public ExcecaoExtensaoInvalida() {
    super(MENSAGEM_PADRAO);
  }
  
  public ExcecaoExtensaoInvalida(final String mensagem, final Throwable causa) {
    super(mensagem, causa);
  }
  
  public ExcecaoExtensaoInvalida(final String mensagem) {
    super(mensagem);
  }
  
  public ExcecaoExtensaoInvalida(final Throwable causa) {
    super(MENSAGEM_PADRAO, causa);
  }

}
