/*
 * Builds a three-level PKI once per class: a root, an intermediate AC and two user certificates,
 * one of which is listed in the AC's CRL. Both CRLs and both CA certificates are published on a
 * local server. The intermediate carries the root's CRL and chain URLs, and each user certificate
 * carries the AC's, so chain building and revocation checks can download what they are missing.
 * The tests cover GerenciadorCadeiaCertificacao chain assembly from loaded certificates, AIA
 * downloads, and file and memory caches. They also cover the status VerificadorCadeia reports for
 * each chain defect. All tests share the static fields that gerar fills.
 */
package br.com.seldetra.x509.cadeia;

import static org.junit.Assert.*;

import br.com.seldetra.x509.cadeia.excecoes.ExcecaoCadeia;
import br.com.seldetra.x509.certificado.StatusCertificado;
import br.com.seldetra.x509.certificado.StatusCertificadoEnum;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.cache.CacheX509CertificadoEmArquivo;
import br.com.seldetra.x509.certificado.cache.CacheX509CertificadoEmMemoria;
import br.com.seldetra.x509.lcr.BaixadorDeLCR;
import br.com.seldetra.x509.lcr.X509LCR;
import br.com.seldetra.x509.lcr.cache.CacheX509LCREmMemoria;
import br.com.seldetra.x509.teste.Certificados;

