package br.com.seldetra.x509.repositorios.interfaces;

import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoArquivoInexistente;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoSenhaInvalida;
import br.com.seldetra.x509.repositorios.api.TipoRepositorioArquivo;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoAliasNaoEncontrado;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoArquivoRepositorioInvalido;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoChavePrivadaIrrecuperavel;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;
import br.com.seldetra.x509.repositorios.utils.TipoRepositorioEnum;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.util.List;

/**
 * Certificate repository whose entries are reached by alias, by X509Certificado, or by issuer and
 * serial number. Only getChavePrivada takes a per-entry password.
 */
public interface IRepositorio {
	public void inicializa(String senha) throws ExcecaoX509Repositorio;
	
	/**
	 * These three overloads differ only in where the repository file comes from: a path, an
	 * in-memory byte array or a stream.
	 */
	public void adicionar(TipoRepositorioArquivo tipoRepositorio, String caminhoArquivo, String senha) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio;
	public void adicionar(TipoRepositorioArquivo tipoRepositorio, byte[] dadosArquivo, String senha) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio;
	public void adicionar(TipoRepositorioArquivo tipoRepositorio, InputStream isStream, String senha) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio;

	//Repositorio com alias
	public void adicionar(TipoRepositorioArquivo tipoRepositorio, String caminhoArquivo, String alias, String senha) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio;
	/**
	 * The alias variants also declare ExcecaoAliasNaoEncontrado, so callers must handle an alias
	 * that is not found.
	 */
	public void adicionar(TipoRepositorioArquivo tipoRepositorio, byte[] dadosRepositorio, String alias, String senha) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio;
	public void adicionar(TipoRepositorioArquivo tipoRepositorio, InputStream dadosRepositorio, String alias, String senha) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado, ExcecaoArquivoInexistente, ExcecaoX509Repositorio;
	
	
	/**
	 * Only the path variant of adicionarComCadeia declares ExcecaoArquivoInexistente. The byte
	 * array and stream variants have no file that could be missing.
	 */
	public void adicionarComCadeia(TipoRepositorioArquivo tipoRepositorio, String caminhoArquivo, String alias, String senha, X509Certificado[] cadeiaCertificacao) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado, ExcecaoArquivoInexistente, ExcecaoX509Repositorio;
	public void adicionarComCadeia(TipoRepositorioArquivo tipoRepositorio, byte[] dadosRepositorio, String alias, String senha, X509Certificado[] cadeiaCertificacao) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio;
	public void adicionarComCadeia(TipoRepositorioArquivo tipoRepositorio, InputStream dadosRepositorio, String alias, String senha, X509Certificado[] cadeiaCertificacao) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio;

	//Obter cadeia de certificacao
	public List<X509Certificado> getCadeiaCertificacao(String aliasCertificado) throws ExcecaoX509Repositorio;
	/**
	 * Declared without public, but interface methods are implicitly public, so this belongs to the
	 * contract just like its overload.
	 */
	List<X509Certificado> getCadeiaCertificacao(X509Certificado certificado) throws ExcecaoX509Repositorio;


	/**
	 * An entry can be removed either by its alias or by its certificate.
	 */
	public void remover(String alias) throws ExcecaoX509Repositorio;
	public void remover(X509Certificado certificado) throws ExcecaoX509Repositorio;

	public int getNumeroCertificados() throws ExcecaoX509Repositorio;

	/**
	 *	Obtem um certificado armazenado no repositorio atraves de seu apelido.
	 *	
	 *	@param apelido Apelido do Certificado.
	 *	@return Certificado cujo apelido coincide com o especificado.
	 */
	public X509Certificado getCertificado(String apelido) throws ExcecaoX509Repositorio;

	/**
	 *	Obtem um certificado armazenado no repositorio atraves de seu emissor e seu numero de serie.
	 *	
	 *	@param emissor Emissor do Certificado.
	 *	@param serialNumber Numero de Serie do Certificado.
	 *	@return Certificado cujo Emissor e o Numero de Serie correspondem aos especificados.
	 */
	
