/*
 * Creates a root AC and a TSA certificate marked for time stamping, plus a Bouncy Castle token
 * generator that signs SHA-256 imprints under policy "2.16.76.1.6.1". The tests feed Carimbo full
 * responses, bare tokens, failure responses and hand-built tokens. They check status, serial,
 * date, TSA name, imprint comparison, signature verification and ordering by fractional seconds.
 * Every token is over the same SHA-256 of "conteudo".
 */
package br.com.seldetra.x509.carimbo;

import static org.junit.Assert.*;

import br.com.seldetra.x509.carimbo.excecoes.ExcecaoCarimboHashDiferente;
import br.com.seldetra.x509.carimbo.excecoes.ExcecaoCarimboInvalido;
import br.com.seldetra.x509.carimbo.excecoes.ExcecaoCarimboSemCertificado;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.teste.Certificados;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

public class CarimboTest {

	private static X509Certificate tsa;
	private static PrivateKey chaveTSA;
	private static TimeStampTokenGenerator gerador;
	private static byte[] hash;
	/**
	 * Truncated to whole seconds so it equals the date Carimbo reads back from the generator's
	 * tokens.
	 */
	private static final Date HORA = new Date(System.currentTimeMillis() / 1000 * 1000);

	@BeforeClass
	public static void gerar() throws Exception {
		KeyPair chavesAC = Certificados.chaves();
		Certificados.Modelo ac = Certificados.raiz("CN=AC Carimbo");
		ac.chaves = chavesAC;
		X509Certificate certificadoAC = ac.gerar();
		Certificados.Modelo modelo = new Certificados.Modelo("CN=TSA Teste,O=ICP-Brasil").emitidoPor(certificadoAC, chavesAC.getPrivate());
		modelo.chaves = Certificados.chaves();
		modelo.usoChave = KeyUsage.digitalSignature | KeyUsage.nonRepudiation;
		modelo.usosEstendidos = new KeyPurposeId[] { KeyPurposeId.id_kp_timeStamping };
		tsa = modelo.gerar();
		chaveTSA = modelo.chaves.getPrivate();
		gerador = new TimeStampTokenGenerator(modelo.chaves.getPrivate(), tsa, TSPAlgorithms.SHA256, "2.16.76.1.6.1");
		gerador.setCertificatesAndCRLs(CertStore.getInstance("Collection", new CollectionCertStoreParameters(Arrays.asList(tsa)), "BC"));
		gerador.setAccuracyMillis(5);
		gerador.setAccuracyMicros(7);
		gerador.setTSA(new GeneralName(new X509Name("CN=TSA Teste")));
		hash = MessageDigest.getInstance("SHA-256").digest("conteudo".getBytes());
	}

	/**
	 * The certReq flag decides whether the TSA certificate is embedded in the token. The nonce is
	 * fixed at 10.
	 */
	private static TimeStampRequest pedido(boolean comCertificado) {
		TimeStampRequestGenerator pedido = new TimeStampRequestGenerator();
		pedido.setCertReq(comCertificado);
		return pedido.generate(TSPAlgorithms.SHA256, hash, BigInteger.TEN);
	}

	/**
	 * Returns the full encoded TimeStampResp, status included, for the given serial and time.
	 */
	private static byte[] resposta(boolean comCertificado, long serial, Date hora) throws Exception {
		return new TimeStampResponseGenerator(gerador, TSPAlgorithms.ALLOWED).generate(pedido(comCertificado), BigInteger.valueOf(serial), hora, "BC")
				.getEncoded();
	}