import java.io.File;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CadeiaTest {

	/**
	 * Gives each test its own temporary directory for the file-backed caches.
	 */
	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	private static Certificados.Servidor servidor;
	private static KeyPair chavesRaiz;
	private static KeyPair chavesAC;
	private static X509Certificado raiz;
	private static X509Certificado ac;
	private static X509Certificado usuario;
	private static X509Certificado revogado;
	private static X509LCR lcrRaiz;
	private static X509LCR lcrAC;

	/**
	 * Order matters here: intermediaria and modeloUsuario read raiz, ac and the key pairs, so the
	 * root must exist before the AC and the AC before the users.
	 */
	@BeforeClass
	public static void gerar() throws Exception {
		servidor = new Certificados.Servidor();
		chavesRaiz = Certificados.chaves();
		Certificados.Modelo modelo = Certificados.raiz("CN=Raiz Cadeia");
		modelo.chaves = chavesRaiz;
		raiz = new X509Certificado(modelo.gerar());
		chavesAC = Certificados.chaves();
		modelo = intermediaria("CN=AC Cadeia");
		modelo.chaves = chavesAC;
		modelo.lcr = servidor.url("/raiz.crl");
		modelo.cadeia = servidor.url("/raiz.cer");
		ac = new X509Certificado(modelo.gerar());
		usuario = usuario("CN=Usuario Cadeia");
		revogado = usuario("CN=Revogado Cadeia");
		lcrRaiz = new X509LCR(Certificados.lcr(raiz.getX509Certificate(), chavesRaiz.getPrivate()));
		// The AC's CRL lists the serial of revogado, so that certificate is reported as revoked,
		// while usuario, absent from the list, stays valid.
		lcrAC = new X509LCR(Certificados.lcr(ac.getX509Certificate(), chavesAC.getPrivate(), revogado.getNumeroSerial()));
		servidor.arquivos.put("/raiz.crl", lcrRaiz.getX509crl().getEncoded());
		servidor.arquivos.put("/ac.crl", lcrAC.getX509crl().getEncoded());
		servidor.arquivos.put("/raiz.cer", raiz.getEncoded());
		servidor.arquivos.put("/ac.cer", ac.getEncoded());
	}

	/**
	 * Closes the single server that every test in the class uses.
	 */
	@AfterClass
	public static void parar() {
		servidor.close();
	}

	/**
	 * Builds an intermediate signed with the root key, valid from 20 DIA before now to 1000 DIA
	 * after. The 1000 bound is the ceiling that the "longo" user case later exceeds.
	 */
	private static Certificados.Modelo intermediaria(String nome) {
		Certificados.Modelo modelo = Certificados.raiz(nome).emitidoPor(raiz.getX509Certificate(), chavesRaiz.getPrivate());
		modelo.inicio = new Date(System.currentTimeMillis() - 20 * Certificados.DIA);
		modelo.fim = new Date(System.currentTimeMillis() + 1000 * Certificados.DIA);
		return modelo;
	}

	/**
	 * Builds a user template signed by the AC, limited to digitalSignature, and pointing its CRL
	 * and chain URLs at the AC's published files. Callers may still override issuer, dates or
	 * extensions before gerar.
	 */
	private static Certificados.Modelo modeloUsuario(String nome) {
		Certificados.Modelo modelo = new Certificados.Modelo(nome).emitidoPor(ac.getX509Certificate(), chavesAC.getPrivate());
		modelo.usoChave = KeyUsage.digitalSignature;
		modelo.lcr = servidor.url("/ac.crl");
		modelo.cadeia = servidor.url("/ac.cer");
		return modelo;
	}

	private static X509Certificado usuario(String nome) throws Exception {
		return new X509Certificado(modeloUsuario(nome).gerar());
	}

	/**
	 * Returns a mutable ArrayList, unlike the fixed-size list from Arrays.asList.
	 */
	private static List<X509Certificado> lista(X509Certificado... certificados) {
		return new ArrayList<X509Certificado>(Arrays.asList(certificados));
	}

	/**
	 * Given a certificate, getCadeiaCertificado returns only its issuers. Given an entity key, it
	 * returns the certificate followed by its issuers. For the root it returns just the root.
	 */
	@Test
	public void montaCadeiaPorCertificadoEPorChave() throws Exception {
		GerenciadorCadeiaCertificacao gerenciador = new GerenciadorCadeiaCertificacao(new CacheX509CertificadoEmMemoria());
		gerenciador.carregarCertificados(lista(usuario, raiz, ac));
		assertEquals(Arrays.asList(ac, raiz), gerenciador.getCadeiaCertificado(usuario));
		assertEquals(Arrays.asList(usuario, ac, raiz), gerenciador.getCadeiaCertificado(usuario.getChaveDeEntidade()));
		assertEquals(Arrays.asList(raiz), gerenciador.getCadeiaCertificado(raiz));
		assertEquals(3, gerenciador.getTotalDeCertificadosGerenciados());
		try {
			// An empty list is rejected with ExcecaoCadeia rather than accepted as a no-op.
			gerenciador.carregarCertificados(new ArrayList<X509Certificado>());
			fail();
		} catch (ExcecaoCadeia esperado) {
		}

		// AC que não é raiz e não tem chave de autoridade: a cadeia não se completa
		KeyPair chavesSemAKI = Certificados.chaves();
		Certificados.Modelo semAKI = intermediaria("CN=AC Sem AKI");
		semAKI.chaves = chavesSemAKI;
		semAKI.comAKI = false;
		X509Certificate acSemAKI = semAKI.gerar();
		X509Certificado filho = new X509Certificado(new Certificados.Modelo("CN=Filho Sem AKI").emitidoPor(acSemAKI, chavesSemAKI.getPrivate()).gerar());
		GerenciadorCadeiaCertificacao incompleta = new GerenciadorCadeiaCertificacao(new CacheX509CertificadoEmMemoria());
		// AIA downloads are off, so the link missing from the AKI-less AC cannot be fetched, and
		// building the chain must fail.
		incompleta.setObterCertificadosPorAIA(false);
		incompleta.carregarCertificados(lista(filho, new X509Certificado(acSemAKI), raiz));
		try {
			incompleta.getCadeiaCertificado(filho.getChaveDeEntidade());
			fail();
		} catch (ExcecaoCadeia esperado) {
		}
	}

	/**
	 * First, with AIA disabled and only the root loaded, the user's chain cannot be built. Then,
	 * with AIA enabled and only the user loaded, the AC and the root are fetched through the chain
	 * URLs in the certificates. A nonzero count on /raiz.cer proves that the AC's own URL was
	 * followed as well.
	 */
	@Test
	public void intermediariaAusenteBuscadaPorAIA() throws Exception {
		GerenciadorCadeiaCertificacao semAIA = new GerenciadorCadeiaCertificacao(new CacheX509CertificadoEmMemoria());
		semAIA.setObterCertificadosPorAIA(false);
		semAIA.carregarCertificados(lista(raiz));
		try {
			semAIA.getCadeiaCertificado(usuario);
			fail();
		} catch (ExcecaoCadeia esperado) {
		}

		GerenciadorCadeiaCertificacao gerenciador = new GerenciadorCadeiaCertificacao(new CacheX509CertificadoEmMemoria());
		gerenciador.carregarCertificados(lista(usuario));
		assertEquals(Arrays.asList(ac, raiz), gerenciador.getCadeiaCertificado(usuario));
		assertTrue(servidor.contar("/raiz.cer") > 0);
	}

	/**
	 * The file cache stores each certificate as its entity key plus ".cer". A new cache on the
	 * same directory reloads them. remove returns the entry and deletes its file.
	 * importarCertificados copies certificates in from another folder. The no-argument constructor
	 * writes into the directory named by the REPOSITORIO_CERTIFICADOS system property.
	 */
	@Test
	public void cachesDeCertificados() throws Exception {
		File diretorio = pasta.newFolder("certificados");
		CacheX509CertificadoEmArquivo cache = new CacheX509CertificadoEmArquivo(diretorio.getPath());
		new GerenciadorCadeiaCertificacao(cache).carregarCertificados(lista(usuario, ac, raiz));
		assertTrue(new File(diretorio, raiz.getChaveDeEntidade() + ".cer").isFile());
		// um certificado sem chave de entidade na pasta é pulado ao reabrir
		Certificados.Modelo semSKI = modeloUsuario("CN=Sem SKI");
		semSKI.comSKI = false;
		Certificados.gravar(new File(diretorio, "semski.cer"), semSKI.gerar().getEncoded());

		GerenciadorCadeiaCertificacao reaberto = new GerenciadorCadeiaCertificacao(new CacheX509CertificadoEmArquivo(diretorio.getPath()));
		assertEquals(Arrays.asList(usuario, ac, raiz), reaberto.getCadeiaCertificado(usuario.getChaveDeEntidade()));
		// remove must return the stored certificate and delete its file, as the next assertion
		// confirms.
		assertEquals(ac, cache.remove(ac.getChaveDeEntidade()));
		assertFalse(new File(diretorio, ac.getChaveDeEntidade() + ".cer").exists());

		File origem = pasta.newFolder("origem");
		Certificados.gravar(new File(origem, "ac.cer"), ac.getEncoded());
		cache.importarCertificados(origem.getPath());
		assertEquals(ac, cache.get(ac.getChaveDeEntidade()));

		String padrao = System.getProperty(CacheX509CertificadoEmArquivo.REPOSITORIO_CERTIFICADOS);
		new CacheX509CertificadoEmArquivo().put(ac.getChaveDeEntidade(), ac);
		assertTrue(new File(padrao, ac.getChaveDeEntidade() + ".cer").isFile());

		CacheX509CertificadoEmMemoria memoria = new CacheX509CertificadoEmMemoria(lista(ac, raiz));
		assertEquals(raiz, memoria.get(raiz.getChaveDeEntidade()));
		assertEquals(2, memoria.values().size());
	}

	/**
	 * Prepares a verifier that trusts the root, already holds the root and the AC plus any extras,
	 * and has both CRLs preloaded, so no check needs the network.
	 */
	private VerificadorCadeia verificador(X509Certificado... extras) throws Exception {
		VerificadorCadeia verificador = new VerificadorCadeia(new CacheX509LCREmMemoria(), new CacheX509CertificadoEmMemoria());
		verificador.setConfiaveis(lista(raiz));
		verificador.addCertificados(lista(raiz, ac));
		if (extras.length > 0) {
			verificador.addCertificados(lista(extras));
		}
		verificador.addLCRs(Arrays.asList(lcrRaiz, lcrAC));
		return verificador;
	}

	/**
	 * Lists each certificate's status in the order getStatus returns it; the assertions below read
	 * position 1 as the AC.
	 */
	private static StatusCertificadoEnum[] estados(StatusCadeia status) {
		List<StatusCertificadoEnum> estados = new ArrayList<StatusCertificadoEnum>();
		for (StatusCertificado s : status.getStatus()) {
			estados.add(s.getStatusCertificado());
		}
		return estados.toArray(new StatusCertificadoEnum[0]);
	}

	@Test
	public void verificaCadeiaValidaComLCRsDoCache() throws Exception {
		StatusCadeia status = verificador().verificarCadeia(usuario, new Date());
		assertArrayEquals(new StatusCertificadoEnum[] { StatusCertificadoEnum.CERTIFICADO_VALIDO, StatusCertificadoEnum.CERTIFICADO_VALIDO,
				StatusCertificadoEnum.CERTIFICADO_VALIDO }, estados(status));
		assertEquals(usuario, status.getCertificadoEntidadeFinal());
		// The status text ends with the end entity's line in the form "<CN> está válido!; ".
		assertEquals("Usuario Cadeia está válido!; ", status.toString().substring(status.toString().lastIndexOf("Usuario")));

		VerificadorCadeia porHash = new VerificadorCadeia();
		// Trust can also be given as the hex hash of the root certificate instead of a certificate
		// list.
		porHash.setConfiaveis(new String[] { raiz.getHashCertificadoString() });
		porHash.addCertificados(lista(raiz, ac));
		porHash.addLCRs(Arrays.asList(lcrRaiz, lcrAC));
		porHash.setEntidadeFinal(usuario);
		assertEquals(StatusCertificadoEnum.CERTIFICADO_VALIDO, porHash.verificarCadeia(new Date()).getStatusEntidadeFinalEnum());
	}

	@Test
	public void revogacaoPelaLCRBaixada() throws Exception {
		// No CRLs are preloaded here, so BaixadorDeLCR must fetch /raiz.crl and /ac.crl from the
		// URLs inside the certificates.
		VerificadorCadeia verificador = new VerificadorCadeia(lista(raiz), new BaixadorDeLCR());
		verificador.addCertificados(lista(raiz, ac));
		assertEquals(StatusCertificadoEnum.CERTIFICADO_VALIDO, verificador.verificarCadeia(usuario, new Date()).getStatusEntidadeFinalEnum());
		StatusCertificado status = verificador.verificarCadeia(revogado, new Date()).getStatusEntidadeFinal();
		assertEquals(StatusCertificadoEnum.CERTIFICADO_REVOGADO, status.getStatusCertificado());
		// The description carries the revocation reason in parentheses after the revoked message.
		assertEquals("O certificado está revogado. (Comprometimento da chave privada)", status.getDescricao());
		assertFalse(status.isValido());
	}

	@Test
	public void cadaEstadoDaVerificacao() throws Exception {
		Date agora = new Date();
		StatusCadeia status = verificador().verificarCadeia(revogado, agora);
		assertEquals(StatusCertificadoEnum.CERTIFICADO_REVOGADO, status.getStatusEntidadeFinalEnum());
		assertTrue(status.toString().contains("não está válido: O certificado está revogado."));

		VerificadorCadeia naoConfiavel = verificador();
		// "00" matches no certificate hash, so the root becomes untrusted and every certificate
		// below it is marked as part of an invalid chain.
		naoConfiavel.setConfiaveis(new String[] { "00" });
		assertArrayEquals(new StatusCertificadoEnum[] { StatusCertificadoEnum.CERTIFICADO_NAO_CONFIAVEL,
				StatusCertificadoEnum.CADEIA_CERTIFICACAO_INVALIDA, StatusCertificadoEnum.CADEIA_CERTIFICACAO_INVALIDA },
				estados(naoConfiavel.verificarCadeia(usuario, agora)));

		VerificadorCadeia acNaoConfiavel = verificador();
		// Marking the AC untrusted flags position 1, even though the root remains trusted.
		acNaoConfiavel.setACsNaoConfiaveis(lista(ac));
		assertEquals(StatusCertificadoEnum.CERTIFICADO_NAO_CONFIAVEL, estados(acNaoConfiavel.verificarCadeia(usuario, agora))[1]);

		// The issuer name is the AC but the signing key is the root's, so the AC's public key
		// cannot verify the signature.
		Certificados.Modelo assinadoPorOutro = modeloUsuario("CN=Assinatura").emitidoPor(ac.getX509Certificate(), chavesRaiz.getPrivate());
		assertEquals(StatusCertificadoEnum.CERTIFICADO_ASSINATURA_INVALIDA,
				verificador().verificarCadeia(new X509Certificado(assinadoPorOutro.gerar()), agora).getStatusEntidadeFinalEnum());

		KeyPair chavesSemProposito = Certificados.chaves();
		Certificados.Modelo semProposito = intermediaria("CN=AC Sem Proposito");
		semProposito.chaves = chavesSemProposito;
		// With cRLSign as its only usage, the intermediate may not sign certificates, so its own
		// entry gets CERTIFICADO_PROPOSITO_INVALIDO.
		semProposito.usoChave = KeyUsage.cRLSign;
		X509Certificate acSemProposito = semProposito.gerar();
		X509Certificado filho = new X509Certificado(new Certificados.Modelo("CN=Filho").emitidoPor(acSemProposito, chavesSemProposito.getPrivate()).gerar());
		assertEquals(StatusCertificadoEnum.CERTIFICADO_PROPOSITO_INVALIDO,
				estados(verificador(new X509Certificado(acSemProposito)).verificarCadeia(filho, agora))[1]);

		// 2000 * DIA ends after the AC's 1000 * DIA, giving DESANINHADO. Expirado ran from 10 to 1
		// DIA ago, and futuro starts 1 DIA ahead.
		Certificados.Modelo longo = modeloUsuario("CN=Desaninhado");
		longo.fim = new Date(System.currentTimeMillis() + 2000 * Certificados.DIA);
		Certificados.Modelo expirado = modeloUsuario("CN=Expirado");
		expirado.inicio = new Date(System.currentTimeMillis() - 10 * Certificados.DIA);
		expirado.fim = new Date(System.currentTimeMillis() - Certificados.DIA);
		Certificados.Modelo futuro = modeloUsuario("CN=Futuro");
		futuro.inicio = new Date(System.currentTimeMillis() + Certificados.DIA);
		Object[][] casos = { { longo, StatusCertificadoEnum.CERTIFICADO_DESANINHADO },
				{ expirado, StatusCertificadoEnum.CERTIFICADO_EXPIRADO }, { futuro, StatusCertificadoEnum.CERTIFICADO_AINDA_NAO_VALIDO } };
		for (Object[] caso : casos) {
			X509Certificado certificado = new X509Certificado(((Certificados.Modelo) caso[0]).gerar());
			assertEquals(caso[1], verificador().verificarCadeia(certificado, agora).getStatusEntidadeFinalEnum());
		}

		// Only the root CRL is loaded, so the user's revocation state, which needs the AC's CRL,
		// is undefined.
		VerificadorCadeia semLCR = new VerificadorCadeia(new CacheX509LCREmMemoria(), new CacheX509CertificadoEmMemoria());
		semLCR.setConfiaveis(lista(raiz));
		semLCR.addCertificados(lista(raiz, ac));
		semLCR.addLCRs(Arrays.asList(lcrRaiz));
		assertEquals(StatusCertificadoEnum.ESTADO_REVOGACAO_INDEFINIDO, semLCR.verificarCadeia(usuario, agora).getStatusEntidadeFinalEnum());

		// With no trust list, no AC and no AIA downloads, the chain stops at the user and is
		// reported as incomplete.
		VerificadorCadeia incompleta = new VerificadorCadeia(new CacheX509LCREmMemoria(), new CacheX509CertificadoEmMemoria());
		incompleta.setObterCertificadosPorAIA(false);
		incompleta.addCertificados(lista(raiz));
		StatusCadeia semAC = incompleta.verificarCadeia(usuario, agora);
		assertEquals(StatusCertificadoEnum.CADEIA_CERTIFICACAO_INCOMPLETA, semAC.getStatusEntidadeFinalEnum());
		assertEquals("A cadeia de certificação do certificado está incompleta.", semAC.getErroCadeia().getDescricao());

		// The test certificates carry none of the ICP-Brasil fields, so the ICP-Brasil check fails
		// on that before anything else.
		assertEquals(StatusCertificadoEnum.CERTIFICADO_SEM_CAMPO_ICP_BRASIL,
				verificador().verificarCadeiaICPBrasil(usuario, agora).getStatusEntidadeFinalEnum());
		// A null certificate yields a status instead of an exception.
		assertEquals(StatusCertificadoEnum.CERTIFICADO_NAO_INFORMADO, verificador().verificarCadeia(null, agora).getStatusEntidadeFinalEnum());
		assertEquals("Não confiável", StatusCadeiaEnum.NAO_CONFIAVEL.getNome());
		assertEquals("Expirado", StatusCertificadoEnum.CERTIFICADO_EXPIRADO.getNome());
	}
}
