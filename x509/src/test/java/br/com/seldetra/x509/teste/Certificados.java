/*
 * Builds test material with Bouncy Castle: RSA key pairs, X.509 certificates described field by
 * field in a Modelo, CRLs, and a local HTTP server. A Modelo starts with defaults and a fresh
 * serial. Callers change its public fields, optionally call emitidoPor, and then gerar signs with
 * either its own key (self-signed) or the issuer's key. raiz presets a CA, and every lcr overload
 * ends in the one taking a reason code. The static block registers the BC provider that gerar and
 * lcr name explicitly.
 */
package br.com.seldetra.x509.teste;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;


import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.PolicyQualifierInfo;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;
import org.bouncycastle.x509.extension.SubjectKeyIdentifierStructure;

import com.sun.net.httpserver.HttpServer;

/**
 * Apoio dos testes: gera chaves, certificados e LCRs com o Bouncy Castle e serve arquivos por HTTP
 * em 127.0.0.1.
 */
public final class Certificados {

	/**
	 * Milliseconds in one day, used for every date offset.
	 */
	public static final long DIA = 24L * 60 * 60 * 1000;

	/**
	 * Shared counter: each Modelo takes the next value when it is built, starting at 1001.
	 * Certificates in one run therefore get distinct serials unless a caller sets serial.
	 */
	private static final AtomicInteger SERIAL = new AtomicInteger(1000);

	static {
		// The provider is registered only when absent, so a second registration never happens if
		// other code already added it.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	private Certificados() {
	}

	public static KeyPair chaves() throws Exception {
		KeyPairGenerator gerador = KeyPairGenerator.getInstance("RSA");
		gerador.initialize(1024);
		return gerador.generateKeyPair();
	}

	/** Descrição de um certificado a gerar; os campos nulos ficam de fora. */
	public static class Modelo {
		public String assunto;
		public KeyPair chaves;
		public X509Certificate emissor;
		public PrivateKey chaveEmissor;
		/**
		 * Default validity runs from one day ago to 365 days ahead.
		 */
		public Date inicio = new Date(System.currentTimeMillis() - DIA);
		public Date fim = new Date(System.currentTimeMillis() + 365 * DIA);
		public BigInteger serial = BigInteger.valueOf(SERIAL.incrementAndGet());
		/**
		 * -1 means no KeyUsage extension; any value of 0 or more is written as a critical KeyUsage
		 * with those bits.
		 */
		public int usoChave = -1;
		public boolean ac;
		public KeyPurposeId[] usosEstendidos;
		public String politica;
		public String cps;
		/**
		 * Both key identifiers are added by default; setting either flag to false leaves that
		 * extension out.
		 */
		public boolean comAKI = true;
		public boolean comSKI = true;
		public String lcr;
		public String ocsp;
		public String cadeia;
		public GeneralNames nomesAlternativos;

		public Modelo(String assunto) {
			this.assunto = assunto;
		}

		public Modelo emitidoPor(X509Certificate emissor, PrivateKey chaveEmissor) {
			this.emissor = emissor;
			this.chaveEmissor = chaveEmissor;
			return this;
		}

