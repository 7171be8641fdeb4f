/*
 * Root checked exception of the X509 module. Constructors without a message fall back to a fixed
 * default text, and the cause-only constructor also keeps that text rather than taking one from
 * the cause.
 */
package br.com.seldetra.x509.excecoes;

/**
 * Exce√ßoes do pacote X509.
 *
 */
public class ExcecaoX509 extends Exception {

  private static final long serialVersionUID = 2630665848074640820L;
  private static final String MENSAGEM_PADRAO = "Erro no módulo X509!";

  public ExcecaoX509() {
    super(MENSAGEM_PADRAO);
  }

  public ExcecaoX509(final String mensagem) {
    super(mensagem);
  }

  public ExcecaoX509(final Throwable causa) {
    super(MENSAGEM_PADRAO, causa);
  }

  public ExcecaoX509(final String mensagem, final Throwable causa) {
    super(mensagem, causa);
  }

}
