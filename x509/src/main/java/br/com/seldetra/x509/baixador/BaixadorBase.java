package br.com.seldetra.x509.baixador;

import br.com.seldetra.comuns.cache.api.EstrategiaDeCacheAbstract;
import br.com.seldetra.comuns.net.ComunicacaoHTTP;
import br.com.seldetra.comuns.net.excecoes.ExcecaoComunicacao;

import java.net.Proxy;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Baixador baixar para baixar arquivos da internet. Esta abstracao trata todas
 * a construcao, inclusive o armazenamento do arquivo baixado em um cache de
 * dados.
 * 
 * @param <K>
 *            Tipo da chave utilizada para recuperar um objeto
 * @param <V>
 *            Tipo do objeto armazenado no cache
 */
public abstract class BaixadorBase<K, V> {

	/**
	 * Log
	 */
	private static final Logger log = Logger.getLogger(BaixadorBase.class.getName());

	/**
	 * Cache utilizado por esse {@link BaixadorBase}.
	 */
	protected final EstrategiaDeCacheAbstract<K, V> cache;

	/**
	 * Timeout para as comunicacoes HTTP com o servidor.
	 */
	private int timeOut;

	/**
	 * Proxy utilizado nas comunicações com o servidor. Deve ser utilizado apenas
	 * se for realmente necessário.<br>
	 * Exemplo:
	 * <code>this.proxy = new Proxy(Type.HTTP, new InetSocketAddress("10.0.0.1", 8080));</code>
	 */
	private Proxy proxy;

	/**
	 * Construtor considera que estamos utilizando o cache pois o mesmo foi
	 * injetado.
	 */
	protected BaixadorBase(EstrategiaDeCacheAbstract<K, V> cache) {
		// Fixed for the lifetime of the instance. Both baixar methods use it.
		this.cache = cache;
	}

	/**
	 * Metodo que a partir de uma {@link URL} retornará o objeto
	 * correspondente. Se o mesmo com a chave identificadora
	 * ja existir no cache e nao estiver expirado o mesmo é retornada.</br>
	 * Caso contrario, tenta-se baixar o arquivo a partir da
	 * URLQualificadora.
	 * 
	 * @param identificador
	 *             identificador para recuperar o objeto no cache.
	 * @param qualificadorURL
	 *             URL a ser baixada.
	 * @return Objeto do tipo deste cache, em caso de erro lanca alguma excecao.
	 */
	public V baixar(K identificador, URL qualificadorURL) throws Exception {

		// The cached object is returned only when it is present and not expired. The download
		// stores its result under getChave(objeto), not under identificador, so later lookups hit
		// only when the two keys agree.
		V objeto;
		// Existencia no cache e expiracao do objeto.
		if ((objeto = cache.get(identificador)) == null
				|| isExpirado(objeto)) {

			objeto = baixar(qualificadorURL);
		}

		return objeto;
	}

	/**
	 * Metodo que a partir de um {@link URL} baixa o arquivo, converte-o no
	 * objeto correspondente e o adiciona ao cache.
	 * 
	 * @param qualificadorURL
	 *             URL a ser baixada.
	 * @return Objeto do tipo deste cache, em caso de erro lanca alguma excecao.
	 */
	public V baixar(URL qualificadorURL) throws Exception {

		V objeto;

		// Log apenas mensagem informativas!
		log.info("Baixando arquivo do endereço: " + qualificadorURL);

		// Apenas HTTP ou HTTPS
		final String protocolo = qualificadorURL.getProtocol();
		// String.matches needs a full match, so only "http" and "https" pass. The check runs
		// before any connection is opened.
		if (!protocolo.matches("https{0,1}")) {
			throw new ExcecaoComunicacao(
					"Protocolo \"" + protocolo + "\" não suportado (apenas HTTP ou HTTPS).");
		}
		ComunicacaoHTTP comunicacaoHTTP = new ComunicacaoHTTP();
		// Timeout and proxy are read on every download, so a setter change applies from the next
		// call on.
		comunicacaoHTTP.setTimeOut(getTimeout()); // Seta o tempo maximo de espera
		comunicacaoHTTP.setProxy(getProxy()); // Seta o proxy, quando informado

		// Validation is forced on only for https. For http the setting is left untouched.
		if (protocolo.equals("https")) {
			// Mantem a validação do certificado do servidor
			comunicacaoHTTP.setIgnorarValidacaoSSL(false);
		}

		byte[] conteudoArquivo = comunicacaoHTTP.baixarArquivo(qualificadorURL);

		// Null and zero-length downloads are both treated as failure, logged as a warning and
		// thrown, so toObjeto never receives empty input.
		if (conteudoArquivo == null || conteudoArquivo.length == 0) {
			ExcecaoComunicacao exception = new ExcecaoComunicacao(
					"Não foi possível obter o arquivo do endereço: " + qualificadorURL);
			log.log(Level.WARNING, exception.getMessage(), exception);
			throw exception;
		}

		objeto = this.toObjeto(conteudoArquivo);

		// Caching happens only after a successful conversion. If toObjeto throws, the cache keeps
		// its previous entry.
		cache.put(getChave(objeto), objeto);

		log.info("Arquivo baixado adicionado ao cache!");

		return objeto;
	}

