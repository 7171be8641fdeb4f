package br.com.seldetra.x509.carimbo.asn1;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.tsp.Accuracy;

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

	public int getPrecisaoMilis() {
		Accuracy precisao = tstInfo.getAccuracy();
		return precisao == null ? 0 : valor(precisao.getMillis());
	}

	public int getPrecisaoMicros() {
		Accuracy precisao = tstInfo.getAccuracy();
		return precisao == null ? 0 : valor(precisao.getMicros());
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

	private static int valor(DERInteger inteiro) {
		return inteiro == null ? 0 : inteiro.getValue().intValue();
	}

}
