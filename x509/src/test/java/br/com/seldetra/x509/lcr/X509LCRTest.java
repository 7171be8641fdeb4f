/*
 * Tests X509LCR against one freshly generated CA and one CRL. It loads the same CRL from a file
 * path and from a stream, reads issuer and CRL fields, and answers revocation queries. It also
 * checks validity by date and by issuer certificate, and rejects a non-CRL file or a blank path.
 * The @BeforeClass fixture is shared read-only by every test, and each test builds its own X509LCR
 * from it.
 */
package br.com.seldetra.x509.lcr;

import static org.junit.Assert.*;

import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRAindaNaoValida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRAssinaturaInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRCaminhoInvalido;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRExpirada;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRInvalida;
import br.com.seldetra.x509.teste.Certificados;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class X509LCRTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	/**
	 * The CA key pair is kept so that the CRLs and certificates below are signed by the same key
	 * as ac.
	 */
	private static KeyPair chavesAC;
	private static X509Certificate ac;
	private static X509Certificate revogado;
	private static X509Certificate bom;
	private static X509CRL crl;

	@BeforeClass
	public static void gerar() throws Exception {
		chavesAC = Certificados.chaves();
		Certificados.Modelo modelo = Certificados.raiz("CN=AC LCR,OU=Certificacao,O=ICP-Brasil,L=Brasilia,ST=DF,C=BR");
		modelo.chaves = chavesAC;
		ac = modelo.gerar();
		revogado = new Certificados.Modelo("CN=Revogado").emitidoPor(ac, chavesAC.getPrivate()).gerar();
		bom = new Certificados.Modelo("CN=Bom").emitidoPor(ac, chavesAC.getPrivate()).gerar();
		// Default overload: published a day ago, next update in seven days, CRL number 1. It
		// revokes only revogado, with reason keyCompromise and a revocation date one day before
		// thisUpdate.
		crl = Certificados.lcr(ac, chavesAC.getPrivate(), revogado.getSerialNumber());
	}

	@Test
	public void carregaDeArquivoEDeStream() throws Exception {
		File arquivo = Certificados.gravar(pasta.newFile("ac.crl"), crl.getEncoded());
		// Both constructors must give the same results, so every assertion below runs once for
		// each instance.
		for (X509LCR lcr : new X509LCR[] { new X509LCR(arquivo.getPath()), new X509LCR(new ByteArrayInputStream(crl.getEncoded())) }) {
			assertEquals("AC LCR", lcr.getEmissorCN());
			assertEquals("ICP-Brasil", lcr.getEmissorO());
			assertEquals("Certificacao", lcr.getEmissorOU());
			assertEquals("BR", lcr.getEmissorC());
			assertEquals(BigInteger.ONE, lcr.getNumeroLCR());
			assertEquals(new X509Certificado(ac).getChaveDeEntidade(), lcr.getChaveDaAutoridade());
			assertEquals(crl.getThisUpdate(), lcr.getDataPublicacao());
			assertEquals(crl.getNextUpdate(), lcr.getDataProximaAtualizacao());

			X509Certificado certRevogado = new X509Certificado(revogado);
			assertTrue(lcr.isRevogado(certRevogado));
			assertFalse(lcr.isRevogado(new X509Certificado(bom)));
			StatusRevogacao status = lcr.getStatusRevogacao(certRevogado, new Date());
			assertEquals(MotivoRevogacaoEnum.KEY_COMPROMISE, status.getMotivoRevogacao());
			assertEquals("Comprometimento da chave privada", status.getMotivoRevogacao().getDescricao());
			// The query date is thisUpdate minus two days, one day before the entry's revocation
			// date (thisUpdate minus one day), so no status is expected.
			assertNull(lcr.getStatusRevogacao(certRevogado, new Date(crl.getThisUpdate().getTime() - 2 * Certificados.DIA)));
		}
	}

	@Test
	public void motivoDeDoisDigitos() throws Exception {
		long agora = System.currentTimeMillis();
		// aACompromise is reason code 10, a two-digit value, where keyCompromise is 1.
		X509LCR lcr = new X509LCR(Certificados.lcr(ac, chavesAC.getPrivate(), new Date(agora - Certificados.DIA),
				new Date(agora + Certificados.DIA), 1, CRLReason.aACompromise, revogado.getSerialNumber()));
		assertEquals(MotivoRevogacaoEnum.AA_COMPROMISE, lcr.getStatusRevogacao(new X509Certificado(revogado), new Date()).getMotivoRevogacao());
	}

	@Test
	public void validadePorDataEPeloEmissor() throws Exception {
		X509LCR lcr = new X509LCR(crl);
		// Now lies between thisUpdate (yesterday) and nextUpdate (in seven days), so no exception
		// may be thrown.
		lcr.isValida(new Date());
		try {
			lcr.isValida(new Date(crl.getNextUpdate().getTime() + 1000));
			fail();
		} catch (ExcecaoLCRExpirada esperado) {
		}
		try {
			lcr.isValida(new Date(crl.getThisUpdate().getTime() - 1000));
			fail();
		} catch (ExcecaoLCRAindaNaoValida esperado) {
		}

		// The certificate overload checks the CRL against its issuer; ac both signed it and
		// carries cRLSign.
		lcr.isValida(new X509Certificado(ac));
		Certificados.Modelo semLcr = Certificados.raiz("CN=AC LCR,OU=Certificacao,O=ICP-Brasil,L=Brasilia,ST=DF,C=BR");
		// Same DN as ac, but a new key pair and only keyCertSign; the expected message names the
		// key usage as the cause.
		semLcr.usoChave = KeyUsage.keyCertSign;
		try {
			lcr.isValida(new X509Certificado(semLcr.gerar()));
			fail();
		} catch (ExcecaoLCRAssinaturaInvalida e) {
			assertEquals("Uso de chave do emissor da LCR inadequado!", e.getMessage());
		}
		try {
			// A different DN and a different key, so the issuer no longer matches and the same
			// exception type is expected.
			lcr.isValida(new X509Certificado(Certificados.raiz("CN=Outra AC").gerar()));
			fail();
		} catch (ExcecaoLCRAssinaturaInvalida esperado) {
		}
	}

	@Test
	public void arquivoQueNaoELCROuCaminhoEmBranco() throws Exception {
		// A DER certificate saved under a .crl name, so the path is readable but parsing it as a
		// CRL fails.
		File arquivo = Certificados.gravar(pasta.newFile("certificado.crl"), bom.getEncoded());
		try {
			new X509LCR(arquivo.getPath());
			fail();
		} catch (ExcecaoLCRInvalida esperado) {
		}
		try {
			// A path made only of whitespace.
			new X509LCR("  ");
			fail();
		} catch (ExcecaoLCRCaminhoInvalido esperado) {
		}
	}
}