	/** Token com o genTime dado como texto (o gerador do Bouncy Castle 1.46 não grava a fração). */
	private static Carimbo token(String genTime, int serial) throws Exception {
		// Builds the TSTInfo directly so genTime can carry any fraction. It is wrapped in CMS
		// signed data signed by the TSA, with the certificate included, and parsed through
		// getInstance as a bare token.
		TSTInfo info = new TSTInfo(new DERObjectIdentifier("2.16.76.1.6.1"),
				new MessageImprint(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256), hash), new DERInteger(serial),
				new DERGeneralizedTime(genTime), null, null, null, null, null);
		CMSSignedDataGenerator cms = new CMSSignedDataGenerator();
		cms.addSigner(chaveTSA, tsa, CMSSignedDataGenerator.DIGEST_SHA256);
		CMSSignedData assinado = cms.generate(PKCSObjectIdentifiers.id_ct_TSTInfo.getId(), new CMSProcessableByteArray(info.getEncoded()), true, "BC");
		return Carimbo.getInstance(assinado.getContentInfo().getDEREncoded());
	}

	/**
	 * ".248" gives 248 ms. ".2485" gives 248 ms plus 500 µs, so it sorts after .248 and before
	 * .259. The serials 2, 1 and 3 run against time order, which shows comparison uses genTime
	 * rather than serial.
	 */
	@Test
	public void ordenaPelaFracaoDoSegundo() throws Exception {
		Carimbo antes = token("20261217120000.248Z", 2);
		Carimbo depois = token("20261217120000.259Z", 1);
		Carimbo micros = token("20261217120000.2485Z", 3);
		assertEquals(248, antes.getTSTInfo().getPrecisaoMilis());
		assertEquals(500, micros.getTSTInfo().getPrecisaoMicros());
		assertTrue(antes.compareTo(depois) < 0);
		assertTrue(depois.compareTo(antes) > 0);
		assertTrue(antes.compareTo(micros) < 0);
		assertTrue(micros.compareTo(depois) < 0);
	}

	@Test
	public void verificaRespostaEToken() throws Exception {
		byte[] bytes = resposta(true, 42, HORA);
		Carimbo carimbo = new Carimbo(bytes);
		assertArrayEquals(bytes, carimbo.getBytes());
		// A status of 0 is the granted value of a successful response.
		assertEquals(0, carimbo.getPKIStatusInfo());
		assertTrue(carimbo.possuiOIDTimeStamp());
		assertEquals(tsa, carimbo.getCertificado().getX509Certificate());
		assertEquals(HORA, carimbo.getDataCarimbo());
		assertEquals(BigInteger.valueOf(42), carimbo.getTSTInfo().getNumeroSerial());
		assertEquals(0, carimbo.getTSTInfo().getPrecisaoMilis());
		assertEquals(0, carimbo.getTSTInfo().getPrecisaoMicros());
		assertTrue(carimbo.getTSTInfo().getTSADN().contains("CN=TSA Teste"));
		carimbo.verificarHashConteudoOriginal(hash);
		try {
			// Any 32-byte value that differs from the stamped imprint must throw
			// ExcecaoCarimboHashDiferente.
			carimbo.verificarHashConteudoOriginal(new byte[32]);
			fail();
		} catch (ExcecaoCarimboHashDiferente esperado) {
		}

		// Creates a bare token, not a response, one second after HORA, so it must compare after
		// the first stamp.
		byte[] token = gerador.generate(pedido(true), BigInteger.valueOf(43), new Date(HORA.getTime() + 1000), "BC").getEncoded();
		Carimbo doToken = Carimbo.getInstance(token);
		assertEquals(BigInteger.valueOf(43), doToken.getTSTInfo().getNumeroSerial());
		assertTrue(doToken.verificaAssinatura());
		assertTrue(carimbo.compareTo(doToken) < 0);
		assertTrue(doToken.compareTo(carimbo) > 0);

		// Tipo diferente de 1: só o token, sem PKIStatusInfo
		Carimbo soToken = new Carimbo(new java.io.ByteArrayInputStream(token), null, 0, false);
		soToken.verificarHashConteudoOriginal(hash);
		assertEquals(new Date(HORA.getTime() + 1000), soToken.getDataCarimbo());
	}

	@Test
	public void tokenSemCertificadoDoAssinante() throws Exception {
		// The request asks for no certificate, so the default constructor rejects the token. The
		// false flag lets it load, and signature checks then depend on the certificate supplied.
		byte[] bytes = resposta(false, 44, HORA);
		try {
			new Carimbo(bytes);
			fail();
		} catch (ExcecaoCarimboSemCertificado esperado) {
		}
		Carimbo carimbo = new Carimbo(bytes, false);
		// An unrelated certificate must fail verification rather than throw.
		assertFalse(carimbo.verificaAssinatura(new X509Certificado(Certificados.raiz("CN=Outro").gerar())));
		carimbo.setCertificado(new X509Certificado(tsa));
		assertTrue(carimbo.verificaAssinatura());
		assertEquals(HORA, carimbo.getDataCarimbo());
	}

	@Test
	public void respostaRecusadaEBytesQueNaoSaoCarimbo() throws Exception {
		// A rejection carries no token; status, failure bits and text must still be readable.
		byte[] recusa = new TimeStampResponseGenerator(gerador, TSPAlgorithms.ALLOWED)
				.generateFailResponse(PKIStatus.REJECTION, PKIFailureInfo.badAlg, "Algoritmo recusado").getEncoded();
		Carimbo carimbo = new Carimbo(recusa);
		assertEquals(PKIStatus.REJECTION, carimbo.getPKIStatusInfo());
		assertEquals(PKIFailureInfo.badAlg, carimbo.getPKIFailureInfo());
		assertEquals("Algoritmo recusado", carimbo.getPKIFailureInfoDescricao());
		try {
			// Arbitrary bytes must raise ExcecaoCarimboInvalido instead of a parser exception.
			new Carimbo("isto nao e um carimbo".getBytes());
			fail();
		} catch (ExcecaoCarimboInvalido esperado) {
		}
	}
}
