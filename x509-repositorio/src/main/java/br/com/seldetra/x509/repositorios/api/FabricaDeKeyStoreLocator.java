package br.com.seldetra.x509.repositorios.api;

import br.com.seldetra.x509.repositorios.excecoes.ExcecaoInstanciandoRepositorio;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoSistemaOperacionalNaoSuportado;
import br.com.seldetra.x509.repositorios.utils.SystemUtils;

/**
 * Fábrica do KeyStoreLocator, identifica qual o ambiente está sendo executado
 * e instancia o KeyStore padrão.
 * 
 * 
 */
public class FabricaDeKeyStoreLocator {

	protected static final String DEBUG = System.getProperty("br.com.seldetra.debug");
	/**
	 * Set once at class load. It is true when the br.com.seldetra.debug property contains "x509" or
	 * "all", and later changes to the property have no effect.
	 */
	protected static boolean depurar = false;

	static {
		if (DEBUG != null) {
			depurar = DEBUG.indexOf("x509") != -1;
			if (!depurar)
				depurar = DEBUG.indexOf("all") != -1;
		}
	}
 
	/**
	 * Inicializa e obtem uma instância do repositório no S.O. Windows.
	 * 
	 * @return Instância do repositório MicrosoftApiKeyStore
	 * @throws ExcecaoSistemaOperacionalNaoSuportado caso o sistema operacional não seja suportado
	 */
	public static KeyStoreLocator getKeyStoreLocator() throws ExcecaoSistemaOperacionalNaoSuportado {

		// Returns null, not an exception, when the Windows class cannot be found or instantiated,
		// so callers must check for null.
		KeyStoreLocator locator = null;
		
		// ExcecaoInstanciandoRepositorio is unchecked, which is why it is absent from the throws
		// clause.
		if(SystemUtils.JAVA_VERSION_INT < 150){
			String mensagem = "Versão do Java menor que a suportada.";
			if (depurar)
				System.out.println("[DEBUG] " + mensagem);
			throw new ExcecaoInstanciandoRepositorio(mensagem);
		}
		
		if(SystemUtils.IS_OS_WINDOWS){
			
			try {
				// Loaded by name, so this class has no compile-time dependency on the Windows
				// implementation. The target needs an accessible no-argument constructor.
				Class<?> repositorioKS = Class.forName("br.com.seldetra.x509.repositorios.windows.MicrosoftApiKeyStore");
				locator = (KeyStoreLocator) repositorioKS.newInstance();
			} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			}

			if(depurar) {
				System.out.println("[DEBUG] Erro ao carregar o MicrosoftApiKeyStore!");
			}
				
			return locator;
		}
		else{
			// Every non-Windows system is rejected here, including those that RepositorioLocator
			// can serve through MOZILLA.
			throw new ExcecaoSistemaOperacionalNaoSuportado();
		}
	}
}
