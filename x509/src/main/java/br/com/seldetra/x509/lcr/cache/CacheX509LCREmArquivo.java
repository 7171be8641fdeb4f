package br.com.seldetra.x509.lcr.cache;

import br.com.seldetra.comuns.cache.api.CacheEmArquivoAbstract;
import br.com.seldetra.comuns.cache.excecoes.ExcecaoCache;
import br.com.seldetra.comuns.io.UteisIO;
import br.com.seldetra.x509.BRyX509.ArquivoCrlFilter;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.lcr.X509LCR;
import br.com.seldetra.x509.util.X509Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.cert.CRLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provê serviços de cache das LCRs usadas na validação de caminhos de certificação.<br>
 * Suas LCRs serão armazenadas em arquivo.
 */
public class CacheX509LCREmArquivo extends CacheEmArquivoAbstract<String, X509LCR> implements ICacheX509LCR{
	/** Nome do diretório temporário usado para armazenar as LCRs */
	public static final String DIRETORIO_TMP = "BRyRepositorioLCRs";	
	
	/**
	 * Para definir um diretório de trabalho especifíco para o cache de LCRs, deve-se criar uma
	 * propriedade de sistema com esta chave com o path para o diretório de caches de LCRs.
	 */
	public static final String REPOSITORIO_CERTIFICADOS = "br.com.seldetra.x509.lcr.repositorio";
	
	/**
	 * URL do repositório local onde serão cacheadas as LCRs.
	 */
	public static final String URL_REPOSITORIO_LCRS;
	/** Logger específico desta classe. */
	private final static Logger LOGGER = Logger.getLogger(CacheX509LCREmArquivo.class.getName());
	
	/** Extensão dos arquivos de LCR */
	public static final String EXTENSAO_LCR = ".crl";
	
	static {
		// Usa a propriedade de sistema ou, se não estiver definida, o diretório temporário
		String URL_CACHE = System.getProperty(REPOSITORIO_CERTIFICADOS);
		// The system property wins. Only when it is unset is the default built: the OS temp
		// directory, then DIRETORIO_TMP, then X509Util.BARRA_SO, so the default path ends with the
		// separator.
		if ( URL_CACHE == null ) {
			try {
				URL_CACHE = UteisIO.getDiretorioTemporario() + DIRETORIO_TMP + X509Util.BARRA_SO;
			} catch (Exception e) {
				// If the temp directory cannot be resolved, the "cd" environment variable is used.
				// System.getenv returns null when that variable is unset.
				URL_CACHE = System.getenv("cd");
			}
		}
		
		// Assigned once at class load, so every default-constructed cache in the JVM shares this
		// directory. Changing the system property later has no effect.
		URL_REPOSITORIO_LCRS = URL_CACHE;
	}
	
	/**
	 * Instancia um cache de LCRs padrão, que utilizará o diretório
	 * [TMP SO]/BRyRepositorioLCRs
	 * @throws ExcecaoCache
	 */
	public CacheX509LCREmArquivo() throws ExcecaoCache {
		this(URL_REPOSITORIO_LCRS);
	}
	
	/**
	 * Instancia um cache de LCRs onde todas as LCRs serão salvas no diretório informado.
	 * @param diretorioCache Caminho para o diretório
	 * @throws ExcecaoCache
	 */
	public CacheX509LCREmArquivo(String diretorioCache) throws ExcecaoCache  {
		super(diretorioCache, new ArquivoCrlFilter());
		LOGGER.log(Level.FINE, "Cache de certificados criado no diretório '" + diretorioCache + "'");
	}
	
