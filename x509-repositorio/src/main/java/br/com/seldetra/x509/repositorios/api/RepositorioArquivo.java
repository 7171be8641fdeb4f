package br.com.seldetra.x509.repositorios.api;

import br.com.seldetra.x509.cadeia.GerenciadorCadeiaCertificacao;
import br.com.seldetra.x509.cadeia.excecoes.ExcecaoCadeia;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoArquivoInexistente;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoSenhaInvalida;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoAliasNaoEncontrado;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoArquivoRepositorioInvalido;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoCarregandoKeyStore;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoChavePrivadaIrrecuperavel;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoSalvandoArquivoRepositorio;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;
import br.com.seldetra.x509.repositorios.utils.TipoRepositorioEnum;
import br.com.seldetra.x509.util.X509Util;
import br.com.seldetra.x509.util.excecoes.ExcecaoX509UtilLerArquivo;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cms.SignerId;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Wraps one in-memory java.security.KeyStore of type JKS, JCEKS or PKCS12. Nothing reaches disk
 * until salvar is called. Key entries are read and written with the repository password unless an
 * explicit key password is passed.
 */
public class RepositorioArquivo implements IRepositorio {
	/**
	 * This password protects the keystore file and every key entry written by this class,
	 * including keys copied in from other repositories.
	 */
	private String senha;
	private KeyStore keyStore;
	private TipoRepositorioArquivo tipoRepositorio;
	/**
	 * Also passed to the temporary source repositories opened by adicionar and adicionarComCadeia,
	 * so they load with the same provider choice.
	 */
	private boolean providerBC = false;

