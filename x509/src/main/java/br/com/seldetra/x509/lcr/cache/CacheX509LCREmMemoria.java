package br.com.seldetra.x509.lcr.cache;

import br.com.seldetra.comuns.cache.impl.CacheEmMemoria;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.lcr.X509LCR;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provê serviços de cache das LCRs usadas na validação de caminhos de certificação.<br>
 * Suas LCRs serão armazenadas em memória.
 */
public class CacheX509LCREmMemoria extends CacheEmMemoria<String, X509LCR> implements ICacheX509LCR {
	/** Hashtable que mapeará a chave de certificados para todas as LCRs associadas */
	private Map<String, List<String>> mapaDeChaves = new Hashtable<String,List<String>>();
	
	/**
	 * Instancia um cache vazio.
	 */
	public CacheX509LCREmMemoria(){
		// Two levels: mapaDeChaves maps each caller key to internal keys of the form "key_number",
		// and the superclass stores CRLs under those internal keys.
		super();
	}
	
	/**
	 * Instancia o cache para a lista de LCR(s) informada.
	 * @param lcrs As LCR(s) a serem mantidas no cache.
	 */
	public CacheX509LCREmMemoria(List<X509LCR> lcrs){
		super();
		for (X509LCR lcr : lcrs){
			put(lcr.getChaveDaAutoridade(),lcr);			
		}
	}
	
	@Override
	public boolean containsKey(Object key) {
		// Checks caller keys only. An internal key such as "abc_12" is not found here.
		return mapaDeChaves.containsKey(key);
	}
	
	@Override
	public X509LCR get(Object key) {
		// Resolves to the first internal key mapped. An unmapped key is passed through unchanged,
		// so internal keys also work.
		return super.get(chaveAtual(key));
	}
		
	public Set<String> keySet(){
		return mapaDeChaves.keySet();
	}
	
	@Override
	public X509LCR put(String key, X509LCR value) {
		if (key == null) {
			// Obtém o hash do nome do emissor
			key = UteisCache.getChaveDN(value);
		}
		
		// Obtém a LCR atual
		X509LCR anterior = get(key);
		
		// Example: "abc" with CRL number 12 gives "abc_12", so CRLs with distinct numbers coexist
		// under one caller key.
		String chave = gerarChave(key, value);
		
		super.put(chave, value);
		
		// Adiciona a chave gerada à lista de chaves mapeadas para a chave informada
		adicionarChave(key, chave);
		
		return anterior;
	}
	
	@Override
	public X509LCR remove(Object key) {
		// Only the entry for the first internal key is removed from the superclass, and from the
		// keys mapped for the given key.
		String chave = chaveAtual(key);
		List<String> keys = mapaDeChaves.get(key.toString());
		if (keys != null && keys.remove(chave) && keys.isEmpty()) {
			mapaDeChaves.remove(key.toString());
		}
		return super.remove(chave);
	}
	
	private String chaveAtual(Object key) {
		// Obtém a lista de chaves mapeadas para a chave informada
		List<String> keys = mapaDeChaves.get(key.toString());
		if (keys == null || keys.isEmpty()) {
			return key.toString();
		}
		
		// Retorna a primeira chave mapeada
		return keys.get(0);
	}
	
	
	/**
	 * Gera uma chave para a LCR a partir de sua chave de mapeamento
	 * @param chaveBruta Chave de mapeamento. Este parâmetro é esperado não nulo, mas por precaução será testado
	 * @param lcr LCR da qual será gerada a chave, caso a chave de mapeamento informada seja nula
	 * @return A chave gerada para a LCR
	 */
	private static String gerarChave(Object chaveBruta, X509LCR lcr) {
		// Obtém o número da LCR, que faz parte da chave para evitar sobrescrita
		BigInteger data = UteisCache.getNumeroLCR(lcr);
		// Obtém a chave da LCR
		if (chaveBruta == null) {
			chaveBruta = lcr.getChaveDaAutoridade();
		}
		return chaveBruta.toString() + "_" + data;
	}


	/**
	 * Adiciona a chave gerada à lista de chaves mapeadas para a chave informada.
	 */
	private void adicionarChave(String key, String chave) {
		// A chave no mapa será uma lista com todas as chaves onde as LCR(s) foram salvas
		// Busca o registro anterior para esta chave
						
		List<String> keys = mapaDeChaves.get(key);
		if (keys == null) {
			keys = new ArrayList<String>();
		}
		// A mesma LCR (mesmo número) é mapeada uma só vez
		if (!keys.contains(chave)) {
			keys.add(chave);
		}
		// The put is needed only for a new list. Later calls change the stored list in place.
		mapaDeChaves.put(key, keys);
	}
	
	public Collection<X509LCR> getAll(Object key) {
		// Obtém a lista de LCR(s) associadas à chave informada (autoridade)
		List<String> keys = mapaDeChaves.get(key);
		if (keys == null || keys.isEmpty()) {
			// Returns null rather than an empty collection for an unknown key. lcrMaisRecente and
			// lcrValidaEm check for it.
			return null;
		}
		List<X509LCR> crls = new ArrayList<X509LCR>(keys.size());
		for (String singleKey : keys) {
			crls.add(super.get(singleKey));
			}
		return crls;
	}
	
