/*
 * Base checked exception for extension handling, under the module's root exception. The
 * no-argument and cause-only constructors use the fixed default text, and the others pass the
 * given message through.
 */
package br.com.seldetra.x509.extensao.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

public class ExcecaoExtensao extends ExcecaoX509 {

  private static final long serialVersionUID = -101413418600812276L;
  private static final String MENSAGEM_PADRAO = "Erro ao manipular extensão!";
  
  public ExcecaoExtensao() {
    super(MENSAGEM_PADRAO);
  }
  
  public ExcecaoExtensao(String mensagem, Throwable causa) {
    super(mensagem, causa);
  }
  
  public ExcecaoExtensao(String mensagem) {
    super(mensagem);
  }
  
  public ExcecaoExtensao(Throwable causa) {
    super(MENSAGEM_PADRAO, causa);
  }

}
