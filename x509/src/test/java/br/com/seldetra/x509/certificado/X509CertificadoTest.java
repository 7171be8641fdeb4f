/*
 * Exercises X509Certificado on one fully loaded user certificate: reading it three ways, subject
 * and issuer attributes, serial, hash, dates, key and signature details, extensions, key usages,
 * policy and the URLs and login it carries. The root and the user certificate are generated once
 * before the tests, and the URLs are only read back here. Further tests cover validity by date,
 * distinguished-name comparison and parsing, hashing, the usage types and refusal of bytes that
 * are not a certificate.
 */
package br.com.seldetra.x509.certificado;

import static org.junit.Assert.*;

import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoAindaNaoValido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoExpirado;
import br.com.seldetra.x509.excecoes.ExcecaoX509;
import br.com.seldetra.x509.teste.Certificados;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class X509CertificadoTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	private static X509Certificate raiz;
	private static X509Certificate usuario;

	@BeforeClass
	public static void gerar() throws Exception {
		KeyPair chavesRaiz = Certificados.chaves();
		// The root's O value comes back below as getEmissorO.
		Certificados.Modelo modeloRaiz = Certificados.raiz("CN=AC Raiz Teste,O=ICP-Brasil,C=BR");
		modeloRaiz.chaves = chavesRaiz;
		raiz = modeloRaiz.gerar();

		Certificados.Modelo modelo = new Certificados.Modelo(
				"EMAILADDRESS=fulano@exemplo.com.br,CN=Fulano de Tal,OU=Unidade A,OU=Unidade B,O=Empresa,L=Florianopolis,ST=SC,C=BR")
				.emitidoPor(raiz, chavesRaiz.getPrivate());
		// 255 needs a leading sign byte in two's complement, which is why the hex form expected
		// below is 00ff.
		modelo.serial = new java.math.BigInteger("255");
		modelo.usoChave = org.bouncycastle.asn1.x509.KeyUsage.digitalSignature | org.bouncycastle.asn1.x509.KeyUsage.nonRepudiation;
		modelo.usosEstendidos = new KeyPurposeId[] { KeyPurposeId.id_kp_clientAuth, KeyPurposeId.id_kp_emailProtection };
		modelo.politica = "2.16.76.1.2.1.1";
		modelo.cps = "http://127.0.0.1:1/dpc.pdf";
		modelo.lcr = "http://127.0.0.1:1/ac.crl";
		modelo.ocsp = "http://127.0.0.1:1/ocsp";
		modelo.cadeia = "http://127.0.0.1:1/ac.p7c";
		// An otherName holding a login as UTF8String, read back by getLoginDominioNT.
		ASN1EncodableVector login = new ASN1EncodableVector();
		login.add(new DERObjectIdentifier("1.3.6.1.4.1.311.20.2.3"));
		login.add(new DERTaggedObject(true, 0, new DERUTF8String("fulano@dominio")));
		modelo.nomesAlternativos = new GeneralNames(new GeneralName(GeneralName.otherName, new DERSequence(login)));
		usuario = modelo.gerar();
	}

	@Test
	public void leCertificadoDeArquivoBytesEStream() throws Exception {
		byte[] der = usuario.getEncoded();
		// PEM text built with the MIME base64 encoder, which breaks lines every 76 characters, so
		// the stream reader has to cope with line breaks.
		String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(der) + "\n-----END CERTIFICATE-----\n";
		File arquivo = Certificados.gravar(pasta.newFile("usuario.cer"), der);

		// Reading from a file path, raw DER bytes and a PEM stream must give equal certificates
		// and identical attributes.
		X509Certificado[] lidos = { new X509Certificado(arquivo.getPath()), new X509Certificado(der),
				new X509Certificado(new ByteArrayInputStream(pem.getBytes("US-ASCII"))) };
		for (X509Certificado cert : lidos) {
			assertEquals(usuario, cert.getX509Certificate());
			assertEquals("Fulano de Tal", cert.getAssuntoCN());
			assertEquals("Empresa", cert.getAssuntoO());
			// Both OU values are kept, not only the first.
			assertEquals(2, cert.getQuantidadeAssuntoOU());
			assertTrue(cert.getAssuntoOU().contains("Unidade A"));
			assertEquals("Florianopolis", cert.getAssuntoL());
			assertEquals("SC", cert.getAssuntoST());
			assertEquals("BR", cert.getAssuntoC());
			assertEquals("fulano@exemplo.com.br", cert.getAssuntoE());
			assertEquals("AC Raiz Teste", cert.getEmissorCN());
			assertEquals("ICP-Brasil", cert.getEmissorO());
		}

		X509Certificado cert = lidos[0];
		assertEquals(255, cert.getNumeroSerial().intValue());
		assertEquals("00ff", cert.getNumeroSerialHexa());
		String sha1 = new java.math.BigInteger(1, MessageDigest.getInstance("SHA-1").digest(der)).toString(16);
		// BigInteger drops leading zeros, so the SHA-1 hex is left-padded to 40 characters, the 20
		// digest bytes, and upper-cased to match the getter.
		assertEquals(String.format("%40s", sha1).replace(' ', '0').toUpperCase(), cert.getHashCertificadoString());
		assertEquals(usuario.getNotBefore(), cert.getDataInicio());
		assertEquals(usuario.getNotAfter(), cert.getDataTermino());
		assertEquals(1024, cert.getTamanhoChave());
		assertEquals("SHA256withRSA", cert.getAlgoritmoDeAssinatura());
		assertEquals("1.2.840.113549.1.1.11", cert.getAlgoritmoDeAssinaturaOID());

		assertTrue(cert.getOIDsExtencoes().contains("2.5.29.15"));
		// Criticality comes back as 1 or 0: Key Usage and Extended Key Usage are critical here,
		// CRL Distribution Points is not.
		assertEquals(1, cert.getExtensaoCritica("2.5.29.15"));
		assertEquals(1, cert.getExtensaoCritica("2.5.29.37"));
		assertEquals(0, cert.getExtensaoCritica("2.5.29.31"));

		// Unqualified KeyUsage is this package's type, as the BouncyCastle one is not imported;
		// existeUsoChave is also called with BouncyCastle int bits.
		assertTrue(cert.existeUsoChave(KeyUsage.DIGITAL_SIGNATURE));
		assertTrue(cert.existeUsoChave(org.bouncycastle.asn1.x509.KeyUsage.nonRepudiation));
		assertFalse(cert.existeUsoChave(KeyUsage.KEY_CERT_SIGN));
		assertFalse(cert.existeUsoChave(org.bouncycastle.asn1.x509.KeyUsage.cRLSign));
		// Index 0 gives the first usage set, here digitalSignature.
		assertEquals("digitalSignature", cert.getUsoChaves(0));
		assertTrue(cert.existeUsoChaveExtendido(X509ExtendedKeyUsage.KEY_USAGE_EMAIL_PROTECTION));
		assertFalse(cert.existeUsoChaveExtendido(X509ExtendedKeyUsage.KEY_USAGE_CODE_SIGNING));
		assertEquals(2, cert.getUsosDaChaveExtendidosOIDs().size());

		assertEquals("2.16.76.1.2.1.1", cert.getOidPolitica());
		// Qualifier 0 of the policy is the CPS URI.
		assertEquals("http://127.0.0.1:1/dpc.pdf", cert.getFinalidadeValor(0));
		assertEquals(X509Tipo.A1, cert.getTipoCertificado());
		assertEquals("http://127.0.0.1:1/ac.crl", cert.getPontosDeDistribuicaoLCR().get(0));
		assertEquals("http://127.0.0.1:1/ocsp", cert.getURLServicoOCSP().toString());
		assertEquals("http://127.0.0.1:1/ac.p7c", cert.getURLServicoCadeia().toString());
		assertEquals("fulano@dominio", cert.getLoginDominioNT());
	}

	@Test
	public void verificaValidadePorData() throws Exception {
		X509Certificado cert = new X509Certificado(usuario.getEncoded());
		// Validity is judged against the date given, not the clock: now passes, a day past
		// notAfter is expired and a day before notBefore is not yet valid.
		cert.verificarValidade(new Date());
		try {
			cert.verificarValidade(new Date(usuario.getNotAfter().getTime() + Certificados.DIA));
			fail();
		} catch (ExcecaoCertificadoExpirado esperado) {
		}
		try {
			cert.verificarValidade(new Date(usuario.getNotBefore().getTime() - Certificados.DIA));
			fail();
		} catch (ExcecaoCertificadoAindaNaoValido esperado) {
		}
	}

	@Test
	public void nomesDistintosEUsosDaChave() throws Exception {
		X509DistinguishedName duasOUs = new X509DistinguishedName("CN=Fulano,OU=A,OU=B,O=Empresa,C=BR");
		X509DistinguishedName umaOU = new X509DistinguishedName("CN=Fulano,OU=A,O=Empresa,C=BR");
		// Comparison counts repeated OU values, so one OU never equals two, in either direction.
		assertFalse(duasOUs.equals(umaOU));
		assertFalse(umaOU.equals(duasOUs));
		// Reordered attributes with an extra SERIALNUMBER still compare equal and hash alike.
		X509DistinguishedName outraOrdem = new X509DistinguishedName("SERIALNUMBER=1,C=BR,O=Empresa,OU=B,OU=A,CN=Fulano");
		assertEquals(duasOUs, outraOrdem);
		assertEquals(duasOUs.hashCode(), outraOrdem.hashCode());
		// The doubled backslashes in the literal become single escapes for the comma and the plus;
		// getCN unescapes them, and getCNFormatado drops the text from the colon on and
		// upper-cases the rest.
		X509DistinguishedName escapado = new X509DistinguishedName("CN=Silva\\, Jose:123,O=A\\+B,C=BR");
		assertEquals("Silva, Jose:123", escapado.getCN());
		assertEquals("SILVA, JOSE", escapado.getCNFormatado());
		assertEquals("A+B", escapado.getO());

		X509Certificado cert = new X509Certificado(usuario.getEncoded());
		// Finding the certificate in a HashSet needs equals and hashCode to agree for it.
		java.util.Set<X509Certificado> conjunto = new java.util.HashSet<X509Certificado>(java.util.Arrays.asList(cert));
		// SHA-256 gives 32 bytes; the no-argument form gives 20, the SHA-1 length.
		assertEquals(32, cert.getHashCertificado(br.com.seldetra.x509.util.AlgoritmoHash.SHA256).length);
		assertTrue(conjunto.contains(cert));
		assertEquals(20, cert.getHashCertificado().length);

		// A null value means no usage bits, so the flag is false.
		assertFalse(new X509KeyUsage(null).isDigitalSignature());
		// An unknown OID yields an instance with an empty value, and a second unknown lookup
		// leaves the first one's value empty; a known OID maps to its constant.
		X509ExtendedKeyUsage primeiro = X509ExtendedKeyUsage.fromOID("1.2.3.4");
		X509ExtendedKeyUsage.fromOID("1.2.3.5");
		assertEquals("", primeiro.getValor());
		assertEquals(X509ExtendedKeyUsage.KEY_USAGE_CODE_SIGNING, X509ExtendedKeyUsage.fromOID("1.3.6.1.5.5.7.3.3"));
	}

	@Test(expected = ExcecaoX509.class)
	public void bytesQueNaoSaoCertificado() throws Exception {
		new X509Certificado("isto nao e um certificado".getBytes());
	}
}
