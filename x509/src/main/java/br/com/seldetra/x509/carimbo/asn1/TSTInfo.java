package br.com.seldetra.x509.carimbo.asn1;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;

/**
 * TSTInfo de um carimbo do tempo (RFC 3161). Aceita a própria sequência TSTInfo ou o
 * EncapsulatedContentInfo do SignedData que a carrega.
 */
public class TSTInfo implements Serializable {

	private static final long serialVersionUID = -3290264516935658431L;

	private final transient org.bouncycastle.asn1.tsp.TSTInfo tstInfo;

	public TSTInfo(DERSequence sequencia) throws IOException {
		Object conteudo = sequencia;
		if (sequencia.getObjectAt(0) instanceof DERObjectIdentifier) {
			ASN1OctetString octetos = ASN1OctetString.getInstance(((ASN1TaggedObject) sequencia.getObjectAt(1)).getObject());
			conteudo = ASN1Object.fromByteArray(octetos.getOctets());
		}
		this.tstInfo = org.bouncycastle.asn1.tsp.TSTInfo.getInstance(conteudo);
	}

	/**
	 * @return o hash carimbado (messageImprint).
	 */
	public byte[] getHash() {
		return tstInfo.getMessageImprint().getHashedMessage();
	}

	public Date getGenDate() {
		try {
			return tstInfo.getGenTime().getDate();
		} catch (ParseException e) {
			throw new IllegalStateException("Data do carimbo inválida: " + tstInfo.getGenTime().getTime(), e);
		}
	}

	/**
	 * @return os milissegundos da fração de segundo de genTime (0 quando não há fração).
	 */
	public int getPrecisaoMilis() {
		return fracaoEmMicros() / 1000;
	}

	/**
	 * @return os microssegundos dentro do milissegundo de genTime (0 quando não há fração).
	 */
	public int getPrecisaoMicros() {
		return fracaoEmMicros() % 1000;
	}

	/**
	 * @return o nome da TSA, ou uma cadeia vazia quando o carimbo não o traz.
	 */
	public String getTSADN() {
		return tstInfo.getTsa() == null ? "" : tstInfo.getTsa().getName().toString();
	}

	public BigInteger getNumeroSerial() {
		return tstInfo.getSerialNumber().getValue();
	}

	private int fracaoEmMicros() {
		String tempo = tstInfo.getGenTime().getTime();
		int ponto = tempo.indexOf('.');
		if (ponto < 0) {
			return 0;
		}
		String digitos = tempo.substring(ponto + 1).replaceAll("\\D.*", "");
		return Integer.parseInt((digitos + "000000").substring(0, 6));
	}

}
