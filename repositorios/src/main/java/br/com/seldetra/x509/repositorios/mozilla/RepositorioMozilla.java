package br.com.seldetra.x509.repositorios.mozilla;

import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoArquivoInexistente;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoSenhaInvalida;
import br.com.seldetra.x509.repositorios.api.RepositorioArquivo;
import br.com.seldetra.x509.repositorios.api.TipoRepositorioArquivo;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoAliasNaoEncontrado;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoArquivoRepositorioInvalido;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoChavePrivadaIrrecuperavel;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;
import br.com.seldetra.x509.repositorios.util.PopupPasswordCallback;
import br.com.seldetra.x509.repositorios.util.Utils;
import br.com.seldetra.x509.repositorios.utils.TipoRepositorioEnum;
import br.com.seldetra.x509.util.X509Util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.mozilla.jss.CryptoManager;
import org.mozilla.jss.InitializationValues;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.crypto.CryptoStore;
import org.mozilla.jss.crypto.CryptoToken;
import org.mozilla.jss.crypto.TokenException;
import org.mozilla.jss.crypto.X509Certificate;
import org.mozilla.jss.pkcs11.PK11Token;
import org.mozilla.jss.util.PasswordCallback;

public class RepositorioMozilla implements IRepositorio {

	protected static final String DEBUG = System.getProperty("br.com.seldetra.debug");

	protected static boolean depurar = false;

	/* Lista dos dispositivos em uso */
	private List<CryptoStore> dispositivos;


