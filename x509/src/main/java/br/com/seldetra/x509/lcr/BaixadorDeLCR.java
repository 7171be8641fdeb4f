package br.com.seldetra.x509.lcr;

import static java.util.logging.Level.FINE;
import static java.util.logging.Level.WARNING;

import br.com.seldetra.comuns.cache.api.EstrategiaDeCacheAbstract;
import br.com.seldetra.comuns.cache.excecoes.ExcecaoCache;
import br.com.seldetra.comuns.net.ComunicacaoHTTP;
import br.com.seldetra.comuns.net.excecoes.ExcecaoComunicacao;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.lcr.cache.CacheX509LCREmArquivo;
import br.com.seldetra.x509.lcr.cache.CacheX509LCREmMemoria;
import br.com.seldetra.x509.lcr.estrategias.EstrategiaDeCache;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRCaminhoInvalido;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRNaoDefinida;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Logger;

/**
 * Classe que gerencia a obtenção de LCR a partir dos pontos de distribuição. O tempo limite (timeout) padrão para
 * obtenção é de 30 segundos.
 * 
 */
public class BaixadorDeLCR {

  /**
   * 30 * 1000 = 30000 ms, the 30 seconds stated above.
   */
  private static final int TIMEOUT_PADRAO = 30 * 1000;
  private static final Logger LOGGER = Logger.getLogger(BaixadorDeLCR.class.getName());

  private EstrategiaDeCache<URL, X509LCR> cacheLegado;
  private EstrategiaDeCacheAbstract<String, X509LCR> cache;

  private int timeOut = TIMEOUT_PADRAO;

  /**
   * Construtor padrão, utiliza o cache de LCR em arquivo (CacheX509LCREmArquivo), caso não seja possível, muda para o
   * cache de LCR em memória (CacheX509LCREmMemoria)
   * 
   * @see CacheX509LCREmArquivo
   * @see CacheX509LCREmMemoria
   */
  public BaixadorDeLCR() {
    // Falls back to the in-memory cache when the file cache cannot be created, so cache is never
    // null after this constructor.
    try {
      this.cache = new CacheX509LCREmArquivo();
    } catch (final ExcecaoCache e) {
      this.cache = new CacheX509LCREmMemoria();
    }
  }

  /**
   * Construtor que define a estratégia de cache a ser utilizada.
   * 
   * @param cache Estratégia de cache ser utilizada.
   */
  public BaixadorDeLCR(final EstrategiaDeCacheAbstract<String, X509LCR> cache) {
    this.cache = cache;
  }

  /**
   * Construtor que define o Trust Store utilizado nas conexões SSL.
   * 
   * @param caminhoTrustStore Caminho do Trust Store se utilizar de conexão SSL
   * 
   * @param senhaTrustStore Senha do Trust Store se utilizar de conexão SSL
   */
  public BaixadorDeLCR(final String caminhoTrustStore, final String senhaTrustStore) {
    this(null, caminhoTrustStore, senhaTrustStore);
  }

  /**
   * Construtor que define o cache legado de LCR, indexado pela URL.
   * 
   * @param cache Estratégia de cache legado a ser utilizada.
   */
  public BaixadorDeLCR(final EstrategiaDeCache<URL, X509LCR> cache) {
    this(cache, null, null);
  }

  /**
   * Construtor que define o cache legado de LCR fornecido e o Trust Store utilizado nas conexões SSL.
   * 
   * @param cache Estratégia de cache legado a ser utilizada.
   * 
   * @param caminhoTrustStore Caminho do Trust Store se utilizar de conexão SSL
   * 
   * @param senhaTrustStore Senha do Trust Store se utilizar de conexão SSL
   */
  public BaixadorDeLCR(final EstrategiaDeCache<URL, X509LCR> cache, final String caminhoTrustStore, final String senhaTrustStore) {
    // Calling this() first sets cache to the file or memory default. The legacy cache passed in is
    // kept separately and may be null.
    this();
    this.cacheLegado = cache;
    // The trust store is set only when both path and password are non-blank. These are JVM-wide
    // system properties, so they affect every SSL connection in the process.
    if (caminhoTrustStore != null && !"".equals(caminhoTrustStore.trim())) {
      if (senhaTrustStore != null && !"".equals(senhaTrustStore.trim())) {
        System.setProperty("javax.net.ssl.trustStore", caminhoTrustStore);
        System.setProperty("javax.net.ssl.trustStorePassword", senhaTrustStore);
      }
    }
  }

