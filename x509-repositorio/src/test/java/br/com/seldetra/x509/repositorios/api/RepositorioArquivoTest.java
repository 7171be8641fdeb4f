/*
 * Tests RepositorioArquivo with every TipoRepositorioArquivo, each with and without the Bouncy
 * Castle flag. It covers copying entries from a path, bytes and a stream, saving and reloading,
 * the exception for each kind of bad input, single-alias and chain imports, and queries and
 * removal. The class setup issues a root and two certificates signed by it. origem() writes a
 * store with the user's key in "usuario" and the root in "raiz". carregar() opens a file through
 * one of the three input forms, chosen by index. The last two tests expect the Windows entry
 * points to raise their exceptions.
 */
package br.com.seldetra.x509.repositorios.api;

import static org.junit.Assert.*;

import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoArquivoInexistente;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoSenhaInvalida;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoAliasNaoEncontrado;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoArquivoRepositorioInvalido;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoSistemaOperacionalNaoSuportado;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;
import br.com.seldetra.x509.teste.Certificados;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RepositorioArquivoTest {

	/**
	 * origem() writes a new file into this folder on each call.
	 */
	@ClassRule
	public static TemporaryFolder pasta = new TemporaryFolder();

	private static final String SENHA = "senha123";
	private static KeyPair chavesUsuario;
	private static X509Certificate raiz;
	private static X509Certificate usuario;
	private static X509Certificate outro;

	@BeforeClass
	public static void gerar() throws Exception {
		KeyPair chavesRaiz = Certificados.chaves();
		Certificados.Modelo modelo = Certificados.raiz("CN=Raiz Repositorio");
		modelo.chaves = chavesRaiz;
		raiz = modelo.gerar();
		chavesUsuario = Certificados.chaves();
		Certificados.Modelo modeloUsuario = new Certificados.Modelo("CN=Usuario Repositorio").emitidoPor(raiz, chavesRaiz.getPrivate());
		modeloUsuario.chaves = chavesUsuario;
		modeloUsuario.usoChave = KeyUsage.digitalSignature;
		usuario = modeloUsuario.gerar();
		// Issued by the same root as the user but never stored; it serves the negative lookups.
		outro = new Certificados.Modelo("CN=Outro").emitidoPor(raiz, chavesRaiz.getPrivate()).gerar();
	}

	private static File origem(TipoRepositorioArquivo tipo) throws Exception {
		return origem(tipo, false);
	}

	/**
	 * Um arquivo do tipo com a chave do usuário (e sua cadeia) em "usuario" e a raiz em "raiz"; o
	 * PKCS12 para o Bouncy Castle 1.46 é feito por ele, que não lê o PKCS12 do Java 17.
	 */
	private static File origem(TipoRepositorioArquivo tipo, boolean bc) throws Exception {
		// The flag changes only the PKCS12 case. JKS and JCEKS files always come from the default
		// provider for the type's name.
		KeyStore ks = bc && tipo == TipoRepositorioArquivo.PKCS12 ? KeyStore.getInstance("PKCS12", "BC") : KeyStore.getInstance(tipo.getValor());
		ks.load(null, null);
		// The key entry and the store share one password, the only one the repository is given.
		ks.setKeyEntry("usuario", chavesUsuario.getPrivate(), SENHA.toCharArray(), new Certificate[] { usuario, raiz });
		ks.setCertificateEntry("raiz", raiz);
		// newFile() without a name picks a unique one, so repeated calls inside the loops do not
		// clash.
		File arquivo = pasta.newFile();
		try (FileOutputStream saida = new FileOutputStream(arquivo)) {
			ks.store(saida, SENHA.toCharArray());
		}
		return arquivo;
	}

	private static byte[] ler(File arquivo) throws Exception {
		return java.nio.file.Files.readAllBytes(arquivo.toPath());
	}

	@Test
	public void copiaTodasAsEntradasConsultaESalva() throws Exception {
		for (TipoRepositorioArquivo tipo : TipoRepositorioArquivo.values()) {
			for (boolean bc : new boolean[] { false, true }) {
				File arquivo = origem(tipo, bc);
				RepositorioArquivo repositorio = new RepositorioArquivo(tipo, SENHA, bc);
				assertEquals(0, repositorio.getNumeroCertificados());
				// The same two entries are added three times. They still count as 2, so adding an
				// alias that already exists replaces it instead of adding a second entry.
				repositorio.adicionar(tipo, arquivo.getPath(), SENHA);
				repositorio.adicionar(tipo, ler(arquivo), SENHA);
				repositorio.adicionar(tipo, new ByteArrayInputStream(ler(arquivo)), SENHA);
				assertEquals(new HashSet<String>(Arrays.asList("usuario", "raiz")), new HashSet<String>(repositorio.getTodosAlias()));
				assertEquals(2, repositorio.getNumeroCertificados());
				assertEquals(2, repositorio.getTodosCertificados().size());
				assertNotNull(repositorio.getProvider());

				File pastaSalva = pasta.newFolder();
				repositorio.salvar(pastaSalva.getPath(), "loja");
				// salvar with a folder and a name writes name, a dot and the type's default
				// extension.
				File salvo = new File(pastaSalva, "loja." + tipo.getExtencaoPadrao());
				ByteArrayOutputStream saida = new ByteArrayOutputStream();
				repositorio.salvar(saida);
				for (RepositorioArquivo lido : new RepositorioArquivo[] { new RepositorioArquivo(tipo, salvo.getPath(), SENHA, bc),
						new RepositorioArquivo(tipo, saida.toByteArray(), SENHA, bc) }) {
					assertEquals(tipo + " " + bc, usuario, lido.getCertificado("usuario").getX509Certificate());
					// With a null password the key is still read back, after the store was
					// reopened with the same password used for the entries.
					assertEquals(chavesUsuario.getPrivate(), lido.getChavePrivada("usuario", null));
					assertTrue(lido.isCertificateEntry("raiz"));
				}
			}
		}
	}

	@Test
	public void senhaErradaVaziaArquivoInexistenteOuInvalido() throws Exception {
		for (TipoRepositorioArquivo tipo : TipoRepositorioArquivo.values()) {
			for (boolean bc : new boolean[] { false, true }) {
				File arquivo = origem(tipo, bc);
				String caso = tipo + (bc ? " com BC" : "");
				for (int fonte = 0; fonte < 3; fonte++) {
					// Both a wrong and an empty password must raise ExcecaoSenhaInvalida for each
					// of the three sources. That makes six cases per type and flag.
					for (String senha : new String[] { "errada", "" }) {
						try {
							carregar(tipo, arquivo, fonte, senha, bc);
							fail(caso + " fonte " + fonte + " senha '" + senha + "'");
						} catch (ExcecaoSenhaInvalida esperado) {
						}
					}
				}
				try {
					// Only the path form can point at a missing file.
					new RepositorioArquivo(tipo, new File(pasta.getRoot(), "nao-existe").getPath(), SENHA, bc);
					fail(caso);
				} catch (ExcecaoArquivoInexistente esperado) {
				}
				// Plain text is not a store of any type, and each source must report it as
				// invalid.
				File outroTipo = Certificados.gravar(pasta.newFile(), "isto nao e um repositorio".getBytes());
				for (int fonte = 0; fonte < 3; fonte++) {
					try {
						carregar(tipo, outroTipo, fonte, SENHA, bc);
						fail(caso + " fonte " + fonte);
					} catch (ExcecaoArquivoRepositorioInvalido esperado) {
					}
				}
			}
		}
	}

	@Test
	public void senhaErradaNoPKCS12ComCertificadosSemCifra() throws Exception {
		File arquivo;
		// This JDK property stores the PKCS12 certificates unencrypted. The wrong password must
		// still be reported as ExcecaoSenhaInvalida.
		System.setProperty("keystore.pkcs12.certProtectionAlgorithm", "NONE");
		try {
			arquivo = origem(TipoRepositorioArquivo.PKCS12);
		} finally {
			// The property is cleared in a finally block, so later stores in this JVM are written
			// as usual.
			System.clearProperty("keystore.pkcs12.certProtectionAlgorithm");
		}
		for (int fonte = 0; fonte < 3; fonte++) {
			try {
				carregar(TipoRepositorioArquivo.PKCS12, arquivo, fonte, "errada", false);
				fail("fonte " + fonte);
			} catch (ExcecaoSenhaInvalida esperado) {
			}
		}
	}

	/**
	 * fonte 0 is a path, 1 a byte array, and any other value a stream.
	 */
	private static RepositorioArquivo carregar(TipoRepositorioArquivo tipo, File arquivo, int fonte, String senha, boolean bc)
			throws Exception {
		switch (fonte) {
		case 0:
			return new RepositorioArquivo(tipo, arquivo.getPath(), senha, bc);
		case 1:
			return new RepositorioArquivo(tipo, ler(arquivo), senha, bc);
		default:
			return new RepositorioArquivo(tipo, new ByteArrayInputStream(ler(arquivo)), senha, bc);
		}
	}

	@Test
	public void copiaUmaEntradaEComCadeia() throws Exception {
		TipoRepositorioArquivo tipo = TipoRepositorioArquivo.PKCS12;
		File arquivo = origem(tipo);
		// The target is JKS while the source is read as PKCS12, because the type argument to
		// adicionar describes the source.
		RepositorioArquivo doCaminho = new RepositorioArquivo(TipoRepositorioArquivo.JKS, SENHA);
		doCaminho.adicionar(tipo, arquivo.getPath(), "raiz", SENHA);
		assertEquals(Arrays.asList("raiz"), doCaminho.getTodosAlias());

		RepositorioArquivo dosBytes = new RepositorioArquivo(TipoRepositorioArquivo.JCEKS, SENHA);
		dosBytes.adicionar(tipo, ler(arquivo), "usuario", SENHA);
		// Two different aliases from two sources give two entries, and "usuario" keeps its private
		// key.
		dosBytes.adicionar(tipo, new ByteArrayInputStream(ler(arquivo)), "raiz", SENHA);
		assertEquals(2, dosBytes.getNumeroCertificados());
		assertTrue(dosBytes.isKeyEntry("usuario"));
		try {
			dosBytes.adicionar(tipo, arquivo.getPath(), "nenhum", SENHA);
			fail();
		} catch (ExcecaoAliasNaoEncontrado esperado) {
		}

		// The given chain holds only the user certificate. The chain size check of 1 shows it
		// replaces the two-certificate chain from the file.
		X509Certificado[] cadeia = { new X509Certificado(usuario) };
		RepositorioArquivo comCadeia = new RepositorioArquivo(tipo, SENHA);
		comCadeia.adicionarComCadeia(tipo, arquivo.getPath(), "usuario", SENHA, cadeia);
		assertEquals(1, comCadeia.getCadeiaCertificacao("usuario").size());
		comCadeia.adicionarComCadeia(tipo, ler(arquivo), "usuario", SENHA, cadeia);
		comCadeia.adicionarComCadeia(tipo, new ByteArrayInputStream(ler(arquivo)), "usuario", SENHA, cadeia);
		assertEquals(1, comCadeia.getNumeroCertificados());
		try {
			// "raiz" exists only as a certificate entry, and a chain import of it reports the
			// alias as not found.
			comCadeia.adicionarComCadeia(tipo, ler(arquivo), "raiz", SENHA, cadeia);
			fail();
		} catch (ExcecaoAliasNaoEncontrado esperado) {
		}
	}

	@Test
	public void consultasERemocao() throws Exception {
		TipoRepositorioArquivo tipo = TipoRepositorioArquivo.PKCS12;
		RepositorioArquivo repositorio = new RepositorioArquivo(tipo, origem(tipo).getPath(), SENHA);
		X509Certificado certUsuario = new X509Certificado(usuario);
		try {
			repositorio.getCertificado("nenhum");
			fail();
		} catch (ExcecaoAliasNaoEncontrado esperado) {
		}
		assertEquals(chavesUsuario.getPrivate(), repositorio.getChavePrivada("usuario", SENHA));
		assertEquals(usuario.getPublicKey(), repositorio.getChavePublica("usuario"));
		// By alias the chain has 2 certificates. By certificate it comes back as [raiz, usuario],
		// root first.
		assertEquals(2, repositorio.getCadeiaCertificacao("usuario").size());
		List<X509Certificado> cadeia = repositorio.getCadeiaCertificacao(certUsuario);
		assertEquals(Arrays.asList(new X509Certificado(raiz), certUsuario), cadeia);
		assertEquals(certUsuario, repositorio.getCertificadoPorEmissorSerial(certUsuario.getEmissor(), usuario.getSerialNumber()));
		// Same issuer but a serial that is not stored, so the lookup gives null.
		assertNull(repositorio.getCertificadoPorEmissorSerial(certUsuario.getEmissor(), outro.getSerialNumber()));
		assertEquals("usuario", repositorio.getAlias(certUsuario));
		assertTrue(repositorio.hasAlias("raiz"));
		assertTrue(repositorio.hasCertificado(certUsuario));
		assertFalse(repositorio.hasCertificado(new X509Certificado(outro)));
		assertTrue(repositorio.isKeyEntry(certUsuario));
		assertFalse(repositorio.isCertificateEntry(certUsuario));
		assertEquals(chavesUsuario.getPrivate(), repositorio.getPrivateKeyEntry("usuario", null).getPrivateKey());
		assertEquals(raiz, repositorio.getTrustedCertificateEntry("raiz").getTrustedCertificate());
		// A null selector returns every certificate of the alias's store: user and root.
		assertEquals(2, repositorio.getCertStore("usuario").getCertificates(null).size());
		assertEquals(usuario.getSerialNumber(), repositorio.getSignerId("usuario").getSerialNumber());
		assertEquals(repositorio.getProvider(), repositorio.getProvider("usuario"));

		// Removing one entry by alias and the other by certificate empties the store.
		repositorio.remover("raiz");
		repositorio.remover(certUsuario);
		assertEquals(0, repositorio.getNumeroCertificados());
	}

	/**
	 * The exception is expected on every run, so this test assumes a machine that is not Windows.
	 */
	@Test(expected = ExcecaoSistemaOperacionalNaoSuportado.class)
	public void localizadorDeKeyStoreForaDoWindows() throws Exception {
		FabricaDeKeyStoreLocator.getKeyStoreLocator();
	}

	@Test(expected = ExcecaoX509Repositorio.class)
	public void repositorioQueNaoCarregaLancaExcecao() throws Exception {
		// fora do Windows não há o provider nem a classe do repositório do Windows
		RepositorioLocator.carregaRepositorio(TipoRepositorio.WINDOWS);
	}
}
