/*
 * Checked exception for failures inside the cryptography provider, extending the module's root
 * exception. Its no-argument and cause-only constructors supply its own default text, which hides
 * the parent's constant of the same name.
 */
package br.com.seldetra.x509.excecoes;

public class ExcecaoX509ProvedorCriptografia extends ExcecaoX509 {

  private static final long serialVersionUID = 4491629941713835582L;
  private static final String MENSAGEM_PADRAO = "Erro interno do provedor de criptografia!";

  public ExcecaoX509ProvedorCriptografia() {
    super(MENSAGEM_PADRAO);
  }

  public ExcecaoX509ProvedorCriptografia(final String mensagem) {
    super(mensagem);
  }

  public ExcecaoX509ProvedorCriptografia(final Throwable causa) {
    super(MENSAGEM_PADRAO, causa);
  }

  public ExcecaoX509ProvedorCriptografia(final String mensagem, final Throwable causa) {
    super(mensagem, causa);
  }

}
