package br.com.seldetra.x509.certificado;

/**
 * Enumerado que relaciona alguns valores possíveis do campo ExtendedKeyUsage da Extensão KeyUsage contida em certificados X509.
 * 
 */
public enum X509ExtendedKeyUsage {
	
	/**
	 * De acordo com RFC 5280 é referente à TLS WWW server authentication.
	 */
	KEY_USAGE_SERVER_AUTH ("1.3.6.1.5.5.7.3.1"),
	
	/**
	 * De acordo com RFC 5280 é referente à TLS WWW client authentication.
	 */
	KEY_USAGE_CLIENT_AUTH("1.3.6.1.5.5.7.3.2"),
	
	/**
	 * De acordo com RFC 5280 é referente à signing of downloadable executable code.
	 */
	KEY_USAGE_CODE_SIGNING("1.3.6.1.5.5.7.3.3"),
	
	/**
	 * De acordo com RFC 5280 é referente à proteção do email.
	 */
	KEY_USAGE_EMAIL_PROTECTION("1.3.6.1.5.5.7.3.4"),
	
	/**
	 * De acordo com RFC 5280 é referente à carimbo do tempo.
	 */
	KEY_USAGE_TIME_STAMPING("1.3.6.1.5.5.7.3.8"),
	
	/**
	 * De acordo com RFC 5280 é referente à assinatura OCSP Response.
	 */
	KEY_USAGE_OCSP_SIGNING("1.3.6.1.5.5.7.3.9"),
	
	/**
	 * Campo referente ao oid 1.3.6.1.4.1.311.20.2.1
	 */
	ENROLLMENT_AGENT("1.3.6.1.4.1.311.20.2.1"),
	
	/**
	 * Campo referente ao oid 1.3.6.1.4.1.311.20.2.2
	 */
	KP_SMARTCARD_LOGON("1.3.6.1.4.1.311.20.2.2"),
	
	/**
	 * Campo referente ao oid 1.3.6.1.4.1.311.20.2.3
	 */
	NT_PRINCIPAL_NAME("1.3.6.1.4.1.311.20.2.3"),

	/**
	 * Campo desconhecido
	 */
	DESCONHECIDO("");
	

	/**
	 * Valor do oid que define o uso estendido da extensão KeyUsage do certificado X509
	 */
	private String valor;
	
	/**
	 * Construtor padrão do enum
	 * 
	 * @param valor - valor do oid que define o uso estendido da extensão KeyUsage do certificado X509
	 */
	X509ExtendedKeyUsage(String valor) {
		// valor can be changed through setValor. A constant's OID can therefore change
		// at runtime for every user of that constant.
		this.valor = valor;
	}
	
	/**
	 * @see java.lang.Enum#toString()
	 */
	public final String toString() {
		// Returns the OID, not the constant name.
		return this.valor;
	}
	
	
	/**
	 * Retorna um enum correspondente a um determinado OID.
	 * 
	 * @param oid - oid em questão
	 * @return enum em questão
	 */
	public static X509ExtendedKeyUsage fromOID(String oid) {
		
		if (oid != null) {
		
			for (X509ExtendedKeyUsage keyUsage : X509ExtendedKeyUsage.values()) {
			
				if (keyUsage.valor.equals(oid)) {
					
					return keyUsage;
				}
			}
			
			// Caso o OID não esteja associado a um enum, retorna o 'DESCONHECIDO'. Ele é uma
			// constante compartilhada, por isso não guarda o OID (que fica em
			// X509Certificado.getUsosDaChaveExtendidosOIDs).
			return DESCONHECIDO;
		}
		
		return null;
	}

	/**
	 * @return the valor
	 */
	public final String getValor() {
		return valor;
	}

	/**
	 * @param valor the valor to set
	 */
	public final void setValor(final String valor) {
		this.valor = valor;
	}
}