  /**
   * Baixa a LCR contida na URL fornecida.
   * 
   * @param url URL contendo o arquivo com a LCR.
   * @return Objeto X509LCR contendo a LCR.
   * @throws ExcecaoComunicacao Em caso de problemas de comunicação (HTTP/Socket).
   */
  public X509LCR baixarLCR(final URL url) throws ExcecaoComunicacao,
                                         ExcecaoLCRNaoDefinida,
                                         ExcecaoLCRInvalida {
    X509LCR lcr = null;
    Date agora;

    boolean aBaixar = true;

    // Only the legacy cache, keyed by URL, is consulted here; the cache field, keyed by the
    // authority key, is used by baixarLCR(X509Certificado).
    if (this.cacheLegado != null) {
      lcr = this.cacheLegado.get(url);
    }

    if (lcr != null) {
      agora = new Date();
      // An expired entry is evicted and aBaixar stays true, so the list is downloaded again.
      if (lcr.getDataProximaAtualizacao().before(agora)) {
        if (this.cacheLegado != null) {
          LOGGER.log(FINE, "LCR expirada! Removendo do cache legado (" + url + ")");
          this.cacheLegado.remove(url);
        }
      } else {
        aBaixar = false;
        LOGGER.log(FINE, "LCR obtida do cache (" + null + ")");
      }
    }

    // aBaixar is false only when a fresh entry was found in the legacy cache; every other case
    // downloads.
    if (aBaixar || lcr == null) {
      LOGGER.log(FINE, "Obtendo LCR do ponto: " + url);
      String protocolo;
      // String.matches needs a whole match, so exactly "http" or "https" is accepted; "ftp" or
      // "file" throw before any connection is made.
      if (!(protocolo = url.getProtocol()).matches("https{0,1}")) {
        throw new ExcecaoComunicacao("Protocolo \"" + protocolo + "\" não suportado (apenas HTTP ou HTTPS).");
      }
      final ComunicacaoHTTP c = new ComunicacaoHTTP();
      // The timeout is read on each download, so setTimeOut applies to the next call.
      c.setTimeOut(this.timeOut);
      final byte[] ret;
      // A null or zero-length body is treated as an invalid list and is never cached.
      if ((ret = c.baixarArquivo(url)) == null || ret.length == 0) {
        final ExcecaoLCRInvalida e = new ExcecaoLCRInvalida("Não foi possível obter a LCR do ponto (" + url + ")");
        LOGGER.log(WARNING, e.getMessage(), e);
        throw e;
      }
      lcr = new X509LCR(new ByteArrayInputStream(ret));
      // Only a list that parsed without exception reaches the legacy cache.
      if (this.cacheLegado != null) {
        this.cacheLegado.put(url, lcr);
      }
    }

    return lcr;
  }

  /**
   * Baixa a LCR a partir dos pontos de distribuição definidos no X509Certificado
   * 
   * @param certificado Objeto X509Certificado
   * @return Objeto X509LCR contendo a LCR
   * @throws ExcecaoLCRCaminhoInvalido Lançada quando o certificado não possui pontos de distribuição válidos
   * @throws ExcecaoLCRNaoDefinida Lançada quando não foi possível obter a LCR de nenhum dos pontos
   * @see X509LCR
   * @see X509Certificado
   */
  public X509LCR baixarLCR(final X509Certificado certificado) throws ExcecaoLCRCaminhoInvalido,
                                                             ExcecaoLCRNaoDefinida {
    // Uma LCR ainda não expirada da autoridade do certificado vem do cache; a expirada sai dele.
    final String chave = certificado.getChaveDaAutoridade();
    X509LCR lcr = chave == null ? null : this.cache.get(chave);
    if (lcr != null) {
      if (!lcr.getDataProximaAtualizacao().before(new Date())) {
        LOGGER.log(FINE, "LCR obtida do cache (" + chave + ")");
        return lcr;
      }
      LOGGER.log(FINE, "LCR expirada! Removendo do cache (" + chave + ")");
      this.cache.remove(chave);
    }
    final List<URL> listaPontos = new ArrayList<URL>();
    // Malformed entries are dropped. If every entry is malformed the list is empty and the List
    // overload throws ExcecaoLCRCaminhoInvalido.
    for (final String pontosLCR : certificado.getPontosDeDistribuicaoLCR()) {
      try {
        listaPontos.add(new URL(pontosLCR));
      } catch (final MalformedURLException e) {
        // pontos de LCR que não condizem com a URL são automaticamente removidos da lista de
        // validações
      }
    }
    lcr = this.baixarLCR(listaPontos);
    this.cache.put(lcr.getChaveDaAutoridade(), lcr);
    return lcr;
  }

  /**
   * Baixa a LCR da primeira URL que possuir uma.
   * 
   * @param urls Lista de URL's a serem consultadas
   * @return Objeto X509LCR contendo a LCR
   * @throws ExcecaoLCRCaminhoInvalido Lançada quando a lista de URL's é nula ou vazia.
   * @throws ExcecaoLCRNaoDefinida Lançada quando não foi possível obter a LCR de nenhuma das URL's
   */
  public X509LCR baixarLCR(final List<URL> urls) throws ExcecaoLCRCaminhoInvalido,
                                                ExcecaoLCRNaoDefinida {
    // Rejects null or empty input before any download, so ExcecaoLCRCaminhoInvalido always means
    // no points at all.
    if (urls == null || urls.isEmpty()) {
      final ExcecaoLCRCaminhoInvalido e = new ExcecaoLCRCaminhoInvalido(
                                                                        "Sem pontos de distribuição definidos!");
      LOGGER.log(WARNING, e.getMessage(), e);
      throw e;
    }
    // URLs are tried in list order and the first success is returned.
    for (final URL url : urls) {
      try {
        return this.baixarLCR(url);
      } catch (final Exception e) {
        LOGGER.log(WARNING,"Não foi possível obter a LCR do ponto (" + url + ")" , e);
      }
    }
    // Reached only when every URL has failed; each failure was already logged with its cause.
    final ExcecaoLCRNaoDefinida e = new ExcecaoLCRNaoDefinida(
                                                              "Não foi possivel obter a LCR de nenhum dos pontos fornecidos!");
    LOGGER.log(WARNING, e.getMessage(), e);
    throw e;
  }

