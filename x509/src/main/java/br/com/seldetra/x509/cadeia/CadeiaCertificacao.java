package br.com.seldetra.x509.cadeia;

import java.io.Serializable;
import java.security.cert.Certificate;

/**
 * Classe para armazenar em elementos a cadeia de certificados.
 */
public class CadeiaCertificacao implements Serializable {
	
	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 5_913_151_091_592_601_571L;
	
	private final Certificate certificado;
	
	/**
	 * Weight computed by CertPathReader. Higher values sit nearer the root.
	 */
	private final int status;
	
	/**
	 * Error code. CertPathReader uses 1 for no error and negative codes otherwise.
	 */
	private final int erro;
	
	/**
	 * 
	 * Construtor
	 * @param certificate
	 *             Certificado.
	 * @param status
	 * @param erro
	 *             Erro, se tiver.
	 *            
	 */
	public CadeiaCertificacao(Certificate certificate, int status, int erro) {
		super();
		this.certificado = certificate;
		this.status = status;
		this.erro = erro;
	}
	/**
	 * @return the certificate
	 */
	public Certificate getCertificate() {
		return certificado;
	}
	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * @return the erro
	 */
	public int getErro() {
		return erro;
	}

}
