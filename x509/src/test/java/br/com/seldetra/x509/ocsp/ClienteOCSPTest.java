/*
 * Tests ClienteOCSP against a local HTTP responder whose behaviour for each request is chosen by
 * the static field modo. The class fixture builds one CA and three certificates whose OCSP URL
 * points to the local server. It also builds a proper responder certificate, one lacking the OCSP
 * signing purpose, and one from another CA. Each test sets modo, which is reset to normal before
 * every test, and builds clients through clienteDosTres. It then checks either the status of each
 * certificate or the message of the ExcecaoOCSP thrown. The server starts once for the class and
 * stops after all tests.
 */
package br.com.seldetra.x509.ocsp;

import static org.junit.Assert.*;

import br.com.seldetra.x509.certificado.StatusCertificadoEnum;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.ocsp.excecoes.ExcecaoOCSP;
import br.com.seldetra.x509.teste.Certificados;

import java.net.URL;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Vector;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.ocsp.BasicOCSPRespGenerator;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.Req;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.ocsp.RevokedInfo;
import org.bouncycastle.ocsp.UnknownStatus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;

public class ClienteOCSPTest {

	private static Certificados.Servidor servidor;
	private static KeyPair chavesAC;
	private static X509Certificado ac;
	private static X509Certificado bom;
	private static X509Certificado revogado;
	private static X509Certificado desconhecido;
	private static X509Certificate respondedor;
	private static PrivateKey chaveRespondedor;
	private static X509Certificate semProposito;
	private static X509Certificate deOutraAC;
	private static PrivateKey chaveDeOutraAC;
	/**
	 * One day before now, truncated to a whole second: dividing by 1000 and multiplying back drops
	 * the milliseconds.
	 */
	private static final Date DATA_REVOGACAO = new Date(System.currentTimeMillis() / 1000 * 1000 - Certificados.DIA);

	/** Como o respondedor responde ao próximo pedido. */
	private static volatile String modo;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = new Certificados.Servidor();
		// The longer /ocsp context takes these requests from the helper's root context, so they
		// reach responder.
		servidor.getHttpServer().createContext("/ocsp", ClienteOCSPTest::responder);
		chavesAC = Certificados.chaves();
		Certificados.Modelo modelo = Certificados.raiz("CN=AC OCSP");
		modelo.chaves = chavesAC;
		ac = new X509Certificado(modelo.gerar());
		bom = consultado("CN=Bom");
		revogado = consultado("CN=Revogado");
		desconhecido = consultado("CN=Desconhecido");

		KeyPair chaves = Certificados.chaves();
		chaveRespondedor = chaves.getPrivate();
		Certificados.Modelo resp = new Certificados.Modelo("CN=Respondedor OCSP").emitidoPor(ac.getX509Certificate(), chavesAC.getPrivate());
		// The responder key pair is fixed before generation, so the same keys sign responses for
		// both respondedor and semProposito.
		resp.chaves = chaves;
		resp.usoChave = KeyUsage.digitalSignature;
		resp.usosEstendidos = new KeyPurposeId[] { KeyPurposeId.id_kp_OCSPSigning };
		respondedor = resp.gerar();
		resp.usosEstendidos = null;
		// Same subject and keys, but no extended key usage and the next serial, so the two
		// certificates stay distinct.
		resp.serial = resp.serial.add(java.math.BigInteger.ONE);
		semProposito = resp.gerar();

