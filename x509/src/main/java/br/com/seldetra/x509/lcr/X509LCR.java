package br.com.seldetra.x509.lcr;

import br.com.seldetra.x509.certificado.KeyUsage;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.X509DistinguishedName;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoInvalido;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRAindaNaoValida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRAssinaturaInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRCaminhoInvalido;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRExpirada;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRNaoDefinida;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;

/**
 * <div>
 * <h2>Classe que representa uma LCR (Lista de certificados revogados).</h2>
 * </div>
 */
public class X509LCR implements Serializable {

	protected final static String DEBUG = System.getProperty( "br.com.seldetra.debug" );
	protected static boolean depurar = false;

	/**
	 * Número serial, utilizado na manipulação (serialização e transferência) de objetos dessa classe.
	 */
	private static final long serialVersionUID = 2739830108896613834L;

	/**
	 * Id. da extensão - Chave da Autoridade
	 */
	private final static String OID_AUTHORITY_KEY_IDENTIFIER = "2.5.29.35";

	/**
	 * Id. da extensão - LCR Número.
	 */
	private final static String OID_CRL_NUMBER = "2.5.29.20";

	/**
	 * Chave Authority da LCR.
	 */
	private String chaveDaAutoridade = null;

	/**
	 * X509CRL.
	 */
	private X509CRL x509crl = null;

	/**
	 * Número da LCR.
	 */
	private BigInteger numeroLCR = null;

	/**
	 * Emissor da LCR.
	 */
	private X509DistinguishedName emissorDN = null;

	// Adiciona o provider BouncyCastle e define o modo de depuração
	static {
		// Registered once when the class loads. Every constructor asks for the "BC" provider by
		// name, and without it getInstance throws NoSuchProviderException, which surfaces as
		// ExcecaoLCRInvalida.
		Security.addProvider( new BouncyCastleProvider() );
		if( DEBUG != null ) {
			// Debug mode turns on when the property contains "x509" or "all"; for example
			// "x509,tls" enables it and "tls" does not.
			depurar = DEBUG != null && DEBUG.indexOf( "x509" ) != -1;
			if( !depurar ) {
				depurar = DEBUG != null && DEBUG.indexOf( "all" ) != -1;
			}
		}
	}

	/**
	 * Construtor padrão.
	 * 
	 * @param caminhoLCR caminho absoluto do arquivo contendo a LCR
	 * @throws ExcecaoLCRNaoDefinida - o objeto não foi definido
	 * @throws ExcecaoLCRCaminhoInvalido - Caminho para o arquivo LCR está inválido
	 * @throws ExcecaoLCRInvalida - Lista de certificados revogados inválida
	 */
	public X509LCR( final String caminhoLCR ) throws ExcecaoLCRNaoDefinida, ExcecaoLCRInvalida, ExcecaoLCRCaminhoInvalido {
		// A null or blank path is rejected before any file is opened. A path to a file that does
		// not exist gets past this check and fails later as ExcecaoLCRInvalida.
		if( caminhoLCR == null || caminhoLCR.trim().equals( "" ) ) {
			throw new ExcecaoLCRCaminhoInvalido();
		}
		FileInputStream arquivo = null;
		try {
			final CertificateFactory certFactory = CertificateFactory.getInstance( "X509", "BC" );
			arquivo = new FileInputStream( caminhoLCR );
			X509CRL crl = (X509CRL) certFactory.generateCRL( arquivo );
			this.setX509CRL( crl );

		} catch( final CertificateException e ) {
			throw new ExcecaoLCRInvalida( e );
		} catch( final CRLException e ) {
			throw new ExcecaoLCRInvalida( e );
		} catch( final NoSuchProviderException e ) {
			throw new ExcecaoLCRInvalida( e );
		} catch( final FileNotFoundException e ) {
			throw new ExcecaoLCRInvalida( e );
		} finally {
			IOUtils.closeQuietly( arquivo );
		}
	}

