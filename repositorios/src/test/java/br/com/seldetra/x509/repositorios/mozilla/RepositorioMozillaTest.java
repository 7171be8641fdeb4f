/*
 * Tests the Mozilla NSS repository. The class setup issues a three-level chain (root, AC, user),
 * writes the user's key and chain to a PKCS12 file, creates an empty NSS database with certutil
 * and loads the one repository the tests in this JVM share. Cases that need JSS to start again are
 * run in a child JVM: jvm() builds the command for ProcessoJSS, executar() runs it, and the test
 * checks the printed output. The in-process tests remove whatever they import and assert a count
 * of zero, so the shared database is empty again for the next test.
 */
package br.com.seldetra.x509.repositorios.mozilla;

import static org.junit.Assert.*;

import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.repositorios.api.RepositorioLocator;
import br.com.seldetra.x509.repositorios.api.TipoRepositorio;
import br.com.seldetra.x509.repositorios.api.TipoRepositorioArquivo;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;
import br.com.seldetra.x509.teste.Certificados;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * O JSS só se inicializa uma vez por JVM: os testes desta classe dividem um banco NSS; os casos
 * que pedem outra inicialização rodam em processos próprios (ProcessoJSS).
 */
public class RepositorioMozillaTest {

	/**
	 * Holds the PKCS12 file and every NSS database folder. As a ClassRule it lives for the whole
	 * class, which the static repository needs because it stays open on a folder inside it.
	 */
	@ClassRule
	public static TemporaryFolder pasta = new TemporaryFolder();

	private static final String SENHA = "senha123";
	private static X509Certificado raiz;
	private static X509Certificado ac;
	private static X509Certificado usuario;
	private static File p12;
	private static IRepositorio repositorio;

	@BeforeClass
	public static void iniciar() throws Exception {
		KeyPair chavesRaiz = Certificados.chaves();
		Certificados.Modelo modelo = Certificados.raiz("CN=Raiz NSS,O=Teste");
		modelo.chaves = chavesRaiz;
		X509Certificate certRaiz = modelo.gerar();
		KeyPair chavesAC = Certificados.chaves();
		// The AC is built from a raiz() model but issued with the root's private key, so its
		// issuer is the root.
		modelo = Certificados.raiz("CN=AC NSS,O=Teste").emitidoPor(certRaiz, chavesRaiz.getPrivate());
		modelo.chaves = chavesAC;
		X509Certificate certAC = modelo.gerar();
		KeyPair chavesUsuario = Certificados.chaves();
		modelo = new Certificados.Modelo("CN=Usuario NSS,O=Teste").emitidoPor(certAC, chavesAC.getPrivate());
		modelo.chaves = chavesUsuario;
		modelo.usoChave = KeyUsage.digitalSignature;
		X509Certificate certUsuario = modelo.gerar();
		raiz = new X509Certificado(certRaiz);
		ac = new X509Certificado(certAC);
		usuario = new X509Certificado(certUsuario);

		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setCertificateEntry("raiz", certRaiz);
		// The key entry carries the full chain user, AC, root. The two certificate-only entries
		// around it let the first test check that importing without an alias brings in just the
		// key entry.
		ks.setKeyEntry("usuario", chavesUsuario.getPrivate(), SENHA.toCharArray(), new Certificate[] { certUsuario, certAC, certRaiz });
		ks.setCertificateEntry("ac", certAC);
		p12 = pasta.newFile("usuario.p12");
		try (FileOutputStream saida = new FileOutputStream(p12)) {
			ks.store(saida, SENHA.toCharArray());
		}

		File banco = pasta.newFolder("perfil.default");
		// The database uses the sql: format and has an empty password, so loading it in this JVM
		// asks for no master password.
		executar(new ProcessBuilder("certutil", "-N", "-d", "sql:" + banco.getPath(), "--empty-password"));

		// Loading without a path and then calling inicializa must give the same object as loading
		// with the path. assertSame checks that the locator returns one shared MOZILLA repository.
		IRepositorio semCaminho = RepositorioLocator.carregaRepositorio(TipoRepositorio.MOZILLA);
		assertTrue(semCaminho instanceof RepositorioMozilla);
		semCaminho.inicializa(banco.getPath());
		repositorio = RepositorioLocator.carregaRepositorio(TipoRepositorio.MOZILLA, banco.getPath());
		assertSame(semCaminho, repositorio);
		assertNotNull(Security.getProvider("Mozilla-JSS"));
	}

