package br.com.seldetra.x509.repositorios.api;

import br.com.seldetra.comuns.bibliotecaNativa.BibliotecaNativa;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;

import java.io.IOException;
import java.io.InputStream;
import java.security.Provider;
import java.security.Security;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Factory de repositórios
 * 
 *
 */
public class RepositorioLocator {

	/** Logger para impressões detalhadas em processos de análise */
	protected static Logger logger = Logger.getLogger(RepositorioLocator.class.getName());
	
	protected static final String DEBUG = System.getProperty("br.com.seldetra.debug");
	/**
	 * Set once at class load. It is true when the br.com.seldetra.debug property contains "x509" or
	 * "all".
	 */
	protected static boolean depurar = false;

	static {
		if (DEBUG != null) {
			depurar = DEBUG.indexOf("x509") != -1;
			if (!depurar)
				depurar = DEBUG.indexOf("all") != -1;
		}
		
		// Runs once at class load. An IOException here aborts class initialisation, so every later
		// use of this class fails.
		Properties properties = new Properties();
		try (InputStream entrada = RepositorioLocator.class.getClassLoader().getResourceAsStream("x509repositorio.properties")) {
			properties.load(entrada);
		} catch (IOException causa) {
			logger.severe("Erro ao obter arquivo de configuração!");
			causa.printStackTrace();
			throw new RuntimeException(causa);
		}
		
		// Falls back to a placeholder when projeto.versao is absent. The value is passed to
		// BibliotecaNativa on every library load.
		VERSAO = properties.getProperty("projeto.versao", "x.x.x.x-SNAPSHOT");

		// The Linux list holds the same names, in the same order, each with a "lib" prefix.
		LIBS_NSS = new String[]{"nspr4" , "plc4", "plds4", "nssckbi", "sqlite3", "nssutil3", "nssdbm3", "freebl3", "nss3", "softokn3", "smime3", "ssl3", "jss4"};
		LIBS_NSS_LINUX = new String[]{"libnspr4" , "libplc4", "libplds4", "libnssckbi", "libsqlite3", "libnssutil3", "libnssdbm3", "libfreebl3", "libnss3", "libsoftokn3", "libsmime3", "libssl3", "libjss4"};
	}

	public static final String VERSAO;
	
	/**
	 * One cached instance per type, shared by all callers. It stays null until a load succeeds, so
	 * a failed load is retried on the next call.
	 */
	private static IRepositorio repositorioWindows;
	private static IRepositorio repositorioMozilla;

	private static final String NOME_REPOSITORIO_WINDOWS = "br.com.seldetra.x509.repositorios.windows.RepositorioWindows";
	private static final String NOME_REPOSITORIO_MOZILLA = "br.com.seldetra.x509.repositorios.mozilla.RepositorioMozilla";

	private static final String NOME_PROVIDER_MS = "br.com.seldetra.jce.provider.ms.BRyJCEMSKSProvider";
	private static final String NOME_PROVIDER_JSS = "org.mozilla.jss.JSSProvider";

	private static final String[] LIBS_NSS;

	private static final String[] LIBS_NSS_LINUX;

	/**
	 * Carrega o repositório solicitado
	 * 
	 * @param repositorio Repositorio à ser carregado
	 * @return {@link IRepositorio} - Repositório carregado
	 * @throws ExcecaoX509Repositorio
	 */
	public static IRepositorio carregaRepositorio(TipoRepositorio repositorio) throws ExcecaoX509Repositorio {
		// Same as passing a null path: the repository is not initialised from a configuration
		// file.
		return carregaRepositorio(repositorio, null);
	}

