package br.com.seldetra.x509.certificado.cache;

import br.com.seldetra.comuns.cache.api.CacheEmArquivoAbstract;
import br.com.seldetra.comuns.cache.excecoes.ExcecaoCache;
import br.com.seldetra.comuns.io.UteisIO;
import br.com.seldetra.x509.BRyX509.ArquivoCertificadoFilter;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificado;
import br.com.seldetra.x509.util.X509Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Possibilita o armazenamento de certificados em arquivo, para que possam ser usados futuramente. Para criar uma nova instancia
 * de cache de certificados, faça
 * <pre><code> 
 * CacheX509CertificadoEmArquivo cacheCertificados = new CacheX509CertificadoEmArquivo("/tmp/certificados/cache");
 * </code></pre>
 * 
 * Em uma implementação default pode-se criar uma instancia de cache usando a system property <code><b>br.com.seldetra.x509.certificado.repositorio</b></code>.
 * Caso esta propriedade não esteja definida, o repositório usado será o diretório <code><b>BRyRepositorioCertificados</b></code>
 * dentro do diretório temporário.
 * 
 *  
 * <b> Para inicializar o cache com certificados basta chamar o método <code>importarCertificados(diretorio)</code> informando
 * o diretório onde os certificados serão importados.</b>
 * 
 *
 */
public class CacheX509CertificadoEmArquivo extends CacheEmArquivoAbstract<String, X509Certificado> {

	/**
	 * Nome lógico para o repositório de certificados 
	 */
	public static final String DIRETORIO_TMP = "BRyRepositorioCertificados";

	/**
	 * System property para o repositório de certificados. Nesta propriedade deve ser informado o diretório onde está localizado o
	 * repositório caso ele não esteja no local default.
	 */
	public static final String REPOSITORIO_CERTIFICADOS = "br.com.seldetra.x509.certificado.repositorio";

	/**
	 * URL do repositório padrão de certificados.
	 */
	public static final String URL_REPOSITORIO_CERTIFICADOS;

	static {

		// The system property takes precedence. Without it, the path is the temporary directory
		// plus DIRETORIO_TMP plus a separator. If that fails, the environment variable named cd is
		// used, which is null when unset.
		String diretorioCertificados = System.getProperty(REPOSITORIO_CERTIFICADOS);
		if (diretorioCertificados == null) {
			try {
				diretorioCertificados = UteisIO.getDiretorioTemporario() + DIRETORIO_TMP + X509Util.BARRA_SO;
			} catch (Exception e) {
				diretorioCertificados = System.getenv("cd");
			}
		}

		// This is fixed once at class load, so changing the property later does not affect the
		// no-argument constructor.
		URL_REPOSITORIO_CERTIFICADOS = diretorioCertificados;
	}
	
	/**
	 * Logger do BRyX509
	 */
	private static final Logger LOGGER = Logger.getLogger(CacheX509CertificadoEmArquivo.class.getName());

	/**
	 * Extensão dos arquivos de certificado
	 */
	public static final String EXTENSAO_CERTIFICADO = ".cer";

	/**
	 * Cria um cache de certificados armazenados em arquivo no diretório
	 * <code>{@value CacheX509CertificadoEmArquivo#URL_REPOSITORIO_CERTIFICADOS}</code>
	 * 
	 * @throws ExcecaoCache
	 */
	public CacheX509CertificadoEmArquivo() throws ExcecaoCache {
		this(URL_REPOSITORIO_CERTIFICADOS);
	}

	/**
	 * Cria um cache de certificados armazenados em arquivo no diretório informado.
	 */
	public CacheX509CertificadoEmArquivo(String diretorioCertificados) throws ExcecaoCache {
		super(diretorioCertificados, new ArquivoCertificadoFilter());
		LOGGER.log(Level.FINE, "Cache de certificados criado no diretório '" + diretorioCertificados + "'");
	}
	
	/**
	 * Importa os certificados do diretório informado.
	 * 
	 * @param diretorioCertificados Diretório com dos certificados.
	 */
	public void importarCertificados(String diretorioCertificados){
		
		File diretorio = new File(diretorioCertificados);
		
		if(diretorio.exists() && diretorio.isDirectory()){
			
			File certificados[] = diretorio.listFiles(filtro);
			
			// Each file is parsed on its own. A failure is logged and the remaining files are
			// still imported.
			for(File arquivo : certificados){
				try{
					X509Certificado certificado = new X509Certificado(new FileInputStream(arquivo));
					// The cache key is the certificate's entity key, not the source file name.
					this.put(certificado.getChaveDeEntidade(), certificado);
					LOGGER.log(Level.FINE, "O certificado '" + certificado.getChaveDeEntidade() + "' foi importado com sucesso para o cache");
				}catch(Throwable t){
					LOGGER.log(Level.WARNING, "Erro ao importar certificado para o cache", t);
				}
			}
			
		}
	}
	
