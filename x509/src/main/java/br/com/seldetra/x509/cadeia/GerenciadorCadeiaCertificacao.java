package br.com.seldetra.x509.cadeia;

import br.com.seldetra.comuns.cache.api.EstrategiaDeCacheAbstract;
import br.com.seldetra.comuns.cache.excecoes.ExcecaoCache;
import br.com.seldetra.x509.cadeia.excecoes.ExcecaoCadeia;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.cache.CacheX509CertificadoEmArquivo;
import br.com.seldetra.x509.certificado.cache.CacheX509CertificadoEmMemoria;
import br.com.seldetra.x509.util.X509Util;

import java.io.Serializable;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gerencia uma cadeia de certificados para validação e obtenção de informações
 */
public class GerenciadorCadeiaCertificacao implements Serializable{

	private static final long serialVersionUID = -4552254889876471474L;

	private static final Logger logger = Logger.getLogger(GerenciadorCadeiaCertificacao.class.getName());
	
	/**
	 * Maps each entity key to its authority key. A self-signed certificate maps to itself, which
	 * is how the chain walk knows it has reached the root.
	 */
	private final Hashtable<String, String> chavesAutoridade;
	private EstrategiaDeCacheAbstract<String, X509Certificado> cache;
	private boolean obterCertificadosPorAIA = true;
	private Proxy proxy;
	
	/**
	 * Cria uma instancia de GerenciadorCadeiaCertificacao
	 */
	public GerenciadorCadeiaCertificacao(){
		chavesAutoridade = new Hashtable<String, String>();
		try {
			// If the file cache cannot be created, the manager falls back to an in-memory cache
			// rather than failing construction.
			this.cache = new CacheX509CertificadoEmArquivo();
		} catch (ExcecaoCache excecao) {
			logger.log(Level.WARNING, "Erro ao inicializar o cache de certificados em arquivo", excecao);
			this.cache = new CacheX509CertificadoEmMemoria();
		}		
	}
	
	/**
	 * Cria uma instancia de GerenciadorCadeiaCertificacao
	 */
	public GerenciadorCadeiaCertificacao(EstrategiaDeCacheAbstract<String, X509Certificado> cache){
		chavesAutoridade = new Hashtable<String, String>();
		this.cache = cache;		
	}

	/**
	 * Cria uma instancia de GerenciadorCadeiaCertificacao com os certificados passados
	 * 
	 * @param lista
	 * 
	 * @see GerenciadorCadeiaCertificacao#carregarCertificados(Collection)
	 */
	public GerenciadorCadeiaCertificacao(List<X509Certificado> lista) throws ExcecaoCadeia{
		this();
		carregarCertificados(lista);
	}

	/**
	 * Carrega uma lista de certificados
	 * 
	 * @param lista
	 * 
	 * @throws ExcecaoCadeia
	 */
	public void carregarCertificados(Collection<X509Certificado> lista) throws ExcecaoCadeia{		
		// Null and empty lists are both rejected with the same message.
		if ( lista == null || lista.isEmpty()){
			throw new ExcecaoCadeia("Lista de certificados nula!");
		}
		
		Set<X509Certificado> chavesAutoridadeEncontrada = new HashSet<X509Certificado>();
		for( X509Certificado x509Certificado : lista){			
			if( !x509Certificado.isEntidadeFinal() ){
				chavesAutoridadeEncontrada.add(x509Certificado);
			}			
		}
		
		for( X509Certificado x509Certificado : lista){
			String chaveEntidade = x509Certificado.getChaveDeEntidade();
			String chaveAutoridade = x509Certificado.getChaveDaAutoridade();
			
			if( chaveEntidade != null ){				
				if (x509Certificado.isAutoAssinado()){
					// The first mapping loaded for an entity key wins; later certificates with the
					// same key never overwrite it.
					if(!chavesAutoridade.containsKey(chaveEntidade)){
						chavesAutoridade.put(chaveEntidade, chaveEntidade);	
					}
				}else{
					if (chaveAutoridade != null) {
						if (!chavesAutoridade.containsKey(chaveEntidade)) {
							chavesAutoridade.put(chaveEntidade, chaveAutoridade);
						}
					} else {
						logger.log(Level.WARNING, "Certificado(" + x509Certificado.getAssuntoDN()
								+ ") sem chave de autoridade! Chave de entidade: '"
								+ x509Certificado.getChaveDeEntidade() + "' HASH: '"
								+ x509Certificado.getHashCertificadoString() + "'");
					}
				}
				// The cache also keeps the first certificate per entity key, so the cache and the
				// map stay consistent for duplicate keys.
				if(!cache.containsKey(chaveEntidade)){
					this.cache.put(chaveEntidade, x509Certificado);					
				}								
				
			}else if( x509Certificado.isEntidadeFinal() && (chaveAutoridade != null) ){
				// An end-entity certificate without an entity key is recorded under its hash
				// string and is not put in the cache.
				if(!chavesAutoridade.containsKey(x509Certificado.getHashCertificadoString()))
					this.chavesAutoridade.put(x509Certificado.getHashCertificadoString(), 
							chaveAutoridade);
				
			}else{
				logger.log(Level.WARNING, "Certificado(" + x509Certificado.getAssuntoDN()
						+ ") sem chave de autoridade! HASH: '"
						+ x509Certificado.getHashCertificadoString() +"'");
			}			
		}	
		
		// Runs after every load, so mappings whose chain no longer reaches a self-mapped root are
		// dropped.
		validarChaves();
	}

