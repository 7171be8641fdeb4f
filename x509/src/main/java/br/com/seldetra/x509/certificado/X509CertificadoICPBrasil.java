package br.com.seldetra.x509.certificado;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;

/**
 * Classe que guarda informações extraídas de um certificado ICP-Brasil.
 */
public class X509CertificadoICPBrasil extends X509Certificado {

	/**
	 * The debug switch is read once, when the class loads. Setting the property later has no
	 * effect.
	 */
	protected static final String DEBUG = System.getProperty("br.com.seldetra.debug");
	protected static boolean depurar = false;
	static {
		
		if (DEBUG != null) {
			
			// Extraction errors are printed only when the property contains "x509" or "all"
			// anywhere in its value.
			depurar = DEBUG.indexOf("x509") != -1;
			
			if (!depurar) {
				
				depurar = DEBUG.indexOf("all") != -1;
			}
		}
	}
	
	private static final long serialVersionUID = -7280384668595916770L;
	
	/**
	 * Formatador para a data padrão usada nos certificados ICP-Brasil. SimpleDateFormat não é
	 * thread-safe: o uso compartilhado é sincronizado nele.
	 */
	public static final SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
	
	/** Object Identifier de AuthorityKeyIdentifier **/
	public static final String OID_AUTHORITY_KEY_IDENTIFIER = "2.5.29.35";

	/** Object Identifier de CertificatePolicies **/
	public static final String OID_CERTIFICATES_POLICIES = "2.5.29.32";

	/** Object Identifier de Extensão - Ponto de uma distribuição da LCR **/
	public static final String OID_EXTENSAO_PONTO_LCR = "2.5.29.31";

	/** Object Identifier de SubjectKeyIdentifier **/
	public static final String OID_SUBJECT_KEY_IDENTIFIER = "2.5.29.14";
	
	/** Object Identifier de SubjectAlternativeName **/
	public static final String OID_SUBJECT_ALT_NAME = "2.5.29.17";

	/** Data de nascimento **/
	private Date dataNascimento;

	/** Cadastro da Pessoa Física (CPF) **/
	private String cpf;
	
	/** Número de Identificação Social (NIS) **/
	private String nis;

	/** Cédula de Identidade (RG) **/
	private String rg;

	/** Órgão emissor do RG **/
	private String orgaoExpedidor;

	/** Unidade da Federação (UF) do órgão emissor do RG **/
	private String ufOrgaoExpedidor;

	/** Cadastro Nacional da Pessoa Jurídica (CNPJ) **/
	private String cnpj;

	/** Nome do responsável pelo certificado **/
	private String nomeResponsavel;

	/** Email para envio mensagens **/
	private String email;

	/** Cadastro Específico do INSS para Pessoa Física (CEI-PF) **/
	private String ceipf;

	/** Cadastro Específico do INSS para Pessoa Jurídica (CEI-PJ) **/
	private String ceipj;

	/** Número do título de eleitor **/
	private String tituloEleitor;

	/** Zona eleitoral **/
	private String zonaEleitoral;

	/** Seção eleitoral **/
	private String secaoEleitoral;

	/** Município de inscrição **/
	private String municipioEleitoral;

	/** UF de inscrição */
	private String ufEleitoral;

	/** Número do Registro do Sindicato Corporativo (SINCOR) **/
	private String numeroRegistroSincor;

	/** Número do Registro da Ordem dos Advogados do Brasil (OAB) **/
	private String numeroRegistroOab;

	/**
	 * Se é certificado PF
	 */
	private boolean pessoaFisica;

	/**
	 * Se é certificado PJ
	 */
	private boolean pessoaJuridica;

	/**
	 * Se é certificado de equipamento
	 */
	private boolean equipamento;

	/**
	 * Nome empresarial PJ
	 */
	private String nomeEmpresarialPJ;

	/**
	 * Construtor padrão.
	 */
	public X509CertificadoICPBrasil() {
		
		super();
		cpf = null;
		cnpj = null;
		email = null;
	}
	
	/**
	 * Construtor padrão de instância.
	 * 
	 * @param certificado - certificado no padrão X.509
	 */
	public X509CertificadoICPBrasil(X509Certificado certificado) {
		
		super(certificado);
	}
	
