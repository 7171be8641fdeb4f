/*
 * Tests CRLReader and CertPathReader, which work from a directory of certificate files and a
 * directory of CRL files, or from lists, and report results as integer codes. Class setup issues a
 * good and a revoked certificate under one authority, a certificate under a second authority, and
 * a CRL for each authority. Only the first authority, the good certificate and the first CRL are
 * written to the temporary folders. The tests pin the code for each case and also check setCRL on
 * X509Certificado.
 */
package br.com.seldetra.x509.lcr;

import static org.junit.Assert.*;

import br.com.seldetra.x509.cadeia.CertPathReader;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRNaoDefinida;
import br.com.seldetra.x509.teste.Certificados;

import java.io.File;
import java.security.KeyPair;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CRLReaderTest {

	@ClassRule
	public static TemporaryFolder pasta = new TemporaryFolder();

	private static Certificados.Servidor servidor;
	private static KeyPair chaves;
	private static X509Certificate ac;
	private static X509Certificate bom;
	private static X509Certificate revogado;
	private static X509Certificate outraAC;
	private static X509Certificate deOutraAC;
	/**
	 * CRL of the first authority listing only the revoked certificate; crlOutra is the second
	 * authority's CRL and lists no serial.
	 */
	private static X509CRL crl;
	private static X509CRL crlOutra;
	private static String certificados;
	private static String lcrs;

	@BeforeClass
	public static void gerar() throws Exception {
		servidor = new Certificados.Servidor();
		chaves = Certificados.chaves();
		Certificados.Modelo modelo = Certificados.raiz("CN=AC Diretorio,O=ICP-Brasil");
		modelo.chaves = chaves;
		ac = modelo.gerar();
		Certificados.Modelo cert = new Certificados.Modelo("CN=Bom,O=ICP-Brasil").emitidoPor(ac, chaves.getPrivate());
		cert.lcr = servidor.url("/ac.crl");
		bom = cert.gerar();
		cert = new Certificados.Modelo("CN=Revogado,O=ICP-Brasil").emitidoPor(ac, chaves.getPrivate());
		cert.lcr = servidor.url("/ac.crl");
		revogado = cert.gerar();
		KeyPair outras = Certificados.chaves();
		Certificados.Modelo outra = Certificados.raiz("CN=Outra AC");
		outra.chaves = outras;
		outraAC = outra.gerar();
		deOutraAC = new Certificados.Modelo("CN=Sem LCR").emitidoPor(outraAC, outras.getPrivate()).gerar();
		crl = Certificados.lcr(ac, chaves.getPrivate(), revogado.getSerialNumber());
		crlOutra = Certificados.lcr(outraAC, outras.getPrivate());
		servidor.arquivos.put("/ac.crl", crl.getEncoded());

		// The certificate directory holds the first authority and the good certificate only; the
		// second authority and its CRL stay out of both directories.
		File dirCertificados = pasta.newFolder("certificados");
		Certificados.gravar(new File(dirCertificados, "ac.cer"), ac.getEncoded());
		Certificados.gravar(new File(dirCertificados, "bom.cer"), bom.getEncoded());
		certificados = dirCertificados.getPath();
		File dirLcrs = pasta.newFolder("lcrs");
		Certificados.gravar(new File(dirLcrs, "ac.crl"), crl.getEncoded());
		lcrs = dirLcrs.getPath();
	}

	@AfterClass
	public static void parar() {
		servidor.close();
	}

	@Test
	public void codigosDoLeitorDeLCRs() throws Exception {
		// Code 1 for the good certificate and -901 for the revoked one; -712 for the certificate
		// whose issuer and CRL are in neither directory.
		assertEquals(1, new CRLReader(bom, lcrs, certificados, new Date()).verificaCRL(bom));
		assertEquals(-901, new CRLReader(revogado, lcrs, certificados, new Date()).verificaCRL(revogado));
		assertEquals(-712, new CRLReader(deOutraAC, lcrs, certificados, new Date()).verificaCRL(deOutraAC));
		X509LCR expirada = new X509LCR(Certificados.lcr(ac, chaves.getPrivate(), new Date(0), new Date(1000), 9));
		// A CRL valid from epoch 0 to one second later gives -704 when passed in directly, with no
		// date set on the reader.
		assertEquals(-704, new CRLReader(bom, lcrs, certificados, null).verificaCRL(bom, expirada));

		// O mesmo leitor, para certificados de emissores diferentes
		CRLReader leitor = new CRLReader(Arrays.asList(crl, crlOutra), new ArrayList<X509Certificate>(Arrays.asList(ac, bom, outraAC)));
		assertEquals(1, leitor.verificaCRL(bom));
		assertEquals(1, leitor.verificaCRL(deOutraAC));
	}

	@Test
	public void cadeiaDoDiretorio() throws Exception {
		// Builds the chain from the good certificate up to the authority found in the directory,
		// with the leaf at position 0 and the authority at 1.
		CertPathReader leitor = new CertPathReader(certificados, bom, new Date());
		assertEquals(1, leitor.getErroCadeia());
		assertEquals(2, leitor.getCountCertificados());
		assertEquals(bom, leitor.getCertificatePosicao(0));
		assertEquals(ac, leitor.getCertificatePosicao(1));

		// Chain building also reports revocation with -901, and gives -809 when the issuer is not
		// in the directory.
		assertEquals(-901, new CertPathReader(certificados, revogado, new Date()).getErroCadeia());
		assertEquals(-809, new CertPathReader(certificados, deOutraAC, new Date()).getErroCadeia());

		// Raiz que não está no diretório não é confiável; a que está (lida à parte) entra uma vez
		assertEquals(-899, new CertPathReader(certificados, outraAC, new Date()).getErroCadeia());
		// Starting from the authority itself, rebuilt through X509Certificado as a separate
		// object, gives a one-certificate chain and code 1.
		CertPathReader daRaiz = new CertPathReader(certificados, new X509Certificado(ac.getEncoded()).getX509Certificate(), new Date());
		assertEquals(1, daRaiz.getErroCadeia());
		assertEquals(1, daRaiz.getCountCertificados());
	}

	@Test
	public void cadeiaComRaizSemAKIESemCertificadoInicial() throws Exception {
		Certificados.Modelo modelo = Certificados.raiz("CN=Raiz Sem AKI");
		modelo.chaves = Certificados.chaves();
		// The root is generated without Authority Key Identifier, yet the chain from the leaf
		// still reaches it as the second certificate.
		modelo.comAKI = false;
		X509Certificate raiz = modelo.gerar();
		X509Certificate folha = new Certificados.Modelo("CN=Folha").emitidoPor(raiz, modelo.chaves.getPrivate()).gerar();
		File dir = pasta.newFolder("sem-aki");
		Certificados.gravar(new File(dir, "raiz.cer"), raiz.getEncoded());
		Certificados.gravar(new File(dir, "folha.cer"), folha.getEncoded());

		CertPathReader leitor = new CertPathReader(dir.getPath(), folha, new Date());
		assertEquals(2, leitor.getCountCertificados());
		assertEquals(raiz, leitor.getCertificatePosicao(1));

		// Without a starting certificate the reader only loads the directory; getCertCaminho then
		// returns the issuer of the certificate passed in, for the directory reader and for one
		// built from its list.
		CertPathReader semInicial = new CertPathReader(dir.getPath(), new Date());
		assertEquals(2, semInicial.getListaDeCertificados().size());
		assertEquals(raiz, semInicial.getCertCaminho(folha));
		assertEquals(raiz, new CertPathReader(semInicial.getListaDeCertificados(), new Date()).getCertCaminho(folha));
	}

	@Test
	public void lcrDaListaNoCertificado() throws Exception {
		ArrayList<X509Certificate> cadeia = new ArrayList<X509Certificate>(Arrays.asList(ac, bom));
		X509Certificado certificado = new X509Certificado(bom);
		// setCRL picks the authority's CRL from the list and keeps it on the certificate, after
		// which the good certificate is not revoked.
		certificado.setCRL(Arrays.asList(crl), cadeia);
		assertEquals(crl, certificado.getLcr().getX509crl());
		certificado.isRevogado();
		// A CRL with the same dates but number 2 replaces the one set before.
		X509CRL posterior = Certificados.lcr(ac, chaves.getPrivate(), crl.getThisUpdate(), crl.getNextUpdate(), 2);
		certificado.setCRL(Arrays.asList(posterior), cadeia);
		assertEquals(posterior, certificado.getLcr().getX509crl());
		try {
			// For the revoked certificate setCRL throws ExcecaoLCRNaoDefinida instead of a
			// revocation error.
			new X509Certificado(revogado).setCRL(Arrays.asList(crl), cadeia);
			fail();
		} catch (ExcecaoLCRNaoDefinida esperado) {
		}
	}
}
