/*
 * Checked exception for an extension that is absent, a subtype of the extension exception. The
 * no-argument and cause-only constructors supply its own default text, and the rest forward the
 * caller's message.
 */
package br.com.seldetra.x509.extensao.excecoes;

public class ExcecaoExtensaoInexistente extends ExcecaoExtensao {

  private static final long serialVersionUID = 1180999719235751237L;
  private static final String MENSAGEM_PADRAO = "Exceção Extensão Inexistente!";

  public ExcecaoExtensaoInexistente() {
    super(MENSAGEM_PADRAO);
  }

  public ExcecaoExtensaoInexistente(final String mensagem, final Throwable causa) {
    super(mensagem, causa);
  }

  public ExcecaoExtensaoInexistente(final String mensagem) {
    super(mensagem);
  }

  public ExcecaoExtensaoInexistente(final Throwable causa) {
    super(MENSAGEM_PADRAO, causa);
  }

}
