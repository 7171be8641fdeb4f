package br.com.seldetra.x509.repositorios.utils;

/**
 * Tipo de repositório pedido em {@code getTodosCertificados(TipoRepositorioEnum)}. Os repositórios
 * existentes ignoram o tipo e devolvem todos os certificados.
 */
public enum TipoRepositorioEnum {
}
