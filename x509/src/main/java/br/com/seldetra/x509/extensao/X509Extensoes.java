/*
 * Holds certificate extensions in a hash map keyed by OID, so adding an extension whose OID is
 * already present replaces the earlier entry. Both add paths end in the object-taking add, which
 * ignores null and rejects a null OID. Positional access walks the key set, so positions follow
 * hash iteration order, not insertion order.
 */
package br.com.seldetra.x509.extensao;

import br.com.seldetra.x509.extensao.excecoes.ExcecaoExtensaoInvalida;
import br.com.seldetra.x509.extensao.excecoes.ExcecaoExtensaoPosicaoInvalida;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class X509Extensoes implements Serializable {

  private static final long serialVersionUID = -5234828896112585313L;
  private HashMap<String, X509Extensao> extensoes = null;

  public X509Extensoes() {
    this.extensoes = new HashMap<String, X509Extensao>();
  }

  public int getQuantidadeDeExtencoes() {
    return this.size();
  }

  public X509Extensao getExtencaoPeloOID(String oid) {
    return this.extensoes.get(oid);
  }

  public void adcionarExtencao(X509Extensao extencao) throws ExcecaoExtensaoInvalida {
    this.add(extencao);
  }

  /**
   * A null extension is skipped without error, while a null OID throws ExcecaoExtensaoInvalida
   * before anything is stored.
   */
  public void add(X509Extensao extencao) throws ExcecaoExtensaoInvalida {
    if (extencao != null) {
      if (extencao.getOid() != null) {
        this.extensoes.put(extencao.getOid(), extencao);
      } else {
        throw new ExcecaoExtensaoInvalida();
      }
    }
  }

  public void add(String oid, byte[] valor, boolean critico) throws ExcecaoExtensaoInvalida {
    X509Extensao extecao = new X509Extensao(oid, valor, critico);
    this.add(extecao);
  }

  public int size() {
    return this.extensoes.size();
  }

  public Set<String> getOIDsExtensoes() {
    return this.extensoes.keySet();
  }
  
  public X509Extensao get(int posicao) throws ExcecaoExtensaoPosicaoInvalida {
    if (posicao < 0) {
      throw new ExcecaoExtensaoPosicaoInvalida("Não são permitidas posições inferiores a zero!");
    }
    int indice = 0;
    Set<String> oidsExtensoes = getOIDsExtensoes();
    for (String oid : oidsExtensoes) {
      // The post-increment compares before advancing, so position 0 matches the first key. With
      // two entries, position 2 exhausts the loop and reaches the throw below.
      if(posicao == indice++) {
        return this.extensoes.get(oid);
      }
    }
    throw new ExcecaoExtensaoPosicaoInvalida("Posição maior que o número de extenções!");
  }

}