	/**
	 * Construtor padrão.
	 * 
	 * @param arrayBytesLCRInputStream stream contendo os bytes da LCR
	 * @throws ExcecaoLCRNaoDefinida - o objeto não foi definido
	 * @throws ExcecaoLCRInvalida - Lista de certificados revogados inválida
	 */
	public X509LCR( final InputStream arrayBytesLCRInputStream ) throws ExcecaoLCRNaoDefinida, ExcecaoLCRInvalida {
		// A null stream is reported as ExcecaoLCRNaoDefinida, not as ExcecaoLCRInvalida.
		if( arrayBytesLCRInputStream == null ) {
			throw new ExcecaoLCRNaoDefinida();
		}

		try {
			final CertificateFactory certFactory = CertificateFactory.getInstance( "X509", "BC" );
			X509CRL crl = (X509CRL) certFactory.generateCRL( arrayBytesLCRInputStream );
			this.setX509CRL( crl );
		} catch( final CertificateException e ) {
			throw new ExcecaoLCRInvalida( e );
		} catch( final CRLException e ) {
			throw new ExcecaoLCRInvalida( e );
		} catch( final NoSuchProviderException e ) {
			throw new ExcecaoLCRInvalida( e );
		} finally {
			// O stream é fechado também quando a leitura falha.
			IOUtils.closeQuietly( arrayBytesLCRInputStream );
		}
	}

	/**
	 * Construtor padrão.
	 * 
	 * @param x509crl a lista de certificados revogados (CRL)
	 * @throws ExcecaoLCRNaoDefinida - o objeto não foi definido
	 * @throws ExcecaoLCRInvalida - Lista de certificados revogados inválida
	 */
	public X509LCR( X509CRL x509crl ) throws ExcecaoLCRNaoDefinida, ExcecaoLCRInvalida {
		setX509CRL( x509crl );
	}

	/**
	 * Método para setar o objeto CRL.
	 * 
	 * @throws ExcecaoLCRInvalida
	 */
	public void setX509CRL( X509CRL x509crl ) throws ExcecaoLCRNaoDefinida, ExcecaoLCRInvalida {
		// A null CRL is rejected before any field changes, so the object keeps its previous state.
		if( x509crl == null ) {
			throw new ExcecaoLCRNaoDefinida();
		}

		// atribuindo o objeto a classe
		this.x509crl = x509crl;

		// decodificando a chave da autoridade
		this.decodificarChaveAutoridade();

		// decodificando o numero da LCR
		this.decodificarNumeroLCR();

		// decodificando o Emissor
		this.decodificarEmissor();
	}

	/**
	 * Método responsável por decodificar o Emissor da LCR.
	 */
	private void decodificarEmissor() throws ExcecaoLCRInvalida {
		this.emissorDN = new X509DistinguishedName( x509crl.getIssuerDN().getName() );
		if( this.emissorDN == null ) {
			throw new ExcecaoLCRInvalida( "Erro ao decodificar os dados do Emissor da LCR!" );
		}
	}

	/**
	 * Metodo que realiza a decodificacao e atribuicao da chave do proprietário da LCR.
	 * 
	 * @return String
	 * @throws ExcecaoLCRInvalida
	 */
	private String decodificarChaveAutoridade() throws ExcecaoLCRInvalida {

		// The field is assigned first because the three decoders below read this.x509crl. If the
		// authority key decoding throws, the new CRL is already stored, but the number and issuer
		// keep their previous values.
		AuthorityKeyIdentifierStructure authorityKeyIdentifierStructure = null;

		try {
			byte[] valor = null;
			// decodificar o Authority
			if( ( valor = this.x509crl.getExtensionValue( OID_AUTHORITY_KEY_IDENTIFIER ) ) != null && valor.length > 0 ) {
				authorityKeyIdentifierStructure = new AuthorityKeyIdentifierStructure( valor );
				// The key identifier is hex-encoded in upper case; bytes 0x0a 0xff become "0AFF".
				// equals and hashCode rely on this single casing.
				this.chaveDaAutoridade = new String( Hex.encode( authorityKeyIdentifierStructure.getKeyIdentifier() ) )
						.toUpperCase();
			}

		} catch( final Exception e ) {
			// setando valor nulo para a chave da autoridade
			this.chaveDaAutoridade = null;
			// Any failure to parse a present extension rejects the whole CRL.
			throw new ExcecaoLCRInvalida( "Erro na decodificação da Chave da Autoridade!" );
		}

		return this.chaveDaAutoridade;

	}

