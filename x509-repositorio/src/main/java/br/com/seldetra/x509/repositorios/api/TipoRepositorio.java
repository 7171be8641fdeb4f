package br.com.seldetra.x509.repositorios.api;

/**
 * Tipos de repositórios de chaves KeyStore suportados
 * 
 * @see IRepositorio
 *
 */
public enum TipoRepositorio {
	/**
	 * A new constant needs its own case in RepositorioLocator.carregaRepositorio, or that method
	 * rejects it as not supported.
	 */
	WINDOWS,
	MOZILLA	
}
