/*
 * Checks the purpose checks of X509Certificado against leaf certificates made on the fly by one
 * shared root, so each test varies only the Key Usage bits, extended usages, policy or extensions
 * it cares about. An atendeProposito method returns quietly to accept and throws to refuse, and
 * recusa turns each refusal into an assertion on the message text. The root and its key pair are
 * created once before any test, and they must exist before folha is called because folha signs
 * every leaf with that private key.
 */
package br.com.seldetra.x509.certificado;

import static org.junit.Assert.*;

import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoInvalido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoPropositoInvalido;
import br.com.seldetra.x509.extensao.excecoes.ExcecaoExtensaoInexistente;
import br.com.seldetra.x509.teste.Certificados;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.BeforeClass;
import org.junit.Test;

public class PropositosTest {

	/**
	 * Private key of the shared root, used to sign every leaf so the leaves verify against raiz.
	 */
	private static KeyPair chavesRaiz;
	private static X509Certificate raiz;

	@BeforeClass
	public static void gerarRaiz() throws Exception {
		chavesRaiz = Certificados.chaves();
		Certificados.Modelo modelo = Certificados.raiz("CN=AC Raiz");
		modelo.chaves = chavesRaiz;
		raiz = modelo.gerar();
	}

	/**
	 * Builds a CN=Folha leaf signed by the shared root, with a Key Usage bit mask such as
	 * digitalSignature or digitalSignature | nonRepudiation.
	 */
	private static X509Certificado folha(int usoChave, KeyPurposeId... usos) throws Exception {
		Certificados.Modelo modelo = new Certificados.Modelo("CN=Folha").emitidoPor(raiz, chavesRaiz.getPrivate());
		modelo.usoChave = usoChave;
		// An empty varargs list is passed on as null, which the tests use for leaves meant to have
		// no extended key usage.
		modelo.usosEstendidos = usos.length == 0 ? null : usos;
		return new X509Certificado(modelo.gerar());
	}

	/**
	 * Lets unbound references such as X509Certificado::atendePropositoProtecaoDeEmail stand for a
	 * check, with the certificate as receiver; a referenced method may throw only this checked
	 * exception or unchecked ones, or the reference will not compile.
	 */
	private interface Proposito {
		void verificar(X509Certificado certificado) throws ExcecaoCertificadoPropositoInvalido;
	}

	/**
	 * Passes only when the check throws ExcecaoCertificadoPropositoInvalido with trecho in its
	 * message. If the check accepts, fail throws an AssertionError that this catch does not trap,
	 * so the test fails; the message doubles as assertion text so a mismatch shows what was said.
	 */
	private static void recusa(Proposito proposito, X509Certificado certificado, String trecho) {
		try {
			proposito.verificar(certificado);
			fail("deveria recusar");
		} catch (ExcecaoCertificadoPropositoInvalido e) {
			assertTrue(e.getMessage(), e.getMessage().contains(trecho));
		}
	}

	@Test
	public void cadaPropositoAceitaOSeuCertificadoERecusaOsOutros() throws Exception {
		X509Certificado codigo = folha(KeyUsage.digitalSignature, KeyPurposeId.id_kp_codeSigning);
		X509Certificado email = folha(KeyUsage.keyEncipherment, KeyPurposeId.id_kp_emailProtection);
		X509Certificado carimbo = folha(KeyUsage.nonRepudiation, KeyPurposeId.id_kp_timeStamping);
		X509Certificado ocsp = folha(KeyUsage.digitalSignature, KeyPurposeId.id_kp_OCSPSigning);
		X509Certificado ac = new X509Certificado(raiz);

		// Each leaf passes the check matching its extended usage, the root passes the authority
		// check and a leaf passes the end-entity check.
		codigo.atendePropositoAssinaturaDeCodigo();
		email.atendePropositoProtecaoDeEmail();
		carimbo.atendePropositoEmissaoCarimboDoTempo();
		ocsp.atendePropositoAssinaturaOCSP();
		ac.atendePropositoAutoridadeCertificadora();
		codigo.atendePropositoCertificadoEntidadeFinal();

		// For code signing the refusal must name both the usage and its OID.
		recusa(X509Certificado::atendePropositoAssinaturaDeCodigo, email, "codeSigning (OID: 1.3.6.1.5.5.7.3.3)");
		recusa(X509Certificado::atendePropositoProtecaoDeEmail, codigo, "emailProtection");
		recusa(X509Certificado::atendePropositoEmissaoCarimboDoTempo, ocsp, "timeStamping");
		recusa(X509Certificado::atendePropositoAssinaturaOCSP, carimbo, "OCSPSigning");
		// Both refusals cite Basic Constraints: the leaf fails the authority check and the root
		// fails the end-entity check.
		recusa(X509Certificado::atendePropositoAutoridadeCertificadora, codigo, "Basic Constraints");
		recusa(X509Certificado::atendePropositoCertificadoEntidadeFinal, ac, "Basic Constraints");
	}