	public List<X509LCR> getLCRs(List<X509Certificado> certificados) {
		// The path must not be empty, since a capacity of -1 makes ArrayList throw
		// IllegalArgumentException.
		List<X509LCR> listaDeLcrs = new ArrayList<X509LCR>(certificados.size()-1);
		for (X509Certificado certificado : certificados) {
			// O último certificado de um caminho é autoassinado, e portanto não possui LCR
			if (certificado.isAutoAssinado()){
				continue;
			}
			// Obtém a chave da autoridade associada
			String id = certificado.getChaveDaAutoridade();
			// Sem chave da autoridade, busca só pelo hash do nome do emissor
			if (id == null) {
				id = UteisCache.getChaveDN(certificado);
			}
			if (id != null) {
				X509LCR lcr = lcrMaisRecente(id);
				if (lcr == null) {
					// Obtém o hash do nome do emissor
					id = UteisCache.getChaveDN(certificado);
					lcr = lcrMaisRecente(id);
				}
				if (lcr != null) {
					// Se encontrou uma LCR, armazena na lista
					listaDeLcrs.add(lcr);
				}
			}
		}
		return listaDeLcrs;
	}
	
	/**
	 * Retorna a LCR emitida mais recente para a chave informada
	 * @param key Chave de mapeamento de LCR(s)
	 * @return A LCR emitida mais recente para a chave ou null, se não houver
	 */
	private X509LCR lcrMaisRecente(String key) {
		Collection<X509LCR> lcr = getAll(key);
		// Compara as datas de publicação
		X509LCR mecarregarLCR = null;
		if (lcr != null && !lcr.isEmpty()) {
			Iterator<X509LCR> lcrs = lcr.iterator();
			if (lcrs.hasNext()) {
				mecarregarLCR = lcrs.next(); // inicia com o primeiro CRL
				while (lcrs.hasNext()) {
					X509LCR tempLCR = lcrs.next();
					// The comparison is strict, so on equal publication dates the earliest
					// inserted CRL is kept.
					if (tempLCR.getDataPublicacao().after(mecarregarLCR.getDataPublicacao())) {
						mecarregarLCR = tempLCR; // mantém o CRL mais novo
					}
				}
			}
		}

		return mecarregarLCR;	
	}
	
	public List<X509LCR> getLCRs(List<X509Certificado> caminho, Date dataReferencia){
			List<X509LCR> listaDeLcrs = new ArrayList<X509LCR>(caminho.size()-1);
			for (X509Certificado certificado : caminho) {
				// O último certificado de um caminho é autoassinado, e portanto não possui LCR
				if (certificado.isAutoAssinado()) {
					continue;
				}
				
				// Obtém a chave da autoridade associada
				String id = certificado.getChaveDaAutoridade();
				if (id == null) {
					id = UteisCache.getChaveDN(certificado);
				}
				if (id != null) {
					X509LCR lcr = lcrValidaEm(id, certificado, dataReferencia);
					if (lcr == null) {
						// Obtém o hash do nome do emissor
						id = UteisCache.getChaveDN(certificado);
						lcr = lcrValidaEm(id, certificado, dataReferencia);
					}
					if (lcr != null) {
						// Se encontrou uma LCR, armazena na lista
						listaDeLcrs.add(lcr);
					}
				}
			}
			return listaDeLcrs;

	}
	
	/**
	 * Retorna a LCR emitida mais recente para a chave informada e publicada antes da data limite
	 * @param key Chave de mapeamento de LCR(s)
	 * @return A LCR emitida mais recente para a chave ou null, se não houver
	 */
	private X509LCR lcrValidaEm(String key, X509Certificado certificado, Date dataReferencia) {
		Collection<X509LCR> lcr = getAll(key);
		// Compara as datas de publicação
		X509LCR mecarregarLCR = null;
		
		// The limit is the earlier of the certificate end date and now, raised to dataReferencia
		// if that is later. The publication comparison below is strict.
		Date dataLimite = certificado.getDataTermino();
		Date dataAtual = new Date();
		if (dataLimite.after(dataAtual)) {
			dataLimite = dataAtual;
		}
		if (dataReferencia.after(dataLimite)) {
			dataLimite = dataReferencia;
		}
		
		if (lcr != null && !lcr.isEmpty()) {
			for (X509LCR lcrCandidata : lcr){
				if (lcrCandidata.getDataPublicacao().before(dataLimite)){
					if (mecarregarLCR == null) {
						mecarregarLCR = lcrCandidata; 
					} else if (lcrCandidata.getDataPublicacao().after(mecarregarLCR.getDataPublicacao())) {
							mecarregarLCR = lcrCandidata; // mantém o CRL mais novo
					}
					
				}				
			}
		}
		return mecarregarLCR;
	}	
}