	/**
	 * Metodo que realiza a decodificacao da LCRNumber.
	 */
	private void decodificarNumeroLCR() throws ExcecaoLCRInvalida {
		byte[] numeroLCRArrayBytes = this.x509crl.getExtensionValue( OID_CRL_NUMBER );

		try {
			// getExtensionValue returns the extension wrapped in a DER OCTET STRING, so there are
			// two reads: first the outer octet string, then the INTEGER inside it. An absent
			// extension gives null bytes, the read fails, and numeroLCR stays null without
			// rejecting the CRL.
			Object derObject = new ASN1InputStream( numeroLCRArrayBytes ).readObject();
			numeroLCRArrayBytes = ( (DEROctetString) derObject ).getOctets();
			derObject = new ASN1InputStream( numeroLCRArrayBytes ).readObject();
			this.numeroLCR = ( (DERInteger) derObject ).getValue();

		} catch( final Exception e ) {
			// setando valor nulo para o numero da LCR
			this.numeroLCR = null;
		}
	}

	/**
	 * Metodo que retorna o conteudo da chave do proprietário da LCR.
	 * 
	 * @return String contendo a chave.
	 */
	public String getChaveDaAutoridade() {
		return this.chaveDaAutoridade;

	}

	public X509CRL getX509crl() {
		return this.x509crl;

	}

	/**
	 * Método que retorna o número da LCR.
	 * 
	 * @return BigInteger contendo o numero da LCR
	 */
	public BigInteger getNumeroLCR() {
		return this.numeroLCR;
	}

	/**
	 * Método que retorna a data de publicação da lista de certificados revogados.
	 * 
	 * @return Date data de publicação da LCR.
	 */
	public Date getDataPublicacao() {
		return this.x509crl.getThisUpdate();
	}

	/**
	 * Método retorna a data de próxima atualização da lista de certificados revogados
	 * 
	 * @return Date data da próxima atualização da LCR.
	 */
	public Date getDataProximaAtualizacao() {
		return this.x509crl.getNextUpdate();
	}

	/**
	 * Método retorna o emissor (Issuer) da lista de certificados revogados
	 * 
	 * @return String representando o Emissor da LCR
	 */
	public String getEmissor() {
		return this.x509crl.getIssuerX500Principal().getName();
	}

	/**
	 * Método que retorna o objeto com as informações do Emissor da LCR.
	 * 
	 * @return {@link X509DistinguishedName} do Emissor
	 */
	public X509DistinguishedName getX509EmissorDN() {
		return this.emissorDN;
	}

	/**
	 * Método que retorna o Country do Emissor da LCR.
	 * 
	 * @return String com o Country do Emissor da LCR
	 */
	public String getEmissorC() {
		return this.emissorDN.getC();
	}

	/**
	 * Método que retorna o CommonName do Emissor da LCR
	 * 
	 * @return String com o CommonName do Emissor da LCR
	 */
	public String getEmissorCN() {
		return this.emissorDN.getCN();
	}

	/**
	 * Método que retorna o E-mail do Emissor da LCR.
	 * 
	 * @return String com o E-mail do Emissor da LCR
	 */
	public String getEmissorE() {
		return this.emissorDN.getE();
	}

	/**
	 * Método que retorna a Localidade do Emissor da LCR.
	 * 
	 * @return String com a Localidade do Emissor da LCR
	 */
	public String getEmissorL() {
		return this.emissorDN.getL();
	}

	/**
	 * Método que retorna a Organização do Emissor da LCR
	 * 
	 * @return String com a Organização do Emissor da LCR
	 */
	public String getEmissorO() {
		return this.emissorDN.getO();
	}

	/**
	 * Método que retorna a Unidade Organizacional do Emissor da LCR
	 * 
	 * @return String com a Unidade Organizacional do Emissor da LCR
	 */
	public String getEmissorOU() {
		return this.emissorDN.getOUFormatado();
	}