		public X509Certificate gerar() throws Exception {
			// Keys generated here are stored in the field, so a later gerar on the same Modelo
			// reuses them.
			if (chaves == null) {
				chaves = chaves();
			}
			X509V3CertificateGenerator gerador = new X509V3CertificateGenerator();
			gerador.setSerialNumber(serial);
			// The true flag tells X509Name to scan the string from the back, reversing the
			// attribute order.
			gerador.setSubjectDN(new X509Name(true, assunto));
			// Without an issuer the certificate is self-issued. Otherwise the issuer DN is taken
			// from the issuer's encoded subject, so the bytes match exactly.
			gerador.setIssuerDN(emissor == null ? new X509Name(true, assunto) : X509Name.getInstance(emissor.getSubjectX500Principal().getEncoded()));
			gerador.setNotBefore(inicio);
			gerador.setNotAfter(fim);
			gerador.setPublicKey(chaves.getPublic());
			gerador.setSignatureAlgorithm("SHA256WithRSAEncryption");
			if (comSKI) {
				gerador.addExtension(X509Extensions.SubjectKeyIdentifier, false, new SubjectKeyIdentifierStructure(chaves.getPublic()));
			}
			if (comAKI) {
				// A root's authority key identifier comes from its own public key; a child's comes
				// from the issuer certificate.
				gerador.addExtension(X509Extensions.AuthorityKeyIdentifier, false, emissor == null
						? new AuthorityKeyIdentifierStructure(chaves.getPublic()) : new AuthorityKeyIdentifierStructure(emissor));
			}
			// Basic constraints, key usage and extended key usage are marked critical; the
			// remaining extensions are not.
			if (ac) {
				gerador.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
			}
			if (usoChave >= 0) {
				gerador.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(usoChave));
			}
			if (usosEstendidos != null) {
				gerador.addExtension(X509Extensions.ExtendedKeyUsage, true, new ExtendedKeyUsage(new java.util.Vector<KeyPurposeId>(java.util.Arrays.asList(usosEstendidos))));
			}
			if (politica != null) {
				// Writes the policy OID alone, or with a CPS qualifier when cps is set.
				gerador.addExtension(X509Extensions.CertificatePolicies, false,
						new DERSequence(cps == null ? new PolicyInformation(new DERObjectIdentifier(politica))
								: new PolicyInformation(new DERObjectIdentifier(politica), new DERSequence(new PolicyQualifierInfo(cps)))));
			}
			if (lcr != null) {
				DistributionPointName nome = new DistributionPointName(
						new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, lcr)));
				gerador.addExtension(X509Extensions.CRLDistributionPoints, false,
						new CRLDistPoint(new DistributionPoint[] { new DistributionPoint(nome, null, null) }));
			}
			// A single AuthorityInfoAccess extension holds the OCSP entry, the CA issuers entry,
			// or both.
			if (ocsp != null || cadeia != null) {
				ASN1EncodableVector acessos = new ASN1EncodableVector();
				if (ocsp != null) {
					acessos.add(new AccessDescription(AccessDescription.id_ad_ocsp, new GeneralName(GeneralName.uniformResourceIdentifier, ocsp)));
				}
				if (cadeia != null) {
					acessos.add(new AccessDescription(AccessDescription.id_ad_caIssuers, new GeneralName(GeneralName.uniformResourceIdentifier, cadeia)));
				}
				gerador.addExtension(X509Extensions.AuthorityInfoAccess, false, AuthorityInformationAccess.getInstance(new DERSequence(acessos)));
			}
			if (nomesAlternativos != null) {
				gerador.addExtension(X509Extensions.SubjectAlternativeName, false, nomesAlternativos);
			}
			// Signed by the subject's own private key when self-issued, otherwise by chaveEmissor,
			// which emitidoPor supplies.
			return gerador.generate(emissor == null ? chaves.getPrivate() : chaveEmissor, "BC");
		}
	}

	/** Uma AC raiz auto-assinada, com keyCertSign e cRLSign. */
	public static Modelo raiz(String assunto) {
		Modelo modelo = new Modelo(assunto);
		modelo.ac = true;
		// keyCertSign lets the CA sign certificates and cRLSign lets it sign CRLs. The validity
		// runs from 30 days ago to 3650 days ahead.
		modelo.usoChave = KeyUsage.keyCertSign | KeyUsage.cRLSign;
		modelo.inicio = new Date(System.currentTimeMillis() - 30 * DIA);
		modelo.fim = new Date(System.currentTimeMillis() + 3650 * DIA);
		return modelo;
	}

	/**
	 * Gera uma LCR do emissor, válida de inicio a proxima, revogando os seriais dados (com o motivo
	 * keyCompromise).
	 */
	public static X509CRL lcr(X509Certificate emissor, PrivateKey chaveEmissor, Date inicio, Date proxima, long numero,
			BigInteger... revogados) throws Exception {
		return lcr(emissor, chaveEmissor, inicio, proxima, numero, org.bouncycastle.asn1.x509.CRLReason.keyCompromise, revogados);
	}

	/** Como a anterior, com o motivo (CRLReason) dado. */
	public static X509CRL lcr(X509Certificate emissor, PrivateKey chaveEmissor, Date inicio, Date proxima, long numero, int motivo,
			BigInteger... revogados) throws Exception {
		X509V2CRLGenerator gerador = new X509V2CRLGenerator();
		// The issuer DN and the authority key identifier both come from the issuer certificate,
		// which ties the CRL to it.
		gerador.setIssuerDN(emissor.getSubjectX500Principal());
		gerador.setThisUpdate(inicio);
		gerador.setNextUpdate(proxima);
		gerador.setSignatureAlgorithm("SHA256WithRSAEncryption");
		for (BigInteger serial : revogados) {
			// Each entry's revocation date is one day before thisUpdate; for a CRL published
			// yesterday that is two days ago.
			gerador.addCRLEntry(serial, new Date(inicio.getTime() - DIA), motivo);
		}
		gerador.addExtension(X509Extensions.AuthorityKeyIdentifier, false, new AuthorityKeyIdentifierStructure(emissor));
		gerador.addExtension(X509Extensions.CRLNumber, false, new CRLNumber(BigInteger.valueOf(numero)));
		return gerador.generate(chaveEmissor, "BC");
	}

	/** LCR atual (publicada ontem, próxima em uma semana). */
	public static X509CRL lcr(X509Certificate emissor, PrivateKey chaveEmissor, BigInteger... revogados) throws Exception {
		long agora = System.currentTimeMillis();
		// Published a day ago, next update in seven days, number 1.
		return lcr(emissor, chaveEmissor, new Date(agora - DIA), new Date(agora + 7 * DIA), 1, revogados);
	}

	/**
	 * Returns the same File so callers can write it and use it in one expression.
	 */
	public static File gravar(File arquivo, byte[] conteudo) throws Exception {
		Files.write(arquivo.toPath(), conteudo);
		return arquivo;
	}

	/** Servidor HTTP em 127.0.0.1 (porta livre) que serve os conteúdos do mapa e conta os pedidos. */
	public static class Servidor implements AutoCloseable {
		/**
		 * Thread-safe collections, because the handler runs on the server's thread while tests
		 * read them.
		 */
		public final Map<String, byte[]> arquivos = new ConcurrentHashMap<String, byte[]>();
		public final List<String> pedidos = new java.util.concurrent.CopyOnWriteArrayList<String>();
		private final HttpServer servidor;

		public Servidor() throws Exception {
			// Port 0 lets the system pick a free port; url reads the real one back.
			servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			// Handles every path not claimed by a longer context. Each requested path is recorded
			// first, and a path absent from arquivos gets 404 with no body.
			servidor.createContext("/", troca -> {
				String caminho = troca.getRequestURI().getPath();
				pedidos.add(caminho);
				byte[] corpo = arquivos.get(caminho);
				if (corpo == null) {
					troca.sendResponseHeaders(404, -1);
				} else {
					troca.sendResponseHeaders(200, corpo.length);
					troca.getResponseBody().write(corpo);
				}
				troca.close();
			});
			servidor.start();
		}

		public HttpServer getHttpServer() {
			return servidor;
		}

		public String url(String caminho) {
			return "http://127.0.0.1:" + servidor.getAddress().getPort() + caminho;
		}

		public long contar(String caminho) {
			// Counts exact path matches only.
			return pedidos.stream().filter(caminho::equals).count();
		}

		@Override
		public void close() {
			// Stops at once, with no delay for exchanges still in progress.
			servidor.stop(0);
		}
	}
}