	static {
		if(DEBUG != null) {
			// The match is by substring, so a property value such as "pdf,x509" or "all" turns
			// debugging on.
			depurar = (DEBUG.indexOf("x509") != -1);
			if (!depurar) {
				depurar = (DEBUG.indexOf("all") != -1);
			}
		}
		// BouncyCastle is registered under "BC" only if no provider with that name exists yet, so
		// repeated class loading adds nothing twice.
		if(Security.getProvider("BC") == null){
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	// CryptoManager do repositorio mozilla.
	private CryptoManager cryptoManager;
	/**
	 * This is set only by inicializa, and every other method assumes inicializa has already
	 * succeeded.
	 */
	private CryptoStore cryptoStore;

	public void inicializa(String perfil) throws ExcecaoX509Repositorio {
		try {
			// Caso nao seja passado o caminho da pasta de profile do Mozilla NSS
			if (perfil == null || "".equals(perfil.trim())) {
				// A null or blank profile path falls back to the default profile from Utils.
				perfil = Utils.getPerfilDefault();
			}
			if (depurar)
				System.out.println("[DEBUG] Acessando o perfil" + perfil);
			// Any failure here is only logged, and only in debug mode, including a repeated
			// initialization of NSS. If NSS never came up, CryptoManager.getInstance below throws,
			// and the error reaches the caller as ExcecaoX509Repositorio.
			// Um JSSProvider criado antes do NSS (RepositorioLocator.carregaProvider) não tem
			// algoritmos e impediria o CryptoManager de registrar o seu com o mesmo nome. O do
			// CryptoManager fica por último, como o carregaProvider o poria: em primeiro, as chaves
			// lidas dos repositórios de arquivo viriam do NSS, sem getEncoded para importar.
			if (!CryptoManager.isInitialized()) {
				Security.removeProvider("Mozilla-JSS");
			}
			InitializationValues valores = new InitializationValues(perfil);
			valores.installJSSProviderFirst = false;
			CryptoManager.initialize(valores);
		} catch (Throwable e) {
			if (depurar){
				e.printStackTrace();
				System.out.println("[DEBUG] " + e.getMessage());
			}
		}

		try {
			cryptoManager = CryptoManager.getInstance();
			PasswordCallback pwCallback = new PopupPasswordCallback();

			// The internal key storage token always needs a login, and its store becomes
			// cryptoStore, the target of every import and deletion.
			CryptoToken tok = cryptoManager.getInternalKeyStorageToken();
			tok.login(pwCallback);
			cryptoStore = tok.getCryptoStore();


			Enumeration<CryptoToken> tokens = cryptoManager.getExternalTokens();
			if (depurar)
				System.out.println("[DEBUG] Possui Tokens externos? =  "+ tokens.hasMoreElements());
			// tokens externos
			while(tokens.hasMoreElements()){
				CryptoToken cryptoToken = tokens.nextElement();
				//se o token não estiver inicializado, inicializá-lo
				if(cryptoToken.isPresent() && !cryptoToken.passwordIsInitialized()){
					if(!cryptoToken.getName().equals("Builtin Object Token")){
						if (depurar)
							System.out.println("[DEBUG] CryptoToken " + cryptoToken.getName() + " não inicializado!");
						cryptoToken.initPassword(pwCallback, pwCallback);
						cryptoToken.login(pwCallback);
						cryptoToken.setLoginMode(0);
						addDispositivo(cryptoToken.getCryptoStore());
					}
				}else if (cryptoToken.isPresent()){
					// um leitor sem cartão (token ausente) é ignorado
					if (depurar)
						System.out.println("[DEBUG] CryptoToken " + cryptoToken.getName() + " já está inicializado!");
					cryptoToken.login(pwCallback);
					addDispositivo(cryptoToken.getCryptoStore());
				}
			}
		} catch (Throwable e) {
			// Throwable, como acima: com o JSSProvider registrado e o NSS sem inicializar, o
			// CryptoManager.getInstance do JSS 5 acaba em StackOverflowError.
			System.out.println(e.getMessage());
			e.printStackTrace();
			throw new ExcecaoX509Repositorio("Erro ao inicializar RepositorioMozilla: " + e.getMessage(), e);
		}
	}


	private List<X509Certificado> getCertificados (CryptoStore cs) throws ExcecaoX509Repositorio{
		try {
			X509Certificate[] certs = cs.getCertificates();
			List<X509Certificado> certificados = new ArrayList<X509Certificado>();
			for(X509Certificate cert: certs){
				PrivateKey chave = null;
				try {
					// A failed key lookup counts the same as having no key, so the certificate is
					// left out rather than aborting the listing.
					chave = cryptoManager.findPrivKeyByCert(cert);
				} catch (Exception e) {
					//erro ao obter chave privada -> certificado ignorado
				}
				if(chave != null){
					//tem chave privada -> é entidade final
					CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");
					ByteArrayInputStream bais = new ByteArrayInputStream(cert.getEncoded());
					java.security.cert.X509Certificate certificado = (java.security.cert.X509Certificate)cf.generateCertificate(bais);
					bais.close();
					certificados.add(new X509Certificado(certificado));
				}
			}
			return certificados;
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio("Erro ao obter certificados: " + e.getMessage(), e);
		}
	}


	private void addDispositivo (CryptoStore cryptoStore){
		// The list is created lazily, so it stays null when no external token was registered.
		if(dispositivos == null)
			dispositivos = new ArrayList<CryptoStore>();
		dispositivos.add(cryptoStore);
	}

	/**
	 * Importa um repositorio de arquivos para o repositorio Mozilla.
	 * O unico alias selecionado para ser importado para o repositorio eh o
	 * primeiro que possui chave privada.
	 */
	public void adicionar(TipoRepositorioArquivo tipo, String rep, String senha) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
		RepositorioArquivo repositorio = new RepositorioArquivo(tipo, rep, senha);
		adicionar(repositorio, senha);
	}

	public void adicionar(TipoRepositorioArquivo tipo, byte[] rep, String senha) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
		RepositorioArquivo repositorio = new RepositorioArquivo(tipo, rep, senha);
		adicionar(repositorio, senha);
	}