	/**
	 * Carrega o repositório solicitado
	 * 
	 * @param repositorio Repositorio à ser carregado
	 * @param caminhoArquivoDeConfiguracao Caminho para o arquivo de configuração do repositório
	 * @return {@link IRepositorio} - Repositório carregado
	 * @throws ExcecaoX509Repositorio
	 */
	public static IRepositorio carregaRepositorio(TipoRepositorio repositorio, String caminhoArquivoDeConfiguracao) throws ExcecaoX509Repositorio {

		// The provider or repository class that fails to load raises ExcecaoX509Repositorio, with
		// the cause logged by carregaProvider or getRepositorio.
		IRepositorio repositorioAtual = null;

		try {

			// A null repositorio throws NullPointerException here, which the catch below wraps in
			// ExcecaoX509Repositorio.
			switch (repositorio) {
			case WINDOWS:
				if (repositorioWindows == null) {
					// The provider is registered before the repository is created. If the provider
					// cannot be loaded, no repository is created and ExcecaoX509Repositorio is raised.
					if(carregaProvider(NOME_PROVIDER_MS)) {
						repositorioWindows = getRepositorio(NOME_REPOSITORIO_WINDOWS);
					}
				}

				repositorioAtual = repositorioWindows;
				break;
			case MOZILLA:
				if (repositorioMozilla == null) {
					// Native NSS libraries are loaded only on Windows and Linux. On other systems
					// the provider is tried without them.
					String property = System.getProperty("os.name");
					logger.severe("SO utilizado: " + property);
					if (property.indexOf("Windows") != -1) {
						logger.severe("Operando em windows!");
						logger.severe("Carregando libs:");
						BibliotecaNativa.carregarBibliotecas("mozilla", VERSAO, null, LIBS_NSS);
					}
					else if (property.indexOf("Linux") != -1) {
						logger.severe("Operando em Linux!");
						BibliotecaNativa.carregarBibliotecas("mozilla", VERSAO, null, LIBS_NSS_LINUX);
					}
					if(carregaProvider(NOME_PROVIDER_JSS)) {
						repositorioMozilla = getRepositorio(NOME_REPOSITORIO_MOZILLA);
					}
				}

				repositorioAtual = repositorioMozilla;
				break;

			default:
				// The catch below also catches this exception and wraps it again, so its message
				// appears nested inside the final one.
				throw new ExcecaoX509Repositorio("Repositório " + repositorio + " não suportado.");
			}
			if (repositorioAtual == null) {
				throw new ExcecaoX509Repositorio("Repositório " + repositorio + " não pôde ser carregado.");
			}
		}
		catch (Exception excecao) {
			throw new ExcecaoX509Repositorio("Erro ao carregar o repositório " + repositorio + ": " + excecao.getMessage(), excecao);
		}

		// The path is trimmed before use. inicializa runs on every call that passes a path,
		// including calls that hit a cached instance.
		if (caminhoArquivoDeConfiguracao != null) {
			caminhoArquivoDeConfiguracao = caminhoArquivoDeConfiguracao.trim();
			if (repositorioAtual != null)
				repositorioAtual.inicializa(caminhoArquivoDeConfiguracao);
		}

		return repositorioAtual;
	}
	
	/**
	 * Instacia e retorna o repositório solicitado
	 * 
	 * @param nomeClasse Nome da classe do repositório alvo
	 * @return {@link IRepositorio} - Repositório solicitado
	 */
	public static IRepositorio getRepositorio(final String nomeClasse) {
		// Returns null on any failure to find or instantiate the class, and logs the cause.
		IRepositorio repositorio = null;
		
		Class<?> classe;
		try {
			classe = Class.forName(nomeClasse);
			repositorio = (IRepositorio)classe.newInstance();
		}
		catch (Exception excecao) {
			logger.log(Level.WARNING, "Erro ao obter " + nomeClasse + ": " + excecao.getMessage(), excecao);
		}
		
		return repositorio;
	}
	
	/**
	 * Carrega o provider para o repositório
	 * 
	 * @param nomeProvider Nome da classe Provider do repositório alvo
	 * @return <i>true</i> se foi carregado com sucesso ou <i>false</i> caso contrário
	 */
	public static boolean carregaProvider(final String nomeProvider) {
		
		boolean carregado = false;
		
		Provider provider;
		try {
			// A new Provider is instantiated on every call, even when one with the same name is
			// already registered.
			provider = (Provider)Class.forName(nomeProvider).newInstance();
			
			// Registration is keyed by provider name. addProvider appends the provider at the
			// lowest preference position.
			if (Security.getProvider(provider.getName()) == null) {
				Security.addProvider(provider);
				if(depurar)
					System.out.println("[DEBUG] " + nomeProvider + " foi carregado com sucesso.");
			}
			else {
				if(depurar)
					System.out.println("[DEBUG] " + nomeProvider + " já estava carregado.");
			}
			// Also true when the provider was already registered.
			carregado = true;
		}
		catch (Exception excecao) {
			logger.log(Level.WARNING, "Erro ao carregar " + nomeProvider + ": " + excecao.getMessage(), excecao);
		}
		
		return carregado;
	}

	private static void carregaBibliotecasWindows() throws Exception {
		logger.severe("Carregando libs:");
		BibliotecaNativa.carregarBibliotecas("mozilla", VERSAO, null, LIBS_NSS);
	}

	private static void carregaBibliotecasLinux() throws Exception {
		BibliotecaNativa.carregarBibliotecas("mozilla", VERSAO, null, LIBS_NSS_LINUX);
	}
}
