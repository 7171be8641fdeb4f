package br.com.seldetra.x509.repositorios.api;

/**
 * Tipos de repositórios de chaves baseados em arquivo
 *
 */
public enum TipoRepositorioArquivo {
	/**
	 * Arguments are the value, the default extension and the MIME type. Each valor matches a
	 * standard KeyStore type name.
	 */
	PKCS12("pkcs12", "p12", "application/x-pkcs12"),
    /**
     * JKS and JCEKS share a MIME type, so the MIME type alone cannot tell them apart.
     */
    JKS("jks", "jks", "application/octet-stream"),
    JCEKS("jceks", "jce", "application/octet-stream");
	
	private String valor;
	private String mimeType;
	private String extencaoPadrao;
	
	/**
	 * Parameter order differs from the field declaration order.
	 */
	private TipoRepositorioArquivo(String valor, String extencao, String mimeType) {
		this.valor = valor;
		this.extencaoPadrao = extencao;
		this.mimeType = mimeType;
	}
	
	public final String getValor() {
		return this.valor;
	}
	
	public final String getMimeType() {
		return this.mimeType;
	}
	
	/**
	 * Extenção padrão para arquivo dos tipos de repositorios baseados em arquivo mapeados
	 */
	public final String getExtencaoPadrao() {
		return this.extencaoPadrao;
	}
}