	/**
	 * Construtor padrão de instância.
	 * 
	 * @param certificado - certificado no padrão X.509
	 * @param alias - apelido do certificado
	 */
	public X509CertificadoICPBrasil(X509Certificado certificado, String alias) {
		
		super(certificado, alias);
	}
	
	/**
	 * Construtor padrão de instância.
	 * 
	 * @param certificado - certificado no padrão X.509
	 */
	public X509CertificadoICPBrasil(Certificate certificado) {
		
		super(certificado);
    }
	
	/**
	 * Construtor padrão de instância.
	 * 
	 * @param certificado - certificado no padrão X.509
	 * @param alias - apelido do certificado
	 */
	public X509CertificadoICPBrasil(Certificate certificado, String alias) {
		
		super(certificado, alias);
	}

	/**
	 * Construtor que extrai Certificado X509 de um arquivo do tipo keystore.
	 * 
	 * @param caminhoArquivo - path de um arquivo do tipo keystore
	 * @throws ExcecaoX509 - em caso de erro na extração do Certificado.
	 */
	public X509CertificadoICPBrasil(String caminhoArquivo) throws ExcecaoX509 {
		
		super(caminhoArquivo);
	}
	
	/**
	 * Construtor que extrai Certificado X509 de um arquivo do tipo keystore.
	 * 
	 * @param caminhoArquivo - path de um arquivo do tipo keystore
	 * @param alias - apelido do certificado
	 * @throws ExcecaoX509 - em caso de erro na extração do Certificado.
	 */
	public X509CertificadoICPBrasil(String caminhoArquivo, String alias) throws ExcecaoX509 {
		
		super(caminhoArquivo, alias);
	}
	
	
	/**
	 * Construtor que extrai Certificado X509 de um arquivo do tipo keystore.
	 * 
	 * @param inputStream - arquivo em formato de stream
	 * @throws ExcecaoX509 - em caso de erro na extração do Certificado.
	 */
	public X509CertificadoICPBrasil(InputStream inputStream) throws ExcecaoX509 {
		
		super(inputStream);
	}
	
	/**
	 * Construtor que extrai Certificado X509 de um arquivo do tipo keystore.
	 * 
	 * @param inputStream - arquivo em formato de stream
	 * @param alias - apelido do certificado
	 * @throws ExcecaoX509 - em caso de erro na extração do Certificado.
	 */
	public X509CertificadoICPBrasil(InputStream inputStream, String alias) throws ExcecaoX509 {
		
		super(inputStream, alias);
	}
	
	protected void setX509Certificate(X509Certificate certificado) {
		
		// Delegates with an empty alias, so both overloads run the same SAN extraction.
		setX509Certificate(certificado, "");
	}
	
