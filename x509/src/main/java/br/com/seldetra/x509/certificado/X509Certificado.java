package br.com.seldetra.x509.certificado;

import br.com.seldetra.x509.cadeia.excecoes.ExcecaoCarregandoCadeiaCertificacao;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoAindaNaoValido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoEstadoDesconhecido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoExpirado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoInvalido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoPropositoInvalido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoRevogado;
import br.com.seldetra.x509.excecoes.ExcecaoX509;
import br.com.seldetra.x509.extensao.X509Extensao;
import br.com.seldetra.x509.extensao.X509Extensoes;
import br.com.seldetra.x509.extensao.excecoes.ExcecaoExtensaoInexistente;
import br.com.seldetra.x509.extensao.excecoes.ExcecaoExtensaoInvalida;
import br.com.seldetra.x509.extensao.excecoes.ExcecaoExtensaoPosicaoInvalida;
import br.com.seldetra.x509.lcr.BaixadorDeLCR;
import br.com.seldetra.x509.lcr.CRLReader;
import br.com.seldetra.x509.lcr.X509LCR;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCR;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRAindaNaoValida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRAssinaturaInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRBaixador;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRExpirada;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRNaoDefinida;
import br.com.seldetra.x509.util.AlgoritmoCifragem;
import br.com.seldetra.x509.util.AlgoritmoHash;
import br.com.seldetra.x509.util.X509Util;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAKey;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.PolicyQualifierId;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;
import org.bouncycastle.x509.extension.SubjectKeyIdentifierStructure;

/**
 * Representa um certificado digital X.509.
 */
public class X509Certificado implements Serializable {

    private static final long serialVersionUID = 2760830734122616199L;

	static{
        Security.addProvider(new BouncyCastleProvider());
    }

	public static final String OID_EXTENSAO_PONTO_LCR = "2.5.29.31";
	public static final String OID_AUTHORITY_KEY_IDENTIFIER = "2.5.29.35";
	public static final String OID_SUBJECT_KEY_IDENTIFIER = "2.5.29.14";
	public static final String OID_SUBJECT_ALT_NAME = "2.5.29.17";
	public static final String OID_CERTIFICATES_POLICIES = "2.5.29.32";
	public static final String OID_AUTHORITY_INFO_ACCESS = X509Extension.authorityInfoAccess.getId();
	public static final String OID_SERVICO_OCSP = AccessDescription.id_ad_ocsp.getId();
	public static final String OID_SERVICO_CADEIA = AccessDescription.id_ad_caIssuers.getId();
	public static final String OID_KEY_USAGE = "2.5.29.15";
	/**
	 * OID para extensão de login de domínio Windows NT-Like.
	 */
	public static final String OID_LOGIN_DOMINIO_NT = "1.3.6.1.4.1.311.20.2.3";
	private String alias;
	private byte[] hash;
	private String chaveAutoridade;
	private String chaveEntidade;	
	private X509Certificate certificadoX509;
	private X509DistinguishedName assuntoDN;
	private X509DistinguishedName emissorDN;
	private String oidPolitica;
	private CRLReader crlReader;
	private X509LCR lcr;
	private X509KeyUsage keyUsage;
    private List<X509ExtendedKeyUsage> usosChaveExtendidos;
    private List<String> usosChaveExtendidosOIDs;
	private final List<String> pontosDistribuicaoLCR = new ArrayList<>();		
	private AccessDescription[] descricoesAcesso;	
	private final X509Extensoes extensoes = new X509Extensoes();	
	private final List<PolicyInformation> politicas = new ArrayList<>();	
	private List finalidades;
	private String descricao;
	private boolean downloadLCRAtivo = true;
	private X509Certificado certificadoEmissor;
	private int versao;
	private String algoritmoAssinatura;
	private String algoritmoAssinaturaOID;

    public X509Certificado() {

		hash = null;

		chaveAutoridade = null;
		chaveEntidade = null;
		certificadoX509 = null;
		alias = null;

	}

	public X509Certificado(X509Certificado certificado) {

		this(certificado, certificado.getAlias());
	}

	public X509Certificado(X509Certificado certificado, String alias) {

		this(certificado.getX509Certificate(), alias);
	}

	public X509Certificado(Certificate certificate) {

		this(certificate, "");

	}

	public X509Certificado(Certificate certificate, String alias) {

		setX509Certificate((X509Certificate) certificate, alias);
	}

	public X509Certificado(String caminho) throws ExcecaoX509 {

		this(caminho, "");

	}

	public X509Certificado(String caminho, String alias) throws ExcecaoX509 {

		try {

			carregarArquivo(new FileInputStream(caminho));
			this.alias = alias;

		} catch (Exception e) {

			throw new ExcecaoX509("Erro ao obter certificado de arquivo!", e);
		}

	}

	public X509Certificado(InputStream stream) throws ExcecaoX509 {

		this(stream, "");

	}

	public X509Certificado(byte[] certificadoEmBytes) throws ExcecaoX509 {

		this(new ByteArrayInputStream(certificadoEmBytes), "");

	}

	public X509Certificado(InputStream stream, String alias) throws ExcecaoX509 {

		try {

			carregarArquivo(stream);
			this.alias = alias;

		} catch (Exception e) {

			throw new ExcecaoX509("Erro ao obter certificado de inputStream!", e);
		}

	}

	private void carregarArquivo(String caminho) throws CertificateException, IOException, NoSuchProviderException {
		carregarArquivo(new FileInputStream(caminho));
	}

	private void carregarArquivo(InputStream stream) throws CertificateException, IOException, NoSuchProviderException {
		CertificateFactory cf;
		cf = CertificateFactory.getInstance("X.509", BouncyCastleProvider.PROVIDER_NAME);
		Certificate certificate;
		try {
			certificate = cf.generateCertificate(stream);
		} finally {
			stream.close();
		}
		setX509Certificate((X509Certificate) certificate);
	}

	private void atualizarKeyUsage() {

		keyUsage = new X509KeyUsage(certificadoX509.getKeyUsage());
	}

    /**
     * Popula a lista de OIDs que pode ser acessada através dos métodos getUsosDaChaveExtendidos e
     * getUsosDaChaveExtendidosOIDs. Para uso no método getUsosDaChaveExtendidos, cada OID é convertido
     * com X509ExtendedKeyUsage.fromOID.
     *
     * @see getUsosDaChaveExtendidos
     * @see getUsosDaChaveExtendidosOIDs
     * @see X509ExtendedKeyUsage#fromOID
     */
    private void atualizarExtendedKeyUsage() {
        usosChaveExtendidos = new ArrayList<>();
        usosChaveExtendidosOIDs = new ArrayList<>();
        try {
            final List<String> usosEstendidosChave = this.certificadoX509.getExtendedKeyUsage();

            if (usosEstendidosChave != null) {
                for (String oid : usosEstendidosChave) {
                    usosChaveExtendidos.add(X509ExtendedKeyUsage.fromOID(oid));
                    usosChaveExtendidosOIDs.add(oid);
                }
            }
        } catch (final CertificateParsingException cpe) {
            usosChaveExtendidos = null;
            usosChaveExtendidosOIDs = null;
        }
    }

