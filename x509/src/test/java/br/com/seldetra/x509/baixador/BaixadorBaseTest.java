/*
 * Serves a CRL from a local server and checks that a BaixadorBase subclass downloads it, converts
 * it and caches it under the CRL's authority key. A known key is then answered from the cache
 * without a request. An unknown key triggers a fresh download. A file URL is refused with
 * ExcecaoComunicacao.
 */
package br.com.seldetra.x509.baixador;

import static org.junit.Assert.*;

import br.com.seldetra.comuns.cache.impl.CacheEmMemoria;
import br.com.seldetra.comuns.net.excecoes.ExcecaoComunicacao;
import br.com.seldetra.x509.lcr.X509LCR;
import br.com.seldetra.x509.teste.Certificados;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.junit.Test;

public class BaixadorBaseTest {

	/** Baixador de LCRs guardadas pela chave da autoridade. */
	private static class BaixadorDeLCRsPorChave extends BaixadorBase<String, X509LCR> {
		BaixadorDeLCRsPorChave() {
			super(new CacheEmMemoria<String, X509LCR>());
		}

		/**
		 * A CRL counts as expired once its next-update date lies before the current moment, which
		 * tells the base class when to fetch again.
		 */
		@Override
		protected boolean isExpirado(X509LCR lcr) {
			return lcr.getDataProximaAtualizacao().before(new Date());
		}

		@Override
		protected X509LCR toObjeto(byte[] conteudo) throws Exception {
			return new X509LCR(new ByteArrayInputStream(conteudo));
		}

		/**
		 * The authority key is both the cache key and the key that callers of baixar(chave, url)
		 * use.
		 */
		@Override
		protected String getChave(X509LCR lcr) {
			return lcr.getChaveDaAutoridade();
		}
	}

	@Test
	public void baixaConverteGuardaEServeDoCache() throws Exception {
		try (Certificados.Servidor servidor = new Certificados.Servidor()) {
			KeyPair chaves = Certificados.chaves();
			Certificados.Modelo modelo = Certificados.raiz("CN=AC Baixador");
			modelo.chaves = chaves;
			X509Certificate ac = modelo.gerar();
			servidor.arquivos.put("/ac.crl", Certificados.lcr(ac, chaves.getPrivate()).getEncoded());
			URL url = new URL(servidor.url("/ac.crl"));

			BaixadorDeLCRsPorChave baixador = new BaixadorDeLCRsPorChave();
			baixador.setTimeout(2000);
			X509LCR lcr = baixador.baixar(url);
			String chave = lcr.getChaveDaAutoridade();
			assertEquals(lcr, baixador.cache.get(chave));
			assertEquals(lcr, baixador.baixar(chave, url));
			// A count of 1 after two lookups shows the keyed call was served from the cache, not
			// from the server.
			assertEquals(1, servidor.contar("/ac.crl"));

			// No entry is stored under "outra", so this call goes to the server and raises the
			// count to 2.
			baixador.baixar("outra", url);
			assertEquals(2, servidor.contar("/ac.crl"));
			try {
				// Only the URL scheme matters here, so the path needs no file behind it.
				baixador.baixar(new URL("file:///tmp/ac.crl"));
				fail();
			} catch (ExcecaoComunicacao e) {
				assertTrue(e.getMessage().contains("\"file\" não suportado"));
			}
		}
	}
}