	protected void setX509Certificate(X509Certificate certificado, String alias) {

		super.setX509Certificate(certificado, alias);
		// Clearing runs after the parent has stored the certificate and before parsing starts. The
		// fields reset there therefore never carry values over from a previously set certificate.
		limparDados();
		
		try {
			
			// getExtensionValue returns the extension wrapped in a DER OCTET STRING. It is
			// unwrapped once before the GeneralNames sequence inside is read.
			byte[] bytesSAN = getX509Certificate().getExtensionValue(OID_SUBJECT_ALT_NAME);

			DEROctetString derOctetString = (DEROctetString) new ASN1InputStream(bytesSAN).readObject();
			
	        ASN1InputStream asn1InputStream = new ASN1InputStream(derOctetString.getOctets());
	        GeneralNames names = new GeneralNames((ASN1Sequence) asn1InputStream.readObject());
	        
	        // Any exception in this loop ends extraction for all remaining names. That includes a
	        // cast to an unexpected ASN.1 type and a value that is too short. Fields already
	        // filled keep their values and the others stay null. A repeated OID or e-mail entry
	        // overwrites the earlier one.
	        for (GeneralName name : names.getNames()) {
	        	
	        	// Tag 0 is otherName, which holds an OID and a tagged value. Tag 1 is rfc822Name,
	        	// the e-mail address.
	        	if (name.getTagNo() == 0) {
	        		
	        		// Informações de titular do certificado (nome, CPF, etc)
	        		DERSequence derSequence = (DERSequence) name.getName();
	        		
	        		DERObjectIdentifier derObjectIdentifier = (DERObjectIdentifier) derSequence.getObjectAt(0);
	        		
	        		DERTaggedObject derTaggedObject = (DERTaggedObject) derSequence.getObjectAt(1);
	        		
	        		// Stays null for any value type other than the three handled below. The
	        		// substring calls that follow then throw, which ends extraction.
	        		String conteudo = null;
	        		
	        		DERObject derObject = derTaggedObject.getObject();
	        		
	        		if (derObject instanceof DEROctetString) {

	        			// OCTET STRING and PrintableString bytes are decoded with the platform
	        			// default charset. UTF8String is decoded by the library.
	        			conteudo = new String(((DEROctetString)derObject).getOctets());
	    			
	        		} else if (derObject instanceof DERPrintableString) {

	    				conteudo = new String(((DERPrintableString)derObject).getOctets());
	    			
	        		} else if (derObject instanceof DERUTF8String) {
	    				
	        			conteudo = ((DERUTF8String)derObject).getString();
	    			}
	        		
	        		boolean isECPF = derObjectIdentifier.getId().equals("2.16.76.1.3.1");
	        		boolean isECNPJ = derObjectIdentifier.getId().equals("2.16.76.1.3.4");
	        		
	        		if (isECPF || isECNPJ) {
	        			
	        			// The layout is fixed, so the value needs at least 45 characters.
	        			// Characters 0-7 are the date as ddMMyyyy, 8-18 are cpf, 19-29 are nis and
	        			// 30-44 are rg.
	        			synchronized (sdf) {
	        				dataNascimento = sdf.parse(conteudo.substring(0, 8));
	        			}
	        			cpf = conteudo.substring(8, 19);
	        			nis = conteudo.substring(19, 30);
	        			rg = conteudo.substring(30, 45);
	        			
	        			// The tail after position 45 is orgaoExpedidor followed by a two-letter
	        			// UF. A 52-character value leaves 7 characters: a 5-character
	        			// orgaoExpedidor and the UF. A 46-character value throws here because its
	        			// tail is shorter than the UF.
	        			if (conteudo.length() > 45) {
	        				
	        				orgaoExpedidor = conteudo.substring(45, conteudo.length());
	        				int length = orgaoExpedidor.length();
	        				ufOrgaoExpedidor = orgaoExpedidor.substring(length - 2, length);
	        				orgaoExpedidor = orgaoExpedidor.substring(0, length - 2);
	        			}
	        			
	        			// Se é PF
	        			if (isECPF) {
	        				
	        				definirPessoaFisica();
	        			
	        			} else if (isECNPJ && !isEquipamento()) {

	        				// The equipment check means a 2.16.76.1.3.8 name seen earlier is not
	        				// overwritten here. If that name comes later, definirEquipamento
	        				// replaces the legal-entity flag, so for these two OIDs the outcome
	        				// does not depend on their order.
	        				definirPessoaJuridica();
	        			}
	        			
	        		} else if (derObjectIdentifier.getId().equals("2.16.76.1.3.6")) {
	        			
						ceipf = conteudo;
	        		
	        		} else if (derObjectIdentifier.getId().equals("2.16.76.1.3.7")) {
	        		
						ceipj = conteudo;
					
	        		} else if (derObjectIdentifier.getId().equals("2.16.76.1.3.8")) {
	        			
						// Se é equipamento
	        			definirEquipamento();
						// Clears any person flag set by an earlier name. A later 2.16.76.1.3.1
						// name would set the natural-person flag again.
						nomeEmpresarialPJ = conteudo;
	        		
	        		} else if (derObjectIdentifier.getId().equals("2.16.76.1.3.5")) {
	        			
	        			// The layout is fixed: 12 characters of tituloEleitor, 3 of zonaEleitoral
	        			// and 4 of secaoEleitoral. A value shorter than 19 characters throws.
	        			tituloEleitor = conteudo.substring(0, 12);
	        			zonaEleitoral = conteudo.substring(12, 15);
	        			secaoEleitoral = conteudo.substring(15, 19);
	        			
	        			if (conteudo.length() > 19) {
	        				
	        				// The trimmed rest ends with the two-letter UF. For example, a trimmed
	        				// rest of 11 characters gives a 9-character municipioEleitoral plus
	        				// the UF.
	        				municipioEleitoral = conteudo.substring(19, conteudo.length()).trim();
	        				int length = municipioEleitoral.length();
	        				ufEleitoral = municipioEleitoral.substring(length - 2, length);
	        				municipioEleitoral = municipioEleitoral.substring(0, length - 2);
	        			}
	        			
	        		} else if (derObjectIdentifier.getId().equals("2.16.76.1.3.3")) {
	        			
						cnpj = conteudo;
					
	        		} else if (derObjectIdentifier.getId().equals("2.16.76.1.3.2")) {
	        			
						nomeResponsavel = conteudo;
					
	        		} else if (derObjectIdentifier.getId().equals("2.16.76.1.4.1.1.1")) {
	        			
						numeroRegistroSincor = conteudo;
					
	        		} else if (derObjectIdentifier.getId().equals("2.16.76.1.4.2.1.1")) {
	        			
	        			numeroRegistroOab = conteudo;
	        		}
	        	
	        	} else if (name.getTagNo() == 1) {
	        		
	        		DERIA5String derIA5String = (DERIA5String) name.getName();
	        		// The bytes are decoded with the platform default charset.
	        		email = new String(derIA5String.getOctets());
	        	}
	        }
			
		} catch (Throwable e) {

			// Failures are swallowed, so construction still succeeds for a certificate with
			// missing or malformed ICP-Brasil data.
			if (depurar) {

				System.out.println("[DEBUG] Erro ao extrair extensões ICP-Brasil!");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Método responsável por extrair as extensões do certificado.
	 */
	private void extrairExtensoes() {
		
		// Same parsing as setX509Certificate, but nothing is cleared first. Values absent from the
		// certificate keep whatever they held before.
		try {
			
			byte[] bytesSAN = getX509Certificate().getExtensionValue(OID_SUBJECT_ALT_NAME);

			DEROctetString derOctetString = (DEROctetString) new ASN1InputStream(bytesSAN).readObject();
			
	        ASN1InputStream asn1InputStream = new ASN1InputStream(derOctetString.getOctets());
	        GeneralNames names = new GeneralNames((ASN1Sequence) asn1InputStream.readObject());
	        
	        for (GeneralName name : names.getNames()) {
	        	
	        	if (name.getTagNo() == 0) {
	        		
	        		// Informações de titular do certificado (nome, CPF, etc)
	        		DERSequence derSequence = (DERSequence) name.getName();
	        		
	        		DERObjectIdentifier derObjectIdentifier = (DERObjectIdentifier) derSequence.getObjectAt(0);
	        		
	        		DERTaggedObject derTaggedObject = (DERTaggedObject) derSequence.getObjectAt(1);
	        		
	        		String conteudo = null;
	        		
	        		DERObject derObject = derTaggedObject.getObject();
	        		
	        		if (derObject instanceof DEROctetString) {

	        			conteudo = new String(((DEROctetString)derObject).getOctets());
	    			
	        		} else if (derObject instanceof DERPrintableString) {

	    				conteudo = new String(((DERPrintableString)derObject).getOctets());
	    			
	        		} else if (derObject instanceof DERUTF8String) {
	    				
	        			conteudo = ((DERUTF8String)derObject).getString();
	    			}
	        		
	        		boolean isECPF = derObjectIdentifier.getId().equals("2.16.76.1.3.1");
	        		boolean isECNPJ = derObjectIdentifier.getId().equals("2.16.76.1.3.4");
	        		
	        		if (isECPF || isECNPJ) {
	        			
	        			synchronized (sdf) {
	        				dataNascimento = sdf.parse(conteudo.substring(0, 8));
	        			}
	        			cpf = conteudo.substring(8, 19);
	        			nis = conteudo.substring(19, 30);
	        			rg = conteudo.substring(30, 45);
	        			
	        			if (conteudo.length() > 45) {
	        				
	        				orgaoExpedidor = conteudo.substring(45, conteudo.length());
	        				int length = orgaoExpedidor.length();
	        				ufOrgaoExpedidor = orgaoExpedidor.substring(length - 2, length);
	        				orgaoExpedidor = orgaoExpedidor.substring(0, length - 2);
	        			}
	        			
	        			// Se é PF
	        			if (isECPF) {
	        				
	        				definirPessoaFisica();
	        			
	        			} else if (isECNPJ && !isEquipamento()) {

	        				definirPessoaJuridica();
	        			}
	        			
	        		} else if (derObjectIdentifier.getId().equals("2.16.76.1.3.6")) {
	        			
						ceipf = conteudo;
	        		
	        		} else if (derObjectIdentifier.getId().equals("2.16.76.1.3.7")) {
	        		
						ceipj = conteudo;
					
	        		} else if (derObjectIdentifier.getId().equals("2.16.76.1.3.8")) {
	        			
						// Se é equipamento
	        			definirEquipamento();
						nomeEmpresarialPJ = conteudo;
	        		
	        		} else if (derObjectIdentifier.getId().equals("2.16.76.1.3.5")) {
	        			
	        			tituloEleitor = conteudo.substring(0, 12);
	        			zonaEleitoral = conteudo.substring(12, 15);
	        			secaoEleitoral = conteudo.substring(15, 19);
	        			
	        			if (conteudo.length() > 19) {
	        				
	        				municipioEleitoral = conteudo.substring(19, conteudo.length()).trim();
	        				int length = municipioEleitoral.length();
	        				ufEleitoral = municipioEleitoral.substring(length - 2, length);
	        				municipioEleitoral = municipioEleitoral.substring(0, length - 2);
	        			}
	        			
	        		} else if (derObjectIdentifier.getId().equals("2.16.76.1.3.3")) {
	        			
						cnpj = conteudo;
					
	        		} else if (derObjectIdentifier.getId().equals("2.16.76.1.3.2")) {
	        			
						nomeResponsavel = conteudo;
					
	        		} else if (derObjectIdentifier.getId().equals("2.16.76.1.4.1.1.1")) {
	        			
						numeroRegistroSincor = conteudo;
					
	        		} else if (derObjectIdentifier.getId().equals("2.16.76.1.4.2.1.1")) {
	        			
	        			numeroRegistroOab = conteudo;
	        		}
	        	
	        	} else if (name.getTagNo() == 1) {
	        		
	        		DERIA5String derIA5String = (DERIA5String) name.getName();
	        		email = new String(derIA5String.getOctets());
	        	}
	        }
			
		} catch (Throwable e) {

			if (depurar) {

				System.out.println("[DEBUG] Erro ao extrair extensões ICP-Brasil!");
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public String toString() {

	    // Only the hash and CPF are shown. CPF prints as "null" when the certificate carries no
	    // ICP-Brasil identity.
	    StringBuffer buffer = new StringBuffer();
		
		buffer.append("Certificado:\n");
		buffer.append("\tHash: ").append(super.getHashCertificadoString()).append("\n");
		buffer.append("\tCPF: ").append(cpf).append("\n");
		
		return buffer.toString();
	}

	/**
	 * Retorna o cpf do certificado ICP-Brasil.
	 * 
	 * @return cpf
	 */
	public String getCPF() {
		return cpf;
	}

	/**
	 * Retorna o cnpj do certificado ICP-Brasil.
	 * 
	 * @return cnpj
	 */
	public String getCNPJ() {
		return cnpj;
	}

	/**
	 * Retorna o email associado ao certificado ICP-Brasil.
	 * 
	 * @return email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Nome do reponsável pelo e-CNPJ (Somente PJ).
	 * @return
	 */
	public String getNomeResponsavel() {
		return nomeResponsavel;
	}
	
	/**
	 * Nome fantasia do nome do certificado e-CNPJ (PJ).
	 * @return nome
	 */
	public String getNomeEmpresarialPJ() {
		return nomeEmpresarialPJ;
	}

	/**
 	 * Verifica se um certificado é ICP-Brasil do tipo PF.
	 * 
	 * @return Verdadeiro quando o certificado é PF, senão retorna false.
	 */
	public boolean isECPF(){
		
		// Alias of isPessoaFisica.
		return isPessoaFisica();
	}
	
	
	public boolean isPessoaFisica() {
		return pessoaFisica;
	}
	
	private void definirPessoaFisica() {
		
		// The three type flags are mutually exclusive. Each definir method sets exactly one of
		// them and clears the other two.
		pessoaFisica = true;
		pessoaJuridica = false;
		equipamento = false;
	}
	
	/**
	 * Verifica se um certificado é ICP-Brasil do tipo PJ.
	 * 
	 * @return Verdadeiro quando o certificado é PJ, senão retorna false.
	 */
	public boolean isECNPJ(){
		
		return isPessoaJuridica();
	}
	
	public boolean isPessoaJuridica() {
		return pessoaJuridica;
	}
	
	private void definirPessoaJuridica() {
		
		pessoaFisica = false;
		pessoaJuridica = true;
		equipamento = false;
	}
	
	public boolean isEquipamento() {
		return equipamento;
	}
	
	private void definirEquipamento() {
		
		pessoaFisica = false;
		pessoaJuridica = false;
		equipamento = true;
	}

	/**
	 * Retorna data de nascimento do certificado e-CPF (PF).
	 * @return
	 */
	public Date getDataNascimento() {
		return dataNascimento;
	}

	
	/**
	 * Retorna o número do NIS do certificado e-CPF (PF).
	 * @return
	 */
	public String getNIS() {
		return nis;
	}
	
	/**
	 * Retorna o número do RG do certificado e-CPF (PF).
	 * @return
	 */
	public String getRG() {
		return rg;
	}
	
	/**
	 * Retorna o nome da órgão expedidor do RG do certificado e-CPF (PF).
	 * @return
	 */
	public String getOrgaoExpedidor() {
		return orgaoExpedidor;
	}

	/**
	 * Retorna a UF do órgão expedidor do RG do certificado e-CPF
	 * @return
	 */
	public String getUfOrgaoExpedidor() {
		return ufOrgaoExpedidor;
	}

	/**
	 * Código Específico do Instituto Nacional da Seguridade Social para Pessoa Física.
	 * 
	 * @return CEIPF
	 */
	public String getCEIPF() {
		return ceipf;
	}

	/**
	 * Código Específico do Instituto Nacional da Seguridade Social para Pessoa Jurídica.
	 * 
	 * @return CEIPJ
	 */
	public String getCEIPJ() {
		return ceipj;
	}

	/**
	 * Título de eleitor.
	 * 
	 * @return Título de eleitor
	 */
	public String getTituloDeEleitor() {
		return tituloEleitor;
	}

	/**
	 * Zona eleitoral.
	 * 
	 * @return Zona eleitoral
	 */
	public String getZonaEleitoral() {
		return zonaEleitoral;
	}

	
	/**
	 * Seção eleitoral.
	 * 
	 * @return Seção eleitoral
	 */
	public String getSecaoEleitoral() {
		return secaoEleitoral;
	}
	

	/**
	 * Município de inscrição no título de eleitor.
	 * 
	 * @return Município
	 */
	public String getMunicipioEleitoral() {
		return municipioEleitoral;
	}

	/**
	 * UF de inscrição do título de eleitor.
	 * 
	 * @return UF de inscrição
	 */
	public String getUfEleitoral() {
		return ufEleitoral;
	}

	public String getNumeroRegistroSINCOR() {
		return numeroRegistroSincor;
	}

	public String getNumeroRegistroOAB() {
		return numeroRegistroOab;
	}
	
	private void limparDados() {

		ceipf = null;
		ceipj = null;
		cnpj = null;
		cpf = null;
		dataNascimento = null;
		pessoaJuridica = false;
		pessoaFisica = false;
		equipamento = false;
		nomeEmpresarialPJ = null;
		numeroRegistroSincor = null;
		numeroRegistroOab = null;
		email = null;
		municipioEleitoral = null;
		nis = null;
		nomeResponsavel = null;
		orgaoExpedidor = null;
		rg = null;
		secaoEleitoral = null;
		tituloEleitor = null;
		ufEleitoral = null;
		ufOrgaoExpedidor = null;
		zonaEleitoral = null;
	}
}