	/**
	 * Stderr is merged into stdout, so a failed assertion shows everything the process printed.
	 * The output is read fully before waitFor, so a full pipe cannot block the child. A non-zero
	 * exit fails the test; ProcessoJSS exits with 1 when a load it expected to fail succeeds.
	 */
	private static String executar(ProcessBuilder processo) throws Exception {
		Process p = processo.redirectErrorStream(true).start();
		String saida = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(saida, 0, p.waitFor());
		return saida;
	}

	/** Roda a classe numa JVM nova, com o classpath dos testes. */
	private static ProcessBuilder jvm(String classe, String... args) {
		// Runs the same java binary as this JVM. It uses surefire.test.class.path when that
		// property is set and java.class.path otherwise, and passes java.library.path on so the
		// child finds the same native libraries.
		List<String> comando = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				"-Djava.library.path=" + System.getProperty("java.library.path")));
		// The class name follows the JVM options, so later arguments reach main. Callers that
		// insert options put them before it, at index 1 or later.
		comando.add(classe);
		comando.addAll(Arrays.asList(args));
		return new ProcessBuilder(comando);
	}

	@Test
	public void importaOPrimeiroAliasComChaveEConsulta() throws Exception {
		// Only the key entry is imported, so the alias list must be exactly the alias the
		// repository reports for the user certificate.
		repositorio.adicionar(TipoRepositorioArquivo.PKCS12, p12.getPath(), SENHA);
		String alias = repositorio.getAlias(usuario);
		assertEquals(Arrays.asList(alias), repositorio.getTodosAlias());
		assertEquals(1, repositorio.getNumeroCertificados());
		assertEquals(Arrays.asList(usuario), repositorio.getTodosCertificados());
		assertEquals(usuario, repositorio.getCertificado(alias));
		assertEquals(usuario, repositorio.getCertificadoPorEmissorSerial(usuario.getEmissor(), usuario.getNumeroSerial()));
		assertEquals(usuario.getX509Certificate(), repositorio.getTrustedCertificateEntry(alias).getTrustedCertificate());
		// A null password is enough because the database was created with an empty password.
		assertEquals("RSA", repositorio.getChavePrivada(alias, null).getAlgorithm());
		assertEquals(usuario.getX509Certificate().getPublicKey(), repositorio.getChavePublica(alias));
		assertEquals("Mozilla-JSS", repositorio.getProvider().getName());
		assertEquals("Mozilla-JSS", repositorio.getProvider(alias).getName());
		assertEquals("Mozilla-JSS", repositorio.getProvider(usuario).getName());
		// The chain excludes the certificate itself and goes upward: AC first, then root.
		assertEquals(Arrays.asList(ac, raiz), repositorio.getCadeiaCertificacao(alias));
		assertEquals(Arrays.asList(ac, raiz), repositorio.getCadeiaCertificacao(usuario));
		assertTrue(repositorio.hasAlias(alias));
		assertTrue(repositorio.hasCertificado(usuario));
		assertFalse(repositorio.hasAlias("nenhum"));
		try {
			repositorio.getKeyStore();
			fail();
		} catch (ExcecaoX509Repositorio esperado) {
		}

		// Removing the entry here leaves the shared database empty for the other tests.
		repositorio.remover(alias);
		assertEquals(0, repositorio.getNumeroCertificados());
		assertFalse(repositorio.hasAlias(alias));
	}

	@Test
	public void importaUmAliasDeBytesEDeStreamEComCadeia() throws Exception {
		byte[] bytes = Files.readAllBytes(p12.toPath());
		repositorio.adicionar(TipoRepositorioArquivo.PKCS12, bytes, "usuario", SENHA);
		assertEquals(Arrays.asList(usuario), repositorio.getTodosCertificados());
		repositorio.remover(usuario);
		assertEquals(0, repositorio.getNumeroCertificados());

		repositorio.adicionar(TipoRepositorioArquivo.PKCS12, new ByteArrayInputStream(bytes), "usuario", SENHA);
		repositorio.remover(usuario);
		try {
			// "raiz" exists in the file but has no private key; importing it by alias must fail.
			repositorio.adicionar(TipoRepositorioArquivo.PKCS12, p12.getPath(), "raiz", SENHA);
			fail();
		} catch (ExcecaoX509Repositorio esperado) {
		}

		// The chain is passed explicitly. The check after the stream import expects exactly this
		// list back.
		X509Certificado[] cadeia = { ac, raiz };
		repositorio.adicionarComCadeia(TipoRepositorioArquivo.PKCS12, p12.getPath(), "usuario", SENHA, cadeia);
		repositorio.remover(usuario);
		repositorio.adicionarComCadeia(TipoRepositorioArquivo.PKCS12, bytes, "usuario", SENHA, cadeia);
		repositorio.remover(usuario);
		repositorio.adicionarComCadeia(TipoRepositorioArquivo.PKCS12, new ByteArrayInputStream(bytes), "usuario", SENHA, cadeia);
		assertEquals(Arrays.asList(ac, raiz), repositorio.getCadeiaCertificacao(usuario));
		repositorio.remover(usuario);
		assertEquals(0, repositorio.getNumeroCertificados());
	}

	@Test
	public void pastaSemBancoNumaJVMNova() throws Exception {
		// The folder is never created, and the load runs in a child JVM because JSS is already
		// initialized here.
		String saida = executar(jvm(ProcessoJSS.class.getName(), "inexistente", new File(pasta.getRoot(), "nao-existe").getPath()));
		assertTrue(saida, saida.contains("falha: ExcecaoX509Repositorio"));
	}

	@Test
	public void assinaComAChaveDoBancoNumaJVMNova() throws Exception {
		File banco = pasta.newFolder("com-chave");
		executar(new ProcessBuilder("certutil", "-N", "-d", "sql:" + banco.getPath(), "--empty-password"));
		// pk12util puts the user's key and certificate into a second database. The child signs
		// with each alias's key through the repository's provider and checks the signature against
		// that alias's certificate.
		executar(new ProcessBuilder("pk12util", "-i", p12.getPath(), "-d", "sql:" + banco.getPath(), "-W", SENHA));
		String saida = executar(jvm(ProcessoJSS.class.getName(), "assinar", banco.getPath()));
		assertTrue(saida, saida.contains("assinatura de usuario: true"));
	}

	@Test
	public void senhaMestraPedidaPeloDialogo() throws Exception {
		File banco = pasta.newFolder("com-senha");
		// The master password is given to certutil through this file.
		File arquivoSenha = Certificados.gravar(pasta.newFile("senha.txt"), "mestra123\n".getBytes());
		executar(new ProcessBuilder("certutil", "-N", "-d", "sql:" + banco.getPath(), "-f", arquivoSenha.getPath()));

		ProcessBuilder processo = jvm(ProcessoJSS.class.getName(), "senha", banco.getPath(), "mestra123");
		// xvfb-run with -a gives the child a virtual display on a free server number, so the Swing
		// password dialog can show.
		processo.command().addAll(0, Arrays.asList("xvfb-run", "-a"));
		String saida = executar(processo);
		// The first load cancels the dialog and must fail; the second enters the password. The
		// database holds no certificates, so the alias list is empty.
		assertTrue(saida, saida.contains("dialogo: Forneça a senha mestra para "));
		assertTrue(saida, saida.contains("falha: ExcecaoX509Repositorio"));
		assertTrue(saida, saida.contains("aliases: []"));
	}

	@Test
	public void perfisDoFirefoxDoUsuario() throws Exception {
		// A fake home holds two Firefox profile folders. Only x.default is expected on the first
		// output line of each class.
		File casa = pasta.newFolder("casa");
		File perfil = new File(casa, ".mozilla/firefox/x.default");
		assertTrue(perfil.mkdirs());
		new File(casa, ".mozilla/firefox/y.outro").mkdirs();
		for (String classe : new String[] { "br.com.seldetra.x509.repositorios.utils.MozillaUtils",
				"br.com.seldetra.x509.repositorios.util.Utils" }) {
			ProcessBuilder processo = jvm(classe);
			// Sets both user.home and HOME to the fake home. The user.home option goes right after
			// the java binary, ahead of -cp.
			processo.command().add(1, "-Duser.home=" + casa.getPath());
			processo.environment().put("HOME", casa.getPath());
			String[] linhas = executar(processo).split("\n");
			assertEquals(perfil.getPath(), linhas[0]);
			// The second line must name both profiles.
			assertTrue(linhas[1].contains(perfil.getPath()) && linhas[1].contains("y.outro"));
		}
	}
}