  @SuppressWarnings("unused")
  private X509LCR baixarComCache(final URL url) throws ExcecaoComunicacao,
                                               ExcecaoLCRNaoDefinida,
                                               ExcecaoLCRInvalida {
    X509LCR lcr = null;
    if (this.cacheLegado != null) {
      lcr = this.cacheLegado.get(url);
    }
    if (lcr != null) {
      final Date agora = new Date();
      if (lcr.getDataProximaAtualizacao().before(agora)) {
        if (this.cacheLegado != null) {
          LOGGER.log(FINE, "LCR expirada! Removendo do cache legado (" + url + ")");
          this.cacheLegado.remove(url);
        }
      } else {
        LOGGER.log(FINE, "LCR obtida do cache (" + null + ")");
        return lcr;
      }
    }
    LOGGER.log(FINE, "Obtendo LCR do ponto: " + url);
    String protocolo;
    if (!(protocolo = url.getProtocol()).matches("https{0,1}")) {
      throw new ExcecaoComunicacao("Protocolo \"" + protocolo + "\" não suportado (apenas HTTP ou HTTPS).");
    }
    final ComunicacaoHTTP c = new ComunicacaoHTTP();
    c.setTimeOut(this.timeOut);
    final byte[] ret;
    if ((ret = c.baixarArquivo(url)) == null || ret.length == 0) {
      final ExcecaoLCRInvalida e = new ExcecaoLCRInvalida("Não foi possível obter a LCR do ponto (" + url + ")");
      LOGGER.log(WARNING, e.getMessage(), e);
      throw e;
    }
    lcr = new X509LCR(new ByteArrayInputStream(ret));
    if (this.cacheLegado != null) {
      this.cacheLegado.put(url, lcr);
    }
    return lcr;
  }

  @SuppressWarnings("unused")
  private X509LCR baixarDoPonto(final URL url) throws ExcecaoComunicacao,
                                              ExcecaoLCRInvalida,
                                              ExcecaoLCRNaoDefinida {
    LOGGER.log(FINE, "Obtendo LCR do ponto: " + url);
    String protocolo;
    if (!(protocolo = url.getProtocol()).matches("https{0,1}")) {
      throw new ExcecaoComunicacao("Protocolo \"" + protocolo + "\" não suportado (apenas HTTP ou HTTPS).");
    }
    final ComunicacaoHTTP c = new ComunicacaoHTTP();
    c.setTimeOut(this.timeOut);
    final byte[] ret;
    if ((ret = c.baixarArquivo(url)) == null || ret.length == 0) {
      final ExcecaoLCRInvalida e = new ExcecaoLCRInvalida("Não foi possível obter a LCR do ponto (" + url + ")");
      LOGGER.log(WARNING, e.getMessage(), e);
      throw e;
    }
    return new X509LCR(new ByteArrayInputStream(ret));
  }

  @SuppressWarnings("unused")
  private X509LCR obterDoCache(final String identificador, final URL url) {
    X509LCR lcr = null;
    if (identificador != null) {
      lcr = this.cache.get(identificador);
    }
    if (lcr == null && this.cacheLegado != null) {
      lcr = this.cacheLegado.get(url);
    }
    return lcr;
  }

  @SuppressWarnings("unused")
  private void guardarNoCache(final X509LCR lcr, final String identificador, final URL url) {
    if (identificador != null) {
      this.cache.put(identificador, lcr);
    } else if (this.cacheLegado != null) {
      this.cacheLegado.put(url, lcr);
    }
  }

  /**
   * 
   * @return Retorna o tempo atual do timeout de comunicacao.
   * 
   * @see #setTimeOut
   */
  public int getTimeOut() {
    return this.timeOut;
  }

  /**
   * @param timeOut Define o tempo limite (timeout) para a comunicação.
   * 
   * @see #getTimeOut
   */
  public void setTimeOut(final int timeOut) {
    LOGGER.fine(
        "Alterando o tempo limite (timeout) de " + this.getTimeOut() + "ms para" + timeOut + "ms");
    this.timeOut = timeOut;
  }

  /**
   * Retorna as chaves(urls) que se encontram no cache legado.
   * 
   * @return URLs contidas no cache legado, ou null caso não haja cache legado
   */
  public Enumeration<URL> getPontosCache() {
    // Without a legacy cache this returns null, not an empty enumeration, so callers must check
    // for null.
    if (this.cacheLegado == null) {
      return null;
    }
    return this.cacheLegado.keys();
  }

}