	public void adicionar(TipoRepositorioArquivo tipo, InputStream rep, String senha) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
		RepositorioArquivo repositorio = new RepositorioArquivo(tipo, rep, senha);
		adicionar(repositorio, senha);
	}

	/**
	 * Importa um repositorio de arquivo para o repositorio Mozilla.
	 * O unico alias selecionado para ser importado para o repositorio eh o
	 * primeiro que possui chave privada.
	 */
	private void adicionar(RepositorioArquivo repositorio, String senha) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio {

		PrivateKey chavePrivada = null;
		X509Certificado cer = null;
		// Only the first alias that yields a non-null private key is imported. Aliases that throw
		// are skipped silently, so if none qualifies, chavePrivada and cer stay null.
		for(String alias : repositorio.getTodosAlias()){
			try{
				chavePrivada = repositorio.getChavePrivada(alias, senha);
				if(chavePrivada != null){
					cer = repositorio.getCertificado(alias);
					break;
				}
			}catch(Exception e){
				// tenta o proximo alias
			}
		}

		try {
			String assAlg = chavePrivada.getAlgorithm();

			// Tipo da chave privada
			org.mozilla.jss.crypto.PrivateKey.Type tipoAlgChavePrivada = null;
			// Tipo da chave em funcao do algoritmo da chave privada.
			if (assAlg.indexOf("RSA") != -1) {
				tipoAlgChavePrivada = org.mozilla.jss.crypto.PrivateKey.Type.RSA;
			} else if (assAlg.startsWith("DSA")) {
				tipoAlgChavePrivada = org.mozilla.jss.crypto.PrivateKey.Type.DSA;
			} else if (assAlg.indexOf("EC") != -1) {
				tipoAlgChavePrivada = org.mozilla.jss.crypto.PrivateKey.Type.EC;
			}

			// The key always goes into the internal key storage token, never into an external
			// token from dispositivos.
			cryptoStore.importPrivateKey(chavePrivada.getEncoded(), tipoAlgChavePrivada);
			// The nickname is built from the issuer and the hex serial, for example "CN=AC Raiz;
			// 1A2B". The package is a P7B holding every certificate of the file repository, not
			// just the one for the chosen alias.
			cryptoManager.importUserCACertPackage(X509Util.criaP7B(repositorio.getTodosCertificados()), cer.getEmissor() + "; " + cer.getNumeroSerialHexa());
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio("Erro ao importar a chave privada: " + e.getMessage(), e);
		}
	}

	/**
	 * Importa a entrada do alias informado de um repositorio de arquivos para o repositorio Mozilla.
	 */
	public void adicionar(TipoRepositorioArquivo tipo, String rep, String alias, String senha) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio {
		RepositorioArquivo repositorio = new RepositorioArquivo(tipo, rep, senha);
		adicionar(repositorio, alias, senha);
	}

	public void adicionar(TipoRepositorioArquivo tipo, byte[] rep, String alias, String senha) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio {
		RepositorioArquivo repositorio = new RepositorioArquivo(tipo, rep, senha);
		adicionar(repositorio, alias, senha);
	}

	public void adicionar(TipoRepositorioArquivo tipo, InputStream rep, String alias, String senha) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado, ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
		RepositorioArquivo repositorio = new RepositorioArquivo(tipo, rep, senha);
		adicionar(repositorio, alias, senha);
	}

	/**
	 * Importa a entrada do alias informado de um repositorio de arquivo para o repositorio Mozilla
	 */
	private void adicionar(RepositorioArquivo repositorio, String alias, String senha) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio {

		PrivateKey chavePrivada = null;
		X509Certificado cer = null;
		try{
			// Unlike the first-alias variant, a failure to read this alias is raised at once
			// instead of being skipped.
			chavePrivada = repositorio.getChavePrivada(alias, senha);
			if(chavePrivada != null){
				cer = repositorio.getCertificado(alias);
			}
		}catch(Exception e){
			throw new ExcecaoX509Repositorio("Erro ao importar a chave privada: " + e.getMessage(), e);
		}

		try {
			String assAlg = chavePrivada.getAlgorithm();

			// Tipo da chave privada
			org.mozilla.jss.crypto.PrivateKey.Type tipoAlgChavePrivada = null;

			// Tipo da chave em funcao do algoritmo da chave privada.
			if (assAlg.indexOf("RSA") != -1) {
				tipoAlgChavePrivada = org.mozilla.jss.crypto.PrivateKey.Type.RSA;
			} else if (assAlg.startsWith("DSA")) {
				tipoAlgChavePrivada = org.mozilla.jss.crypto.PrivateKey.Type.DSA;
			} else if (assAlg.indexOf("EC") != -1) {
				tipoAlgChavePrivada = org.mozilla.jss.crypto.PrivateKey.Type.EC;
			}

			cryptoStore.importPrivateKey(chavePrivada.getEncoded(), tipoAlgChavePrivada);
			cryptoManager.importUserCACertPackage(X509Util.criaP7B(repositorio.getTodosCertificados()), cer.getEmissor() + "; " + cer.getNumeroSerialHexa());
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio("Erro ao importar a chave privada: " + e.getMessage(), e);
		}
	}

	public void adicionarComCadeia(TipoRepositorioArquivo tipo, String rep, String alias, String senha, X509Certificado[] cadeia) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado, ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
		RepositorioArquivo repositorio = new RepositorioArquivo(tipo, rep, senha);
		adicionarComCadeia(repositorio, alias, senha, cadeia);
	}

	public void adicionarComCadeia(TipoRepositorioArquivo tipo, byte[] rep, String alias, String senha, X509Certificado[] cadeia) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio {
		RepositorioArquivo repositorio = new RepositorioArquivo(tipo, rep, senha);
		adicionarComCadeia(repositorio, alias, senha, cadeia);
	}

	public void adicionarComCadeia(TipoRepositorioArquivo tipo, InputStream rep, String alias, String senha, X509Certificado[] cadeia) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio {
		RepositorioArquivo repositorio = new RepositorioArquivo(tipo, rep, senha);
		adicionarComCadeia(repositorio, alias, senha, cadeia);
	}

	private void adicionarComCadeia(RepositorioArquivo repositorio, String alias, String senha, X509Certificado[] cadeia) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio {

		PrivateKey chavePrivada = null;
		X509Certificado cer = null;
		try{
			chavePrivada = repositorio.getChavePrivada(alias, senha);
			if(chavePrivada != null){
				cer = repositorio.getCertificado(alias);
			}
		}catch(Exception e){
			// a falha e tratada na importacao abaixo
		}

		try {
			String assAlg = chavePrivada.getAlgorithm();

			// Tipo da chave privada
			org.mozilla.jss.crypto.PrivateKey.Type tipoAlgChavePrivada = null;

			// Tipo da chave em funcao do algoritmo da chave privada.
			if (assAlg.indexOf("RSA") != -1) {
				tipoAlgChavePrivada = org.mozilla.jss.crypto.PrivateKey.Type.RSA;
			} else if (assAlg.startsWith("DSA")) {
				tipoAlgChavePrivada = org.mozilla.jss.crypto.PrivateKey.Type.DSA;
			} else if (assAlg.indexOf("EC") != -1) {
				tipoAlgChavePrivada = org.mozilla.jss.crypto.PrivateKey.Type.EC;
			}

			cryptoStore.importPrivateKey(chavePrivada.getEncoded(), tipoAlgChavePrivada);

			// The package holds the alias certificate first, then the given chain in array order.
			// It uses importCertPackage rather than importUserCACertPackage, unlike the other
			// adicionar methods.
			List<X509Certificado> certs = new ArrayList<X509Certificado>();
			certs.add(repositorio.getCertificado(alias));
			for (X509Certificado x509Certificado : cadeia) {
				certs.add(x509Certificado);
			}
			cryptoManager.importCertPackage(X509Util.criaP7B(certs), cer.getEmissor() + "; " + cer.getNumeroSerialHexa());
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio("Erro ao importar a chave privada: " + e.getMessage(), e);
		}
	}

	/**
	 * Obtem o alias de acesso a entrada relativa ao certificado.
	 *
	 * @param cer
	 *            o certificado de cuja entrada deve ser retornado o alias
	 * @return o alias de acesso a entrada
	 * @throws ExcecaoX509Repositorio
	 */
	public String getAlias(X509Certificado cer) throws ExcecaoX509Repositorio {
		String alias = null;
		try {
			// The lookup key is the DER-encoded issuer plus the serial, wrapped as a JSS INTEGER.
			INTEGER serial = new INTEGER(cer.getNumeroSerial());
			X509Certificate certJss = cryptoManager.findCertByIssuerAndSerialNumber(cer.getX509Certificate().getIssuerX500Principal().getEncoded(), serial);
			alias = certJss.getNickname();
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio("Erro ao obter alias: " + e.getMessage(), e);
		}
		return alias;
	}

	/**
	 * Obtem a cadeia de certificacao associada ao certificado do alias
	 *
	 * @param alias
	 *            alias da entrada
	 * @return Cadeia de certificacao, sem os certificados de entidade final
	 * @throws ExcecaoX509Repositorio
	 */
	public List<X509Certificado> getCadeiaCertificacao(String alias) throws ExcecaoX509Repositorio {
		List<X509Certificado> cadeia = null;
		try {
			X509Certificate cer = cryptoManager.findCertByNickname(alias);
			cadeia = getCadeiaCertificacao(cer);
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio("Erro ao obter cadeia de certificação: " + e.getMessage(), e);
		}
		return cadeia;
	}

	/**
	 * Obtem a cadeia de certificacao associada ao certificado informado.
	 *
	 * @param certificado
	 *            certificado associado a entrada
	 * @return Cadeia de certificacao, sem os certificados de entidade final
	 * @throws ExcecaoX509Repositorio
	 */
	public List<X509Certificado> getCadeiaCertificacao(X509Certificado certificado) throws ExcecaoX509Repositorio {
		List<X509Certificado> cadeia = null;
		try {
			INTEGER serial = new INTEGER(certificado.getNumeroSerial());
			X509Certificate cer = cryptoManager.findCertByIssuerAndSerialNumber(certificado.getX509Certificate().getIssuerX500Principal().getEncoded(), serial);
			cadeia =  getCadeiaCertificacao(cer);
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio("Erro ao obter cadeia de certificação: " + e.getMessage(), e);
		}
		return cadeia;
	}

	private List<X509Certificado> getCadeiaCertificacao(X509Certificate cer) throws ExcecaoX509Repositorio{
			List<X509Certificado> cadeia = new ArrayList<X509Certificado>();
			try {
				// The built chain is filtered to keep only certificates that are not end-entity,
				// so the starting certificate itself is normally left out.
				X509Certificate[] certs = cryptoManager.buildCertificateChain(cer);
				for (X509Certificate cert : certs) {
					X509Certificado x509Certificado = new X509Certificado(cert.getEncoded());
					if(!x509Certificado.isEntidadeFinal()){
						cadeia.add(x509Certificado);
					}
				}
			} catch (Exception e) {
				throw new ExcecaoX509Repositorio("Erro ao obter cadeia de certificação: " + e.getMessage(), e);
			}
			return cadeia;
	}

	/**
	 * Retorna o certificado do alias informado
	 */
	public X509Certificado getCertificado(String alias) throws ExcecaoX509Repositorio {
		java.security.cert.X509Certificate certificado = null;
		try {
			X509Certificate certJss = cryptoManager.findCertByNickname(alias);
			// This uses the default X.509 provider, whereas getCertificados parses through "BC".
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			ByteArrayInputStream bais = new ByteArrayInputStream(certJss.getEncoded());
			certificado = (java.security.cert.X509Certificate)cf.generateCertificate(bais);
			bais.close();
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio("Erro ao obter certificado: " + e.getMessage(), e);
		}
		return new X509Certificado(certificado);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("deprecation")
	public X509Certificado getCertificadoPorEmissorSerial(String emissorDN, BigInteger serial) throws ExcecaoX509Repositorio {
		X509Certificate certJss = null;
		
		try {
			// The first try uses X509Name(true, ...), which reverses the order of the DN
			// components. The second try keeps the order as given. If both lookups throw, the
			// method returns null and raises no exception. Only a failure to re-encode the found
			// certificate raises ExcecaoX509Repositorio.
			byte[] emissorDerEncoded = new X509Name(true, emissorDN).getEncoded();
			certJss = cryptoManager.findCertByIssuerAndSerialNumber(emissorDerEncoded, new INTEGER(serial));
		} catch (Exception e) {
			try {
				// Tenta novamente sem inverter a ordem do DN
				byte[] emissorDerEncoded = new X509Name(emissorDN).getEncoded();
				certJss = cryptoManager.findCertByIssuerAndSerialNumber(emissorDerEncoded, new INTEGER(serial));
			} catch (Exception e2) {
				return null;
			}
		} 
		
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			ByteArrayInputStream bais = new ByteArrayInputStream(certJss.getEncoded());
			java.security.cert.X509Certificate certificate = (java.security.cert.X509Certificate) cf.generateCertificate(bais);
			bais.close();
			return new X509Certificado(certificate);
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio("Erro ao obter certificado: " + e.getMessage(), e);
		}
	}

	/**
	 * Obtem a chave privada da entrada associada ao alias informado.
	 *
	 * @param alias
	 *            o alias da entrada, a qual tera a chave privada recuperada.
	 * @param senha
	 *            nao utilizada.
	 * @return Chave privada do repositorio
	 * @throws ExcecaoChavePrivadaIrrecuperavel
	 * @throws ExcecaoX509Repositorio
	 */
	public PrivateKey getChavePrivada(String alias, String senha) throws ExcecaoChavePrivadaIrrecuperavel, ExcecaoX509Repositorio {
		try {
			X509Certificate certJss = cryptoManager.findCertByNickname(alias);
			return cryptoManager.findPrivKeyByCert(certJss);
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio("Erro ao obter a chave privada: " + e.getMessage(), e);
		}
	}

	/**
	 * Obtem a chave publica da entrada associada ao alias informado.
	 *
	 * @param alias
	 *            o alias da entrada, cuja chave publica sera retornada
	 * @return Chave publica do repositorio
	 * @throws ExcecaoX509Repositorio
	 */

	public PublicKey getChavePublica(String alias) throws ExcecaoX509Repositorio {
		try {
			X509Certificate certJss = cryptoManager.findCertByNickname(alias);
			return certJss.getPublicKey();
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio("Erro ao obter a chave pública: " + e.getMessage(), e);
		}
	}

	/**
	 * Nao ha KeyStore associado ao repositorio Mozilla: sempre lanca excecao.
	 */
	public KeyStore getKeyStore() throws ExcecaoX509Repositorio {
		throw new ExcecaoX509Repositorio("Não há um KeyStore associado ao repositório do Mozilla!");
	}

	/**
	 * {@inheritDoc}
	 */
	public int getNumeroCertificados() throws ExcecaoX509Repositorio {
		// The count is the size of getTodosAlias, so it covers only certificates with a private
		// key, and a nickname listed twice counts twice.
		return getTodosAlias().size();
	}

	/**
	 * Nao implementado: sempre retorna null.
	 */
	public KeyStore.PrivateKeyEntry getPrivateKeyEntry(String alias, String senha) throws ExcecaoX509Repositorio {
		return null;
	}

	/**
	 * Retorna o provider da chave privada do alias informado
	 */
	public Provider getProvider(String alias) throws ExcecaoX509Repositorio {
		Provider provider = null;
		try {
			X509Certificate certJss = cryptoManager.findCertByNickname(alias);
			provider = getProvider(certJss);
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio("Erro ao obter a chave privada: " + e.getMessage(), e);
		}

		return provider;
	}

	public Provider getProvider(X509Certificado cer) throws ExcecaoX509Repositorio {
		Provider provider = null;
		try {
			INTEGER serial = new INTEGER(cer.getNumeroSerial());
			X509Certificate certJss = cryptoManager.findCertByIssuerAndSerialNumber(cer.getX509Certificate().getIssuerX500Principal().getEncoded(), serial);
			provider = getProvider(certJss);
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio("Erro ao obter a chave privada: " + e.getMessage(), e);
		}
		return provider;
	}

	/**
	 * Retorna o provider do token da chave privada do certificado,
	 * ou o Mozilla-JSS se o token nao fornecer um.
	 */
	private Provider getProvider(X509Certificate cer) throws ExcecaoX509Repositorio {
		// Mozilla-JSS is the default. It is replaced only when the key's owning token is a
		// PK11Token that returns a non-null provider.
		Provider provider = Security.getProvider("Mozilla-JSS");
		try {
			org.mozilla.jss.crypto.PrivateKey jssChave = cryptoManager.findPrivKeyByCert(cer);
			CryptoToken token = jssChave.getOwningToken();
			if(token instanceof PK11Token){
				try {
					PK11Token pk11Token = (PK11Token)token;
					if(pk11Token.getProvider() != null){
						provider = pk11Token.getProvider();
					}
				} catch (Throwable e) {
				//falha ao obter o provider do token: mantem o padrao (Mozilla-JSS)
				}
			}
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio("Erro ao obter a chave privada: " + e.getMessage(), e);
		}
		return provider;
	}

	/**
	 * {@inheritDoc}
	 */
	public List<String> getTodosAlias() throws ExcecaoX509Repositorio {
		List<String> aliases = new ArrayList<String>();
		// Aliases come from the external tokens first, in registration order, then from the
		// internal store. Only certificates with a findable private key count. Nicknames are not
		// deduplicated.
		if(dispositivos != null  && !dispositivos.isEmpty()){
			for (CryptoStore cs : dispositivos) {
				X509Certificate[] certs;
				try {
					certs = cs.getCertificates();
				} catch (TokenException e) {
					throw new ExcecaoX509Repositorio("Erro ao obter aliases: " + e.getMessage(), e);
				}
				for(X509Certificate certificate: certs){
					PrivateKey chave = null;
					try {
						chave = cryptoManager.findPrivKeyByCert(certificate);
					} catch (Exception e) {
						//erro ao tentar obter chave privada
					}
					if(chave != null){
						//tem chave privada -> é entidade final
						aliases.add(certificate.getNickname());
					}
				}
			}
		}
		try {
			X509Certificate[] certs = cryptoStore.getCertificates();
			for(X509Certificate certificate: certs){
				PrivateKey chave = null;
				try {
					chave = cryptoManager.findPrivKeyByCert(certificate);
				} catch (Exception e) {
					//erro ao tentar obter chave privada
				}
				if(chave != null){
					//tem chave privada -> é entidade final
					aliases.add(certificate.getNickname());
				}
			}
		} catch (TokenException e) {
			throw new ExcecaoX509Repositorio("Erro ao obter aliases: " + e.getMessage(), e);
		}
		return aliases;
	}

	/**
	 * Obtem a lista com todos os certificados do repositorio
	 */
	public List<X509Certificado> getTodosCertificados() throws ExcecaoX509Repositorio {
		// Duplicates across tokens are collapsed by the set's equality on X509Certificado. The
		// returned list has no defined order.
		Set<X509Certificado> certificados = new HashSet<X509Certificado>();
		if(dispositivos != null  && !dispositivos.isEmpty()){
			for (CryptoStore cs : dispositivos) {
				certificados.addAll(getCertificados(cs));
			}
		}
		certificados.addAll(getCertificados(cryptoStore));
		return new ArrayList<X509Certificado>(certificados);
	}

	/**
	 * Retorna a entrada do alias informado como TrustedCertificateEntry
	 */
	public KeyStore.TrustedCertificateEntry getTrustedCertificateEntry(String alias) throws ExcecaoX509Repositorio {
		return new KeyStore.TrustedCertificateEntry(getCertificado(alias).getX509Certificate());
	}

	/**
	 * Retorna true caso algum certificado do repositorio possua o alias
	 * informado.
	 */
	public boolean hasAlias(String alias) throws ExcecaoX509Repositorio {
		boolean possuiAlias = false;
		try {
			// Any lookup failure is treated as the alias being absent.
			if(cryptoManager.findCertByNickname(alias) != null) {
				possuiAlias = true;
			}
		} catch (Exception e) {
			//não encontrou certificado com o alias indicado
		}
		return possuiAlias;
	}

	/**
	 * Retorna true caso o certificado possua chave privada no repositorio.
	 * O certificado e importado no repositorio para a verificacao.
	 */
	public boolean hasCertificado(X509Certificado cert) throws ExcecaoX509Repositorio {
		boolean possuiCertificado = false;
		try {
			// This check imports the certificate into NSS as a side effect, with its subject CN as
			// the nickname. Any failure only prints a trace and returns false.
			X509Certificate cer = cryptoManager.importCertPackage(cert.getEncoded(), cert.getAssuntoCN());
			if(cryptoManager.findPrivKeyByCert(cer) != null) {
				possuiCertificado = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return possuiCertificado;
	}

	/**
	 * Remove o certificado com o alias informado e sua chave privada.
	 */
	public void remover(String alias) throws ExcecaoX509Repositorio {
		try {
			X509Certificate cert = cryptoManager.findCertByNickname(alias);
			org.mozilla.jss.crypto.PrivateKey pk = cryptoManager.findPrivKeyByCert(cert);
			// Both deletions go through the internal store, whichever token holds the certificate.
			cryptoStore.deletePrivateKey(pk);
			cryptoStore.deleteCert(cert);
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio("Erro ao remover certificado do repositório.", e);
		}
	}

	/**
	 * Remove o certificado do repositorio e sua chave privada
	 */
	public void remover(X509Certificado certificado) throws ExcecaoX509Repositorio {
		try {
			INTEGER serial = new INTEGER(certificado.getNumeroSerial());
			X509Certificate cert = cryptoManager.findCertByIssuerAndSerialNumber(certificado.getX509Certificate().getIssuerX500Principal().getEncoded(), serial);
			org.mozilla.jss.crypto.PrivateKey pk = cryptoManager.findPrivKeyByCert(cert);
			cryptoStore.deletePrivateKey(pk);
			cryptoStore.deleteCert(cert);
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio("Erro ao remover certificado do repositório.", e);
		}
	}

	/**
	 * Obtem a lista com todos os certificados do repositorio
	 */
	public List<X509Certificado> getTodosCertificados(TipoRepositorioEnum tipo) throws ExcecaoX509Repositorio { 
		return getTodosCertificados(); // O tipo é ignorado: todos os certificados são retornados.
	}


	/**
	 * {@inheritDoc}
	 */
	public Provider getProvider() throws ExcecaoX509Repositorio {
		return Security.getProvider("Mozilla-JSS");
	}

}
