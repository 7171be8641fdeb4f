/*
 * Tests the two CRL cache implementations, on disk and in memory, first through one shared
 * scenario and then through behaviour specific to each. A fresh CA, user certificate and two CRLs
 * of that CA are built before every test. antiga is valid from ten to three days ago with number
 * 1; nova is valid from yesterday to six days ahead with number 2. Both CRLs carry the same
 * authority key, so they land under one cache key. The implementations differ in how remove and
 * the file store treat that key.
 */
package br.com.seldetra.x509.lcr.cache;

import static org.junit.Assert.*;

import br.com.seldetra.comuns.cache.api.EstrategiaDeCacheAbstract;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.lcr.X509LCR;
import br.com.seldetra.x509.teste.Certificados;

import java.io.File;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CacheX509LCRTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	private X509Certificate ac;
	private X509Certificado usuario;
	/**
	 * The certification path passed to getLCRs, with the user certificate first and the CA last.
	 */
	private List<X509Certificado> caminho;
	private X509LCR antiga;
	private X509LCR nova;

	@Before
	public void gerar() throws Exception {
		KeyPair chaves = Certificados.chaves();
		Certificados.Modelo modelo = Certificados.raiz("CN=AC Cache");
		modelo.chaves = chaves;
		ac = modelo.gerar();
		usuario = new X509Certificado(new Certificados.Modelo("CN=Usuario").emitidoPor(ac, chaves.getPrivate()).gerar());
		caminho = Arrays.asList(usuario, new X509Certificado(ac));
		long agora = System.currentTimeMillis();
		antiga = new X509LCR(Certificados.lcr(ac, chaves.getPrivate(), new Date(agora - 10 * Certificados.DIA),
				new Date(agora - 3 * Certificados.DIA), 1));
		nova = new X509LCR(Certificados.lcr(ac, chaves.getPrivate(), new Date(agora - Certificados.DIA),
				new Date(agora + 6 * Certificados.DIA), 2));
	}

	/**
	 * The bound requires the map operations of EstrategiaDeCacheAbstract and the CRL queries of
	 * ICacheX509LCR on one object, so both implementations run the same steps.
	 */
	private <C extends EstrategiaDeCacheAbstract<String, X509LCR> & ICacheX509LCR> void consultas(C cache) {
		String chave = antiga.getChaveDaAutoridade();
		assertNull(cache.put(chave, antiga));
		// put returns the entry stored first under the key, so antiga comes back while nova is
		// kept beside it.
		assertEquals(antiga, cache.put(chave, nova));
		assertTrue(cache.containsKey(chave));
		// get keeps returning the first stored CRL, while getAll sees both.
		assertEquals(antiga, cache.get(chave));
		assertEquals(2, cache.getAll(chave).size());

		// antiga expired three days ago, so at the current time only nova is returned for the
		// path.
		assertEquals(Arrays.asList(nova), cache.getLCRs(caminho));
		Date entreAsDuas = new Date(System.currentTimeMillis() - 5 * Certificados.DIA);
		assertEquals(Arrays.asList(nova), cache.getLCRs(caminho, new Date()));
		// Five days ago antiga was valid (from ten to three days ago) and nova was not yet (it
		// starts one day ago), so the result flips. The user certificate is replaced by a copy
		// whose end date is that day.
		List<X509LCR> naData = cache.getLCRs(Arrays.asList(expiradoEm(entreAsDuas), new X509Certificado(ac)), entreAsDuas);
		assertEquals(Arrays.asList(antiga), naData);

		// remove also returns the first stored CRL.
		assertEquals(antiga, cache.remove(chave));

		// LCR guardada pelo hash do nome do emissor
		cache.put(null, nova);
		String hashDoEmissor = UteisCache.getChaveDN(nova);
		assertTrue(cache.containsKey(hashDoEmissor));
		cache.remove(hashDoEmissor);
		assertFalse(cache.containsKey(hashDoEmissor));
	}

	/** Um certificado do mesmo emissor que terminou na data dada. */
	private X509Certificado expiradoEm(Date fim) {
		// Anonymous subclass in which only getDataTermino is overridden.
		X509Certificado copia = new X509Certificado(usuario) {
			private static final long serialVersionUID = 1L;

			@Override
			public Date getDataTermino() {
				return fim;
			}
		};
		return copia;
	}

	@Test
	public void cacheEmArquivo() throws Exception {
		File diretorio = pasta.newFolder("lcrs");
		CacheX509LCREmArquivo cache = new CacheX509LCREmArquivo(diretorio.getPath());
		consultas(cache);
		// On disk, removing the key dropped both CRLs, unlike the memory cache tested below.
		assertNull(cache.get(antiga.getChaveDaAutoridade()));

		File origem = pasta.newFolder("origem");
		// The import folder holds one CRL and one non-CRL file; the import must still store the
		// CRL.
		Certificados.gravar(new File(origem, "nova.crl"), nova.getX509crl().getEncoded());
		Certificados.gravar(new File(origem, "outro.txt"), "x".getBytes());
		cache.importarLCRs(origem.getPath());
		assertEquals(nova, cache.get(nova.getChaveDaAutoridade()));

		// A second instance on the same directory sees what the first stored, so the data lives in
		// the files.
		CacheX509LCREmArquivo reaberto = new CacheX509LCREmArquivo(diretorio.getPath());
		assertEquals(nova, reaberto.get(nova.getChaveDaAutoridade()));
		assertEquals(Arrays.asList(nova), reaberto.getLCRs(caminho));

		// Um arquivo mapeado que deixou de ser uma LCR é pulado nas buscas e removido com a chave
		String chave = antiga.getChaveDaAutoridade();
		reaberto.put(chave, antiga);
		// Files are named with the authority key, an underscore, the CRL number and .crl; this
		// overwrites antiga's file with bytes that are not a CRL.
		Certificados.gravar(new File(diretorio, chave + "_1.crl"), "x".getBytes());
		assertEquals(Arrays.asList(nova), reaberto.getLCRs(caminho));
		assertEquals(Arrays.asList(nova), reaberto.getLCRs(caminho, new Date()));
		reaberto.remove(chave);
		assertFalse(reaberto.containsKey(chave));
		// nova was stored under the same key, so its file (number 2) is deleted along with the
		// key.
		assertFalse(new File(diretorio, chave + "_2.crl").exists());
	}

	@Test
	public void cacheEmArquivoPelaPropriedadeDeSistema() throws Exception {
		// The no-argument constructor reads its directory from this system property, which the
		// build must set.
		String diretorio = System.getProperty(CacheX509LCREmArquivo.REPOSITORIO_CERTIFICADOS);
		assertNotNull("o surefire define a propriedade", diretorio);
		new CacheX509LCREmArquivo().put(nova.getChaveDaAutoridade(), nova);
		assertTrue(new File(diretorio, nova.getChaveDaAutoridade() + "_2.crl").isFile());
	}

	@Test
	public void cacheEmMemoria() throws Exception {
		consultas(new CacheX509LCREmMemoria());
		// Both CRLs are loaded under the same authority key in list order. Here remove drops only
		// the first, so nova stays.
		CacheX509LCREmMemoria cache = new CacheX509LCREmMemoria(Arrays.asList(antiga, nova));
		String chave = nova.getChaveDaAutoridade();
		assertEquals(antiga, cache.remove(chave));
		assertEquals(nova, cache.get(chave));
		assertEquals(Arrays.asList(nova), cache.getAll(chave));
		assertEquals(Arrays.asList(nova), cache.getLCRs(caminho));
	}
}