	/**
	 * Limpa todos os dados do gerenciador de certificados
	 */
	public void limparCertificados(){
		// The cache and the key map are cleared together so no mapping is left pointing at a
		// missing certificate.
		this.cache.clear();
		this.chavesAutoridade.clear();
	}

	/**
	 * Obtém uma cadeia de certificados por base no ID (hash) da entidade final
	 * 
	 * @param x509Certificado
	 * @return lista ordenada da entidade final até o mais alta AC (certificado auto-assinado)
	 * 
	 * @throws ExcecaoCadeia
	 */
	public List<X509Certificado> getCadeiaCertificado(X509Certificado x509Certificado) throws ExcecaoCadeia {
		List<X509Certificado> cadeiaRetorno = null;
		// A self-signed certificate is returned alone, without consulting the cache or the key
		// map.
		if (x509Certificado.isAutoAssinado()) {
			cadeiaRetorno = new ArrayList<X509Certificado>(1);
			cadeiaRetorno.add(x509Certificado);
		} else {
			try{
				// The walk starts at the issuer's key, so the returned list begins with the
				// issuer, not with the certificate passed in.
				cadeiaRetorno = getCadeiaCertificado(x509Certificado.getChaveDaAutoridade());
			}catch(ExcecaoCadeia excecaoCadeia){
				logger.log(Level.FINE, "Não foi possível obter a cadeia do gerenciador. Tentando obtê-la por AIA...");
				// Any failure from the local walk falls back to AIA. That fallback rethrows the
				// original exception when AIA is off or returns nothing.
				cadeiaRetorno = getCadeiaPorAIA(x509Certificado, excecaoCadeia);
			}
		}
		return cadeiaRetorno;
	}

	protected List<X509Certificado> getCadeiaPorAIA(X509Certificado x509Certificado, ExcecaoCadeia excecaoCadeia) throws ExcecaoCadeia {
		if (!isObterCertificadosPorAIA()){
			logger.log(Level.WARNING, "AIA está desativado. Cadeia não será buscada.");
			throw excecaoCadeia;
		}else{
			List<X509Certificado> cadeia = X509Util.getCadeiaPorAIA(x509Certificado, getProxy());
			if (cadeia != null && !cadeia.isEmpty()){
				logger.log(Level.FINE, "Cadeia obtida por AIA com sucesso");
				// The AIA certificates are loaded permanently into this manager, and the retry
				// then uses the same walk as the local lookup.
				carregarCertificados(cadeia);
				try{
					// tenta capturar a cadeia novamente agora
					return getCadeiaCertificado(x509Certificado.getChaveDaAutoridade());
				}catch (Exception excecao){
					// Any exception from the retry is wrapped, but the cause kept is the original
					// lookup failure.
					throw new ExcecaoCadeia("Cadeia obtida por AIA é inválida", excecaoCadeia);
				}				
			}else{
				logger.log(Level.WARNING, "Erro ao obter cadeia por AIA", excecaoCadeia);
				throw excecaoCadeia;
			}			
		}
	}

	/**
	 * Obtém uma cadeia de certificados por base no ID (hash) da entidade final
	 * 
	 * @param chaveEntidade
	 * @return  lista ordenada da entidade final até o mais alta AC (certificado auto-assinado)
	 * 
	 * @throws ExcecaoCadeia
	 */
	public List<X509Certificado> getCadeiaCertificado(String chaveEntidade) throws ExcecaoCadeia{
		List<X509Certificado> cadeia = new ArrayList<X509Certificado>();
		// Blank keys are rejected as well as null.
		if ( (chaveEntidade == null) || "".equals(chaveEntidade.trim())){
			throw new ExcecaoCadeia("Chave de entidade nula ou vazia!");
		}else{
			preencherCadeia(cadeia, chaveEntidade);
		}
		return cadeia;
	}

	/**
	 * @return total de certificados gerenciados
	 */
	public int getTotalDeCertificadosGerenciados(){
		return this.cache.size();
	}

