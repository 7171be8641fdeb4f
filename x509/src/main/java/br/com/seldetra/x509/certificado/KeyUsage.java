package br.com.seldetra.x509.certificado;

/**
 * Usos da chave (extensão KeyUsage, RFC 5280), na ordem dos bits 0 a 8.
 */
public enum KeyUsage {

	DIGITAL_SIGNATURE("digitalSignature", org.bouncycastle.asn1.x509.KeyUsage.digitalSignature),
	NON_REPUDIATION("nonRepudiation", org.bouncycastle.asn1.x509.KeyUsage.nonRepudiation),
	KEY_ENCIPHERMENT("keyEncipherment", org.bouncycastle.asn1.x509.KeyUsage.keyEncipherment),
	DATA_ENCIPHERMENT("dataEncipherment", org.bouncycastle.asn1.x509.KeyUsage.dataEncipherment),
	KEY_AGREEMENT("keyAgreement", org.bouncycastle.asn1.x509.KeyUsage.keyAgreement),
	KEY_CERT_SIGN("keyCertSign", org.bouncycastle.asn1.x509.KeyUsage.keyCertSign),
	CRL_SIGN("cRLSign", org.bouncycastle.asn1.x509.KeyUsage.cRLSign),
	ENCIPHER_ONLY("encipherOnly", org.bouncycastle.asn1.x509.KeyUsage.encipherOnly),
	DECIPHER_ONLY("decipherOnly", org.bouncycastle.asn1.x509.KeyUsage.decipherOnly);

	/** Nome do uso conforme a RFC 5280. */
	private final String valor;

	/** Valor do bit no Bouncy Castle (digitalSignature = 128 ... decipherOnly = 32768). */
	private final int bit;

	KeyUsage(String valor, int bit) {
		this.valor = valor;
		this.bit = bit;
	}

	public final String getValor() {
		return valor;
	}

	/**
	 * @param valor valor do bit, como nas constantes de org.bouncycastle.asn1.x509.KeyUsage.
	 * @return o uso correspondente, ou null se não houver.
	 */
	public static KeyUsage fromInt(int valor) {
		for (KeyUsage uso : values()) {
			if (uso.bit == valor) {
				return uso;
			}
		}
		return null;
	}

}
