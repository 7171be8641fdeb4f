package br.com.seldetra.x509.extensao;

import java.io.Serializable;

/**
 * One extension held as its OID, raw value bytes and criticality flag.
 */
public class X509Extensao implements Serializable {

  private static final long serialVersionUID = -2408400207945196762L;
  private String oid;
  private byte[] valor;
  private boolean critica;
  private int tamanho;

  /**
   * Método construtor que atribui o OID, o valor da extenção e se é critica ou não.
   * 
   * @param oid OID da extensão
   * @param valor valor da extenção
   * @param critica se a extenção é crítica
   **/
  public X509Extensao(final String oid, final byte[] valor, final boolean critica) {
    this.oid = oid;
    // The array reference is stored as given and getValor returns that same array, so later
    // changes by the caller show through here.
    this.valor = valor;
    this.critica = critica;
    this.tamanho = valor == null ? 0 : valor.length;
  }

  public String getOid() {
    return this.oid;
  }

  public byte[] getValor() {
    return this.valor;
  }

  /**
   * 
   * @return true caso a extensão seja critica, false caso contrario.
   */
  public boolean ehcritica() {
    return this.critica;
  }

  /**
   * Método para comparar se o OID da extenção informada pelo parâmetro é igual ao desta extenção.
   * 
   * @param extensao extenção a ser comparada
   * @return true caso os OIDs sejam iguais, false caso contrario.
   */
  public boolean equals(final X509Extensao extensao) {
    return this.oid.equals(extensao.oid);
  }

  public int getTamanho() {
    return tamanho;
  }

}