	/**
	 * Popula a lista de OIDs das extensões do certificado, indicando se a exigência da mesma é crítica ou não.
	 */
	private void atualizarExtensoes() {
		
		try{
			if (certificadoX509 != null) {

				versao = certificadoX509.getVersion();
				algoritmoAssinatura = AlgoritmoCifragem.getNome(certificadoX509.getSigAlgOID());	
				algoritmoAssinaturaOID = certificadoX509.getSigAlgOID();

				Set criticalExtensionOIDs = certificadoX509.getCriticalExtensionOIDs();
				if (criticalExtensionOIDs != null) {
					Iterator iterator = criticalExtensionOIDs.iterator();

					while (iterator.hasNext()) {
						String oid = (String) iterator.next();
						byte[] extensionValue;
						extensionValue = certificadoX509.getExtensionValue(oid);
						if(extensionValue != null){						
							extensoes.add(oid, extensionValue, true);
						}						
					}
				}

				Set nonCriticalExtensionOIDs = certificadoX509.getNonCriticalExtensionOIDs();
				if (nonCriticalExtensionOIDs != null) {
					Iterator iterator = nonCriticalExtensionOIDs.iterator();

					while (iterator.hasNext()) {
						String oid = (String) iterator.next();
						byte[] extensionValue;
						extensionValue = certificadoX509.getExtensionValue(oid);
						if(extensionValue != null){						
							extensoes.add(oid, extensionValue, false);
						}	
					}
				}
			}
		}catch(Exception e){
			
		}	
	}
	
	private void atualizarPoliticas() {
		try{
			byte bytes[] = certificadoX509.getExtensionValue(OID_CERTIFICATES_POLICIES);
			if (bytes != null) {
				DEROctetString inf = (DEROctetString) new ASN1InputStream(bytes).readObject();
				ASN1Sequence policyInfo = (ASN1Sequence) new ASN1InputStream(inf.getOctets()).readObject();
				for (int i = 0; i < policyInfo.size(); i++) {
					politicas.add(new PolicyInformation((ASN1Sequence) policyInfo.getObjectAt(i)));
				}
			}
		}catch (Exception e) {}
	}

    /**
     * Obtém o nome do usuário no domínio de Windows NT-Like, declarado com o OID 1.3.6.1.4.1.311.20.2.3
     * dentro da extensão Subject Alternative Name.
     *
     * @return <code>String</code> - nome no formato NT-Like
     *
     **/
    public String getLoginDominioNT() {

        String dominioELogin = null;
        try {

            final byte[] bytes = getX509Certificate().getExtensionValue(OID_SUBJECT_ALT_NAME);
            final DEROctetString inf = (DEROctetString) new ASN1InputStream(bytes).readObject();
            final ASN1InputStream is = new ASN1InputStream(inf.getOctets());
            final GeneralNames names = new GeneralNames((ASN1Sequence) is.readObject());
            for (GeneralName name : names.getNames()){
                try{
                    final DERSequence ms = (DERSequence) ((DERTaggedObject) name.getDERObject()).getObject();
                    if(OID_LOGIN_DOMINIO_NT.equals(((DERObjectIdentifier)ms.getObjectAt(0)).getId())){
                        final DERTaggedObject tg = (DERTaggedObject) ms.getObjectAt(1);
                        dominioELogin = ((DERUTF8String)tg.getObject()).getString();
                    }
                }catch (Throwable t){
                    //ignorar nomes em formato inesperado
                }
            }

        }catch (Exception e){
        }
        return dominioELogin;
    }

	/**
	 * 
	 * Obtém e valida uma CRL de acordo com o parâmetro de localização passado.
	 * 
	 * @param localizacao
	 *            Endereço onde se encontra a CRL.
	 * @throws ExcecaoLCRAssinaturaInvalida
	 * @throws ExcecaoLCRExpirada
	 * @throws ExcecaoLCRAindaNaoValida
	 * @throws ExcecaoLCR
	 */
	public void setCRL(String localizacao, String senha) throws ExcecaoCarregandoCadeiaCertificacao, ExcecaoLCRAssinaturaInvalida, ExcecaoLCRExpirada, ExcecaoLCRAindaNaoValida, ExcecaoLCR {

		try {

			crlReader = new CRLReader(getX509Certificate(), localizacao, senha);
			lcr = null;

			try {

				validarLCR(new Date());

			} catch (ExcecaoLCRNaoDefinida t) {

				lcr = new X509LCR(crlReader.getCRL(getX509Certificate()));
				validarLCR(new Date());
			}

		} catch (NullPointerException e) {
			throw new ExcecaoCarregandoCadeiaCertificacao(e);
		}
	}
	
	public void setCRL(List<X509CRL> listaLcr, ArrayList<?> configuracoes) throws ExcecaoCarregandoCadeiaCertificacao, ExcecaoLCRAssinaturaInvalida, ExcecaoLCRExpirada, ExcecaoLCRAindaNaoValida, ExcecaoLCR {
		try{
			crlReader = new CRLReader(listaLcr, configuracoes);
			lcr = null;
			try {
				validarLCR(new Date());	
			} catch (ExcecaoLCRNaoDefinida t) {
				lcr = new X509LCR(crlReader.getCRL(getX509Certificate()));
				validarLCR(new Date());
			}			
		} catch (NullPointerException e) {
			throw new ExcecaoCarregandoCadeiaCertificacao(e);
		}
	}		
	
	public X509Certificate getX509Certificate() {

		return certificadoX509;
	}

	protected void setX509Certificate(X509Certificate certificado) {

		setX509Certificate(certificado, "");
	}

	/**
	 * Atualiza o certificado interno e os dados derivados dele.
	 * 
	 * @param certificado
	 *            Certificado para ser atualizado.
	 * @param alias
	 *            Apelido para o certificado.
	 */
	protected void setX509Certificate(X509Certificate certificado, String alias) {
                                                   
		certificadoX509 = certificado;		
		try{
            finalidades = certificado.getExtendedKeyUsage();
            if(finalidades == null)
                finalidades = new ArrayList();
            }catch (CertificateParsingException e) {}
		
		atualizarHash(AlgoritmoHash.SHA1);
		atualizarChaveAutoridade();
		atualizarChaveEntidade();
		atualizarAssunto();
		atualizarEmissor();
		atualizarOidPolitica();
		atualizarPontosLCR();
		atualizarKeyUsage();
                atualizarExtendedKeyUsage();
		atualizarExtensoes();
		atualizarDescricoesAcesso();
		atualizarPoliticas();
		this.alias = alias;

	}

	public String getIdCertificado() {

		return getHashCertificadoString();
	}

	private void atualizarAssunto() {

		if (certificadoX509 != null) {
			
			assuntoDN = new X509DistinguishedName(getAssunto());
			
		}
	}

	private void atualizarEmissor() {

		if (certificadoX509 != null) {
			
			emissorDN = new X509DistinguishedName(getEmissor());
			
		}
	}

	/**
	 * 
	 * Método para retornar o valor do atributo pathLenConstraint da extensão Basic Constraints do certificado.
	 * 
	 * 
	 * @return -1 - Se o certificado é uma entidade final.
	 * 
	 * 
	 * @return zero-positivo - Representa a restrição de nível da cadeia. 0 significa que só pode emitir certificados de entidade final. 1, só pode emitir certificados de entidade final e um nível para baixo na hierarquia.
	 */
	public int getRestricoesBasicas() {

		return certificadoX509.getBasicConstraints();

	}

