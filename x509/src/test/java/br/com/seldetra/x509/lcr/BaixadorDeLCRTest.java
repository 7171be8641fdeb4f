/*
 * Covers CRL downloads from a local HTTP server: revocation checks that fetch the CRL named in a
 * certificate, signature checks on a CRL set by hand, reuse of a cached CRL, download by URL, by
 * URL list and by certificate, unsupported schemes, timeouts, and how two cache strategies treat
 * current and expired CRLs. The server, the authority, a revoked and a good certificate and the
 * served paths are set up once for the class and closed after it. Request counts on the server are
 * shared by all tests, so counting tests compare before and after values.
 */
package br.com.seldetra.x509.lcr;

import static org.junit.Assert.*;

import br.com.seldetra.comuns.net.excecoes.ExcecaoComunicacao;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoRevogado;
import br.com.seldetra.x509.lcr.estrategias.CacheEmMemoria;
import br.com.seldetra.x509.lcr.estrategias.CacheX509LCREmArquivo;
import br.com.seldetra.x509.lcr.estrategias.EstrategiaDeCache;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCR;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRAssinaturaInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRNaoDefinida;
import br.com.seldetra.x509.teste.Certificados;

import java.net.URL;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BaixadorDeLCRTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	private static Certificados.Servidor servidor;
	private static KeyPair chavesAC;
	private static X509Certificate ac;
	private static X509Certificate revogado;
	private static X509Certificate bom;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = new Certificados.Servidor();
		chavesAC = Certificados.chaves();
		Certificados.Modelo modelo = Certificados.raiz("CN=AC Download");
		modelo.chaves = chavesAC;
		ac = modelo.gerar();
		Certificados.Modelo cert = new Certificados.Modelo("CN=Revogado").emitidoPor(ac, chavesAC.getPrivate());
		cert.lcr = servidor.url("/ac.crl");
		revogado = cert.gerar();
		cert = new Certificados.Modelo("CN=Bom").emitidoPor(ac, chavesAC.getPrivate());
		cert.lcr = servidor.url("/ac.crl");
		bom = cert.gerar();
		// The CRL at /ac.crl lists only the revoked certificate's serial.
		servidor.arquivos.put("/ac.crl", Certificados.lcr(ac, chavesAC.getPrivate(), revogado.getSerialNumber()).getEncoded());
		long agora = System.currentTimeMillis();
		// A CRL whose next update was one day ago, numbered 2.
		servidor.arquivos.put("/expirada.crl", Certificados.lcr(ac, chavesAC.getPrivate(), new Date(agora - 9 * Certificados.DIA),
				new Date(agora - Certificados.DIA), 2).getEncoded());
		// Answers only after 3 s, and then with 404 and no body (length -1), to exercise the
		// timeout.
		servidor.getHttpServer().createContext("/lenta.crl", troca -> {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			troca.sendResponseHeaders(404, -1);
			troca.close();
		});
	}

	@AfterClass
	public static void parar() {
		servidor.close();
	}

	@Test
	public void revogacaoDoCertificadoPelaLCRBaixada() throws Exception {
		try {
			// The CRL is fetched from the distribution point in the certificate, and the listed
			// serial makes isRevogado throw.
			new X509Certificado(revogado).isRevogado();
			fail();
		} catch (ExcecaoCertificadoRevogado esperado) {
		}
		new X509Certificado(bom).status();

		X509Certificado comEmissor = new X509Certificado(bom);
		comEmissor.setEmissor(new X509Certificado(ac));
		comEmissor.setLcr(new BaixadorDeLCR().baixarLCR(comEmissor));
		try {
			// A CRL signed by a fresh key pair under the same issuer name is refused on its
			// signature against the issuer set above.
			comEmissor.setLcr(new X509LCR(Certificados.lcr(Certificados.raiz("CN=AC Download").gerar(), Certificados.chaves().getPrivate())));
			fail();
		} catch (ExcecaoLCRAssinaturaInvalida esperado) {
		}

		// A LCR da AC já baixada vem do cache, sem pedir o ponto do certificado.
		Certificados.Modelo semLcr = new Certificados.Modelo("CN=Sem LCR").emitidoPor(ac, chavesAC.getPrivate());
		semLcr.lcr = servidor.url("/nada.crl");
		long antes = servidor.contar("/ac.crl");
		new X509Certificado(semLcr.gerar()).isRevogado();
		new X509Certificado(bom).isRevogado();
		assertEquals(0, servidor.contar("/nada.crl") + servidor.contar("/ac.crl") - antes);

		// Another authority has no CRL in the cache and /nada.crl is not served, so the check
		// fails with ExcecaoLCR; with downloading turned off it fails as no CRL is defined.
		Certificados.Modelo outraAC = Certificados.raiz("CN=Outra AC Download");
		outraAC.chaves = Certificados.chaves();
		semLcr = new Certificados.Modelo("CN=Sem LCR").emitidoPor(outraAC.gerar(), outraAC.chaves.getPrivate());
		semLcr.lcr = servidor.url("/nada.crl");
		try {
			new X509Certificado(semLcr.gerar()).isRevogado();
			fail();
		} catch (ExcecaoLCR esperado) {
		}
		X509Certificado semDownload = new X509Certificado(semLcr.gerar());
		semDownload.setDownloadDeLCRAtivo(false);
		try {
			semDownload.isRevogado();
			fail();
		} catch (ExcecaoLCRNaoDefinida esperado) {
		}
	}

	@Test
	public void baixaPorURLPorListaEPorCertificado() throws Exception {
		BaixadorDeLCR baixador = new BaixadorDeLCR(new CacheEmMemoria<URL, X509LCR>());
		// The CRL at /ac.crl reports number 1.
		assertEquals(java.math.BigInteger.ONE, baixador.baixarLCR(new URL(servidor.url("/ac.crl"))).getNumeroLCR());
		// The URLs are tried in order: /falta.crl is not served, so the result comes from the
		// expired CRL, which is still returned and reads as number 2.
		X509LCR daLista = baixador.baixarLCR(Arrays.asList(new URL(servidor.url("/falta.crl")), new URL(servidor.url("/expirada.crl"))));
		assertEquals(2, daLista.getNumeroLCR().intValue());
		assertEquals("AC Download", baixador.baixarLCR(new X509Certificado(bom)).getEmissorCN());

		try {
			baixador.baixarLCR(new URL("ftp://127.0.0.1/ac.crl"));
			fail();
		} catch (ExcecaoComunicacao e) {
			assertTrue(e.getMessage().contains("\"ftp\" não suportado"));
		}

		// With a timeout of 300 the slow path must fail well before the server's 3 s delay; the
		// 2500 ms bound leaves room for a slow machine.
		baixador.setTimeOut(300);
		long inicio = System.currentTimeMillis();
		try {
			baixador.baixarLCR(new URL(servidor.url("/lenta.crl")));
			fail();
		} catch (ExcecaoComunicacao esperado) {
		}
		assertTrue(System.currentTimeMillis() - inicio < 2500);
	}

	@Test
	public void cacheLegadoServeALCRAtualEBaixaDeNovoAExpirada() throws Exception {
		// The in-memory and the file cache must behave alike.
		for (EstrategiaDeCache<URL, X509LCR> cache : Arrays.<EstrategiaDeCache<URL, X509LCR>>asList(
				new CacheEmMemoria<URL, X509LCR>(), new CacheX509LCREmArquivo(pasta.newFolder().getPath()))) {
			BaixadorDeLCR baixador = new BaixadorDeLCR(cache);
			URL atual = new URL(servidor.url("/ac.crl"));
			URL expirada = new URL(servidor.url("/expirada.crl"));
			long antes = servidor.contar("/ac.crl");
			// Two calls for a current CRL reach the server once; the second is answered from the
			// cache.
			baixador.baixarLCR(atual);
			baixador.baixarLCR(atual);
			assertEquals(antes + 1, servidor.contar("/ac.crl"));
			assertNotNull(cache.get(atual));

			antes = servidor.contar("/expirada.crl");
			// An expired CRL is not answered from the cache, so each call downloads again.
			baixador.baixarLCR(expirada);
			baixador.baixarLCR(expirada);
			assertEquals(antes + 2, servidor.contar("/expirada.crl"));
		}
	}
}
