package br.com.seldetra.x509.util;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

public enum AlgoritmoCifragem {
	/**
	 * This entry has no hash, so getAlgoritmoHash returns null for it and callers must handle
	 * that.
	 */
	RSA_ENCRYPTION(null, PKCSObjectIdentifiers.rsaEncryption.getId()),
	SHA1_WITH_RSA_ENCRYPTION(AlgoritmoHash.SHA1, PKCSObjectIdentifiers.sha1WithRSAEncryption.getId()),
	SHA224_WITH_RSA_ENCRYPTION(AlgoritmoHash.SHA224, PKCSObjectIdentifiers.sha224WithRSAEncryption.getId()),
	SHA256_WITH_RSA_ENCRYPTION(AlgoritmoHash.SHA256, PKCSObjectIdentifiers.sha256WithRSAEncryption.getId()),
	SHA384_WITH_RSA_ENCRYPTION(AlgoritmoHash.SHA384, PKCSObjectIdentifiers.sha384WithRSAEncryption.getId()),
	SHA512_WITH_RSA_ENCRYPTION(AlgoritmoHash.SHA512, PKCSObjectIdentifiers.sha512WithRSAEncryption.getId()),
	/**
	 * ECDSA OIDs are literal dotted strings, and getAlgoritmo compares them by exact string
	 * equality.
	 */
	SHA1_WITH_ECDSA_ENCRYPTION(AlgoritmoHash.SHA1, "1.2.840.10045.4.1"),
	SHA224_WITH_ECDSA_ENCRYPTION(AlgoritmoHash.SHA224, "1.2.840.10045.4.3.1"),
	SHA256_WITH_ECDSA_ENCRYPTION(AlgoritmoHash.SHA256, "1.2.840.10045.4.3.2"),
	SHA384_WITH_ECDSA_ENCRYPTION(AlgoritmoHash.SHA384, "1.2.840.10045.4.3.3"),
	SHA512_WITH_ECDSA_ENCRYPTION(AlgoritmoHash.SHA512, "1.2.840.10045.4.3.4");
	
	/** OID do algoritmo. */
	private String oid;
	
	/** Algoritmo de  hash. */
	private AlgoritmoHash algoritmoHash;
	
	/**
	 * Cria uma instancia.
	 * @param algoritmoHash - algoritmo hash
	 * @param oid - OID
	 */
	AlgoritmoCifragem(AlgoritmoHash algoritmoHash, String oid) {
		this.algoritmoHash = algoritmoHash;
		this.oid = oid;
	}
	
	/**
	 * Empresta.
	 * @return oid o OID
	 */
	public final String getOid() {
		return this.oid;
	}
	
	/**
	 * Empresta.
	 * @return o algoritmo hash
	 */
	public final AlgoritmoHash getAlgoritmoHash() {
		return this.algoritmoHash;
	}

	/**
	 * Recupera o algoritmo a partir do OID. 
	 * @param oid - OID
	 * @return algoritmo - instancia do algoritmo
	 */
	public static AlgoritmoCifragem getAlgoritmo(String oid) {
		for(AlgoritmoCifragem algoritmo : AlgoritmoCifragem.values()) {
			// Scans in declaration order; an unknown or null oid matches nothing and yields null.
			if(algoritmo.getOid().equals(oid))
				return algoritmo;
		}
		return null;
	}

	/**
	 * Empresta.
	 * @param oid - OID
	 * @return nome do algoritmo
	 */
	public static String getNome(String oid) {
		// Looks up the bundle key "x509.algoritmo." plus the OID; if the key is absent, the key
		// text itself is returned.
		return Mensagens.getInstance().getString("x509.algoritmo." + oid);
	}
	
}