	/**
	 * Verifica se o objeto está expirado
	 * 
	 * @param objeto
	 *             Objeto a ser verificado
	 * @return Se o objeto estpa, ou nao expirado.
	 */
	protected abstract boolean isExpirado(V objeto);

	/**
	 * Converte um arquivo baixado em bytes em objeto
	 * 
	 * @param conteudoArquivo
	 *        Arquivo em bytes baixado da internet
	 * @return Objeto do tipo especifico culculado
	 * @throws Exception
	 *         Se houver erro qualquer na convercao
	 */
	protected abstract V toObjeto(byte[] conteudoArquivo) throws Exception;

	/**
	 * Obtem a chave do objeto para armazenamento no cache.
	 * 
	 * @return Chave a ser usada no cache
	 */
	protected abstract K getChave(V objeto);

	/**
	 * Retorna o valor em milisegundos para timeout, quando houver.
	 * 
	 * @return Timeout em milisegundos ou 0 se nao deve estourar
	 */
	public int getTimeout() {
		return timeOut;
	}

	/**
	 * Seta o valor em milisegundos para timeout.
	 * 
	 * @param timeOut
	 *             Timeout em milisegundos ou 0 se nao deve estourar
	 */
	public void setTimeout(int timeOut) {
		log.info("Timeout configurado: " + timeOut + " milisegundos");
		this.timeOut = timeOut;
	}

	/**
	 * Retorna um Proxy para o servidor quando houver, ou nulo.
	 * 
	 * @return proxy
	 */
	public Proxy getProxy() {
		return proxy;
	}

	/**
	 * Seta Proxy para ser utilizado.
	 * Exemplo:
	 * <code>this.proxy = new Proxy(Type.HTTP, new InetSocketAddress("10.0.0.1", 8080));</code>
	 * 
	 * @param proxy
	 */
	public void setProxy(Proxy proxy) {
		// Precondition: proxy must not be null, because its address is read for the log before it
		// is stored.
		log.info("Proxy configurado: " + proxy.address());
		this.proxy = proxy;
	}

	/**
	 * Metodo que a partir de uma {@link URL} retornara o arquivo baixado
	 * em bytes.
	 * 
	 * @param qualificadorURL
	 *             URL a ser baixada.
	 * @return Bytes do arquivo baixado, em caso de erro lanca alguma excecao.
	 */
	private byte[] baixarBytes(URL qualificadorURL) throws ExcecaoComunicacao {
		// Log apenas mensagem informativas!
		log.info("Baixando arquivo do endereço: " + qualificadorURL);

		// Apenas HTTP ou HTTPS
		final String protocolo = qualificadorURL.getProtocol();
		if (!protocolo.matches("https{0,1}")) {
			throw new ExcecaoComunicacao(
					"Protocolo \"" + protocolo + "\" não suportado (apenas HTTP ou HTTPS).");
		}

		ComunicacaoHTTP comunicacaoHTTP = new ComunicacaoHTTP();
		comunicacaoHTTP.setTimeOut(getTimeout()); // Seta o tempo maximo de espera
		comunicacaoHTTP.setProxy(getProxy()); // Seta o proxy, quando informado

		if (protocolo.equals("https")) {
			// Mantem a validação do certificado do servidor
			comunicacaoHTTP.setIgnorarValidacaoSSL(false);
		}

		byte[] conteudoArquivo = comunicacaoHTTP.baixarArquivo(qualificadorURL);

		if (conteudoArquivo == null || conteudoArquivo.length == 0) {
			ExcecaoComunicacao exception = new ExcecaoComunicacao(
					"Não foi possível obter o arquivo do endereço: " + qualificadorURL);
			log.log(Level.WARNING, exception.getMessage(), exception);
			throw exception;
		}

		// Returns only the raw bytes, with no conversion through toObjeto and no cache update.
		return conteudoArquivo;
	}
}