	/**
	 * Importa todas as LCRs de um determinado path no cache
	 * @param caminhoDiretorioLCRs Caminho em disco do diretório de LCRs
	 */
	public void importarLCRs(String caminhoDiretorioLCRs) {
		File diretorio = new File(caminhoDiretorioLCRs);
		// A missing path or a path that is a regular file imports nothing and raises no error.
		if (!diretorio.exists() || !diretorio.isDirectory()) {
			return;
		}
		
		File[] crls = diretorio.listFiles(filtro);
		for (File arquivoCRL : crls) {
			// Each file is parsed on its own. A corrupt or unreadable file is logged and skipped,
			// so one bad file does not stop the rest.
			try {
				X509LCR x509LCR = new X509LCR(new FileInputStream(arquivoCRL));
				// The authority key may be null. In that case put() stores the CRL under the SHA-1
				// hash of the issuer name instead.
				this.put(x509LCR.getChaveDaAutoridade(), x509LCR);
				LOGGER.log(Level.FINE, "A LCR '" + x509LCR.getChaveDaAutoridade() + " (" + x509LCR.getNumeroLCR() + ")' foi importada com sucesso para o cache");
			} catch (Throwable t) {
				LOGGER.log(Level.WARNING, "Erro ao importar LCR '" + arquivoCRL.getName() + "' para o cache", t);
			}
		}
	}

	/**
	 * The file name already carries the key and the CRL number, so different CRLs of one issuer
	 * land in separate files. An encoding failure is only logged, and the caller still maps the
	 * name.
	 */
	protected void escreverArquivo(String nomeDoArquivo, X509LCR valor) {
		File destinoArquivo = new File(diretorioCache.getAbsolutePath() + "/" + nomeDoArquivo);
		try {
			salvarArquivo(destinoArquivo, new ByteArrayInputStream(valor.getX509crl().getEncoded()), LOGGER);
			LOGGER.log(Level.FINE, "A LCR '" + valor.getChaveDaAutoridade() + " (" + valor.getNumeroLCR() + ")' foi salva no arquivo '" + destinoArquivo.getName() + "' no cache");
		} catch (CRLException e) {
			LOGGER.log(Level.WARNING, "Erro ao obter LCR codificada", e);
		}
	}
	
	/**
	 * Receives a file name, as get() passes it. A missing file is only logged, and carregarLCR
	 * then returns null.
	 */
	@Override
	protected X509LCR lerArquivo(String chave) {
		// Busca o arquivo com o nome informado
		File arquivo = new File(diretorioCache + "/" + chave);
		if (!arquivo.exists()) {
			LOGGER.log(Level.WARNING, "Erro ao carregar LCR do cache com a chave " + chave);
		}
		return carregarLCR(arquivo);
	}
	
	/**
	 * Rebuilds the key-to-file-name map from the files on disk, skipping any that fail to load.
	 * Keys come from getChaveLCR, the same fallback put() applies.
	 */
	protected void popularCache() {
		// Carrega o HashMap com todos os arquivos encontrados no diretório
		for (File arquivo : getArquivos()) {
			X509LCR lcr = carregarLCR(arquivo);
			if (lcr == null) {
				continue;
			}
			
			// Obtém a chave pela qual esta LCR poderá ser buscada (chave da autoridade ou hash do nome do emissor)
			String chave = UteisCache.getChaveLCR(lcr);
			String nomeArquivo = arquivo.getName();
			mapearChave(chave, nomeArquivo);
			LOGGER.log(Level.FINE, "O arquivo '" + nomeArquivo + "' foi mapeado no cache com a chave '" + chave + "'");
		}
		
	}