	/**
	 * @return lista com os certificados gerenciados
	 */
	public List<X509Certificado> getCertificadosGerenciados(){
		// Returns a copy, so changes to the list do not touch the cache.
		return new ArrayList<X509Certificado>(this.cache.values());
	}

	/**
	 * Pressupõe que o primeiro certificado sempre é a entidade final
	 *
	 * @param cadeiaRetorno
	 * @param chaveEntidade
	 * 
	 * @throws ExcecaoCadeia
	 */
	private void preencherCadeia(List<X509Certificado> cadeiaRetorno, String chaveEntidade) throws ExcecaoCadeia {
		// obtém a chave do proximo certificado
		String chaveAutoridade = chavesAutoridade.get(chaveEntidade);

		// A missing certificate ends the walk with an exception. The message tells whether the key
		// had a known authority.
		X509Certificado x509Certificado = cache.get(chaveEntidade);

		// se não encontrou o certificado para a chave de entidade
		if (x509Certificado == null) {
			// se gerou a chave de autoridade
			if( (chaveAutoridade != null) && !"".equals(chaveAutoridade.trim()) )
				throw new ExcecaoCadeia("Falta o certificado com a chave de entidade: " + chaveEntidade);
			else // se não gerou a chave de autoridade
				throw new ExcecaoCadeia("Não encontrada chave de autoridade para a chave de entidade: " + chaveEntidade);
		}

		// adicionar o certificado à cadeia
		cadeiaRetorno.add(x509Certificado);

		// se não encontrou a chave de autoridade
		if ( chaveAutoridade == null) {
			// se for auto-assinado (último certificado da cadeia)
			if ( x509Certificado.isAutoAssinado() ) chaveAutoridade = x509Certificado.getChaveDeEntidade();
			else chaveAutoridade = x509Certificado.getChaveDaAutoridade();
			// certificado que não é raiz e não tem chave de autoridade (registrado no log ao carregar)
			if (chaveAutoridade == null)
				throw new ExcecaoCadeia("Não encontrada chave de autoridade para a chave de entidade: " + chaveEntidade);
			// Caches a mapping found only through the certificate, so later walks skip this
			// lookup.
			chavesAutoridade.put(chaveEntidade, chaveAutoridade);
		}

		// se chegou no fim da cadeia
		if ( chaveEntidade.equalsIgnoreCase(chaveAutoridade)){
			return;
		}

		// preencher o próximo certificado
		preencherCadeia(cadeiaRetorno, chaveAutoridade);
	}

	/**
	 * @see {@link #validarChave(String)}
	 */
	private void validarChaves(){
		// Iterates over a copy because validarChave removes entries from the Hashtable. Its
		// fail-fast key iterator would otherwise throw ConcurrentModificationException.
		Set<String> codigosRemover = new HashSet<String>();
		codigosRemover.addAll(chavesAutoridade.keySet());
		for ( String chaveEntidade : codigosRemover ){
			validarChave(chaveEntidade);
		}
	}

	/**
	 * Efetua as validações necessárias para uma chave de entidade. Se a mesma for inválida,
	 * ou seja, não puder inferir uma cadeia de certificados válida a partir da mesma, a chave será
	 * removida
	 * 
	 * @param chaveEntidade
	 * @return true, se o certificado da chave foi emitido pelo certificado da sua chave de autoridade
	 */
	private boolean validarChave(String chaveEntidade){
		
		if( (chaveEntidade == null) || ("".equals(chaveEntidade.trim())) ) 
			return false;
		
		String chaveAutoridade = chavesAutoridade.get(chaveEntidade);

		if( (chaveAutoridade == null) || ("".equals(chaveAutoridade.trim())) ){
			logger.log(Level.FINE, "Chave de entidade já removida! Chave: " + chaveEntidade);
		}

		// A key survives only if it maps to itself or its authority validates recursively. A null
		// authority validates as false, so the key is removed. The certificate and issuance checks
		// below only affect the return value, which in turn decides removal of this key's
		// children.
		if ((chaveEntidade.equalsIgnoreCase(chaveAutoridade)) || validarChave(chaveAutoridade)){

			X509Certificado certificado = this.cache.get(chaveEntidade);
			X509Certificado certificadoAutoridade = this.cache.get(chaveAutoridade);
			
			if (certificado == null || certificadoAutoridade == null) {
				return false;
			}

			return certificado.isEmitido(certificadoAutoridade);
		}else{
			chavesAutoridade.remove(chaveEntidade);
			return false;
		}
	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	public Proxy getProxy() {
		return proxy;
	}

	public void setObterCertificadosPorAIA(boolean obterCertificadosPorAIA) {
		this.obterCertificadosPorAIA = obterCertificadosPorAIA;
	}

	public boolean isObterCertificadosPorAIA() {
		return obterCertificadosPorAIA;
	}
	
}
