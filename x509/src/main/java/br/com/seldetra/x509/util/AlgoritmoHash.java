package br.com.seldetra.x509.util;

import org.bouncycastle.cms.CMSSignedDataGenerator;

/**
 * Hash algorithms paired with the OID strings that CMSSignedDataGenerator exposes.
 */
public enum AlgoritmoHash {
	MD5(CMSSignedDataGenerator.DIGEST_MD5),
	SHA1(CMSSignedDataGenerator.DIGEST_SHA1),
	SHA224(CMSSignedDataGenerator.DIGEST_SHA224),
	SHA256(CMSSignedDataGenerator.DIGEST_SHA256),
	SHA384(CMSSignedDataGenerator.DIGEST_SHA384),
	SHA512(CMSSignedDataGenerator.DIGEST_SHA512),
	/**
	 * getAlgoritmo and getInstance list each constant explicitly, so a new constant needs a branch
	 * in both.
	 */
	RIPEMD160(CMSSignedDataGenerator.DIGEST_RIPEMD160);
	
	/** OID do Algoritmo. */
	private String oid;

	/**
	 * Cria uma instancia.
	 * @param oid - o OID
	 */
	AlgoritmoHash(String oid){
		this.oid = oid;
	}
	
	/**
	 * Empresta.
	 * @return o OID
	 */
	public final String getOid() {
		return this.oid;
	}
	
	/**
	 * Método que verifica se o algoritmo do OID passado como parâmetro é um dos algoritmos hash conhecidos.
	 * @param oid - OID
	 * @return algoritmoHash - instancia AlgoritmoHash
	 */
	public static AlgoritmoHash getAlgoritmo(String oid) {
		// Compares by OID string; a null oid throws NullPointerException because equals is called
		// on it. Unknown OIDs return null.
		if(oid.equals(AlgoritmoHash.MD5.oid))
			return AlgoritmoHash.MD5;
		if(oid.equals(AlgoritmoHash.SHA1.oid))
			return AlgoritmoHash.SHA1;
		if(oid.equals(AlgoritmoHash.SHA224.oid))
			return AlgoritmoHash.SHA224;
		if(oid.equals(AlgoritmoHash.SHA256.oid))
			return AlgoritmoHash.SHA256;
		if(oid.equals(AlgoritmoHash.SHA384.oid))
			return AlgoritmoHash.SHA384;
		if(oid.equals(AlgoritmoHash.SHA512.oid))
			return AlgoritmoHash.SHA512;
		if(oid.equals(AlgoritmoHash.RIPEMD160.oid))
			return AlgoritmoHash.RIPEMD160;
		return null;
	}
	
	/**
	 * Método que verifica se o algoritmo passado como parâmetro é um dos algoritmos hash conhecidos.
	 * @param digestAlgorithm - instancia String
	 * @return algoritmoHash - instancia AlgoritmoHash
	 */
	public static AlgoritmoHash getInstance(String digestAlgorithm) {
		// Compares against the constant name exactly and case-sensitively: "SHA256" gives SHA256,
		// while "SHA-256" or "sha256" give null. Null input throws NullPointerException.
		if(digestAlgorithm.equals(AlgoritmoHash.MD5.name()))
			return AlgoritmoHash.MD5;
		if(digestAlgorithm.equals(AlgoritmoHash.SHA1.name()))
			return AlgoritmoHash.SHA1;
		if(digestAlgorithm.equals(AlgoritmoHash.SHA224.name()))
			return AlgoritmoHash.SHA224;
		if(digestAlgorithm.equals(AlgoritmoHash.SHA256.name()))
			return AlgoritmoHash.SHA256;
		if(digestAlgorithm.equals(AlgoritmoHash.SHA384.name()))
			return AlgoritmoHash.SHA384;
		if(digestAlgorithm.equals(AlgoritmoHash.SHA512.name()))
			return AlgoritmoHash.SHA512;
		if(digestAlgorithm.equals(AlgoritmoHash.RIPEMD160.name()))
			return AlgoritmoHash.RIPEMD160;
		return null;
	}

}
