/*
 * Checks that AutoAtualizaCacheLCR keeps downloading again the CRL points already held in a
 * downloader's cache. A local server serves one CRL, the downloader fetches it once to seed the
 * cache, and after the updater starts the test polls the server's request count until at least
 * three requests arrive or ten seconds pass. The served CRL is already past its next update and
 * carries number 7, which must still be in the cache at the end.
 */
package br.com.seldetra.x509.lcr;

import static org.junit.Assert.*;

import br.com.seldetra.x509.lcr.estrategias.CacheEmMemoria;
import br.com.seldetra.x509.teste.Certificados;

import java.net.URL;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.junit.Test;

public class AutoAtualizaCacheLCRTest {

	@Test
	public void threadBaixaDeNovoOsPontosDoCache() throws Exception {
		try (Certificados.Servidor servidor = new Certificados.Servidor()) {
			KeyPair chaves = Certificados.chaves();
			Certificados.Modelo modelo = Certificados.raiz("CN=AC Atualiza");
			modelo.chaves = chaves;
			X509Certificate ac = modelo.gerar();
			long agora = System.currentTimeMillis();
			// Valid from two days ago until one second ago, numbered 7.
			servidor.arquivos.put("/ac.crl", Certificados.lcr(ac, chaves.getPrivate(), new Date(agora - 2 * Certificados.DIA),
					new Date(agora - 1000), 7).getEncoded());

			CacheEmMemoria<URL, X509LCR> cache = new CacheEmMemoria<URL, X509LCR>();
			BaixadorDeLCR baixador = new BaixadorDeLCR(cache);
			URL ponto = new URL(servidor.url("/ac.crl"));
			baixador.baixarLCR(ponto);
			assertEquals(1, servidor.contar("/ac.crl"));

			new AutoAtualizaCacheLCR(baixador, 100);
			long limite = System.currentTimeMillis() + 10000;
			// Polls every 50 ms instead of sleeping a fixed time, so the test ends as soon as two
			// refreshes have happened.
			while (servidor.contar("/ac.crl") < 3 && System.currentTimeMillis() < limite) {
				Thread.sleep(50);
			}
			assertTrue(servidor.contar("/ac.crl") >= 3);
			assertEquals(7, cache.get(ponto).getNumeroLCR().intValue());
		} finally {
			// A thread só termina por interrupção.
			Thread.getAllStackTraces().forEach((thread, pilha) -> {
				// The test keeps no reference to the updater thread, so it is found by a stack
				// frame whose class name ends in AtualizadorLCRThread; being in finally, the
				// interrupt is sent even when an assertion fails.
				for (StackTraceElement quadro : pilha) {
					if (quadro.getClassName().endsWith("AtualizadorLCRThread")) {
						thread.interrupt();
					}
				}
			});
		}
	}
}