	static {
		BouncyCastleProvider provedor = new BouncyCastleProvider();

		// The provider is registered only if absent, so loading this class never adds a second
		// Bouncy Castle instance.
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(provedor);
		}
	}

	public boolean isProviderBC() {
		return providerBC;
	}

	/**
	 * Construtor para criar um novo repositório vazio em memória.
	 * @param tipoRepositorio
	 * @param senha
	 * @throws ExcecaoCarregandoKeyStore 
	 */
	public RepositorioArquivo(TipoRepositorioArquivo tipoRepositorio, String senha) throws ExcecaoCarregandoKeyStore {
		this(tipoRepositorio, senha, false);
	}

	/**
	 * Construtor para criar um novo repositório vazio em memória.
	 * @param tipoRepositorio
	 * @param senha
	 * @param useBouncyCastle
	 * @throws ExcecaoCarregandoKeyStore 
	 */
	public RepositorioArquivo(TipoRepositorioArquivo tipoRepositorio, String senha, boolean useBouncyCastle) throws ExcecaoCarregandoKeyStore {
		this.providerBC = useBouncyCastle;
		this.tipoRepositorio = tipoRepositorio;
		this.senha = senha;
		try {
			// JKS and JCEKS always use the default provider. The Bouncy Castle flag only affects
			// PKCS12.
			if (TipoRepositorioArquivo.JKS == this.tipoRepositorio || TipoRepositorioArquivo.JCEKS == this.tipoRepositorio) {
				keyStore = KeyStore.getInstance(tipoRepositorio.getValor());
			} else if (TipoRepositorioArquivo.PKCS12 == this.tipoRepositorio) {
				try {
					if(this.providerBC) {
						keyStore = KeyStore.getInstance(tipoRepositorio.getValor(), BouncyCastleProvider.PROVIDER_NAME);
					}else {
						keyStore = KeyStore.getInstance(tipoRepositorio.getValor());
					}
				} catch (NoSuchProviderException e) {
					// If no provider is registered under the Bouncy Castle name, this falls back
					// to the default PKCS12 implementation. So useBouncyCastle is a preference,
					// not a requirement.
					keyStore = KeyStore.getInstance(tipoRepositorio.getValor());
				}
			}
			// load(null, null) initialises an empty keystore, and every later KeyStore call needs
			// that. A type other than JKS, JCEKS or PKCS12 leaves keyStore null, so this line
			// fails and is reported as ExcecaoCarregandoKeyStore.
			keyStore.load(null, null);
		} catch (Exception e) {
			throw new ExcecaoCarregandoKeyStore(e);
		}
	}

	/**
	 * Construtor para carregar o repositório localizado no diretório 'caminho', usar apenas para preparar o repositório em memória para uso.
	 * @param tipoRepositorio
	 * @param caminho
	 * @param senha
	 * @throws ExcecaoSenhaInvalida
	 * @throws ExcecaoArquivoRepositorioInvalido
	 * @throws ExcecaoArquivoInexistente
	 */

	public RepositorioArquivo(TipoRepositorioArquivo tipoRepositorio, String caminho, String senha) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente {
		this(tipoRepositorio,caminho,senha,false);
	}
	
	/**
	 * Construtor para carregar o repositório localizado no diretório 'caminho', usar apenas para preparar o repositório em memória para uso.
	 * @param tipoRepositorio
	 * @param caminho
	 * @param senha
	 * @param useBouncyCastle
	 * @throws ExcecaoSenhaInvalida
	 * @throws ExcecaoArquivoRepositorioInvalido
	 * @throws ExcecaoArquivoInexistente
	 */
	public RepositorioArquivo(TipoRepositorioArquivo tipoRepositorio, String caminho, String senha, boolean useBouncyCastle) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente {
		try {
			this.providerBC = useBouncyCastle;
			this.tipoRepositorio = tipoRepositorio;
			this.senha = senha;
			if (TipoRepositorioArquivo.JKS == this.tipoRepositorio || TipoRepositorioArquivo.JCEKS == this.tipoRepositorio) {
				keyStore = KeyStore.getInstance(tipoRepositorio.getValor());
			} else if (TipoRepositorioArquivo.PKCS12 == this.tipoRepositorio) {
				try {
					if(this.providerBC) {
						keyStore = KeyStore.getInstance(tipoRepositorio.getValor(), BouncyCastleProvider.PROVIDER_NAME);
					}else{
						keyStore = KeyStore.getInstance(tipoRepositorio.getValor());
					}
				} catch (NoSuchProviderException e) {
					keyStore = KeyStore.getInstance(tipoRepositorio.getValor());
				}
			}

			// A null or empty password is rejected before the file is read.
			if (senha == null || senha.equalsIgnoreCase("")) {
				throw new ExcecaoSenhaInvalida();
			}
			// The whole file is read into memory before loading. Read failures surface as
			// ExcecaoArquivoInexistente.
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(X509Util.lerArquivo(caminho));
			keyStore.load(byteArrayInputStream, senha.toCharArray());
		}catch (IOException e) {
			if (isSenhaIncorreta(e)) {
				throw new ExcecaoSenhaInvalida(e);
			} else {
				throw new ExcecaoArquivoRepositorioInvalido("O arquivo não é um repositório " + tipoRepositorio.getValor() + " válido!", e);
			}
		} catch (KeyStoreException e) {
			throw new ExcecaoSenhaInvalida(e);
		} catch (NoSuchAlgorithmException e) {
			throw new ExcecaoArquivoRepositorioInvalido(e);
		} catch (CertificateException e) {
			throw new ExcecaoArquivoRepositorioInvalido(e);
		} catch (ExcecaoX509UtilLerArquivo e) {
			throw new ExcecaoArquivoInexistente(e);
		}
	}

	/**
	 * Construtor para carregar o repositório a partir de um byte[], usar apenas para preparar o repositório em memória para uso.
	 * @param tipoRepositorio
	 * @param conteudo
	 * @param senha
	 * @throws ExcecaoSenhaInvalida
	 * @throws ExcecaoArquivoRepositorioInvalido
	 */
	public RepositorioArquivo(TipoRepositorioArquivo tipoRepositorio, byte[] conteudo, String senha) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido {
		this(tipoRepositorio,conteudo,senha,false);
	}
	
	/**
	 * Construtor para carregar o repositório a partir de um byte[], usar apenas para preparar o repositório em memória para uso.
	 * @param tipoRepositorio
	 * @param conteudo
	 * @param senha
	 * @param useBouncyCastle
	 * @throws ExcecaoSenhaInvalida
	 * @throws ExcecaoArquivoRepositorioInvalido
	 */
	public RepositorioArquivo(TipoRepositorioArquivo tipoRepositorio, byte[] conteudo, String senha, boolean useBouncyCastle) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido {
		try {
			this.providerBC = useBouncyCastle;
			this.tipoRepositorio = tipoRepositorio;
			this.senha = senha;
			if (TipoRepositorioArquivo.JKS == this.tipoRepositorio || TipoRepositorioArquivo.JCEKS == this.tipoRepositorio) {
				keyStore = KeyStore.getInstance(tipoRepositorio.getValor());
			} else if (TipoRepositorioArquivo.PKCS12 == this.tipoRepositorio) {
				try {
					if(this.providerBC) {
						keyStore = KeyStore.getInstance(tipoRepositorio.getValor(), BouncyCastleProvider.PROVIDER_NAME);
					}else {
						keyStore = KeyStore.getInstance(tipoRepositorio.getValor());
					}
				} catch (NoSuchProviderException e) {
					keyStore = KeyStore.getInstance(tipoRepositorio.getValor());
				}
			}
			if (senha == null || senha.equalsIgnoreCase("")) {
				throw new ExcecaoSenhaInvalida();
			}
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(conteudo);
			keyStore.load(byteArrayInputStream, senha.toCharArray());

		} catch (IOException e) {
			if (isSenhaIncorreta(e)) {
				throw new ExcecaoSenhaInvalida(e);
			} else {
				throw new ExcecaoArquivoRepositorioInvalido("O arquivo não é um repositório " + tipoRepositorio.getValor() + " válido!", e);
			}
		} catch (KeyStoreException e) {
			throw new ExcecaoSenhaInvalida(e);
		} catch (NoSuchAlgorithmException e) {
			throw new ExcecaoArquivoRepositorioInvalido("O arquivo não é um repositório " + tipoRepositorio.getValor() + " válido!", e);
		} catch (CertificateException e) {
			throw new ExcecaoArquivoRepositorioInvalido("O arquivo não é um repositório " + tipoRepositorio.getValor() + " válido!", e);
		}
	}

	/**
	 * Construtor para carregar o repositório a partir de um InputStream, usar apenas para preparar o repositório em memória para uso.
	 * @param tipoRepositorio
	 * @param inputStream
	 * @param senha
	 * @throws ExcecaoSenhaInvalida
	 * @throws ExcecaoArquivoRepositorioInvalido
	 */
	public RepositorioArquivo(TipoRepositorioArquivo tipoRepositorio, InputStream inputStream, String senha)throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido {
		this(tipoRepositorio,inputStream,senha,false);
	}
	
	/**
	 * Construtor para carregar o repositório a partir de um InputStream, usar apenas para preparar o repositório em memória para uso.
	 * @param tipoRepositorio
	 * @param inputStream
	 * @param senha
	 * @param useBouncyCastle
	 * @throws ExcecaoSenhaInvalida
	 * @throws ExcecaoArquivoRepositorioInvalido
	 */
	public RepositorioArquivo(TipoRepositorioArquivo tipoRepositorio, InputStream inputStream, String senha, boolean useBouncyCastle)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido {
		try {
			this.providerBC = useBouncyCastle;
			this.senha = senha;
			this.tipoRepositorio = tipoRepositorio;

			if (TipoRepositorioArquivo.JKS == this.tipoRepositorio || TipoRepositorioArquivo.JCEKS == this.tipoRepositorio) {
				keyStore = KeyStore.getInstance(tipoRepositorio.getValor());
			} else if (TipoRepositorioArquivo.PKCS12 == this.tipoRepositorio) {
				try {
					if(providerBC) {
						keyStore = KeyStore.getInstance(tipoRepositorio.getValor(), BouncyCastleProvider.PROVIDER_NAME);
					}else{
						keyStore = KeyStore.getInstance(tipoRepositorio.getValor());
					}
					
					
					
				} catch (NoSuchProviderException e) {
					keyStore = KeyStore.getInstance(tipoRepositorio.getValor());
				}
			}

			if (senha == null || senha.equalsIgnoreCase("")) {
				throw new ExcecaoSenhaInvalida();
			}
			// Nothing in this constructor closes inputStream, so the caller stays responsible for
			// it.
			keyStore.load(inputStream, senha.toCharArray());
		} catch (IOException e) {
			if (isSenhaIncorreta(e)) {
				throw new ExcecaoSenhaInvalida(e);
			} else {
				throw new ExcecaoArquivoRepositorioInvalido("O arquivo não é um repositório " + tipoRepositorio.getValor() + " válido!", e);
			}
		} catch (KeyStoreException e) {
			throw new ExcecaoSenhaInvalida(e);
		} catch (NoSuchAlgorithmException e) {
			throw new ExcecaoArquivoRepositorioInvalido("O arquivo não é um repositório " + tipoRepositorio.getValor() + " válido!", e);
		} catch (CertificateException e) {
			throw new ExcecaoArquivoRepositorioInvalido("O arquivo não é um repositório " + tipoRepositorio.getValor() + " válido!", e);
		}
	}

	/**
	 * Indica se a falha ao carregar o repositório se deve a uma senha incorreta. O primeiro texto é o
	 * que os key stores JKS e JCEKS do JDK dão quando a verificação de integridade falha, o segundo o
	 * do PKCS12 do JDK (Java 9 em diante), o terceiro o do mesmo PKCS12 quando os certificados não
	 * estão cifrados e só o MAC confere a senha; os outros dois trechos casam com as mensagens de outros
	 * provedores para a decifração do PKCS12 que falhou. Qualquer outra IOException, ou uma sem
	 * mensagem, indica um arquivo de repositório inválido.
	 */
	private static boolean isSenhaIncorreta(IOException e) {
		return e.getMessage() != null
				&& (e.getMessage().equals("Keystore was tampered with, or password was incorrect") ||
				e.getMessage().equals("keystore password was incorrect") ||
				e.getMessage().indexOf("Failed PKCS12 integrity checking")!=-1 ||
				e.getMessage().indexOf("failed to decrypt safe contents entry")!=-1 ||
				e.getMessage().indexOf("wrong password")!=-1);
	}

	/**
	 * Retorna o tipo do repositório.
	 * Valores possíveis: JKS, PKCS12, JCEKS
	 * @return tipoRepositorio
	 */
	public TipoRepositorioArquivo getTipoRepositorio() {
		return this.tipoRepositorio;
	}

	/**
	 * Recupera uma chave a partir de um aliase.
	 * @param aliase
	 * @return
	 * @throws ExcecaoX509Repositorio
	 */
	public Key getKey(String aliase) throws ExcecaoX509Repositorio {
		try {
			// Always uses the repository password. A key stored under another password fails with
			// UnrecoverableKeyException, wrapped here. An unknown alias returns null.
			return keyStore.getKey(aliase, senha.toCharArray());
		} catch (UnrecoverableKeyException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (NoSuchAlgorithmException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	/**
	 * Retorna o SignerId (utilizado para assinatura) de um certificado.
	 * @param aliase
	 * @return
	 * @throws ExcecaoX509Repositorio
	 */
	public SignerId getSignerId(String aliase) throws ExcecaoX509Repositorio {
		try {
			X509Certificate certificado = (X509Certificate) keyStore.getCertificate(aliase);
			// The issuer is rebuilt from its string form. The SignerId therefore identifies the
			// signer by issuer name plus serial number, the CMS issuer-and-serial form.
			X500Name x500name = new X500Name(certificado.getIssuerDN().getName());
			BigInteger serial = certificado.getSerialNumber();
			return new SignerId(x500name, serial);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	/**
	 * Salva o repositório em um diretório. O nome do arquivo é o mesmo passado como parâmetro e ele recebe a extensão baseada no tipo do repositório.
	 * @param diretorio
	 * @param nomeArquivo
	 * @throws ExcecaoSalvandoArquivoRepositorio
	 */
	public void salvar(String diretorio, String nomeArquivo) throws ExcecaoSalvandoArquivoRepositorio {
		// The path is diretorio + separator + nomeArquivo + "." + the type's default extension.
		// For example, "/tmp" and "loja" give "/tmp/loja.<ext>". try-with-resources closes the
		// file even when store fails.
		try (FileOutputStream saida = new FileOutputStream(diretorio + System.getProperty("file.separator") + nomeArquivo + "."
					+ this.tipoRepositorio.getExtencaoPadrao())) {
			this.salvar(saida);
		} catch (Exception e) {
			// The message of the original exception is kept in the wrapped one.
			throw new ExcecaoSalvandoArquivoRepositorio(e.getMessage(), e);
		}
	}

	public void salvar(OutputStream saidaParaRepositorio) throws ExcecaoSalvandoArquivoRepositorio {
		try {
			// The store is written with the repository password. saidaParaRepositorio is not
			// closed here.
			keyStore.store(saidaParaRepositorio, senha.toCharArray());
		} catch (Exception e) {
			throw new ExcecaoSalvandoArquivoRepositorio(e.getMessage(), e);
		}
	}

	/**
	 * Retorna uma lista de aliases existentes.
	 * 
	 * @return aliases
	 */
	@Override
	public List<String> getTodosAlias() {
		List<String> lista = null;
		try {
			Enumeration<String> aliases = keyStore.aliases();

			lista = new ArrayList<String>();
			// Aliases are listed in the keystore's own enumeration order.
			while (aliases.hasMoreElements()) {
				lista.add(aliases.nextElement());
			}
		} catch (KeyStoreException e) {
		}
		return lista;
	}

	/**
	 * Retorna a chave pública de uma entrada de certificado especificada.
	 * 
	 * @param aliase
	 * @return chavePública
	 * @throws ExcecaoX509Repositorio
	 */
	@Override
	public PublicKey getChavePublica(String aliase) throws ExcecaoX509Repositorio {
		try {
			Certificate certificado = keyStore.getCertificate(aliase);
			if (certificado == null) {
				throw new ExcecaoAliasNaoEncontrado();
			}
			return certificado.getPublicKey();
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	/**
	 * Retorna a chave privada associada a uma entrada específica.
	 * O uso do parâmetro senhaChave é prioritário, ou seja, apenas será usada 
	 * a senha do repositório se o parâmetro senhaChave for nulo.
	 * 
	 * @param aliase
	 * @param senhaChave senha para recuperar chave
	 * @return chavePrivada
	 * @throws ExcecaoChavePrivadaIrrecuperavel
	 * @throws ExcecaoX509Repositorio
	 */
	@Override
	public PrivateKey getChavePrivada(String aliase, String senhaChave) throws ExcecaoChavePrivadaIrrecuperavel, ExcecaoX509Repositorio{
		try {
			// senhaChave takes priority, and the repository password is used only when it is null.
			// An unknown alias returns null. An entry that holds a non-private key fails the cast
			// with an unchecked ClassCastException.
			return (PrivateKey) keyStore.getKey(aliase, senhaChave==null?senha.toCharArray():senhaChave.toCharArray());
		} catch (UnrecoverableKeyException e) {
			throw new ExcecaoChavePrivadaIrrecuperavel(e);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (NoSuchAlgorithmException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	/**
	 * Recupera a entrada do certificado que está dentro do aliase passado por parâmetro.
	 * 
	 * @param aliase
	 * @return certificado
	 * @throws ExcecaoX509Repositorio
	 */
	@Override
	public X509Certificado getCertificado(String aliase) throws ExcecaoX509Repositorio {
		Certificate certificado;
		try {
			certificado = keyStore.getCertificate(aliase);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
		// An unknown alias raises ExcecaoAliasNaoEncontrado instead of returning null.
		if (certificado == null) {
			throw new ExcecaoAliasNaoEncontrado();
		}
		return new X509Certificado(certificado);
	}

	/**
	 * Retorna o certificado especificado pelo seu número serial e o emissor.
	 * @param emissor String x500 do emissor
	 * @param numeroSerial BigInteger
	 * @return certificado
	 * @throws ExcecaoX509Repositorio
	 */
	@Override
	public X509Certificado getCertificadoPorEmissorSerial(String emissor, BigInteger numeroSerial) throws ExcecaoX509Repositorio {
		try {
			List<X509Certificado> certList = this.getTodosCertificados();
			// percorre os certificados para encontrar o com os mesmos dados
			// passados para o metodo
			for (X509Certificado cert : certList) {
				// quando encontra o certificado
				if (emissor.equalsIgnoreCase(cert.getEmissor())
						&& numeroSerial.equals(cert.getNumeroSerial())) {
					return cert;
				}

			}

		} catch (Exception e) {
			// Any failure, including one from getTodosCertificados, is rewrapped with its original
			// message.
			throw new ExcecaoX509Repositorio(e.getMessage(), e);
		}
		// retorna nulo se o certificado não for encontrado
		return null;
	}

	/**
	 * Retorna um armazenamento de certificados contendo a cadeia de certificados da entrada. <br/>
	 * Utilizar este atributo na hora de fazer uma assinatura. <br/>
	 * para que seja incluida a cadeia de certificados na assinatura.
	 * 
	 * @param aliase
	 * @return storeCadeia
	 * @throws ExcecaoX509Repositorio
	 */
	public CertStore getCertStore(String aliase) throws ExcecaoX509Repositorio{

		Certificate[] cadeiaCertificado;
		try {
			cadeiaCertificado = keyStore.getCertificateChain(aliase);
		} catch (KeyStoreException e1) {
			throw new ExcecaoX509Repositorio(e1);
		}
		ArrayList<Certificate> listaStore = new ArrayList<Certificate>();
		// getCertificateChain returns null for an unknown alias or a certificate-only entry. The
		// guard turns that into an empty CertStore rather than a failure.
		for (int indice = 0; cadeiaCertificado != null && indice < cadeiaCertificado.length; indice++) {
			listaStore.add(cadeiaCertificado[indice]);
		}

		try {
			// The SUN provider is named explicitly. If it is absent, the call fails with
			// NoSuchProviderException, wrapped below.
			return CertStore.getInstance("Collection", new CollectionCertStoreParameters(listaStore), "SUN");
		} catch (InvalidAlgorithmParameterException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (NoSuchAlgorithmException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (NoSuchProviderException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	/**
	 * Retorna true caso o aliase corresponda a uma 'KeyEntry', ou seja uma chave e um certificado
	 * 
	 * @param aliase
	 *            , identificador do certificado no repositório
	 * @return true, se o aliase corresponde a uma entrada de chave.
	 * @throws ExcecaoX509Repositorio
	 */
	public boolean isKeyEntry(String aliase) throws ExcecaoX509Repositorio {
		try {
			return getKeyStore().isKeyEntry(aliase);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	public boolean isKeyEntry(X509Certificado x509Certificado) throws ExcecaoX509Repositorio {
		return isKeyEntry(getAlias(x509Certificado));
	}

	/**
	 * Retorna true caso o aliase corresponda a uma 'CertificateEntry', ou seja apenas um certificado
	 * 
	 * @param aliase
	 *            , identificador do certificado no repositório
	 * @return true, se o aliase corresponde a uma entrada de certificado confiavel
	 * @throws ExcecaoX509Repositorio
	 */
	public boolean isCertificateEntry(String aliase) throws ExcecaoX509Repositorio {
		try {
			return getKeyStore().isCertificateEntry(aliase);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	public boolean isCertificateEntry(X509Certificado x509Certificado) throws ExcecaoX509Repositorio {
		return isCertificateEntry(getAlias(x509Certificado));
	}

	/**
	 * Adiciona uma entrada do repositório em 'caminho' ao repositório, com suas cadeias de certificados.
	 * @param tipoRepositorio
	 * @param caminho
	 * @param aliase
	 * @param senha
	 * 
	 * @throws ExcecaoSenhaInvalida
	 * @throws ExcecaoAliasNaoEncontrado
	 * @throws ExcecaoArquivoRepositorioInvalido
	 * @throws ExcecaoX509Repositorio 
	 */
	@Override
	public void adicionar(TipoRepositorioArquivo tipoRepositorio, String caminho, String aliase, String senha) 
			throws ExcecaoSenhaInvalida, ExcecaoAliasNaoEncontrado, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio{
		this.copiarEntrada( new RepositorioArquivo(tipoRepositorio, caminho, senha,providerBC) , aliase );
	}

	/**
	 * Adiciona todas as entradas do repositório em 'conteudo', com suas cadeias de certificados.
	 * @param tipoRepositorio
	 * @param conteudo
	 * @param senhaOrigem
	 * 
	 * @throws ExcecaoSenhaInvalida
	 * @throws ExcecaoArquivoRepositorioInvalido
	 * @throws ExcecaoX509Repositorio 
	 */
	@Override
	public void adicionar(TipoRepositorioArquivo tipoRepositorio, byte[] conteudo, String senhaOrigem)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
		this.copiarEntradas( new RepositorioArquivo(tipoRepositorio, conteudo, senhaOrigem,providerBC) );
	}

	/**
	 * Adiciona todas as entradas do repositório em 'inputStream', com suas cadeias de certificados.
	 * @param tipoRepositorio
	 * @param inputStream
	 * @param senhaOrigem
	 * 
	 * @throws ExcecaoSenhaInvalida
	 * @throws ExcecaoArquivoRepositorioInvalido
	 * @throws ExcecaoX509Repositorio 
	 */
	@Override
	public void adicionar(TipoRepositorioArquivo tipoRepositorio, InputStream inputStream, String senhaOrigem)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
		this.copiarEntradas( new RepositorioArquivo(tipoRepositorio, inputStream, senhaOrigem,providerBC) );
	}

	/**
	 * Adiciona todas as entradas do repositório em 'caminho' ao repositório, com suas cadeias de certificados.
	 * @param tipoRepositorio
	 * @param caminho
	 * @param senhaOrigem
	 * 
	 * @throws ExcecaoSenhaInvalida
	 * @throws ExcecaoArquivoRepositorioInvalido
	 * @throws ExcecaoX509Repositorio 
	 */
	@Override
	public void adicionar(TipoRepositorioArquivo tipoRepositorio, String caminho, String senhaOrigem)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
		this.copiarEntradas( new RepositorioArquivo(tipoRepositorio, caminho, senhaOrigem,providerBC) );
	}

	private void copiarEntradas(RepositorioArquivo origem) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
		// Entries are copied one by one in the source's alias order. If a copy fails partway, the
		// entries copied before it stay in this repository.
		List<String> aliases = origem.getTodosAlias();

		for (String aliase : aliases) {
			// Procura a entrada e copia para dentro do repositório.
			boolean isKeyEntry = origem.isKeyEntry(aliase);
			KeyStore.Entry entry = null;
			try {
				if (isKeyEntry) {
					// A null key password makes getPrivateKeyEntry use the source repository's own
					// password.
					entry = origem.getPrivateKeyEntry(aliase,null);
				} else {
					entry = origem.getTrustedCertificateEntry(aliase);
				}
			} catch (Throwable e) {
				// Any failure while reading, including a cast failure from an entry of a different
				// kind, is wrapped as ExcecaoX509Repositorio.
				throw new ExcecaoX509Repositorio(e);
			}
			// getEntry returns null when the alias does not exist in the source.
			if (entry == null) {
				throw new ExcecaoAliasNaoEncontrado();
			}
			try {
				if(isKeyEntry){
					// The key entry was read with the source's password, and here it is
					// re-protected with this repository's password. An entry already under the
					// same alias is replaced.
					this.getKeyStore().setEntry(aliase, entry, new KeyStore.PasswordProtection(senha.toCharArray()));					
				}else{
					// Certificate entries are copied with setCertificateEntry and no protection,
					// because the standard KeyStore refuses a password on trusted certificate
					// entries.
					this.getKeyStore().setCertificateEntry(aliase, ((KeyStore.TrustedCertificateEntry) entry).getTrustedCertificate());
				}				
			} catch (KeyStoreException e) {
				throw new ExcecaoX509Repositorio(e);
			}
		}
	}

	/**
	 * Adiciona uma entrada do certificado original ao repositório, com suas cadeias de certificados.
	 * @param tipoRepositorio
	 * @param conteudoCertificado
	 * @param aliase
	 * @param senha
	 * @throws ExcecaoSenhaInvalida
	 * @throws ExcecaoAliasNaoEncontrado
	 * @throws ExcecaoArquivoRepositorioInvalido
	 * @throws ExcecaoX509Repositorio 
	 */
	@Override
	public void adicionar(TipoRepositorioArquivo tipoRepositorio, byte[] conteudoCertificado, String aliase, String senha)
			throws ExcecaoSenhaInvalida, ExcecaoAliasNaoEncontrado, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
		this.copiarEntrada( new RepositorioArquivo(tipoRepositorio, conteudoCertificado, senha,providerBC) , aliase );
	}

	/**
	 * Adiciona uma entrada do certificado original ao repositório, com suas cadeias de certificados.
	 * @param tipoRepositorio
	 * @param inputStream
	 * @param aliase
	 * @param senha
	 * 
	 * @throws ExcecaoSenhaInvalida
	 * @throws ExcecaoAliasNaoEncontrado
	 * @throws ExcecaoArquivoRepositorioInvalido
	 * @throws ExcecaoX509Repositorio 
	 */
	@Override
	public void adicionar(TipoRepositorioArquivo tipoRepositorio, InputStream inputStream, String aliase, String senha)
			throws ExcecaoSenhaInvalida, ExcecaoAliasNaoEncontrado, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
		this.copiarEntrada( new RepositorioArquivo(tipoRepositorio, inputStream, senha,providerBC) , aliase );
	}

	private void copiarEntrada(RepositorioArquivo origem, String aliase) throws ExcecaoSenhaInvalida, ExcecaoAliasNaoEncontrado, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
		// Procura a entrada e copia para dentro do repositório.
		boolean isKeyEntry = origem.isKeyEntry(aliase);
		KeyStore.Entry entry = null;
		try {
			if (isKeyEntry) {
				// Key entries need the source's password to be read. Certificate entries are read
				// with null protection, because the standard KeyStore rejects a password on them.
				entry = origem.getKeyStore().getEntry(aliase, new KeyStore.PasswordProtection(origem.senha.toCharArray()));
			} else {
				entry = origem.getKeyStore().getEntry(aliase, null);
			}
		} catch (Throwable e) {
			throw new ExcecaoX509Repositorio(e);
		}
		if (entry == null) {
			throw new ExcecaoAliasNaoEncontrado();
		}
		try {
			// Trusted certificate entries get a PasswordProtection whose password is null, because
			// the standard KeyStore rejects a non-null password on a certificate entry. Key
			// entries are re-protected with this repository's password, not the source's.
			this.getKeyStore().setEntry(aliase, entry, new KeyStore.PasswordProtection(isKeyEntry?this.senha.toCharArray():null));
		} catch (KeyStoreException e1) {
			throw new ExcecaoX509Repositorio(e1);
		}
	}

	/**
	 * Adiciona a chave do aliase informado ao repositório, com a cadeia de certificados informada. Pode ser adicionado um repositório armazenado em um diretório.
	 * @param tipoRepositorio
	 * @param caminho
	 * @param aliase
	 * @param senha
	 * @param certificadosDestino
	 * 
	 * @throws ExcecaoSenhaInvalida
	 * @throws ExcecaoArquivoRepositorioInvalido
	 * @throws ExcecaoAliasNaoEncontrado
	 * @throws ExcecaoX509Repositorio 
	 */
	@Override
	public void adicionarComCadeia(TipoRepositorioArquivo tipoRepositorio, String caminho, String aliase, String senha, X509Certificado[] certificadosDestino)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio, ExcecaoArquivoInexistente {
		this.copiarEntradaComCadeia( new RepositorioArquivo(tipoRepositorio, caminho, senha,providerBC) , aliase, certificadosDestino );
	}

	/**
	 * Adiciona a chave do aliase informado ao repositório,
	 * com a cadeia de certificados informada.
	 * @param tipoRepositorio
	 * @param conteudo
	 * @param aliase
	 * @param senha
	 * @param certificadosDestino
	 * 
	 * @throws ExcecaoSenhaInvalida
	 * @throws ExcecaoArquivoRepositorioInvalido
	 * @throws ExcecaoAliasNaoEncontrado
	 * @throws ExcecaoX509Repositorio 
	 */
	@Override
	public void adicionarComCadeia(TipoRepositorioArquivo tipoRepositorio, byte[] conteudo, String aliase, String senha, X509Certificado[] certificadosDestino)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio {
		this.copiarEntradaComCadeia( new RepositorioArquivo(tipoRepositorio, conteudo, senha,providerBC) , aliase, certificadosDestino );
	}

	/**
	 * Adiciona a chave do aliase informado ao repositório,
	 * com a cadeia de certificados informada.
	 * @param tipoRepositorio
	 * @param inputStream
	 * @param aliase
	 * @param senha
	 * @param certificadosDestino
	 * 
	 * @throws ExcecaoSenhaInvalida
	 * @throws ExcecaoArquivoRepositorioInvalido
	 * @throws ExcecaoAliasNaoEncontrado
	 * @throws ExcecaoX509Repositorio 
	 */
	@Override
	public void adicionarComCadeia(TipoRepositorioArquivo tipoRepositorio, InputStream inputStream, String aliase, String senha, X509Certificado[] certificadosDestino) 
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio {
		this.copiarEntradaComCadeia( new RepositorioArquivo(tipoRepositorio, inputStream, senha,providerBC) , aliase, certificadosDestino );
	}

	private void copiarEntradaComCadeia(RepositorioArquivo origem, String aliase, X509Certificado[] certificadosDestino) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio {
		try {
			Key chave = null;
			// Reads the key with the source repository's password. A null result means the alias
			// has no key entry, and that is reported as ExcecaoAliasNaoEncontrado.
			if ((chave = origem.getKey(aliase)) == null) {
				throw new ExcecaoAliasNaoEncontrado();
			}

			// transformar os certificados X509Certificado em Certificate
			Certificate[] certs = new Certificate[certificadosDestino.length];
			for (int i = 0; i < certificadosDestino.length; i++) {
				certs[i] = certificadosDestino[i].getX509Certificate();
			}
			// Salva a entrada de chave (chave e cadeia de
			// certificados) neste repositório.
			this.keyStore.setKeyEntry(aliase, chave, this.senha.toCharArray() , certs);
		} catch (GeneralSecurityException e) {
			// Every GeneralSecurityException, KeyStoreException included, is reported as
			// ExcecaoArquivoRepositorioInvalido.
			throw new ExcecaoArquivoRepositorioInvalido(e);
		}
	}

	/**
	 * Remove a entrada do repositório ligada a 'aliase' passado por parâmetro, se existir.
	 * 
	 * @param aliase
	 * @throws ExcecaoX509Repositorio
	 */
	@Override
	public void remover(String aliase) throws ExcecaoX509Repositorio {
		try {
			// An unknown alias is ignored rather than reported.
			if (getKeyStore().containsAlias(aliase)) {
				getKeyStore().deleteEntry(aliase);
			}
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	/**
	 * Remove o objeto do repositório.
	 * 
	 * @param x509Certificado
	 * @throws ExcecaoX509Repositorio
	 */
	@Override
	public void remover(X509Certificado x509Certificado) throws ExcecaoX509Repositorio{

		try {
			String aliase = getKeyStore().getCertificateAlias(x509Certificado.getX509Certificate());
			// getCertificateAlias returns only the first alias whose certificate matches. If the
			// same certificate sits under several aliases, only that one entry is removed. A
			// certificate not in the store is a no-op.
			if (aliase != null) {
				getKeyStore().deleteEntry(aliase);
			}
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	/**
	 * Retorna o aliase do objeto recebido.<br/>
	 * Retorna nulo caso o objeto não seja encontrado.
	 * 
	 * @param x509Certificado
	 * @return
	 * @throws ExcecaoX509Repositorio
	 */
	@Override
	public String getAlias(X509Certificado x509Certificado) throws ExcecaoX509Repositorio {
		try {
			return getKeyStore().getCertificateAlias(x509Certificado.getX509Certificate());
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	/**
	 * Recupera a cadeia de certificação de um certificado a partir da sua entrada de certificado. <br/>
	 * Retorna uma lista vazia se a entrada não tiver cadeia.
	 * 
	 * @param aliase
	 * @return cadeia de certificados X509Certificado
	 * @throws ExcecaoX509Repositorio
	 */
	@Override
	public List<X509Certificado> getCadeiaCertificacao(String aliase) throws ExcecaoX509Repositorio {
		Certificate[] cadeia;
		try {
			cadeia = getKeyStore().getCertificateChain(aliase);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
		List<X509Certificado> cadeiaX509 = new ArrayList<X509Certificado>();

		// A null chain means an unknown alias or a certificate-only entry, and it gives an empty
		// list.
		if (cadeia != null) {
			for (int i = 0; i < cadeia.length; i++) {
				cadeiaX509.add(new X509Certificado(cadeia[i]) );
			}
		}
		return cadeiaX509;
	}

	/**
	 * Recupera a cadeia de certificação do certificado, montada a partir
	 * dos certificados que estão dentro do repositório.
	 * @param x509Certificado.
	 * @return cadeia de certificação, acrescida do X509Certificado passado como parâmetro.
	 * @throws ExcecaoX509Repositorio
	 */
	@Override
	public List<X509Certificado> getCadeiaCertificacao(X509Certificado x509Certificado) throws ExcecaoX509Repositorio{
		List<X509Certificado> cadeia = null;
		try {
			// The chain is built only from certificates in this repository. A null result is
			// passed through. Otherwise the given certificate is appended after the chain returned
			// by GerenciadorCadeiaCertificacao.
			cadeia = new GerenciadorCadeiaCertificacao(getTodosCertificados()).getCadeiaCertificado(x509Certificado);
			if (cadeia != null) {
				cadeia.add(x509Certificado);
			}
		} catch (ExcecaoCadeia e) {
			throw new ExcecaoX509Repositorio("Erro ao obter cadeia de certificação: " + e.getMessage(), e);
		}
		return cadeia;
	}

	public KeyStore getKeyStore() {
		return keyStore;
	}

	/**
	 * Recupera o provider do repositório.
	 * @param aliase
	 * @return
	 */
	@Override
	public Provider getProvider(String aliase) {
		// The alias is ignored; the provider belongs to the whole keystore.
		return getKeyStore().getProvider();
	}

	/**
	 * Recupera o provider do repositório.
	 * @param x509Certificado
	 * @return
	 */
	@Override
	public Provider getProvider(X509Certificado x509Certificado) {
		// The certificate is ignored; the provider belongs to the whole keystore.
		return getKeyStore().getProvider();
	}

	
	/**
	 * Retorna todos os certificados contidos no repositório.
	 * @return certificados.
	 * @throws ExcecaoX509Repositorio 
	 */
	@Override
	public List<X509Certificado> getTodosCertificados() throws ExcecaoX509Repositorio{
		List<X509Certificado> todos = new ArrayList<X509Certificado>();
		try {
			Enumeration<String> aliases = getKeyStore().aliases();
			String aliase = null;
			while (aliases.hasMoreElements()) {
				aliase = aliases.nextElement();
				// Each certificate keeps its alias. For a key entry, getCertificate yields the
				// first certificate of its chain.
				todos.add(new X509Certificado(getKeyStore().getCertificate(aliase), aliase));
			}
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
		return todos;
	}

	/**
	 * Retorna true caso o aliase corresponda a uma entrada, false caso não corresponda.
	 * 
	 * @param aliase
	 *            , identificador do certificado no repositório
	 * @return
	 * @throws ExcecaoX509Repositorio
	 */
	@Override
	public boolean hasAlias(String aliase) throws ExcecaoX509Repositorio{
		try {
			return keyStore.containsAlias(aliase);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	/**
	 * Retorna true caso o certificado corresponda a uma entrada, false caso não corresponda.
	 * @param certificado
	 * @return
	 * @throws ExcecaoX509Repositorio
	 */
	@Override
	public boolean hasCertificado(X509Certificado certificado) throws ExcecaoX509Repositorio {
		try {
			return getKeyStore().getCertificateAlias(certificado.getX509Certificate()) != null;
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	/**
	 * Retorna o tamanho(o número de entradas armazenadas) do KeyStore;
	 * @return
	 * @throws ExcecaoX509Repositorio
	 */
	@Override
	public int getNumeroCertificados() throws ExcecaoX509Repositorio {
		try {
			// Counts every entry, key entries and certificate entries alike, not only
			// certificates.
			return keyStore.size();
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	/**
	 * Retorna a entrada da chave para o identificador fornecido.
	 * @param aliase
	 * @param senhaChave, se você quiser sobrescrever a senha do repositório
	 * @return
	 * @throws ExcecaoX509Repositorio 
	 */
	@Override
	public KeyStore.PrivateKeyEntry getPrivateKeyEntry(String aliase, String senhaChave) throws ExcecaoX509Repositorio{
		try {		
			// A null senhaChave falls back to the repository password. getEntry returns null for
			// an unknown alias. A trusted certificate entry fails, either because a password was
			// given or on the cast, and the catch-all below wraps that failure.
			String senhaEfetiva = senhaChave == null ?  this.senha : senhaChave;
			return (KeyStore.PrivateKeyEntry) keyStore.getEntry(aliase, new KeyStore.PasswordProtection(senhaEfetiva.toCharArray()) );
		} catch (NoSuchAlgorithmException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (UnrecoverableEntryException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (Exception e2) {
			throw new ExcecaoX509Repositorio(e2.getMessage(), e2);
		}
		
	}

	/**
	 * Retorna a entrada do keystore para o identificador fornecido.
	 * @param aliase
	 * @return
	 * @throws ExcecaoX509Repositorio 
	 */
	@Override
	public KeyStore.TrustedCertificateEntry getTrustedCertificateEntry(String aliase) throws ExcecaoX509Repositorio {
		try {
			// Certificate entries must be read with null protection. A key entry read this way
			// throws UnrecoverableEntryException, which is wrapped below.
			return (KeyStore.TrustedCertificateEntry) this.keyStore.getEntry(aliase, null);
		} catch (NoSuchAlgorithmException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (UnrecoverableEntryException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	/**
	 * Exigido pela interface; sem efeito neste repositório.
	 * @param senha
	 * @throws ExcecaoX509Repositorio 
	 */
	@Override
	public void inicializa(String senha) throws ExcecaoX509Repositorio {}

	/**
	 * Exigido pela interface; para repositórios Arquivo retorna null.
	 * @param tipoRepositorioEnum
	 * @return
	 * @throws ExcecaoX509Repositorio 
	 */
	@Override
	public List<X509Certificado> getTodosCertificados(TipoRepositorioEnum tipoRepositorioEnum) throws ExcecaoX509Repositorio{
		// Returns null, not an empty list, so callers must check for null.
		return null;
	}

	/**
	 * Retorna o provider do KeyStore do repositório.
	 */
	@Override
	public Provider getProvider() throws ExcecaoX509Repositorio{
		return getKeyStore().getProvider();
	}
}