	/**
	 * Método que retorna o Estado do Emissor da LCR
	 * 
	 * @return String com o Estado do Emissor da LCR
	 */
	public String getEmissorST() {
		return this.emissorDN.getST();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = prime;
		// The key is always stored in upper case, so String.hashCode agrees with the
		// equalsIgnoreCase comparison in equals.
		result += ( ( this.chaveDaAutoridade == null ) ? 0 : this.chaveDaAutoridade.hashCode() );
		result += ( ( this.x509crl == null ) ? 0 : this.x509crl.hashCode() );
		return result;
	}

	@Override
	public boolean equals( final Object obj ) {
		if( this == obj ) {
			return true;
		}
		if( obj == null ) {
			return false;
		}
		if( !( obj instanceof X509LCR ) ) {
			return false;
		}
		final X509LCR other = (X509LCR) obj;
		if( this.chaveDaAutoridade == null ) {
			if( other.chaveDaAutoridade != null ) {
				return false;
			}
		} else if( !this.chaveDaAutoridade.equalsIgnoreCase( other.chaveDaAutoridade ) ) {
			return false;
		}
		if( this.x509crl == null ) {
			if( other.x509crl != null ) {
				return false;
			}
		} else if( !this.x509crl.equals( other.x509crl ) ) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append( "LCR:\n" );
		buffer.append( "\tId. da Chave da Autoridade: " + this.chaveDaAutoridade + "\n" );
		buffer.append( "\tNúmero da LCR: " + this.numeroLCR + "\n" );
		return buffer.toString();
	}

	/**
	 * Método que verifica se o certificado está revogado nessa LCR.
	 * 
	 * @param certificado {@link X509Certificado} o certificado sendo verificado
	 * @return boolean - Se o certificado está revogado nessa LCR ou não
	 * @throws ExcecaoCertificadoInvalido
	 */
	public boolean isRevogado( final X509Certificado certificado ) throws ExcecaoCertificadoInvalido {
		return this.isRevogado( certificado, null );
	}

	/**
	 * Método que verifica se o certificado está revogado nessa LCR.
	 * 
	 * @param certificado {@link X509Certificado} o certificado sendo verificado
	 * @param dataValidacao {@link Date} a data utilizada para verificar a revogação do certificado
	 * @return boolean - Se o certificado está revogado nessa LCR ou não
	 */
	public boolean isRevogado( final X509Certificado certificado, Date dataValidacao ) {
		if( dataValidacao == null ) {
			// A null date means the current moment.
			dataValidacao = new Date();
		}

		// isRevoked is checked first so that getRevokedCertificate never returns null here. The
		// comparison is strict, so a revocation dated exactly at dataValidacao counts as not
		// revoked.
		return ( this.x509crl.isRevoked( certificado.getX509Certificate() ) && this.x509crl
				.getRevokedCertificate( certificado.getX509Certificate() ).getRevocationDate().before( dataValidacao ) );
	}

	/**
	 * Método que retorna o StatusRevogacao do certificado, ou null se não estiver revogado.
	 * Verifica a revogação do certificado usando o dataValidacao.
	 * 
	 * @param certificado o certificado sendo verificado.
	 * @param dataValidacao a data utilizada para verificar a revogação do certificado.
	 * @return {@link StatusRevogacao} do certificado.
	 */
	public StatusRevogacao getStatusRevogacao( final X509Certificado certificado, Date dataValidacao ) {
		// Unlike isRevogado, this method does not default dataValidacao, so it must not be null
		// when the certificate is listed.
		MotivoRevogacaoEnum significado;

		if( this.x509crl.isRevoked( certificado.getX509Certificate() ) ) {

			// Obtendo a data da revogação
			X509CRLEntry x509CRLEntry = this.x509crl.getRevokedCertificate( certificado.getX509Certificate() );
			Date revocationDate = x509CRLEntry.getRevocationDate();

			// Verificando se a revogação ocorreu antes da data de validação
			if( revocationDate.before( dataValidacao ) ) {

				// Reason 0 is used when the entry has no reason code extension or its value cannot
				// be read. With no extension, the null value makes the parse throw, and the
				// exception is swallowed here.
				int reason = 0;
				try {
					// extensão CRL Reason Code
					byte[] extensionValue = x509CRLEntry.getExtensionValue( "2.5.29.21" );
					String s = new DEROctetString( extensionValue ).toString();
					reason = Integer.parseInt( s.substring( s.length() - 2 ), 16 );
				} catch( Throwable e ) {
					// Parse failures are silent unless debug mode is on.
					if( depurar ) {
						e.printStackTrace();
					}
				}

				// Obtendo em significado o motivo da revogação
				significado = MotivoRevogacaoEnum.getMotivoRevogacaoEnumPorValor( reason );

				return new StatusRevogacao( revocationDate, significado, this );
			}
		}

		// null covers both a certificate that is not listed and one revoked on or after
		// dataValidacao.
		return null; // not revoked
	}