	private void atualizarChaveAutoridade() {

		try {

			final byte[] bytes = certificadoX509.getExtensionValue(OID_AUTHORITY_KEY_IDENTIFIER);
			if (bytes != null && bytes.length > 0) {
				AuthorityKeyIdentifierStructure authID = new AuthorityKeyIdentifierStructure(bytes);
				chaveAutoridade = new String(Hex.encode(authID.getKeyIdentifier())).toUpperCase();
			}

		} catch (Exception e) {

			chaveAutoridade = null;
		}
	}

	private void atualizarChaveEntidade() {

		try {
			final byte[] bytes = certificadoX509.getExtensionValue(OID_SUBJECT_KEY_IDENTIFIER);
			if (bytes != null && bytes.length > 0) {
				SubjectKeyIdentifierStructure sis = new SubjectKeyIdentifierStructure(bytes);
				chaveEntidade = new String(Hex.encode(sis.getKeyIdentifier())).toUpperCase();
			}

		} catch (Exception e) {

			chaveEntidade = null;
		}
	}

        private void atualizarOidPolitica() { /* 
                                                      CertificatePolicies ::= SEQUENCE SIZE (1..MAX) OF PolicyInformation

                                                      PolicyInformation ::= SEQUENCE {
                                                      policyIdentifier   CertPolicyId,
                                                      policyQualifiers   SEQUENCE SIZE (1..MAX) OF
                                                      PolicyQualifierInfo OPTIONAL }

                                                      CertPolicyId ::= OBJECT IDENTIFIER

                                                      PolicyQualifierInfo ::= SEQUENCE {
                                                      policyQualifierId  PolicyQualifierId,
                                                      qualifier          ANY DEFINED BY policyQualifierId }

                                                      PolicyQualifierId ::= OBJECT IDENTIFIER
                                                      */  
		if (certificadoX509 != null) {                                                                              
			byte bytes[] = certificadoX509.getExtensionValue(OID_CERTIFICATES_POLICIES);
			try {
				if (bytes != null) {
					DEROctetString inf = (DEROctetString) new ASN1InputStream(bytes).readObject();
					ASN1Sequence policyInfo = (ASN1Sequence) new ASN1InputStream(inf.getOctets()).readObject();
					if (policyInfo != null && policyInfo.size() > 0) {
						oidPolitica = new PolicyInformation((ASN1Sequence) policyInfo.getObjectAt(0)).getPolicyIdentifier().getId();
					}
				}
			}catch (IOException ioException) {}                                                          
		}
	}

	public X509Tipo getTipoCertificado() {

		return X509Tipo.getTipoCertificado(oidPolitica);
	}

	/**
	 * Atualiza o hash do certificado.
	 * 
	 * @param algoritmoHash
	 *            Algorítimo de hash para ser calculado
	 */
	private void atualizarHash(AlgoritmoHash algoritmoHash) {

		if (certificadoX509 != null) {

			try {

				hash = X509Util.calcularHash(algoritmoHash, certificadoX509.getEncoded());

			} catch (Exception e) {

				hash = null;
			}

		}
	}

	// ///////////////////////////////
	// Funcoes de validacao
	// ///////////////////////////////

	/**
	 * Obtem a data inicial de vigencia do certificado
	 * 
	 * @return
	 */
	public Date getDataInicio() {
		return certificadoX509.getNotBefore();
	}

	/**
	 * Obtem a data final de vigencia do certificado
	 * 
	 * @return
	 */
	public Date getDataTermino() {
		return certificadoX509.getNotAfter();
	}

	// ////////////////////////
	// Funcoes de extensao
	// ///////////////////////

	public boolean existeExtensao(String OID) {

		try {

			if (certificadoX509.getExtensionValue(OID) != null) {

				return true;

			} else {

				return false;
			}

		} catch (Exception e) {
			return false;
		}
	}

	// ///////////////////////////
	// Funcoes de finalidades
	// //////////////////////////

	/**
	 * Verifica se o certificado possui uma determinada finalidade
	 * 
	 * @param finalidade
	 *            Finalidade para testes
	 */
	public boolean existeFinalidade(String finalidade) {

		if (finalidades != null) {
			return (finalidades.contains(finalidade));
		}

		return false;
	}

	// ///////////////////////
	// Usos de chave
	// /////////////////////////

	/**
	 * Verifica se o certificado possui o uso de chave Bit
	 * 
	 * @param keyUsage
	 */
	public boolean existeUsoChave(int keyUsage) {

		if (this.keyUsage != null) {

			return this.keyUsage.hasKeyUsage(keyUsage);

		} else {

			return false;
		}
	}

	public boolean existeUsoChave(KeyUsage keyUsage) {

		if (this.keyUsage != null) {

			return this.keyUsage.hasKeyUsage(keyUsage);

		} else {

			return false;
		}
    }
    
	public boolean existeUsoChaveExtendido(X509ExtendedKeyUsage keyUsage) {
		
        if (this.usosChaveExtendidos != null) {

            return this.usosChaveExtendidos.contains(keyUsage);

        } else {

            return false;
        }
    }
        
    public void atendePropositoAssinaturaDeCodigo() throws ExcecaoCertificadoPropositoInvalido{
        if (this.existeUsoChaveExtendido(X509ExtendedKeyUsage.KEY_USAGE_CODE_SIGNING)){
            if (!this.existeUsoChave(KeyUsage.DIGITAL_SIGNATURE)){
               throw new ExcecaoCertificadoPropositoInvalido("O propósito de assinatura de código executável para download não é atendido: "
               		+ "A extensão Key Usage não está em conformidade com a extensão Extended Key Usage!");
            }
        }else{
            throw new ExcecaoCertificadoPropositoInvalido("O propósito de assinatura de código executável para download não é atendido: "
                    + "O certificado não possui a extensão Extended Key Usage codeSigning (OID: " + X509ExtendedKeyUsage.KEY_USAGE_CODE_SIGNING.getValor() +")");
        }
    }
    
    public void atendePropositoProtecaoDeEmail() throws ExcecaoCertificadoPropositoInvalido{
        if (this.existeUsoChaveExtendido(X509ExtendedKeyUsage.KEY_USAGE_EMAIL_PROTECTION)){
            if (this.existeUsoChave(KeyUsage.DIGITAL_SIGNATURE) && this.existeUsoChave(KeyUsage.NON_REPUDIATION)){
                return;
            }else if (this.existeUsoChave(KeyUsage.DIGITAL_SIGNATURE) && this.existeUsoChave(KeyUsage.NON_REPUDIATION) && this.existeUsoChave(KeyUsage.KEY_ENCIPHERMENT)){
                return;
            }else if (this.existeUsoChave(KeyUsage.DIGITAL_SIGNATURE) && this.existeUsoChave(KeyUsage.NON_REPUDIATION) && this.existeUsoChave(KeyUsage.KEY_AGREEMENT)){
                return;
            }else if (this.existeUsoChave(KeyUsage.KEY_ENCIPHERMENT)){
                return;
            }else if (this.existeUsoChave(KeyUsage.KEY_AGREEMENT)){
                return;
            }else{
               throw new ExcecaoCertificadoPropositoInvalido("O propósito de proteção de e-mail não é atendido: "
               	+ "A extensão Key Usage não está em conformidade com a extensão Extended Key Usage!");
            }
        }else{
            throw new ExcecaoCertificadoPropositoInvalido("O propósito de proteção de e-mail não é atendido: "
                    + "O certificado não possui a extensão Extended Key Usage emailProtection (OID: " + X509ExtendedKeyUsage.KEY_USAGE_EMAIL_PROTECTION.getValor() +")");
        }
    }
    
