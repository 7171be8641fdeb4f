/*
 * Signals a bad index in positional extension lookup. X509Extensoes throws it for negative
 * positions and for positions past the last entry.
 */
package br.com.seldetra.x509.extensao.excecoes;

public class ExcecaoExtensaoPosicaoInvalida extends ExcecaoExtensao {

  private static final long serialVersionUID = -8114998463797237174L;
  private static final String MENSAGEM_PADRAO = "Erro ao obter a extensão na posição fornecida!";

  public ExcecaoExtensaoPosicaoInvalida() {
    super(MENSAGEM_PADRAO);
  }

  public ExcecaoExtensaoPosicaoInvalida(final String mensagem) {
    super(mensagem);
  }

  /**
   * Unlike its siblings, this constructor passes only the cause upward, so the message comes from
   * ExcecaoExtensao's default rather than this class's constant.
   */
  public ExcecaoExtensaoPosicaoInvalida(final Throwable causa) {
    super(causa);
  }

  public ExcecaoExtensaoPosicaoInvalida(final String mensagem, final Throwable causa) {
    super(mensagem, causa);
  }

}
