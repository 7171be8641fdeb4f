package br.com.seldetra.comuns.net;

import br.com.seldetra.comuns.net.excecoes.ExcecaoComunicacao;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Cliente HTTP(S) para baixar arquivos (GET) e trocar arquivos com um servidor (POST).
 */
public class ComunicacaoHTTP {

	private int timeOut;
	private Proxy proxy;
	private boolean ignorarValidacaoSSL;
	private String contentType;

	/**
	 * @param timeOut tempo limite de conexão e de leitura, em milissegundos (0: sem limite).
	 */
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	/**
	 * @param proxy proxy a ser usado; null para conexão direta.
	 */
	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	/**
	 * @param ignorarValidacaoSSL true para aceitar qualquer certificado do servidor HTTPS.
	 */
	public void setIgnorarValidacaoSSL(boolean ignorarValidacaoSSL) {
		this.ignorarValidacaoSSL = ignorarValidacaoSSL;
	}

	/**
	 * @return o tipo de conteúdo da última resposta.
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * Baixa o conteúdo da URL (GET).
	 */
	public byte[] baixarArquivo(URL url) throws ExcecaoComunicacao {
		return trocar(url, null, null);
	}

	/**
	 * Envia o corpo informado (POST) e retorna o conteúdo da resposta.
	 */
	public byte[] trocarArquivos(URL url, byte[] corpo, String contentType) throws ExcecaoComunicacao {
		return trocar(url, corpo, contentType);
	}

	private byte[] trocar(URL url, byte[] corpo, String tipoCorpo) throws ExcecaoComunicacao {
		HttpURLConnection conexao = null;
		try {
			conexao = (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
			conexao.setConnectTimeout(timeOut);
			conexao.setReadTimeout(timeOut);
			if (ignorarValidacaoSSL && conexao instanceof HttpsURLConnection) {
				SSLContext contexto = SSLContext.getInstance("TLS");
				contexto.init(null, new TrustManager[] { new AceitaTodos() }, null);
				((HttpsURLConnection) conexao).setSSLSocketFactory(contexto.getSocketFactory());
				((HttpsURLConnection) conexao).setHostnameVerifier((host, sessao) -> true);
			}
			if (corpo != null) {
				conexao.setRequestMethod("POST");
				conexao.setDoOutput(true);
				conexao.setRequestProperty("Content-Type", tipoCorpo);
				try (OutputStream saida = conexao.getOutputStream()) {
					saida.write(corpo);
				}
			}
			int codigo = conexao.getResponseCode();
			contentType = conexao.getContentType();
			if (codigo < 200 || codigo > 299) {
				throw new ExcecaoComunicacao("Resposta HTTP " + codigo + " de " + url);
			}
			try (InputStream entrada = conexao.getInputStream()) {
				return entrada.readAllBytes();
			}
		} catch (IOException | GeneralSecurityException e) {
			throw new ExcecaoComunicacao("Erro na comunicação com " + url + ": " + e.getMessage(), e);
		} finally {
			if (conexao != null) {
				conexao.disconnect();
			}
		}
	}

	/** Gerenciador que aceita qualquer certificado, usado quando a validação SSL é ignorada. */
	private static final class AceitaTodos implements X509TrustManager {
		public void checkClientTrusted(X509Certificate[] cadeia, String tipo) {
		}

		public void checkServerTrusted(X509Certificate[] cadeia, String tipo) {
		}

		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}

}