	@Override
	protected X509LCR removerArquivo(String chave) {
		File[] arquivos = arquivosDaChave(chave);
		
		if (arquivos == null || arquivos.length <= 0) {
			return null;
		}
		
		// Executa o delete para as LCRs na chave informada
		List<X509LCR> lcrs = carregarLCRs(arquivos);
		for (int i = 0; i < arquivos.length; i++) {
			File arquivoRemover = arquivos[i];
			X509LCR lcr = lcrs.get(i);
			// Um arquivo que não carregou é identificado pelo nome
			String descricao = lcr == null ? arquivoRemover.getName() : lcr.getChaveDaAutoridade() + " (" + lcr.getNumeroLCR() + ")";
			
			// Tenta remover o arquivo imediatamente
			try {
				if (arquivoRemover.delete()) {
					LOGGER.log(Level.FINE, "A LCR '" + descricao + "' foi removida do cache.");
				} else {
					LOGGER.log(Level.WARNING, "Não foi possível remover a LCR '" + descricao + "' do cache. Marcando para exclusão pela JVM.");
					// The file is then deleted at JVM shutdown even if it cannot be removed now.
					arquivoRemover.deleteOnExit(); // agenda a remoção para o encerramento da JVM
				}
			} catch (Throwable t) {
				LOGGER.log(Level.WARNING, "Não foi possível remover a LCR '" + descricao + "' do cache. Marcando para exclusão pela JVM.");
				arquivoRemover.deleteOnExit(); // agenda a remoção para o encerramento da JVM
			}
		}
		
		// Remove do HashMap o mapeamento da chave informada
		if (lcrs != null) {
			X509LCR lcr = lcrs.get(0);
			mapaDeArquivos.remove(chave);
			return lcr;
		}
		
		return null;
	}

	/**
	 * Armazena a LCR informada no cache, na chave de mapeamento informada.
	 * @param chave Chave de mapeamento
	 * @param valor LCR que será mapeada
	 * @return LCR anterior dessa chave, se existir
	 */
	@Override
	public X509LCR put(String chave, X509LCR valor) {
		// A null key falls back to the SHA-1 hash of the CRL issuer name, which is the key getLCRs
		// tries second.
		if (chave == null) {
			// Obtém o hash do nome do emissor
			chave = UteisCache.getChaveDN(valor);
		}
		
		// Obtém a LCR atual
		X509LCR anterior = get(chave);
		
		// A new CRL for an existing key is written beside the older files, not over them. The key
		// then lists every file.
		String nomeArquivo = gerarNomeArquivo(chave, valor);
		
		// Salva o arquivo em disco
		escreverArquivo(nomeArquivo, valor);
		
		// Armazena o caminho do arquivo no mapa de arquivos
		mapearChave(chave, nomeArquivo);
		
		// This is the CRL of the first file mapped before this call, which is not necessarily the
		// most recently published one.
		return anterior;
	}
	
	@Override
	public X509LCR get(Object chave) {
		// Retorna a LCR do primeiro arquivo mapeado para a chave
		String nomes = mapaDeArquivos.get(chave);
		// Only the first name of the ';'-separated list is read, which is the earliest file mapped
		// for the key.
		String nomeArquivo = nomes == null ? null : nomes.split(";")[0];
		if (nomeArquivo == null) {
			return null;
		}
		return lerArquivo(nomeArquivo);
	}
	
	@Override	
	public X509LCR remove(Object chave) {
		return removerArquivo(chave.toString());
	}
	
	/**
	 * Retorna o nome de arquivo formado pela chave informada e a extensão de LCR
	 * @param chave
	 * @return O nome do arquivo correspondente à chave
	 */
	protected String getNomeDoArquivo(Object chave) {
		return chave.toString() + EXTENSAO_LCR;
	}
	
	/**
	 * Retorna o nome do arquivo mapeado na chave informada
	 * @param chave
	 * @return Nome do arquivo mapeado para a chave, se houver
	 */
	private String nomeArquivoDaChave(Object chave) {
		String nomes = mapaDeArquivos.get(chave);
		if (nomes == null) {
			return null;
		}
		return nomes.split(";")[0];
	}
	
	/**
	 * Gera um nome de arquivo para a LCR a partir de sua chave de mapeamento
	 * @param chave Chave de mapeamento. Este parâmetro é esperado não nulo, mas por precaução será testado
	 * @param lcr LCR da qual será gerado o nome do arquivo, caso a chave informada seja nula
	 * @return O nome gerado para o arquivo
	 */
	private static String gerarNomeArquivo(Object chave, X509LCR lcr) {
		// Obtém o número da LCR, que faz parte do nome do arquivo para evitar sobrescrita
		BigInteger numeroLCR = UteisCache.getNumeroLCR(lcr);
		// Obtém a chave da LCR
		if (chave == null) {
			chave = lcr.getChaveDaAutoridade();
		}
		// Example: key "abc" with CRL number 12 gives "abc_12.crl".
		return chave + "_" + numeroLCR + EXTENSAO_LCR;
	}
	