    public void atendePropositoEmissaoCarimboDoTempo() throws ExcecaoCertificadoPropositoInvalido{
       if (this.existeUsoChaveExtendido(X509ExtendedKeyUsage.KEY_USAGE_TIME_STAMPING)){
           if (this.existeUsoChave(KeyUsage.DIGITAL_SIGNATURE) || this.existeUsoChave(KeyUsage.NON_REPUDIATION)){
               return;
            }else{
               throw new ExcecaoCertificadoPropositoInvalido("O propósito de emissão de carimbo do tempo não é atendido: "
               	+ "A extensão Key Usage não está em conformidade com a extensão Extended Key Usage!");
            }
        }else{
            throw new ExcecaoCertificadoPropositoInvalido("O propósito de emissão de carimbo do tempo não é atendido: "
                    + "O certificado não possui a extensão Extended Key Usage timeStamping (OID: " + X509ExtendedKeyUsage.KEY_USAGE_TIME_STAMPING.getValor() +")");
        }
    }

    public void atendePropositoAssinaturaOCSP() throws ExcecaoCertificadoPropositoInvalido{
       if (this.existeUsoChaveExtendido(X509ExtendedKeyUsage.KEY_USAGE_OCSP_SIGNING)){
           if (this.existeUsoChave(KeyUsage.DIGITAL_SIGNATURE) || this.existeUsoChave(KeyUsage.NON_REPUDIATION)){
               return;
            }else{
               throw new ExcecaoCertificadoPropositoInvalido("O propósito assinatura de respostas OCSP não é atendido: "
               	+ "A extensão Key Usage não está em conformidade com a extensão Extended Key Usage!");
            }
        }else{
            throw new ExcecaoCertificadoPropositoInvalido("O propósito assinatura de respostas OCSP não é atendido: "
                    + "O certificado não possui a extensão Extended Key Usage OCSPSigning (OID: " + X509ExtendedKeyUsage.KEY_USAGE_OCSP_SIGNING.getValor() +")");
        }
    }
    
    public void atendePropositoAutoridadeCertificadora() throws ExcecaoCertificadoPropositoInvalido{
        if (this.getRestricoesBasicas() == -1){
            throw new ExcecaoCertificadoPropositoInvalido("O propósito de certificado de autoridade certificadora não é atendido: "
            		+ "A extensão Basic Constraints não está em conformidade!");
        }else if(!this.existeUsoChave(KeyUsage.KEY_CERT_SIGN)){
            throw new ExcecaoCertificadoPropositoInvalido("O propósito de certificado de autoridade certificadora não é atendido: "
            		+ "A extensão Key Usage keyCertSing não está declarada!");
        }
    }
    
    public void atendePropositoCertificadoEntidadeFinal() throws ExcecaoCertificadoPropositoInvalido{
        if (this.getRestricoesBasicas() != -1){
            throw new ExcecaoCertificadoPropositoInvalido("O propósito de certificado entidade final não é atendido: "
            		+ "A extensão Basic Constraints não está em conformidade!");
        }
    } 

	// ////////////////////////////
	// Método para verificar as extensões obrigatórias para validação do certificado
	// ////////////////////////////

	public void verificaExtensoesObrigatoriasICPBR() throws ExcecaoExtensaoInexistente {

		String exceptionMessage = "";
		String erro = "Extensões não encontradas: ";
		int qtdErros = 0;

		if (getX509Certificate().getExtensionValue("2.5.29.35") == null) {
			exceptionMessage = "Extensão não encontrada: Authority Key Identifier.";
			erro = erro + "Authority Key Identifier";
			qtdErros++;
		}
		if (getX509Certificate().getExtensionValue("2.5.29.15") == null) {
			exceptionMessage = "Extensão não encontrada: Extensão Key Usage.";
			if (qtdErros == 0) {
				erro = erro + "Extensão Key Usage";
			} else {
				erro = erro + ", Extensão Key Usage";
			}
			qtdErros++;
		}
		if (getX509Certificate().getExtensionValue("2.5.29.32") == null) {
			exceptionMessage = "Extensão não encontrada: Certificate Policies.";
			if (qtdErros == 0) {
				erro = erro + "Certificate Policies";
			} else {
				erro = erro + ", Certificate Policies";
			}
			qtdErros++;
		}
		if (getX509Certificate().getExtensionValue("2.5.29.31") == null) {
			exceptionMessage = "Extensão não encontrada: CRL Distribution Points.";
			if (qtdErros == 0) {
				erro = erro + "CRL Distribution Points";
			} else {
				erro = erro + ", CRL Distribution Points";
			}
			qtdErros++;
		}
		if (getX509Certificate().getExtensionValue("2.5.29.17") == null) {
			exceptionMessage = "Extensão não encontrada: Subject Alternative Names.";
			if (qtdErros == 0) {
				erro = erro + "Subject Alternative Names";
			} else {
				erro = erro + ", Subject Alternative Names";				
			}
			qtdErros++;
		}
		if(qtdErros == 1)
			throw new ExcecaoExtensaoInexistente(exceptionMessage);
		else if(qtdErros > 1)
			throw new ExcecaoExtensaoInexistente(erro + ".");
	}

	// ///////////////////////////////
	// Funcoes de quantidade
	// ///////////////////////////////

	/**
	 * Quantidade de CRL da lista
	 * 
	 * @return
	 */
	public int getCountCRL() {

		return getQuantidadePontosDeDistribuicaoLCR();
	}

	/**
	 * Verifica se o certificado esta valido na data atual.
	 * 
	 * @throws ExcecaoCertificadoExpirado
	 * @throws ExcecaoCertificadoAindaNaoValido
	 * @throws ExcecaoCertificadoInvalido
	 */
	public void verificarValidade() throws ExcecaoCertificadoExpirado, ExcecaoCertificadoAindaNaoValido, ExcecaoCertificadoInvalido {

		verificarValidade(new Date());

	}

	/**
	 * Verifica se o certificado esta valido em uma data correspondente ao parametro recebido
	 * 
	 * @param validar
	 * @throws ExcecaoCertificadoExpirado
	 * @throws ExcecaoCertificadoAindaNaoValido
	 * @throws ExcecaoCertificadoInvalido
	 */
	public void verificarValidade(Date validar) throws ExcecaoCertificadoExpirado, ExcecaoCertificadoAindaNaoValido, ExcecaoCertificadoInvalido {

		if (validar == null) {

			validar = new Date();
		}

		try {

			certificadoX509.checkValidity(validar);

		} catch (CertificateExpiredException certificadoExpirado) {

			throw new ExcecaoCertificadoExpirado();

		} catch (CertificateNotYetValidException certificadoAindaNaoValido) {

			throw new ExcecaoCertificadoAindaNaoValido();

		} catch (Exception t) {

			throw new ExcecaoCertificadoInvalido(t);
		}
	}

