package br.com.seldetra.x509.repositorios.api;

/**
 * Localizador de key stores do sistema operacional, devolvido por
 * {@link FabricaDeKeyStoreLocator#getKeyStoreLocator()}.
 */
public interface KeyStoreLocator {
}