		KeyPair outras = Certificados.chaves();
		Certificados.Modelo outra = Certificados.raiz("CN=Outra AC");
		outra.chaves = outras;
		X509Certificate outraAC = outra.gerar();
		Certificados.Modelo falso = new Certificados.Modelo("CN=Respondedor falso").emitidoPor(outraAC, outras.getPrivate());
		falso.usoChave = KeyUsage.digitalSignature;
		falso.usosEstendidos = new KeyPurposeId[] { KeyPurposeId.id_kp_OCSPSigning };
		// The false responder gets its own key; its private part is kept to sign responses in
		// outraAC mode.
		falso.chaves = Certificados.chaves();
		deOutraAC = falso.gerar();
		chaveDeOutraAC = falso.chaves.getPrivate();
	}

	private static X509Certificado consultado(String nome) throws Exception {
		Certificados.Modelo modelo = new Certificados.Modelo(nome).emitidoPor(ac.getX509Certificate(), chavesAC.getPrivate());
		// Puts the local responder in the certificate's Authority Information Access as its OCSP
		// URL.
		modelo.ocsp = servidor.url("/ocsp");
		return new X509Certificado(modelo.gerar());
	}

	@AfterClass
	public static void parar() {
		servidor.close();
	}

	@Before
	public void normal() {
		modo = "normal";
	}

	/** Respondedor OCSP: responde cada pedido conforme o modo. */
	private static void responder(HttpExchange troca) throws java.io.IOException {
		try {
			OCSPReq pedido = new OCSPReq(troca.getRequestBody().readAllBytes());
			byte[] resposta;
			// tenteDepois and malFormada answer with an unsuccessful OCSP status and no response
			// body.
			if (modo.equals("tenteDepois")) {
				resposta = new OCSPRespGenerator().generate(OCSPRespGenerator.TRY_LATER, null).getEncoded();
			} else if (modo.equals("malFormada")) {
				resposta = new OCSPRespGenerator().generate(OCSPRespGenerator.MALFORMED_REQUEST, null).getEncoded();
			} else {
				// semProposito signs with the real responder key under the certificate that lacks
				// OCSP signing. outraAC pairs the foreign certificate with its own key.
				X509Certificate assinante = modo.equals("semProposito") ? semProposito : modo.equals("outraAC") ? deOutraAC : respondedor;
				PrivateKey chave = modo.equals("outraAC") ? chaveDeOutraAC : chaveRespondedor;
				BasicOCSPRespGenerator gerador = new BasicOCSPRespGenerator(assinante.getPublicKey());
				for (Req req : pedido.getRequestList()) {
					java.math.BigInteger serial = req.getCertID().getSerialNumber();
					// revogado gets a revoked status, with reason keyCompromise or, in semMotivo
					// mode, no reason. desconhecido gets an unknown status, and every other serial
					// a good status.
					Object estado = serial.equals(revogado.getNumeroSerial()) ? (modo.equals("semMotivo")
							? new RevokedStatus(new RevokedInfo(new DERGeneralizedTime(DATA_REVOGACAO), null))
							: new RevokedStatus(DATA_REVOGACAO, CRLReason.keyCompromise))
							: serial.equals(desconhecido.getNumeroSerial()) ? new UnknownStatus() : CertificateStatus.GOOD;
					gerador.addResponse(req.getCertID(), (CertificateStatus) estado);
				}
				// The request's nonce is echoed back, except in nonce mode, where a fixed
				// different value is sent to force a mismatch.
				byte[] nonce = modo.equals("nonce") ? new DEROctetString(new byte[] { 1, 2, 3 }).getEncoded()
						: pedido.getExtensionValue(OCSPObjectIdentifiers.id_pkix_ocsp_nonce.getId());
				Vector<Object> oids = new Vector<Object>();
				oids.add(OCSPObjectIdentifiers.id_pkix_ocsp_nonce);
				Vector<Object> valores = new Vector<Object>();
				valores.add(new X509Extension(false, (DEROctetString) DEROctetString.fromByteArray(nonce)));
				gerador.setResponseExtensions(new X509Extensions(oids, valores));
				resposta = new OCSPRespGenerator().generate(OCSPRespGenerator.SUCCESSFUL,
						gerador.generate("SHA256WITHRSA", chave, new X509Certificate[] { assinante }, new Date(), "BC")).getEncoded();
			}
			// In tipo mode the body is a valid response but the Content-Type is wrong, so the
			// client must reject it on the header alone.
			troca.getResponseHeaders().set("Content-Type", modo.equals("tipo") ? "text/plain" : "application/ocsp-response");
			troca.sendResponseHeaders(200, resposta.length);
			troca.getResponseBody().write(resposta);
		} catch (Exception e) {
			// Any exception while parsing or building turns into HTTP 500 with no body (length
			// -1).
			troca.sendResponseHeaders(500, -1);
		}
		troca.close();
	}

	private static ClienteOCSP clienteDosTres() throws Exception {
		ClienteOCSP cliente = new ClienteOCSP();
		// The first two entries take the URL from each certificate's OCSP extension; the third
		// passes the same URL explicitly.
		cliente.addEntradaRequisicao(ac, bom);
		cliente.addEntradaRequisicao(ac, revogado);
		cliente.addEntradaRequisicao(ac, desconhecido, new URL(servidor.url("/ocsp")));
		return cliente;
	}

	@Test
	public void consultaBomRevogadoEDesconhecido() throws Exception {
		ClienteOCSP cliente = clienteDosTres();
		cliente.sendRequisicao();
		assertEquals(StatusRespostaOCSP.SUCESSO, cliente.getStatus());
		RespostaOCSP resposta = cliente.getResposta();
		// Responses are counted and also reachable by index in the order the entries were added: 0
		// is bom, 1 is revogado.
		assertEquals(3, resposta.getQuantidadeRespostas());
		assertEquals(StatusCertificadoEnum.CERTIFICADO_VALIDO, resposta.getStatusCertificado(bom.getNumeroSerial()).getStatusCertificado());
		assertEquals(StatusCertificadoEnum.CERTIFICADO_VALIDO, resposta.getStatusCertificado(0).getStatusCertificado());
		assertEquals(StatusCertificadoEnum.CERTIFICADO_REVOGADO, resposta.getStatusCertificado(1).getStatusCertificado());
		assertTrue(resposta.getStatusCertificado(revogado.getNumeroSerial()).getDescricao().endsWith("(Comprometimento da chave privada)"));
		assertEquals(StatusCertificadoEnum.ESTADO_REVOGACAO_INDEFINIDO,
				resposta.getStatusCertificado(desconhecido.getNumeroSerial()).getStatusCertificado());
		try {
			// Index 3 is one past the three responses and must throw.
			resposta.getStatusCertificado(3);
			fail();
		} catch (ExcecaoOCSP esperado) {
		}

		// O motivo da revogação é opcional
		modo = "semMotivo";
		cliente = clienteDosTres();
		cliente.sendRequisicao();
		assertEquals(StatusCertificadoEnum.CERTIFICADO_REVOGADO,
				cliente.getResposta().getStatusCertificado(revogado.getNumeroSerial()).getStatusCertificado());
	}

	@Test
	public void entradasRecusadas() throws Exception {
		ClienteOCSP cliente = new ClienteOCSP();
		cliente.addEntradaRequisicao(ac, bom);
		try {
			// A URL different from the one already taken from bom's certificate is refused.
			cliente.addEntradaRequisicao(ac, revogado, new URL("http://127.0.0.1:1/outro"));
			fail();
		} catch (ExcecaoOCSP e) {
			assertTrue(e.getMessage().contains("diferente da definida anteriormente"));
		}
		try {
			// This CA has the same DN as the real one but a new key, so it is not accepted as the
			// issuer of revogado.
			cliente.addEntradaRequisicao(new X509Certificado(Certificados.raiz("CN=AC OCSP").gerar()), revogado);
			fail();
		} catch (ExcecaoOCSP e) {
			assertEquals("Emissor do certificado inválido!", e.getMessage());
		}
		try {
			// Roles swapped: ac as the subject has no OCSP access entry, so the message names
			// id_ad_ocsp.
			new ClienteOCSP().addEntradaRequisicao(bom, ac);
			fail();
		} catch (ExcecaoOCSP e) {
			assertTrue(e.getMessage().contains("id_ad_ocsp"));
		}
	}

	@Test
	public void respostasRecusadas() throws Exception {
		// Each row pairs a responder mode with the start of the message the client must throw.
		String[][] casos = { { "tipo", "ContentType da response inválido (text/plain)!" },
				{ "semProposito", "Assinatura OCSP inválida: O propósito assinatura de respostas OCSP" },
				{ "outraAC", "Certificado do servidor de OCSP inválido!" }, { "nonce", "Nonce da OCSPResponse diferente da OCSPRequest!" },
				{ "tenteDepois", "Erro: Resposta do servidor OCSP: tente novamente mais tarde!" } };
		for (String[] caso : casos) {
			modo = caso[0];
			try {
				clienteDosTres().sendRequisicao();
				fail(caso[0]);
			} catch (ExcecaoOCSP e) {
				assertTrue(caso[0] + ": " + e.getMessage(), e.getMessage().startsWith(caso[1]));
			}
		}
	}

	@Test
	public void respostaSemSucessoDaOStatus() throws Exception {
		modo = "malFormada";
		ClienteOCSP cliente = clienteDosTres();
		// With issuer validation off, the unsuccessful MALFORMED_REQUEST status is reported
		// through getStatus, and the response reports -1 entries.
		cliente.setValidaEmissor(false);
		cliente.sendRequisicao();
		assertEquals(StatusRespostaOCSP.REQUISICAO_MAL_FORMADA, cliente.getStatus());
		assertEquals(-1, cliente.getResposta().getQuantidadeRespostas());
		// Maps Bouncy Castle's UNAUTHORIZED code directly, without sending a request.
		assertEquals(StatusRespostaOCSP.NAO_AUTORIZADO, StatusRespostaOCSP.getStatusResposta(OCSPRespGenerator.UNAUTHORIZED));
	}
}