	/**
	 * 
	 * Verifica o status do certificado: se está valido, não é válido antes da data do sistema, inválido depois da data do sistema, revogado
	 * 
	 * @throws ExcecaoCertificadoRevogado
	 * 
	 * @see isValido
	 * @see isValido(Date data)
	 * @see isRevogado
	 * @see isRevogado(Date data)
	 */
	public void status() throws ExcecaoCertificadoRevogado, ExcecaoCertificadoExpirado, ExcecaoCertificadoAindaNaoValido, ExcecaoCertificadoInvalido, ExcecaoLCRBaixador, ExcecaoLCR {

		verificarValidade();
		isRevogado();
	}

	/**
	 * 
	 * Verifica o status do certificado na data informada: se está valido, ainda não é válido, expirado ou revogado
	 * 
	 * @throws ExcecaoCertificadoRevogado
	 * 
	 * @see isValido
	 * @see isValido(Date data)
	 * @see isRevogado
	 * @see isRevogado(Date data)
	 */
	public void status(Date data) throws ExcecaoCertificadoRevogado, ExcecaoCertificadoExpirado, ExcecaoCertificadoAindaNaoValido, ExcecaoCertificadoInvalido, ExcecaoLCRBaixador, ExcecaoLCR {

		verificarValidade(data);
		isRevogado(data);
	}

	/**
	 * Quantidade de usos de chave
	 * 
	 * @return
	 */
	public int getCountUsoChaves() {

		return getQuantidadeUsoChaves();
	}

	public int getQuantidadeUsoChaves() {
		if (keyUsage != null) {
			return keyUsage.getQuantidadeUsosChave();
		}

		return 0;
	}

	/**
	 * Quantidade de extensoes do certificado
	 * 
	 * @return
	 */
	public int getCountExtensoes() {

		return getQuantidadeExtensoes();
	}

	public int getQuantidadeExtensoes() {
		if (extensoes != null) {
			return extensoes.size();
		}

		return 0;
	}

	/**
	 * Quantidade de finalidades do certificado
	 * 
	 * @return
	 */
	public int getCountFinalidades() {

		return getQuantidadeFinalidades();
	}

	public int getQuantidadeFinalidades() {
		if (finalidades != null) {
			return finalidades.size();
		}

		return 0;
	}

	/**
	 * Quantidade de politicas do certificado
	 * 
	 * @return
	 */
	public int getCountPoliticas() {

		return getQuantidadePoliticas();
	}

	public int getQuantidadePoliticas() {
		if (politicas != null) {
			return politicas.size();
		}

		return 0;
	}

	/**
	 * Obtem o endereço de uma determinada CRL
	 * 
	 * @param indice
	 * @return
	 */
	public String getCRL(int indice) {

		try {

			return pontosDistribuicaoLCR.get(indice).toString();

		} catch (Exception e) {

			return null;
		}
	}

	/**
	 * Obtem o valor de um uso de chave
	 * 
	 * @param indice
	 * @return
	 */
	public String getUsoChaves(int indice) {

		try {

			return keyUsage.getUsosChave().get(indice).getValor();

		} catch (Exception e) {

			return null;
		}
    }
    
        /**
         * Obtém a <code>List</code> de usos extendidos de chave do certificado convertidos com
         * X509ExtendedKeyUsage.fromOID. Para obter os OIDs, use o método
         * getUsosDaChaveExtendidosOIDs.
         *
         * @see X509ExtendedKeyUsage.fromOID
         * @return List <X509ExtendedKeyUsage>
         */
        public List <X509ExtendedKeyUsage> getUsosDaChaveExtendidos() {
            
            return this.usosChaveExtendidos;
        }

        /**
         * Obtém a <code>List</code> de OIDs dos usos extendidos de chave do certificado
         *
         * @return List <String>
         */
        public List <String> getUsosDaChaveExtendidosOIDs() {
        
            return this.usosChaveExtendidosOIDs;
        }
        
	/**
	 * Obtem a descricao de uma finalidade do certificado
	 * 
	 * @param indice
	 * @return
	 */
	public String getFinalidades(int indice) {

		try {

			return finalidades.get(indice).toString();

		} catch (Exception e) {

			return null;
		}
	}

	/**
	 * Obtem o valor de uma extensao do certificado
	 * 
	 * @param indice
	 * @return
	 */
	public String getExtensaoValor(int indice) {
		try{
			X509Extensao extensao = extensoes.get(indice);
			return new String(extensao.getValor());

		}catch (Exception e) {

			return null;
		}
	}	

	public String getExtensaoValor(String OID) {
		
		X509Extensao extensao = extensoes.getExtencaoPeloOID(OID);
		
		if(extensao != null){
			
			return new String(extensao.getValor());
			
		}else{
			
			return null;
		}
	}		

	/**
	 * Obtem o OID de uma extensao do certificado
	 * 
	 * @param indice
	 * @return
	 */
	public String getExtensaoOID(int indice) {
		try{
			X509Extensao extensao = extensoes.get(indice);
			return extensao.getOid();
			
		}catch (Exception e) {

			return null;
		}
	}	
	
	/**
	 * Obtem a flag de critcal de uma extensao do certificado
	 * 
	 * @param indice
	 * @return
	 */
	public int getExtensaoCritica(int indice) throws ExcecaoExtensaoPosicaoInvalida {
		
		try{
			
			if (extensoes.get(indice).ehcritica() == false) {
				return 0;
			} 
		
			return 1;	
			
		}catch (Exception e) {

			throw new ExcecaoExtensaoPosicaoInvalida(e);
		}
		
	}		
	
	/**
	 * Obtem a flag de critica de uma extensao do certificado
	 * 
	 * @param OID da Extencao
	 * @return
	 */
	public int getExtensaoCritica(String OID) throws ExcecaoExtensaoInvalida {
		
		X509Extensao extencao = extensoes.getExtencaoPeloOID(OID);
		
		if(extencao != null){
			
			if(extencao.ehcritica()){
				return 1;
			}else{
				return 0;
			}
			
		}else{
			
			throw new ExcecaoExtensaoInvalida("OID inexistente no certificado!");
		}
		
		
	}	
	
	/**
	 * Retorna um Conjunto contendo o OID de todas as extensões existentes no certificado.
	 * @return
	 */
	public Set<String> getOIDsExtencoes(){
		return extensoes.getOIDsExtensoes();
	}

	/**
	 * Obtem OID da politica do certificado
	 * 
	 * @return
	 */
	public String getOidPolitica() {

			if (oidPolitica == null) {

				atualizarOidPolitica();

			}

			return oidPolitica;
	}	

	/**
	 * Obtem o identificador da chave de autoridade
	 * 
	 * @return
	 */
	public String getChaveDaAutoridade() {

		if (chaveAutoridade == null) {

			atualizarChaveAutoridade();
		}

		return chaveAutoridade;
	}

	/**
	 * Obtem o hash (SHA1) do certificado em byte array
	 * 
	 * @return
	 */
	public byte[] getHashCertificado() {

		return getHashCertificado(AlgoritmoHash.SHA1);
	}

	/**
	 * Obtem o hash do certificado em byte array
	 * 
	 * @param algoritmoHash
	 *            - Algoritmo de hash a ser calculado
	 * @return
	 */
	public byte[] getHashCertificado(AlgoritmoHash algoritmoHash) {

		final byte[] hashSHA1 = hash;
		atualizarHash(algoritmoHash);
		final byte[] calculado = hash;
		// hash guarda o SHA1, usado por hashCode e equals
		if (algoritmoHash != AlgoritmoHash.SHA1) {
			hash = hashSHA1;
		}
		return calculado;
	}