	public X509Certificado getCertificadoPorEmissorSerial(String emissor, BigInteger serialNumber) throws ExcecaoX509Repositorio;
	
	
	/**
	 *	Obtem o alias do conteudo armazenado no repositorio seguindo a logica JAVA de armazenamento de conteudos em Uma KeyStore atraves do certificado passado como parâmetro.
	 *	
	 *	@param certificado Certificado X509
	 *	@return String - Alias do conteudo na key store
	 */
	public String getAlias(X509Certificado certificado) throws ExcecaoX509Repositorio;
	
	/**
	 * Returns every certificate with no filtering. The overload below narrows the result by
	 * TipoRepositorioEnum.
	 */
	public List<X509Certificado> getTodosCertificados() throws ExcecaoX509Repositorio;
	
	/**
	 *	Obtem todos certificados armazenados no repositorio que satisfazem
	 *	o tipo de repositorio especificado.
	 *	
	 *	@param tipoRepositorio Tipo de Repositório.
	 *	@return Certificados filtrados.
	 */
	public List<X509Certificado> getTodosCertificados(TipoRepositorioEnum tipoRepositorio) throws ExcecaoX509Repositorio;
	
	
	/**
	 * The aliases returned here are the keys accepted by getCertificado, getChavePublica,
	 * getChavePrivada and getProvider(String).
	 */
	public List<String> getTodosAlias()  throws ExcecaoX509Repositorio;

	
	/**
	 *	Obtem a chave privada de um certificado armazenado no repositorio.
	 *	
	 *	@param alias Alias do Certificado.
	 *	@param senha Senha de acesso a chave privada.
	 *	@return Chave Privada do Certificado que corresponde ao alias especificado.
	 *	@throws ExcecaoChavePrivadaIrrecuperavel 
	 *	
	 */
	public PrivateKey getChavePrivada(String alias, String senha) throws ExcecaoChavePrivadaIrrecuperavel, ExcecaoX509Repositorio;
	
	

	/**
	 *	Obtem a chave publica armazenada no repositorio atraves do alias
	 *	
	 *	@param alias Alias do Certificado.
	 *	@return Chave Publica do Certificado que corresponde com o alias especificado.
	 *	
	 */
	public PublicKey getChavePublica(String alias) throws ExcecaoX509Repositorio;
	
	
	/**Verificação da presença de um certificado pela comparação de seu conteúdo na verificação
	 * das chaves.
	 * @param certificado: Recebe uma instância de X509Certificado
	 * @return true, se possui o certificado</br>
	 * 		false, se não encontrado</br>*/
	public boolean hasCertificado(X509Certificado certificado) throws ExcecaoX509Repositorio;
	
	/** Verificação de alias x509
	 * @param alias: apelido a ser procurado no repositório. O alias ou apelido segue a 
	 * mesma regra da java para que o repositorio esteja pronto para persistir em arquivo
	 * */
	
	public boolean hasAlias(String alias)throws ExcecaoX509Repositorio;
	
	/**
	 * The provider can be looked up per alias, per certificate, or for the repository as a whole.
	 */
	public Provider getProvider(String alias) throws ExcecaoX509Repositorio;
	public Provider getProvider(X509Certificado x509Certificado) throws ExcecaoX509Repositorio;
	public Provider getProvider() throws ExcecaoX509Repositorio;
	/**
	 * Exposes the repository as a java.security.KeyStore. The alias rules documented for getAlias
	 * and hasAlias refer to it.
	 */
	public KeyStore getKeyStore() throws ExcecaoX509Repositorio;

	public KeyStore.PrivateKeyEntry getPrivateKeyEntry(String alias, String senha) throws ExcecaoX509Repositorio;

	public KeyStore.TrustedCertificateEntry getTrustedCertificateEntry(String alias) throws ExcecaoX509Repositorio;




}
