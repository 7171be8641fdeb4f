package br.com.seldetra.x509.util;

import br.com.seldetra.comuns.io.UteisIO;
import br.com.seldetra.comuns.net.ComunicacaoHTTP;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.lcr.X509LCR;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRNaoDefinida;
import br.com.seldetra.x509.util.excecoes.ExcecaoX509UtilCalcularHash;
import br.com.seldetra.x509.util.excecoes.ExcecaoX509UtilEscreverArquivo;
import br.com.seldetra.x509.util.excecoes.ExcecaoX509UtilLerArquivo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Funções utilitárias do módulo X509: arquivos, hashes, LCRs e cadeias.
 */
public final class X509Util {

	private static final Logger LOGGER = Logger.getLogger(X509Util.class.getName());

	/** Separador de arquivos do sistema operacional. */
	public static final String BARRA_SO = File.separator;

	static {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	private X509Util() {
	}

	/**
	 * @return o diretório temporário do sistema, terminado pelo separador.
	 */
	public static String getTempDir() {
		return UteisIO.getDiretorioTemporario();
	}

	public static byte[] lerArquivo(String caminho) throws ExcecaoX509UtilLerArquivo {
		try {
			return Files.readAllBytes(new File(caminho).toPath());
		} catch (IOException e) {
			throw new ExcecaoX509UtilLerArquivo(e);
		}
	}

	public static void escreverArquivo(String caminho, byte[] conteudo) throws ExcecaoX509UtilEscreverArquivo {
		try {
			Files.write(new File(caminho).toPath(), conteudo);
		} catch (IOException e) {
			throw new ExcecaoX509UtilEscreverArquivo(e);
		}
	}

	public static byte[] calcularHash(AlgoritmoHash algoritmoHash, byte[] conteudo) throws ExcecaoX509UtilCalcularHash {
		try {
			return MessageDigest.getInstance(algoritmoHash.name(), "BC").digest(conteudo);
		} catch (Exception e) {
			throw new ExcecaoX509UtilCalcularHash(e);
		}
	}

	public static String calcularHashString(AlgoritmoHash algoritmoHash, byte[] conteudo) throws ExcecaoX509UtilCalcularHash {
		return toHexString(calcularHash(algoritmoHash, conteudo));
	}

	/**
	 * @return os bytes em hexadecimal, dois dígitos minúsculos por byte; null para null.
	 */
	public static String toHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return hex.toString();
	}

	/**
	 * Lê a LCR do arquivo informado.
	 * 
	 * @return a LCR, ou null quando o arquivo não existe.
	 */
	public static X509LCR lerLCR(String caminho) throws ExcecaoLCRNaoDefinida, ExcecaoLCRInvalida {
		File arquivo = new File(caminho);
		if (!arquivo.isFile()) {
			return null;
		}
		try {
			return new X509LCR(new ByteArrayInputStream(lerArquivo(caminho)));
		} catch (ExcecaoX509UtilLerArquivo e) {
			throw new ExcecaoLCRInvalida(e);
		}
	}

	/**
	 * Baixa os certificados das autoridades pelo AIA (caIssuers) do certificado, seguindo o AIA de
	 * cada certificado baixado até uma raiz auto-assinada.
	 * 
	 * @return os certificados obtidos, vazia quando nada pôde ser baixado.
	 */
	public static List<X509Certificado> getCadeiaPorAIA(X509Certificado certificado, Proxy proxy) {
		List<X509Certificado> cadeia = new ArrayList<X509Certificado>();
		X509Certificado atual = certificado;
		URL url;
		while (!atual.isAutoAssinado() && (url = atual.getURLServicoCadeia()) != null) {
			X509Certificado emissor = null;
			try {
				ComunicacaoHTTP comunicacao = new ComunicacaoHTTP();
				comunicacao.setProxy(proxy);
				CertificateFactory fabrica = CertificateFactory.getInstance("X.509");
				for (Certificate baixado : fabrica.generateCertificates(new ByteArrayInputStream(comunicacao.baixarArquivo(url)))) {
					X509Certificado x509 = new X509Certificado(baixado);
					if (!cadeia.contains(x509)) {
						cadeia.add(x509);
					}
					if (atual.isEmitido(x509)) {
						emissor = x509;
					}
				}
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Erro ao obter certificados por AIA de " + url, e);
			}
			if (emissor == null) {
				break;
			}
			atual = emissor;
		}
		return cadeia;
	}

	/**
	 * @return um PKCS#7 apenas com os certificados informados (codificado em DER).
	 */
	public static byte[] criaP7B(List<X509Certificado> certificados) throws Exception {
		List<X509Certificate> lista = new ArrayList<X509Certificate>();
		for (X509Certificado certificado : certificados) {
			lista.add(certificado.getX509Certificate());
		}
		return CertificateFactory.getInstance("X.509").generateCertPath(lista).getEncoded("PKCS7");
	}

}