	/**
	 * Método que verifica se a LCR está válida na data corrente.
	 * 
	 * @throws ExcecaoLCRNaoDefinida - o objeto não foi definido
	 * @throws ExcecaoLCRExpirada - Lista de certificados revogados está expirada
	 * @throws ExcecaoLCRAindaNaoValida - A lista de certificados revogados ainda não está valida
	 */
	public void isValida() throws ExcecaoLCRNaoDefinida, ExcecaoLCRExpirada, ExcecaoLCRAindaNaoValida {
		this.isValida( new Date() );
	}

	/**
	 * Verifica se a LCR está válida na data informada (ou na data corrente, se nula).
	 * 
	 * @throws ExcecaoLCRNaoDefinida - o objeto não foi definido
	 * @throws ExcecaoLCRExpirada - Lista de certificados revogados está expirada
	 * @throws ExcecaoLCRAindaNaoValida - A lista de certificados revogados ainda não está valida
	 */
	public void isValida( final Date dataValidacao ) throws ExcecaoLCRNaoDefinida, ExcecaoLCRExpirada,
	ExcecaoLCRAindaNaoValida {

		Date dataValidacaoOk = dataValidacao;
		if( dataValidacaoOk == null ) {
			dataValidacaoOk = new Date();
		}

		// verifica se a LCR foi definido
		if( this.getX509crl() == null ) {
			throw new ExcecaoLCRNaoDefinida();
		}

		// Se a LCR estiver expirada
		final Date dataExpiracao = this.getX509crl().getNextUpdate();
		// The CRL must carry nextUpdate, because X509CRL returns null without it and this call
		// would throw. A nextUpdate equal to the validation date still passes.
		if( dataExpiracao.before( dataValidacaoOk ) ) {
			throw new ExcecaoLCRExpirada();
		}

		// Se a LCR ainda não estiver válida (no futuro, para a data corrente)
		final Date dataPublicacao = this.getX509crl().getThisUpdate();
		// thisUpdate equal to the validation date is accepted; only a strictly later publication
		// fails.
		if( dataPublicacao.after( dataValidacaoOk ) ) {
			throw new ExcecaoLCRAindaNaoValida();
		}

	}

	/**
	 * Verifica a validade da LCR em relação a um intervalo de datas.
	 * 
	 * @throws ExcecaoLCRNaoDefinida - o objeto não foi definido
	 * @throws ExcecaoLCRExpirada - Lista de certificados revogados está expirada
	 * @throws ExcecaoLCRAindaNaoValida - A lista de certificados revogados ainda não está valida
	 */
	public void isValida( final Date startDate, final Date endDate ) throws ExcecaoLCRAindaNaoValida, ExcecaoLCRExpirada,
	ExcecaoLCRNaoDefinida {

		// verifica se a LCR foi definido
		if( this.getX509crl() == null ) {
			throw new ExcecaoLCRNaoDefinida();
		}

		// startDate must not be null. endDate is read only when startDate is not before
		// nextUpdate.
		final Date thisUpdate = this.getX509crl().getThisUpdate();
		final Date nextUpdate = this.getX509crl().getNextUpdate();

		// Data inicial anterior à próxima atualização: nada a verificar
		if( startDate.before( nextUpdate ) ) {
			return;
		}

		// próxima atualização anterior à data inicial
		if( nextUpdate.before( startDate ) ) {
			throw new ExcecaoLCRAindaNaoValida();
		}

		// data de publicação posterior à data final
		if( thisUpdate.after( endDate ) ) {
			throw new ExcecaoLCRExpirada();
		}
	}