	/**
	 * Armazena a relação entre a chave e o nome do arquivo onde a LCR foi salva.
	 * Os nomes de arquivos de uma mesma chave são mantidos em sequência, separados por ';'.
	 * 
	 * @param chave
	 * @param nomeArquivo
	 */
	private void mapearChave(String chave, String nomeArquivo) {
		// A chave no mapa será uma lista com todos os arquivos onde a LCR foi salva
		// Busca o registro anterior para esta chave					
		String anteriores = mapaDeArquivos.get(chave);
		// A mesma LCR (mesmo nome de arquivo) é mapeada uma só vez
		if (anteriores != null && Arrays.asList(anteriores.split(";")).contains(nomeArquivo)) {
			return;
		}
		// Os registros serão separados por ;
		String registro = anteriores == null ? nomeArquivo : (anteriores + ";" + nomeArquivo);
		mapaDeArquivos.put(chave, registro);
	}
	
	/**
	 * Retorna os arquivos associados a uma determinada chave de cache
	 * @param chave
	 * @return Arquivos associados à chave ou null, se não houver
	 */
	private File[] arquivosDaChave(String chave) {
		// Carrega o arquivo com a chave informada
		String caminhoArquivos = mapaDeArquivos.get(chave);
		if (caminhoArquivos == null) {
			return null;
		}
		
		// Example: "abc_1.crl;abc_2.crl" yields two File objects under diretorioCache, in mapping
		// order.
		String[] caminhosCRLs = caminhoArquivos.split(";");
		File[] lcrs = new File[caminhosCRLs.length];
		for (int i = 0; i < lcrs.length; i++) {
			lcrs[i] = new File(diretorioCache + "/" + caminhosCRLs[i]);
		}
		if (lcrs.length == 0) {
			LOGGER.log(Level.WARNING, "Erro ao carregar LCRs do cache com a chave " + chave);
		}
		return lcrs;
	}
	
	/**
	 * Retorna a referência ao arquivo com o nome informado no diretório do cache
	 * @param nomeArquivo
	 * @return Referência ao arquivo
	 */
	private File arquivoPorChave(String nomeArquivo) {
		// Carrega o arquivo com a chave informada		
		File lcr = new File(diretorioCache + "/" + nomeArquivo);
		if (!lcr.exists()) {
			LOGGER.log(Level.WARNING, "Erro ao carregar LCR do cache com a chave " + nomeArquivo);
		}
		return lcr;
	}
	
	/**
	 * Carrega uma lista de LCRs, a partir de suas referências em disco.
	 * @param arquivos Referências em disco para as LCRs que serão carregadas
	 * @return Lista com LCRs carregadas
	 */
	private static List<X509LCR> carregarLCRs(File[] arquivos) {
		// Returns null rather than an empty list for null or empty input. Otherwise there is one
		// entry per file, in order, and an entry is null where a file failed to load.
		List<X509LCR> lcrs = null;
		if (arquivos != null && arquivos.length > 0) {
			lcrs = new ArrayList<X509LCR>(arquivos.length);
			for (File arquivo : arquivos) {
				lcrs.add(carregarLCR(arquivo));
			}
		}
		return lcrs;
	}
	
	/**
	 * Carrega a LCR contida na referência informada
	 * @param arquivo Referência à LCR em disco
	 * @return LCR carregada ou null, se não for possível carregá-la
	 */
	private static X509LCR carregarLCR(File arquivo) {
		// Never throws. A missing file or a parse failure is logged and gives null.
		if (arquivo != null) {
			try {
				if (arquivo.exists()) {
					return new X509LCR(new FileInputStream(arquivo));
				} else {
					LOGGER.log(Level.WARNING, "Arquivo '" + arquivo.getName() + "' não existe no cache");
				}
			} catch (Throwable t) {
				LOGGER.log(Level.WARNING, "Erro ao carregar LCR do cache: " + t.getMessage(), t);
			}
		}
		return null;
	}
	