	@Test
	public void usoDaChaveForaDeConformidadeComOUsoEstendido() throws Exception {
		String conformidade = "Key Usage não está em conformidade";
		// Each leaf has the right extended usage but a Key Usage the check rejects for it, so the
		// message must be about conformity, not a missing purpose.
		recusa(X509Certificado::atendePropositoAssinaturaDeCodigo, folha(KeyUsage.keyEncipherment, KeyPurposeId.id_kp_codeSigning), conformidade);
		recusa(X509Certificado::atendePropositoProtecaoDeEmail, folha(KeyUsage.digitalSignature, KeyPurposeId.id_kp_emailProtection), conformidade);
		recusa(X509Certificado::atendePropositoEmissaoCarimboDoTempo, folha(KeyUsage.keyEncipherment, KeyPurposeId.id_kp_timeStamping), conformidade);
		recusa(X509Certificado::atendePropositoAssinaturaOCSP, folha(KeyUsage.keyAgreement, KeyPurposeId.id_kp_OCSPSigning), conformidade);
		// For email protection digitalSignature with nonRepudiation passes, and keyAgreement alone
		// passes, while digitalSignature alone was refused just above.
		folha(KeyUsage.digitalSignature | KeyUsage.nonRepudiation, KeyPurposeId.id_kp_emailProtection).atendePropositoProtecaoDeEmail();
		folha(KeyUsage.keyAgreement, KeyPurposeId.id_kp_emailProtection).atendePropositoProtecaoDeEmail();

		// A root whose Key Usage is only cRLSign cannot sign certificates and must fail the
		// authority check.
		Certificados.Modelo semAssinarCertificados = Certificados.raiz("CN=AC sem keyCertSign");
		semAssinarCertificados.usoChave = KeyUsage.cRLSign;
		recusa(X509Certificado::atendePropositoAutoridadeCertificadora, new X509Certificado(semAssinarCertificados.gerar()), "keyCertSing");
	}

	@Test
	public void setEmissorExigeAssinaturaDoEmissorECRLSign() throws Exception {
		X509Certificado certificado = folha(KeyUsage.digitalSignature);
		// The shared root, whose key signed this leaf, is accepted as issuer.
		certificado.setEmissor(new X509Certificado(raiz));

		// An issuer limited to keyCertSign is refused with a message about CRL issuance, so
		// setEmissor also requires cRLSign.
		Certificados.Modelo semLcr = Certificados.raiz("CN=AC sem cRLSign");
		semLcr.usoChave = KeyUsage.keyCertSign;
		try {
			certificado.setEmissor(new X509Certificado(semLcr.gerar()));
			fail();
		} catch (ExcecaoCertificadoInvalido e) {
			assertTrue(e.getMessage().contains("emissão de LCR"));
		}
		try {
			// A root with the same name but not built with chavesRaiz is still refused, so a
			// matching name alone does not make it the issuer.
			certificado.setEmissor(new X509Certificado(Certificados.raiz("CN=AC Raiz").gerar()));
			fail();
		} catch (ExcecaoCertificadoInvalido esperado) {
		}
	}

	@Test
	public void extensoesObrigatoriasICPBrasil() throws Exception {
		Certificados.Modelo modelo = new Certificados.Modelo("CN=Completo").emitidoPor(raiz, chavesRaiz.getPrivate());
		modelo.usoChave = KeyUsage.digitalSignature;
		modelo.politica = "2.16.76.1.2.1.1";
		modelo.lcr = "http://127.0.0.1:1/ac.crl";
		modelo.nomesAlternativos = new GeneralNames(new GeneralName(GeneralName.rfc822Name, "a@b.com.br"));
		new X509Certificado(modelo.gerar()).verificaExtensoesObrigatoriasICPBR();

		// Removing only the CRL distribution point gives the singular message naming that one
		// extension.
		modelo.lcr = null;
		try {
			new X509Certificado(modelo.gerar()).verificaExtensoesObrigatoriasICPBR();
			fail();
		} catch (ExcecaoExtensaoInexistente e) {
			assertEquals("Extensão não encontrada: CRL Distribution Points.", e.getMessage());
		}
		try {
			// A bare leaf lacks all three, and the message turns plural, lists them
			// comma-separated and ends with a full stop.
			folha(KeyUsage.digitalSignature).verificaExtensoesObrigatoriasICPBR();
			fail();
		} catch (ExcecaoExtensaoInexistente e) {
			assertEquals("Extensões não encontradas: Certificate Policies, CRL Distribution Points, Subject Alternative Names.", e.getMessage());
		}
	}

	@Test
	public void tipoPelaPolitica() throws Exception {
		// Pairs of policy OID and expected X509Tipo name; the OID is also the assertion message,
		// so a failing case shows its policy. The last pair holds a policy the mapping does not
		// know.
		String[][] casos = { { "2.16.76.1.2.1.5", "A1" }, { "2.16.76.1.2.3.1", "A3" }, { "2.16.76.1.2.104.2", "S4" },
				{ "2.16.76.1.2.304.1", "T4" }, { "2.16.76.1.1.0.1", "AC" }, { "1.3.6.1.4.1.14975.1.3.2.7", "A2" },
				{ "2.16.76.1.2.99.1", "TIPO_DESCONHECIDO" } };
		for (String[] caso : casos) {
			Certificados.Modelo modelo = new Certificados.Modelo("CN=Tipo").emitidoPor(raiz, chavesRaiz.getPrivate());
			modelo.politica = caso[0];
			assertEquals(caso[0], caso[1], new X509Certificado(modelo.gerar()).getTipoCertificado().name());
		}
		// A leaf with no policy at all also maps to TIPO_DESCONHECIDO.
		assertEquals(X509Tipo.TIPO_DESCONHECIDO, folha(KeyUsage.digitalSignature).getTipoCertificado());
	}
}