	/**
	 * An encoding failure is only logged. Nothing is written and no exception reaches the caller.
	 */
	protected void escreverArquivo(String chave, X509Certificado certificado) {

		File arquivo = caminhoArquivo(chave);

		try {
			this.salvarArquivo(arquivo, new ByteArrayInputStream(certificado.getEncoded()), LOGGER);
			LOGGER.log(Level.FINE, "O certificado '" + certificado.getChaveDeEntidade() + "' foi salvo no arquivo '" + arquivo.getName() + "' no cache");
		} catch (ExcecaoCertificado e) {
			LOGGER.log(Level.WARNING, "Erro ao obter certificado codificado", e);
		}
	}
	  
	@Override
	protected X509Certificado lerArquivo(String chave) {
		return lerCertificado(caminhoArquivo(chave));
	}

	/**
	 * The file is read before it is deleted so the removed certificate can be returned. A missing
	 * or unreadable file returns null and deletes nothing.
	 */
	@Override
	protected X509Certificado removerArquivo(String chave) {

		X509Certificado certificado;
		File arquivo = caminhoArquivo(chave);
		if ((certificado = lerCertificado(arquivo)) != null){
			try {
				if (arquivo.delete()) {
					LOGGER.log(Level.FINE, "O certificado '" + certificado.getChaveDeEntidade() + "' foi removido do cache.");
				} else {
					LOGGER.log(Level.WARNING, "Não foi possível remover o certificado '" + certificado.getChaveDeEntidade() + "' do cache. Marcando para exclusão pela JVM.");
					// If the immediate delete fails, the file is only removed when the JVM exits,
					// so it stays on disk until then.
					arquivo.deleteOnExit();
				}
			} catch (Throwable e) {
				LOGGER.log(Level.WARNING, "Não foi possível remover o certificado '" + certificado.getChaveDeEntidade() + "' do cache. Marcando para exclusão pela JVM.", e);
				arquivo.deleteOnExit();
			}			
		}
		
		return certificado;
	}
	
	/**
	 * This rebuilds the key to file name map from the files on disk. Unreadable files are skipped
	 * after lerCertificado logs them. Certificates without an entity key are logged and left
	 * unmapped.
	 */
	protected void popularCache() {

		for (File arquivo : getArquivos()) {

			X509Certificado certificado;
			if ((certificado = lerCertificado(arquivo)) != null) {

				String identificador = certificado.getChaveDeEntidade();
				
				if (identificador != null){
					String nome = getNomeDoArquivo(identificador);
					this.mapaDeArquivos.put(identificador, nome);				
					LOGGER.log(Level.FINE, "O arquivo '" + nome + "' foi mapeado no cache com a chave '" + identificador + "'");
				}else{
					LOGGER.log(Level.WARNING, "O certificado " + certificado.getAssuntoCN() + " não possui chave de entidade");
				}
			}
		}
	}

	/**
	 * Key "abc" maps to file name "abc.cer".
	 */
	protected String getNomeDoArquivo(Object chave) {
		return chave.toString() + EXTENSAO_CERTIFICADO;
	}

	/**
	 * Retorna o arquivo do certificado correspondente a chave escolhida.
	 * 
	 * @param chave Chave da entidade do certificado.
	 * 
	 * @return Arquivo contendo certificado correspondente a chave escolhida.
	 */
	private File caminhoArquivo(String chave) {
		// java.io.File accepts "/" as a separator on every platform.
		return new File(this.diretorioCache + "/" + chave);
	}

	/**
	 * Lê um arquivo e retorna o certificado nele armazenado, caso existam erros, um log é exibido
	 * e é retornado null.
	 * 
	 * @param arquivo
	 * 
	 * @return Retorna o certificado armazendao no arquivo. É retornado NULL, caso o certificado não exista.
	 */
	private static X509Certificado lerCertificado(File arquivo) {

		if (arquivo != null) {

			try {
				if (!arquivo.exists()) {
					LOGGER.log(Level.WARNING, "Arquivo '" + arquivo.getName() + "' não existe no cache");
					return null;
				}

				return new X509Certificado(new FileInputStream(arquivo));
			} catch (Throwable e) {
				LOGGER.log(Level.WARNING, "Erro ao carregar certificado do cache: " + e.getMessage(), e);
				return null;
			}
		}

		return null;
	}
}