	/**
	 * Retorna todas as LCR(s) contidas neste cache para a chave informada.<br> 
	 * @return todas as LCR(s) para a chave informada.
	 * @param chave
	 */
	public List<X509LCR> getAll(Object chave) {
		return carregarLCRs(arquivosDaChave(chave.toString()));
	}

	
	/**
	 * Carrega as LCR(s) do caminho de certificação.
	 */
	public List<X509LCR> getLCRs(List<X509Certificado> certificados) {
		// The path must not be empty. For an empty list the capacity is -1, and ArrayList rejects
		// it with IllegalArgumentException.
		List<X509LCR> listaDeLcrs = new ArrayList<X509LCR>(certificados.size()-1);
		for (X509Certificado certificado : certificados) {
			// O último certificado de um caminho é autoassinado, e portanto não possui LCR
			if (certificado.isAutoAssinado()) {
				continue;
			}
			
			// Obtém a chave da autoridade associada
			String id = certificado.getChaveDaAutoridade();
			// A certificate without an authority key is looked up by the issuer-name hash only.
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
	 * Retorna a LCR emitida mais recente para a chave informada.
	 * @param chave Chave de mapeamento de LCRs
	 * @return A LCR emitida mais recente para a chave ou null, se não houver
	 */
	private X509LCR lcrMaisRecente(String chave) {
		// Keeps the CRL with the strictly latest publication date. On a tie, the earlier file in
		// mapping order wins.
		X509LCR mecarregarLCR = null;
		File[] arquivosCRL = arquivosDaChave(chave);
		if (arquivosCRL != null) {
			for (File arquivoCRL : arquivosCRL) {
				X509LCR lcr = carregarLCR(arquivoCRL);
				if (lcr == null) {
					continue;
				}
				// Compara as datas de publicação
				if (mecarregarLCR == null || lcr.getDataPublicacao().after(mecarregarLCR.getDataPublicacao())) {
					mecarregarLCR = lcr;
				}
			}
		}
		
		return mecarregarLCR;	
	}

	public List<X509LCR> getLCRs(List<X509Certificado> caminho, Date dataReferencia) {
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
	 * Retorna a LCR emitida mais recente para a chave informada e publicada antes da data limite.
	 * A data limite é a menor entre a data de término do certificado e a data atual, ou a data de
	 * referência, se esta for posterior.
	 * @param chave Chave de mapeamento de LCRs
	 * @param certificado Certificado para o qual a LCR deverá ser usada para validação
	 * @param dataReferencia Data de referência para a busca por LCR
	 * @return A LCR emitida mais recente para a chave ou null, se não houver
	 */
	private X509LCR lcrValidaEm(String chave, X509Certificado certificado, Date dataReferencia) {
		X509LCR mecarregarLCR = null;
		File[] arquivosCRL = arquivosDaChave(chave);
		
		// The limit is the earlier of the certificate end date and now, raised to dataReferencia
		// if that is later. So a valid certificate gives now, an expired one gives its end date,
		// and a later reference date replaces either.
		Date dataLimite = certificado.getDataTermino();
		Date dataAtual = new Date();
		if (dataLimite.after(dataAtual)) {
			dataLimite = dataAtual;
		}
		if (dataReferencia.after(dataLimite)) {
			dataLimite = dataReferencia;
		}
		
		if (arquivosCRL != null) {
			for (File arquivoCRL : arquivosCRL) {
				X509LCR lcr = carregarLCR(arquivoCRL);
				if (lcr == null) {
					continue;
				}
				
				// The comparison is strict, so a CRL published exactly at the limit is excluded.
				if (lcr.getDataPublicacao().before(dataLimite)) {
					// Compara as datas de publicação
					if (mecarregarLCR == null || lcr.getDataPublicacao().after(mecarregarLCR.getDataPublicacao())) {
						mecarregarLCR = lcr;
					}
				}				
			}
		}
		
		return mecarregarLCR;
	}
}
