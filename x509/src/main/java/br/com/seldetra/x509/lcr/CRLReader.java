package br.com.seldetra.x509.lcr;

import br.com.seldetra.x509.cadeia.CertPathReader;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.X509DistinguishedName;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRExpirada;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Gathers the CRLs that apply to a certificate, either from a list passed in (temListaCRL true) or
 * from the files of the directory caminhoCRL. It keeps those whose issuer matches the
 * certificate's issuer and whose validity window covers dataVerificacao, then checks each CRL's
 * signature and whether it revokes the certificate.
 */
public class CRLReader implements Serializable {
	private final String caminhoCRL, caminhoCadeia;
	private List<X509CRL> listaDeCRL;
	private boolean temListaCRL;
	private final List<X509CRL> crlsValidas;
	private final ArrayList listaDeCertificados;
	private Date dataVerificacao;
	/**
	 * Starts at 1. The list-based constructor never changes it, so getErroCadeia returns 1 there.
	 */
	private int erroCadeia = Erros.SUCESSO;

	
	/**
	* Define um novo CRLReader a partir de uma localizacao da CRL e do caminho da cadeia de certificacao.
	* Utiliza a data atual como data de verificacao.
	* 
	* @param caminhoCRL
	* @param caminhoCadeia
	* 
	*/
	public CRLReader(String caminhoCRL, String caminhoCadeia) {
		this.caminhoCRL = caminhoCRL;
		this.caminhoCadeia = caminhoCadeia;
		this.crlsValidas = new ArrayList();
		this.listaDeCRL = new ArrayList();
		this.temListaCRL = false;

		CertPathReader cpr = new CertPathReader(this.caminhoCadeia, null);
		this.listaDeCertificados = cpr.getListaDeCertificados();
		this.erroCadeia = cpr.getErroCadeia();
		this.dataVerificacao = new Date();
	}
	
	
	/**
	* Define um novo CRLReader a partir de uma localizacao da CRL e do caminho da cadeia de certificacao.
	* Utiliza a data atual como data de verificacao.
	* 
	* @param caminhoCRL
	* @param caminhoCadeia
	* @param certificado
	* 
	*/
	public CRLReader(String caminhoCRL, String caminhoCadeia, X509Certificado certificado) {
		this.caminhoCRL = caminhoCRL;
		this.caminhoCadeia = caminhoCadeia;
		this.crlsValidas = new ArrayList();
		this.listaDeCRL = new ArrayList();
		this.temListaCRL = false;

		CertPathReader cpr = new CertPathReader(this.caminhoCadeia, certificado, null);

		this.listaDeCertificados = cpr.getListaDeCertificados();
		this.erroCadeia = cpr.getErroCadeia();
		this.dataVerificacao = new Date();
	}

	
	/**
	* Define um novo CRLReader a partir de uma localizacao da CRL, do caminho da cadeia de certificacao e da data de verificacao.
	* Se a data for nula, utiliza a data atual.
	* 
	* @param cert
	* @param caminhoCRL
	* @param caminhoCadeia
	* @param data
	* 
	*/
	public CRLReader(Certificate cert, String caminhoCRL, String caminhoCadeia,
			Date data) {
		this.caminhoCRL = caminhoCRL;
		this.caminhoCadeia = caminhoCadeia;
		this.crlsValidas = new ArrayList();
		this.listaDeCRL = new ArrayList();
		this.temListaCRL = false;

		CertPathReader cpr = new CertPathReader(this.caminhoCadeia, cert, data);
		this.listaDeCertificados = cpr.getListaDeCertificados();
		this.erroCadeia = cpr.getErroCadeia();

		// A null date falls back to the current time. Note that the chain itself is still read
		// with the date as given.
		if (data != null) {
			this.dataVerificacao = data;
		} else {
			this.dataVerificacao = new Date();
		}
	}
	
	
	/**
	* Define um novo CRLReader a partir de uma lista de CRL e dos certificados da cadeia de certificacao.
	* 
	* @param listaCRL
	* @param certsCadeia
	* 
	*/
	public CRLReader(List<X509CRL> listaCRL, ArrayList certsCadeia) {
		// List mode: both paths stay null, and the caller's list is stored, not copied. The chain
		// checks then rely on certsCadeia instead of caminhoCadeia.
		this.caminhoCRL = null;
		this.caminhoCadeia = null;
		this.crlsValidas = new ArrayList();
		this.listaDeCRL = listaCRL;
		this.temListaCRL = true;
		this.listaDeCertificados = certsCadeia;
		this.dataVerificacao = new Date();
	}

	
	/**
	* Define um novo CRLReader a partir de uma localizacao da CRL, do caminho da cadeia de certificacao.
	* 
	*/
	public CRLReader(Certificate cert, String caminhoCRL, String caminhoCadeia) {
		this.caminhoCRL = caminhoCRL;
		this.caminhoCadeia = caminhoCadeia;
		this.crlsValidas = new ArrayList();
		this.listaDeCRL = new ArrayList();
		this.temListaCRL = false;

		// Unlike the other constructors, this one also hands the CRL path to CertPathReader.
		CertPathReader cpr = new CertPathReader(this.caminhoCadeia, caminhoCRL,	cert, null);
		this.listaDeCertificados = cpr.getListaDeCertificados();
		this.erroCadeia = cpr.getErroCadeia();
		this.dataVerificacao = new Date();
	}

	
	/**
	* Obtem um valor inteiro referente ao status do certificado recebido como parametro em relacao as CRLs.
	* 
	* @param cert
	* @return int referente ao status do certificado
	*/	
	public int verificaCRL(Certificate cert) throws ExcecaoLCRExpirada {
		try {
			int status;

			// Cada chamada busca de novo as LCRs do emissor do certificado informado.
			this.crlsValidas.clear();
			if (this.temListaCRL) {
				for (int i = 0; i < this.listaDeCRL.size(); ++i)
					adicionarCRLValida(this.listaDeCRL.get(i), cert);
			} else {
				// If the path is not a readable directory, listFiles gives null and nothing is
				// loaded. Subdirectories and files of 1048576 bytes (1 MiB) or more are skipped.
				File dir = new File(this.caminhoCRL);
				File[] filesList = null;
				if ((filesList = dir.listFiles()) != null) {
					int tamanho = filesList.length;
					for (int i = 0; i < tamanho; ++i) {
						if ((filesList[i].isFile())
								&& (filesList[i].length() < 1048576L))
							carregarCRL(filesList[i], cert);
					}
				}
			}
			// With no matching candidate, this falls back to every CRL in listaDeCRL. In directory
			// mode that list is empty, so the loop does nothing.
			if (this.crlsValidas.isEmpty()) {
				for (X509CRL crl : this.listaDeCRL) {
					// The first CRL that does not return 1 decides the result, so list order
					// matters.
					if ((status = verificarCRL(crl, cert)) != Erros.SUCESSO) {
						return status;
					}
				}
			} else {
				for (X509CRL crl : this.crlsValidas) {
					if ((status = verificarCRL(crl, cert)) != Erros.SUCESSO) {
						return status;
					}
				}
			}
			// Even if every fallback CRL returned 1, no matching CRL still means -712.
			if (this.crlsValidas.isEmpty()) {
				return Erros.ERRO_CRL_VALIDA_NAO_DEFINIDA;
			}
			return Erros.SUCESSO;
		} catch (ExcecaoLCRExpirada e) {
			throw e;
		} catch (Exception e) {
			return Erros.ERRO_CRL_VALIDA_NAO_DEFINIDA;
		}
	}

	
	/**
	* Obtem a CRL valida para o certificado recebido como parametro.
	* 
	* @param cert
	* @return CRL valida ou null se nenhuma for encontrada
	*/	
	public X509CRL getCRL(Certificate cert) throws ExcecaoLCRExpirada {
		try {
			this.crlsValidas.clear();
			if (this.temListaCRL) {
				for (int i = 0; i < this.listaDeCRL.size(); ++i)
					adicionarCRLValida(this.listaDeCRL.get(i), cert);
			} else {
				File dir = new File(this.caminhoCRL);
				// There is no null check here. A missing directory throws, and the catch below
				// turns that into null.
				File[] filesList = dir.listFiles();
				int tamanho = filesList.length;
				for (int i = 0; i < tamanho; ++i) {
					if ((filesList[i].isFile())
							&& (filesList[i].length() < 1048576L))
						carregarCRL(filesList[i], cert);
				}
			}
			X509CRL x509Crl;

			// Returns the first CRL that verifies, covers the date and does not revoke the
			// certificate. A revoked certificate therefore also yields null.
			if (this.crlsValidas.isEmpty()) {
				for (X509CRL crl : this.listaDeCRL){
					if ((x509Crl = obterCRLValida(crl, cert)) != null){
						return x509Crl;
					}
				}
			} else {
				for (X509CRL crl : this.crlsValidas) {
					if (( x509Crl = obterCRLValida(crl, cert)) != null) {
						return x509Crl;
					}
				}
			}
		} catch (ExcecaoLCRExpirada e) {
			throw e;
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	
	/**
	* Carrega uma CRL de acordo com um arquivo CRL recebido e de acordo com um Certificado recebido tambem.
	* 
	* @param arquivoCRL
	* @param cert
	*/	
	private void carregarCRL(File arquivoCRL, Certificate cert) throws ExcecaoLCRExpirada {
		try {
			InputStream inStream = new FileInputStream(arquivoCRL);

			CertificateFactory cf = CertificateFactory.getInstance("X.509");

			CRL crl;
			try {
				crl = cf.generateCRL(inStream);
			} finally {
				inStream.close();
			}
			
			X509CRL x509crl = (X509CRL) crl;

			X509Certificate x509cert = (X509Certificate) cert;

			// Issuers are compared as X509DistinguishedName built from the name strings.
			// adicionarCRLValida compares the Principal objects instead.
			if (new X509DistinguishedName(x509crl.getIssuerDN().getName())
					.equals(new X509DistinguishedName(x509cert
							.getIssuerDN().getName()))) {
				// The window is inclusive: thisUpdate <= dataVerificacao <= nextUpdate. A CRL
				// without nextUpdate gives null here, and the exception drops that file.
				if (!x509crl.getNextUpdate().before(this.dataVerificacao)) {
					if (!x509crl.getThisUpdate().after(this.dataVerificacao))
						this.crlsValidas.add(x509crl);
				}
			}
		} catch (Exception e) {
		}
	}

	
	/**
	* Adiciona a CRL a lista de CRLs validas de acordo com um certificado recebido como parametro.
	* 
	* @param crl
	* @param cert
	*/	
	private void adicionarCRLValida(X509CRL crl, Certificate cert) {
		try {
			X509Certificate x509cert = (X509Certificate) cert;

			// Any failure, such as a missing nextUpdate or a certificate that is not X.509, drops
			// the CRL without notice.
			if (crl.getIssuerDN().equals(x509cert.getIssuerDN())) {
				if (!crl.getNextUpdate().before(this.dataVerificacao)) {
					if (!crl.getThisUpdate().after(this.dataVerificacao))
						this.crlsValidas.add(crl);
				}
			}
		} catch (Exception e) {
		}
	}

	
	/**
	* Verifica CRL de acordo com um certificado recebido como parametro.
	* 
	* @param crl
	* @param cert
	* @return status da CRL
	*/	
	private int verificarCRL(X509CRL crl, Certificate cert) {
		// Returns 1 if not revoked. Errors: -809 no chain or issuer not found, -710 bad CRL
		// signature, -711 other crypto failure or null, -704 expired, -703 not yet valid, -901
		// revoked.
		try {
			CertPathReader certPathRead;
			if (this.temListaCRL) {
				// The chain is built at the current time, while the CRL window below uses
				// dataVerificacao.
				certPathRead = new CertPathReader(this.listaDeCertificados,
						cert, new Date());
			} else {
				// Directory mode cannot find the issuer key without a chain path.
				if ((this.caminhoCadeia == null)
						|| (this.caminhoCadeia.trim().equals("")))
					return Erros.ERRO_CADEIA_CERTIFICACAO_NAO_DEFINIDA;
				certPathRead = new CertPathReader(this.caminhoCadeia, cert,
						new Date());
			}
			Certificate certEmissor;

			if ((certEmissor = certPathRead.getCertCaminho(cert)) == null) {
				return Erros.ERRO_CADEIA_CERTIFICACAO_NAO_DEFINIDA;
			}
			// The signature is checked before the dates, so a badly signed and expired CRL reports
			// -710.
			crl.verify(certEmissor.getPublicKey());

			if (crl.getNextUpdate().before(this.dataVerificacao)) {
				return Erros.ERRO_CRL_EXPIRADA;
			}
			if (crl.getThisUpdate().after(this.dataVerificacao)) {
				return Erros.ERRO_CRL_AINDA_NAO_VALIDA;
			}
			if (crl.isRevoked(cert))
				return Erros.ERRO_CERTIFICADO_REVOGADO;
		} catch (SignatureException e) {
			return Erros.ERRO_ASSINATURA_CRL_INVALIDA;
		} catch (CRLException e) {
			return Erros.ERRO_CRL_NAO_DEFINIDA;
		} catch (NoSuchAlgorithmException e) {
			return Erros.ERRO_CRL_NAO_DEFINIDA;
		} catch (InvalidKeyException e) {
			return Erros.ERRO_CRL_NAO_DEFINIDA;
		} catch (NoSuchProviderException e) {
			return Erros.ERRO_CRL_NAO_DEFINIDA;
		} catch (NullPointerException e) {
			return Erros.ERRO_CRL_NAO_DEFINIDA;
		}
		return Erros.SUCESSO;
	}

	
	/**
	* Obtem uma CRL valida de acordo com um certificado recebido como parametro.
	* 
	* @param crl
	* @param cert
	* @return CRL valida
	*/	
	private X509CRL obterCRLValida(X509CRL crl, Certificate cert) {
		try {
			CertPathReader certPathRead;

			// The mode is chosen by whether a certificate list exists, not by temListaCRL as in
			// verificarCRL.
			if ((this.listaDeCertificados != null)
					&& (this.listaDeCertificados.size() > 0)) {
				certPathRead = new CertPathReader(this.listaDeCertificados,
						cert, new Date());
			} else {
				if ((this.caminhoCadeia == null)
						|| (this.caminhoCadeia.trim().equals("")))
					return null;
				certPathRead = new CertPathReader(this.caminhoCadeia, cert,
						new Date());
			}
			Certificate certEmissor;

			if ((certEmissor = certPathRead.getCertCaminho(cert)) == null) {
				return null;
			}
			crl.verify(certEmissor.getPublicKey());

			if (crl.getNextUpdate().before(this.dataVerificacao)) {
				return null;
			}
			if (crl.getThisUpdate().after(this.dataVerificacao)) {
				return null;
			}
			if (crl.isRevoked(cert))
				return null;
		} catch (Exception e) {
			return null;
		}
		return crl;
	}
	
	
	/**
	* Obtem um valor inteiro referente ao status do certificado recebido como parametro em relacao a uma LCR recebida como parametro tambem.
	* 
	* @param cert
	* @param crlReader
	* @return valor inteiro com o status do certificado
	*/	
	public int verificaCRL(X509Certificate cert, X509LCR crlReader) {
		// The CRL is checked directly, with no issuer match before it.
		return verificarCRL(crlReader.getX509crl(), cert);
	}

	
	/**
	* Define a data de verificacao.
	* 
	* @param data
	*/
	public void setDataVerificacao(Date data) {
		// A null date is stored as is. Later date comparisons then throw, which verificarCRL
		// reports as -711 and the loaders treat as a skipped CRL.
		this.dataVerificacao = data;
	}


	/**
	* Obtem a lista de CRL existentes.
	* 
	* @return lista de CRL existentes
	*/	
	public List<X509CRL> getListaDeCRL() {
		return listaDeCRL;
	}


	/**
	* Define a lista de CRL.
	* 
	* @param listaDeCRL lista de CRL
	*/
	public void setListaDeCRL(ArrayList listaDeCRL) {
		this.listaDeCRL = listaDeCRL;
	}


	/**
	* Verifica se tem lista de CRL.
	* 
	* @return true or false
	*/	
	public boolean isTemListaCRL() {
		return temListaCRL;
	}


	/**
	* Define se tem lista de CRL.
	* 
	* @param temListaCRL
	*/
	public void setTemListaCRL(boolean temListaCRL) {
		this.temListaCRL = temListaCRL;
	}
	
	/**
	 * Chain status read from CertPathReader at construction, or 1 for the list-based constructor.
	 */
	public int getErroCadeia(){
		return erroCadeia;
	}
}
