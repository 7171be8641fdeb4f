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
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

public class CarimboTest {

	private static X509Certificate tsa;
	private static TimeStampTokenGenerator gerador;
	private static byte[] hash;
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
		gerador = new TimeStampTokenGenerator(modelo.chaves.getPrivate(), tsa, TSPAlgorithms.SHA256, "2.16.76.1.6.1");
		gerador.setCertificatesAndCRLs(CertStore.getInstance("Collection", new CollectionCertStoreParameters(Arrays.asList(tsa)), "BC"));
		gerador.setAccuracyMillis(5);
		gerador.setAccuracyMicros(7);
		gerador.setTSA(new GeneralName(new X509Name("CN=TSA Teste")));
		hash = MessageDigest.getInstance("SHA-256").digest("conteudo".getBytes());
	}

	private static TimeStampRequest pedido(boolean comCertificado) {
		TimeStampRequestGenerator pedido = new TimeStampRequestGenerator();
		pedido.setCertReq(comCertificado);
		return pedido.generate(TSPAlgorithms.SHA256, hash, BigInteger.TEN);
	}

	private static byte[] resposta(boolean comCertificado, long serial, Date hora) throws Exception {
		return new TimeStampResponseGenerator(gerador, TSPAlgorithms.ALLOWED).generate(pedido(comCertificado), BigInteger.valueOf(serial), hora, "BC")
				.getEncoded();
	}

	@Test
	public void verificaRespostaEToken() throws Exception {
		Carimbo carimbo = new Carimbo(resposta(true, 42, HORA));
		assertEquals(0, carimbo.getPKIStatusInfo());
		assertTrue(carimbo.possuiOIDTimeStamp());
		assertEquals(tsa, carimbo.getCertificado().getX509Certificate());
		assertEquals(HORA, carimbo.getDataCarimbo());
		assertEquals(BigInteger.valueOf(42), carimbo.getTSTInfo().getNumeroSerial());
		assertEquals(5, carimbo.getTSTInfo().getPrecisaoMilis());
		assertEquals(7, carimbo.getTSTInfo().getPrecisaoMicros());
		assertTrue(carimbo.getTSTInfo().getTSADN().contains("CN=TSA Teste"));
		carimbo.verificarHashConteudoOriginal(hash);
		try {
			carimbo.verificarHashConteudoOriginal(new byte[32]);
			fail();
		} catch (ExcecaoCarimboHashDiferente esperado) {
		}

		byte[] token = gerador.generate(pedido(true), BigInteger.valueOf(43), new Date(HORA.getTime() + 1000), "BC").getEncoded();
		Carimbo doToken = Carimbo.getInstance(token);
		assertEquals(BigInteger.valueOf(43), doToken.getTSTInfo().getNumeroSerial());
		assertTrue(doToken.verificaAssinatura());
		assertTrue(carimbo.compareTo(doToken) < 0);
		assertTrue(doToken.compareTo(carimbo) > 0);
	}

	@Test
	public void tokenSemCertificadoDoAssinante() throws Exception {
		byte[] bytes = resposta(false, 44, HORA);
		try {
			new Carimbo(bytes);
			fail();
		} catch (ExcecaoCarimboSemCertificado esperado) {
		}
		Carimbo carimbo = new Carimbo(bytes, false);
		assertFalse(carimbo.verificaAssinatura(new X509Certificado(Certificados.raiz("CN=Outro").gerar())));
		carimbo.setCertificado(new X509Certificado(tsa));
		assertTrue(carimbo.verificaAssinatura());
		assertEquals(HORA, carimbo.getDataCarimbo());
	}

	@Test
	public void respostaRecusadaEBytesQueNaoSaoCarimbo() throws Exception {
		byte[] recusa = new TimeStampResponseGenerator(gerador, TSPAlgorithms.ALLOWED)
				.generateFailResponse(PKIStatus.REJECTION, PKIFailureInfo.badAlg, "Algoritmo recusado").getEncoded();
		Carimbo carimbo = new Carimbo(recusa);
		assertEquals(PKIStatus.REJECTION, carimbo.getPKIStatusInfo());
		assertEquals(PKIFailureInfo.badAlg, carimbo.getPKIFailureInfo());
		assertEquals("Algoritmo recusado", carimbo.getPKIFailureInfoDescricao());
		try {
			new Carimbo("isto nao e um carimbo".getBytes());
			fail();
		} catch (ExcecaoCarimboInvalido esperado) {
		}
	}
}