	/**
	 * Verifica se a assinatura da LCR foi feita pelo emissor (issuer).
	 * 
	 * @param certificadoCA o certificado da AC emissora
	 * @throws ExcecaoLCRAssinaturaInvalida - Problemas com a Assinatura da Lista de certificados revogados
	 * @throws ExcecaoLCRNaoDefinida - o objeto não foi definido
	 * @throws ExcecaoLCRExpirada - Lista de certificados revogados está expirada
	 * @throws ExcecaoLCRAindaNaoValida - A lista de certificados revogados ainda não está valida
	 * @throws ExcecaoLCRInvalida - Lista de certificados revogados inválida
	 * 
	 */
	public void isValida( X509Certificado certificadoCA ) throws ExcecaoLCRAssinaturaInvalida, ExcecaoLCRNaoDefinida,
	ExcecaoLCRExpirada, ExcecaoLCRAindaNaoValida, ExcecaoLCRInvalida {
		this.isValida( certificadoCA, new Date() );
	}

	/**
	 * Verifica se a assinatura da LCR foi feita pelo emissor (issuer).
	 * 
	 * @param certificadoCA o certificado da AC emissora
	 * @throws ExcecaoLCRAssinaturaInvalida - Problemas com a Assinatura da Lista de certificados revogados
	 * @throws ExcecaoLCRNaoDefinida - o objeto não foi definido
	 * @throws ExcecaoLCRExpirada - Lista de certificados revogados está expirada
	 * @throws ExcecaoLCRAindaNaoValida - A lista de certificados revogados ainda não está valida
	 * @throws ExcecaoLCRInvalida - Lista de certificados revogados inválida
	 */
	public void isValida( final X509Certificado certificadoCA, final Date dataValidacao )
			throws ExcecaoLCRAssinaturaInvalida, ExcecaoLCRNaoDefinida, ExcecaoLCRExpirada, ExcecaoLCRAindaNaoValida,
			ExcecaoLCRInvalida {
		// Key usage is checked before the dates and the signature, so a CA certificate without
		// cRLSign fails first, whatever the dates.
		if( certificadoCA != null && !certificadoCA.existeUsoChave( KeyUsage.CRL_SIGN ) ) {
			throw new ExcecaoLCRAssinaturaInvalida( "Uso de chave do emissor da LCR inadequado!" );
		}

		// The dates are checked before the signature. A null dataValidacao means the current
		// moment.
		isValida( dataValidacao );
		if( certificadoCA != null ) {
			try {
				this.getX509crl().verify( certificadoCA.getX509Certificate().getPublicKey() );
			} catch( final InvalidKeyException e ) {
				throw new ExcecaoLCRAssinaturaInvalida( "A chave da assinatura da LCR é invalida!", e );
			} catch( final CRLException e ) {
				throw new ExcecaoLCRInvalida( "Erro na decodificação da LCR!", e );
			} catch( final SignatureException e ) {
				throw new ExcecaoLCRAssinaturaInvalida( "Erro ao validar assinatura da LCR!", e );
			} catch( final GeneralSecurityException e ) {
				throw new ExcecaoLCRAssinaturaInvalida( "Erro ao verificar a assinatura da LCR!", e );
			}
		} else {
			// A null CA certificate always ends in ExcecaoLCRAssinaturaInvalida, but only after
			// the date checks have passed.
			throw new ExcecaoLCRAssinaturaInvalida(
					"Não foi possível verificar a assinatura da LCR pois o certificado da AC é nulo!" );
		}
	}

	/**
	 * Verifica se a Autoridade Certificadora emitiu a LCR.
	 */
	public boolean isEmitida( final X509Certificado certificado ) {
		try {
			// Only the signature is checked here, with no dates or key usage. Any failure,
			// including a null certificate, yields false.
			this.x509crl.verify( certificado.getX509Certificate().getPublicKey() );
			return true;
		} catch( Exception exc ) {
			return false;
		}
	}

}
