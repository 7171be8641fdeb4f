package br.com.seldetra.x509.certificado;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe que encapsula o campo KeyUsage presente em um Certificado X509, o qual identifica a finalidade da chave associada com o certificado.
 * 
 */
public class X509KeyUsage implements Serializable {

	private static final long serialVersionUID = -5764511588985221910L;
	
	/**
	 * Held by reference, not copied. Later changes to the caller's array show in the is* getters
	 * but not in usos.
	 */
	private final boolean[] bits;
	private final List<KeyUsage> usos;
	
	/**
	 * Construtor padrão
	 * 
	 * @param bits - array de 9 posições de valores binários (verdadeiro ou falso)
	 */
	public X509KeyUsage(boolean[] bits) {
		
		super();
		usos = new ArrayList<KeyUsage>();
		// Sem a extensão KeyUsage (null), nenhum bit fica marcado.
		this.bits = bits == null ? new boolean[9] : bits;
		// A non-null array needs at least 9 entries, in the RFC 5280 KeyUsage bit order returned
		// by X509Certificate.getKeyUsage. A null array gives an empty usos.
		if (bits != null) {
			
			if (bits[0])
				usos.add(KeyUsage.DIGITAL_SIGNATURE);
			if (bits[1])
				usos.add(KeyUsage.NON_REPUDIATION);
			if (bits[2])
				usos.add(KeyUsage.KEY_ENCIPHERMENT);
			if (bits[3])
				usos.add(KeyUsage.DATA_ENCIPHERMENT);
			if (bits[4])
				usos.add(KeyUsage.KEY_AGREEMENT);
			if (bits[5])
				usos.add(KeyUsage.KEY_CERT_SIGN);
			if (bits[6])
				usos.add(KeyUsage.CRL_SIGN);
			if (bits[7])
				usos.add(KeyUsage.ENCIPHER_ONLY);
			if (bits[8])
				usos.add(KeyUsage.DECIPHER_ONLY);
		}
	}
	
	/**
	 * Retorna a quantidade de usos de chave extraídas por meio do método getUsosChave.
	 */
	public int getQuantidadeUsosChave() {
		return usos.size();
	}

	/**
	 * Retorna a relação dos campos do KeyUsage. Representa o uso da chave associado a um certificado X509.
	 * 
	 * @return A relação de usos método key diferentes associados ao certificado X509.
	 */
	public List<KeyUsage> getUsosChave() {
		// Returns the internal list. Changes made by callers affect hasKeyUsage and
		// getQuantidadeUsosChave.
		return usos;
	}

	/**
	 * Verifica se um bit do uso de chave (KeyUsage) do certificado esta marcado.
	 * 
	 * @param keyUsage - KeyUsage a ser verificado.
	 * @return True caso o bit correspondente ao KeyUsage repassado está marcado no certificado.
	 */
	public boolean hasKeyUsage(KeyUsage keyUsage) {
		return usos.contains(keyUsage);
	}

	/**
	 * Verifica se um bit do uso de chave (KeyUsage) do certificado esta marcado.
	 * 
	 * @param valorKeyUsage - KeyUsage a ser verificado.
	 * @return True caso o bit correspondente ao KeyUsage repassado está marcado no certificado.
	 */
	public boolean hasKeyUsage(int valorKeyUsage) {
		return usos.contains(KeyUsage.fromInt(valorKeyUsage));
	}

	/**
	 * Verifica se o certificado está configurado para utilizar a assinatura digital [0].
	 * 
	 * @return True caso assinatura digital.
	 */
	public boolean isDigitalSignature() {
		return bits[0];
	}

	/**
	 * Verifica se o certificado está configurado para não repudiar [1].
	 * 
	 * @return True caso não repudie
	 */
	public boolean isNotRepudiation() {
		return bits[1];
	}

	/**
	 * Verifica se o certificado está configurado para key encipherment [2].
	 * 
	 * @return True caso key encipherment.
	 */
	public boolean isKeyEncipherment() {
		return bits[2];
	}

	/**
	 * Verifica se o certificado está configurado para data encipherment [3].
	 * 
	 * @return True caso data encipherment.
	 */
	public boolean isDataEncipherment() {
		return bits[3];
	}

	/**
	 * Verifica se o certificado está configurado para key agreement [4].
	 * 
	 * @return True caso key agreement.
	 */
	public boolean isKeyAgreement() {
		return bits[4];
	}

	/**
	 * Verifica se o certificado está configurado para key cert sign [5].
	 * 
	 * @return True caso key cert sign.
	 */
	public boolean isKeyCertSign() {
		return bits[5];
	}

	/**
	 * Verifica se o certificado está configurado para crl sign [6].
	 * 
	 * @return True caso crl sign.
	 */
	public boolean isCRLSign() {
		return bits[6];
	}

	/**
	 * Verifica se o certificado está configurado para encipher only [7].
	 * 
	 * @return True caso encipher only.
	 */
	public boolean isEncipherOnly() {
		return bits[7];
	}

	/**
	 * Verifica se o certificado está configurado para decipher only [8].
	 * 
	 * @return True caso decipher only.
	 */
	public boolean isDecipherOnly() {
		return bits[8];
	}
}