	/**
	 * Obtem o hash(SHA1) do certificado em string HEX
	 * 
	 * @return
	 */
	public String getHashCertificadoString() {

		return getHashCertificadoString(AlgoritmoHash.SHA1);
	}

	/**
	 * Obtem o hash do certificado em string hex
	 * 
	 * @param algoritmoHash
	 *            - Algoritmo de hash a ser calculado
	 * @return
	 */
	public String getHashCertificadoString(AlgoritmoHash algoritmoHash) {

		return X509Util.toHexString(getHashCertificado(algoritmoHash)).toUpperCase();
	}

	/**
	 * Atualiza os pontos de distribuicao de CRL
	 */
	private void atualizarPontosLCR() {

		if (certificadoX509 != null) {

			final byte[] bytes = certificadoX509.getExtensionValue(OID_EXTENSAO_PONTO_LCR);

			try {

				ASN1OctetString oct = (ASN1OctetString) (new ASN1InputStream(bytes).readObject());
				ASN1InputStream crlDERStream = new ASN1InputStream(oct.getOctets());
				CRLDistPoint dist = new CRLDistPoint((ASN1Sequence) crlDERStream.readObject());
				DistributionPoint[] pontosDistribuicao = dist.getDistributionPoints();
				for (int i = 0; i < pontosDistribuicao.length; i++) {
					final DistributionPointName distributionPointName = pontosDistribuicao[i].getDistributionPoint();
					if (distributionPointName == null || distributionPointName.getType() != DistributionPointName.FULL_NAME) {
						continue;
					}
					final GeneralName[] nomes = ((GeneralNames) distributionPointName.getName()).getNames();
					for (int posicao = 0; posicao < nomes.length; posicao++) {

						if (nomes[posicao].getTagNo() == GeneralName.uniformResourceIdentifier) {

							final String localizacao = nomes[posicao].getName().toString();
							pontosDistribuicaoLCR.add(localizacao);

						}

					}
				}

			} catch (Exception e) {

			}
		}
	}

    /**
     * Atualiza as descricoes sobre o acesso ao certificado e serviços
     * disponíveis
     */
    private void atualizarDescricoesAcesso() {

        if (certificadoX509 != null) {
            final X509Extensao extensao = this.extensoes.getExtencaoPeloOID(OID_AUTHORITY_INFO_ACCESS);
            if (extensao != null) {
                final byte[] extensionValue = extensao.getValor();
                ASN1OctetString oct;

                try {
                    oct = (ASN1OctetString) (new ASN1InputStream(extensionValue).readObject());
                    ASN1InputStream crlDERStream = new ASN1InputStream(oct.getOctets());
                    AuthorityInformationAccess accessInformation = new AuthorityInformationAccess((ASN1Sequence) crlDERStream.readObject());
                    descricoesAcesso = accessInformation.getAccessDescriptions();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

	/**
	 * Obtem a quantidade de pontos de distribuicao de CRL
	 * 
	 * @return
	 */
	public int getQuantidadePontosDeDistribuicaoLCR() {

		if (pontosDistribuicaoLCR != null) {

			return pontosDistribuicaoLCR.size();
		}

		return 0;
	}

	/**
	 * Obtem a localizacao da LCR
	 * 
	 * @param indiceLocalizacao
	 * @return
	 */
	public String getPontoDeDistribuicaoLCR(int indiceLocalizacao) {

		if (pontosDistribuicaoLCR != null && !pontosDistribuicaoLCR.isEmpty()) {

			return pontosDistribuicaoLCR.get(indiceLocalizacao);

		}

		return null;
	}

	/**
	 * Retorna a uma cópia da Lista de Pontos de Distribuicao de LCR
	 * 
	 * @return
	 */
	public List<String> getPontosDeDistribuicaoLCR() {

		if (pontosDistribuicaoLCR != null) {

			return new ArrayList<String>(pontosDistribuicaoLCR);

		}

		return null;
	}

	/**
	 * Retorna a uma cópia da Lista com URLs dos pontos de distribuicao de LCR
	 * 
	 * @return
	 */
	public List<URL> getURLsPontosDeDistribuicaoLCR() {

        final List<URL> listaURL = new ArrayList<URL>();

        if (pontosDistribuicaoLCR != null) {
            
            final List<String> pontosLcr = new ArrayList<String>(pontosDistribuicaoLCR);
            
            for (final String url : pontosLcr) {

                try {
					
					listaURL.add(new URL(url));
				
					}catch(MalformedURLException ex) {
                        		}
                }
        	}
		
	        return listaURL;
	}

	/**
	 * Obtem a quantidade de Descrições sobre o acesso ao certificado
	 * 
	 * @return
	 */
	public int getQuantidadeDescricaoAcesso() {

		if (descricoesAcesso != null) {

			return descricoesAcesso.length;
		}

		return 0;
	}

	/**
	 * Descrição sobre o acesso do certificado selecionado
	 * 
	 * @param indice
	 * @return
	 */
	public AccessDescription getDescricaoAcesso(int indice) {
		return descricoesAcesso[indice];
	}

	/**
	 * URL do serviço OCSP da cadeia correspondente ao emissor do certificado
	 * 
	 * @return
	 */
	public URL getURLServicoOCSP() {

		URL urlOCSP = null;

		if (descricoesAcesso != null) {

			final int indices = descricoesAcesso.length;
			for (int indice = 0; indice < indices; indice++) {

				final AccessDescription acesso = descricoesAcesso[indice];

				if (OID_SERVICO_OCSP.equals(acesso.getAccessMethod().getId())) {
					try {
						if (acesso.getAccessLocation().getTagNo() == GeneralName.uniformResourceIdentifier) {
							urlOCSP = new URL(acesso.getAccessLocation().getName().toString());
						}
                        } catch (MalformedURLException ex) {
                            ex.printStackTrace();
                        }
				}
			}
		}

		return urlOCSP;
	}

	/**
	 * URL do repositório com certificados da cadeia correspondente ao emissor do certificado
	 * 
	 * @return
	 */
	public URL getURLServicoCadeia() {

		URL urlCadeia = null;

		if (descricoesAcesso != null) {

			final int indices = descricoesAcesso.length;
			for (int indice = 0; indice < indices; indice++) {

				final AccessDescription acesso = descricoesAcesso[indice];

				if (OID_SERVICO_CADEIA.equals(acesso.getAccessMethod().getId())) {
					try {
						if (acesso.getAccessLocation().getTagNo() == GeneralName.uniformResourceIdentifier) {
							urlCadeia = new URL(acesso.getAccessLocation().getName().toString());
						}
                        } catch (MalformedURLException ex) {
                            ex.printStackTrace();
                        }
				}
			}
		}

		return urlCadeia;
	}

	/**
	 * Obtem a chave do certificado de entidade
	 * 
	 * @return
	 */
	public String getChaveDeEntidade() {

		if (chaveEntidade == null) {

			atualizarChaveEntidade();
		}

		return chaveEntidade;
	}

	public String getDN() {

		if (certificadoX509 != null) {

			return certificadoX509.getSubjectX500Principal().getName();
		}

		return null;
	}

	// //////////////////////////
	// Funções básicas
	// ////////////////////////

	public boolean isAutoAssinado() {

		try {

			certificadoX509.verify(certificadoX509.getPublicKey());

		} catch (Exception e) {

			return false;
		}

		return true;
	}

	public boolean isEmitido(X509Certificado certificado) {

		try {

			certificadoX509.verify(certificado.getX509Certificate().getPublicKey());

		} catch (Exception e) {

			return false;
		}

		return true;
	}

	/**
	 * Verifica se é uma entidade final
	 * 
	 * @return TRUE se não possuir Path Length Constraint
	 */
	public boolean isEntidadeFinal() {

		if (getRestricoesBasicas() == -1) {
			return true;
		}
		return false;
	}

	/**
	 * Verifica se esta válido pela data do sistema
	 * 
	 * @throws ExcecaoCertificadoInvalido
	 */
	public void isValido() throws ExcecaoCertificadoExpirado, ExcecaoCertificadoAindaNaoValido, ExcecaoCertificadoInvalido {

		verificarValidade();
	}

	/**
	 * Verifica se está válido na data
	 * 
	 * @throws ExcecaoCertificadoInvalido
	 */
	public void isValido(Date data) throws ExcecaoCertificadoExpirado, ExcecaoCertificadoAindaNaoValido, ExcecaoCertificadoInvalido {

		verificarValidade(data);
	}

	/**
	 * Calcula o hashcode a partir do hash do certificado
	 */
	@Override
	public int hashCode() {

		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(hash);
		return result;
	}

	/**
	 * Compara o próprio certificado com o certificado recebido, utilizando o hash SHA1 de ambos
	 * 
	 */
	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		X509Certificado other = (X509Certificado) obj;
		if (!Arrays.equals(getHashCertificado(), other.getHashCertificado()))
			return false;

		return true;
	}

	/**
	 * Retorna os dados básicos de um certificado como o common name do contexto sujeito, emissor e hash do certificado.
	 */
	@Override
	public String toString() {

		final StringBuffer sb = new StringBuffer();
		sb.append("Certificado\n");
		sb.append("Assunto CN: " + getAssuntoCN() + "\n");
		sb.append("Emissor CN: " + getEmissorCN() + "\n");
		sb.append("\tHash: " + getHashCertificadoString() + "\n");

		return sb.toString();
	}

	// //////////////////////////////////
	// Funcoes de dados básicos:
	// UF, Nome, Email, Assunto, Serial
	// /////////////////////////////////

	/**
	 * Assunto do certificado
	 * 
	 * @return
	 */
	public String getAssunto() {

		return certificadoX509.getSubjectDN().getName();
	}

	/**
	 * Assunto do certificado
	 * 
	 * @return
	 */
  public String getAssuntoDN() {

		return getAssunto();
  }
  
  public X509DistinguishedName getX509AssuntoDN() {

		return assuntoDN;
  }	

  public String getAssuntoO() {

	return assuntoDN.getO(); 
  }
  
	public String getAssuntoCNFormatado() {

		return assuntoDN.getCNFormatado();
	}	  
  
	public String getAssuntoCN() {

		return assuntoDN.getCN(); 
	}	
	
	public int getQuantidadeAssuntoOU() {

		return assuntoDN.getQuantidadeOU();
	}	
	
	public List<String> getAssuntoOU() {

		return assuntoDN.getOU();
	}		

	public String getAssuntoOU(int indice) {
		
		return assuntoDN.getOU(indice);
	}	
	
	public String getAssuntoOUFormatado() {

		return assuntoDN.getOUFormatado();
	}	  	

	public String getAssuntoL() {

		return assuntoDN.getL(); 
	}
	
	public String getAssuntoST() {

		return assuntoDN.getST(); 
	}   
	
	public String getAssuntoC() {

		return assuntoDN.getC(); 
	}
	
	public String getAssuntoE() {

		return assuntoDN.getE(); 
	}      

	/**
	 * Emissor do certificado
	 * 
	 * @return
	 */
	public String getEmissor() {

		return certificadoX509.getIssuerDN().getName();
	}

	public X509DistinguishedName getX509EmissorDN() {

		return emissorDN;
	}	
	
	public String getEmissorCN() {

		return emissorDN.getCN(); 
	}	
	
	public String getEmissorO() {

		return emissorDN.getO(); 
	}	
	
	public int getQuantidadeEmissorOU() {

		return emissorDN.getQuantidadeOU();
	}	
	
	public List<String> getEmissorOU() {

		return emissorDN.getOU();
	}		
   
	public String getEmissorOU(int indice) {
		
		return emissorDN.getOU(indice);
	}	
	
	public String getEmissorOUFormatado() {

		return emissorDN.getOUFormatado();
	}	  	
	
	public String getEmissorL() {

		return emissorDN.getL(); 
	}   
	
	public String getEmissorST() {

		return emissorDN.getST(); 
	}   
	
	public String getEmissorC() {

		return emissorDN.getC(); 
	}   	
	
	public String getEmissorE() {

		return emissorDN.getE(); 
	}       

	/**
	 * Número serial do certificado em Hexadecimal
	 * 
	 * @return
	 */
	public String getNumeroSerialHexa() {

		String serialHexa = null;

		if (certificadoX509 != null) {

			final byte[] bytes = certificadoX509.getSerialNumber().toByteArray();
			serialHexa = new String(Hex.encode(bytes, 0, bytes.length));
		}
		return serialHexa;
	}

	/**
	 * Obtem o número serial do certificado
	 * 
	 * @return
	 */
	public BigInteger getNumeroSerial() {

		BigInteger serial = null;

		if (certificadoX509 != null) {

			serial = certificadoX509.getSerialNumber();
		}

		return serial;
	}	
	
	/**
	 * Obtém o texto contido no qualificador CPS de uma dada política
	 * 
	 * @param indice da política
	 * @return
	 */
	public String getFinalidadeValor(int indice) {

		try {

			String texto = null;
			PolicyInformation info = politicas.get(indice);

			ASN1Sequence qualifers = (ASN1Sequence) info.getPolicyQualifiers().getObjectAt(0);

			if (qualifers.getObjectAt(0).equals(PolicyQualifierId.id_qt_cps))
				texto =  ((DERIA5String) qualifers.getObjectAt(1)).getString();
                      
			return texto;

		} catch (Exception e) {

			return null;
		}		
	}	
	
	public String getPoliticaOID(int indice) {

		try {

			return (politicas.get(indice)).getPolicyIdentifier().getId();

		} catch (Exception e) {

			return null;
		}
	}		
	
	public String getPoliticaCPS(int indice) {

		try {

			String texto = null;
			ASN1Sequence p = (ASN1Sequence) politicas.get(indice).getPolicyQualifiers().getObjectAt(0);

			if (p.getObjectAt(0).equals(PolicyQualifierId.id_qt_cps))
				texto = ((DERIA5String) p.getObjectAt(1)).getString();

			return texto;

		} catch (Exception e) {

			return null;
		}		

	}	
	
	/**
	 * Verifica se o certificado está revogado, usando a LCR carregada ou baixada.
	 * 
	 * @throws ExcecaoCertificadoInvalido
	 * @throws ExcecaoCertificadoRevogado
	 * @throws ExcecaoLCRNaoDefinida
	 */
	public void isRevogado() throws ExcecaoCertificadoInvalido, ExcecaoCertificadoRevogado, ExcecaoCertificadoEstadoDesconhecido, ExcecaoLCRBaixador, ExcecaoLCR {

		isRevogado(new Date());
	}

	public void setEmissor(X509Certificado certificadoEmissor) throws ExcecaoCertificadoInvalido {
		
		if(certificadoEmissor == null){
			throw new ExcecaoCertificadoInvalido("Certificado do emissor nulo.");
		}
		
		try {
                    certificadoEmissor.atendePropositoAutoridadeCertificadora();

		}catch (ExcecaoCertificadoPropositoInvalido etpi) {
			throw new ExcecaoCertificadoInvalido(etpi.getMessage(), etpi);
		}
                
                if (!certificadoEmissor.existeUsoChave(KeyUsage.CRL_SIGN)){
                    throw new ExcecaoCertificadoInvalido("O certificado emissor não possui uso da chave para emissão de LCR.");                    
                }
                
		try {

			certificadoX509.verify(certificadoEmissor.getX509Certificate().getPublicKey());
			
		} catch (Exception e) {
			throw new ExcecaoCertificadoInvalido(e.getMessage(), e);
		}
		
		this.certificadoEmissor = certificadoEmissor;
	}

	/**
	 * Verifica se o certificado está revogado, usando a LCR carregada ou baixada.
	 * 
	 * @param data
	 *            Data para verificar se o certificado é válido;
	 * @throws ExcecaoCertificadoInvalido
	 * @throws ExcecaoCertificadoRevogado
	 * @throws ExcecaoLCRNaoDefinida
	 */
	public void isRevogado(Date data) throws ExcecaoCertificadoInvalido, ExcecaoCertificadoRevogado, ExcecaoCertificadoEstadoDesconhecido, ExcecaoLCRBaixador, ExcecaoLCR {

		try {

			validarLCR(data);

			if (lcr.isRevogado(this, data)) {
				
				throw new ExcecaoCertificadoRevogado();
			}

		} catch (ExcecaoLCRNaoDefinida excecaoLCRNaoDefinida) {

			if (downloadLCRAtivo && !isAutoAssinado()) {

				baixarELerLCR();
				try {
					validarLCR(data);
					if (lcr.isRevogado(this, data)) {
						throw new ExcecaoCertificadoRevogado();
					}
				} catch (ExcecaoLCR excecaoLCR) {

					// se for auto-assinado não checa...
					if (isAutoAssinado()) {

						return;
					}
					if (crlReader != null) {
						throw new ExcecaoLCRNaoDefinida(excecaoLCR);
					}
					throw excecaoLCR;
				} catch (ExcecaoCertificadoInvalido ee) {
					throw ee;
				
				} catch (Throwable t) {
					throw new ExcecaoCertificadoEstadoDesconhecido(t);
				}
			} else if (!isAutoAssinado()) {
				// sem LCR e sem download não há como verificar a revogação
				throw excecaoLCRNaoDefinida;
			}
		}
	}

	public void verificaLCR() throws ExcecaoLCRAssinaturaInvalida, ExcecaoLCRNaoDefinida, ExcecaoLCRExpirada, ExcecaoLCRAindaNaoValida, ExcecaoLCR {

		validarLCR(new Date());
	}

	public void verificaLCR(Date data) throws ExcecaoLCRAssinaturaInvalida, ExcecaoLCRNaoDefinida, ExcecaoLCRExpirada, ExcecaoLCRAindaNaoValida, ExcecaoLCR {

		validarLCR(data);
	}

	private void validarLCR(Date data) throws ExcecaoLCRAssinaturaInvalida, ExcecaoLCRNaoDefinida, ExcecaoLCRExpirada, ExcecaoLCRAindaNaoValida, ExcecaoLCR {

		if (lcr != null) {
			
			lcr.isValida(data);
			
		}else{
			
			throw new ExcecaoLCRNaoDefinida();
		}

	}

	/**
	 * Baixa a LCR que esteja em algum dos pontos de distribuição antes de validá-la.
	 * @throws ExcecaoLCR 
	 */
    private void baixarELerLCR() throws ExcecaoLCR {

        final X509LCR lcrTemp = new BaixadorDeLCR().baixarLCR(this);
        
        // Não foi possível fazer o download da LCR e não há o que validar...
        if (lcrTemp == null) {
        	final int quantidadePontosDeDistribuicaoLCR = getQuantidadePontosDeDistribuicaoLCR();
        	if (quantidadePontosDeDistribuicaoLCR > 0){
				throw new ExcecaoLCR("Não foi possivel obter uma LCR");
			}else if (quantidadePontosDeDistribuicaoLCR == 0){
                if(!isAutoAssinado()) {
					throw new ExcecaoLCR("O certificado CN:"+getAssuntoCNFormatado()+" não possui ponto de distribuição");
				}else {
					return;
				}
        	}
        }
        
        // Tenta validar a LCR se houver um certificado emissor antes dela ser alocada em this.lcr
        if (certificadoEmissor != null){
        	lcrTemp.isValida(certificadoEmissor);
        }
                
        this.lcr = lcrTemp;
                
	}

	public String getAlias() {
		return alias;
	}

	protected void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * Carrega uma LCR para o certificado X509Certificado
	 * 
	 * @param lcr
	 * @throws ExcecaoLCR 
	 */
	public void setLcr(X509LCR lcr) throws ExcecaoLCR {
		
		if (certificadoEmissor != null){
        	lcr.isValida(certificadoEmissor);
		}
		
		this.lcr = lcr;
	}

	public X509LCR getLcr() {
		return lcr;
	}

	public byte[] getEncoded() throws ExcecaoCertificado {

		try {

			return certificadoX509.getEncoded();

		} catch (CertificateEncodingException e) {

			throw new ExcecaoCertificado("Erro ao codificar certificado!", e);
		}
	}

	public boolean isDownloadDeLCRAtivo() {
		return downloadLCRAtivo;
	}

	public void setDownloadDeLCRAtivo(boolean downloadLCRAtivo) {
		this.downloadLCRAtivo = downloadLCRAtivo;
	}

	public int getVersao() {
		return versao;
	}

	public String getAlgoritmoDeAssinatura() {
		return algoritmoAssinatura;
	}
	
	public String getAlgoritmoDeAssinaturaOID() {
		return algoritmoAssinaturaOID;
	}
	
	public int getTamanhoChave() {
		int tamanhoChave = -1;
		final PublicKey chavePublica = certificadoX509.getPublicKey();
		if (chavePublica instanceof RSAKey) {
			final RSAKey rsaKey = (RSAKey) chavePublica;
			tamanhoChave = rsaKey.getModulus().bitLength();
		} else if ((chavePublica instanceof DSAKey)) {
			final DSAKey dsaKey = (DSAKey) chavePublica;
			tamanhoChave = dsaKey.getParams().getP().bitLength();
		} else if (chavePublica instanceof ECKey) {
			final ECKey ecKey = (ECKey) chavePublica;
			tamanhoChave = ecKey.getParams().getCurve().getField().getFieldSize();
        } else {
            tamanhoChave = chavePublica.getEncoded().length;
        }
		return tamanhoChave;
	}
}
