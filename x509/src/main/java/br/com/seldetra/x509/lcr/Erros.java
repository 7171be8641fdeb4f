package br.com.seldetra.x509.lcr;

public final class Erros {
	/**
	 * Only SUCESSO is positive. Compare results against the constants rather than by sign, since
	 * CADEIA_SEM_ERRO means no chain error yet is negative.
	 */
	public static final int SUCESSO = 1;

    /**
     *  Senha do certificado digital invalida.
     */
    public static final int SENHA_INVALIDA = -30130;

    /**
     *  Assinatura do documento esta invalida.
     */
    public static final int ERRO_ASSINATURA_INVALIDA = -30129;

    /**
     *  Falha ao decodificar a assinatura pkcs7.
     */
    public static final int ERRO_DECODIFICANDO_ASSINATURA = -30128;

    /**
     *  Formato da Assinatura p7s invalido ou nao suportado.
     */
    public static final int ERRO_FORMATO_DADOS_MEMORIA_INVALIDO = -30127;

    /**
     *  Assinatura sem nenhum certificado.
     */
    public static final int ERRO_ASSINATURA_SEM_CERTIFICADO = -30126;

    /**
     *  Conteudo a ser assinado esta vazio.
     */
    public static final int ERRO_CONTEUDO_VAZIO = -30125;

    /**
     *  Bloco de Memoria de Hash ou conteudo invalida.
     */
    public static final int BLOCO_MEMORIA_INVALIDO = -30120;

    /**
     * Destino Invalido.
     */
    public static final int DESTINO_INVALIDO = -30116;

    /**
     * Hash Encode difere do proprio Documento.
     */
    public static final int ERRO_HASH_DOCUMENTO_DIFERENTE = -30111;

    /**
     * Arquivo ja existente, sem permissao para o salvar.
     */
    public static final int ARQUIVO_JA_EXISTE = -30108;

    /**
     *  Erro interno do componente de criptografia.
     */
    public static final int ERRO_INTERNO_CRYPTO = -30107;

    /**
     *  Status da assinatura desconhecido.
     */
    public static final int ERRO_STATUS_INDEFINIDO = -30104;

    /**
     *  Arquivo esta vazio.
     */
    public static final int ARQUIVO_VAZIO = -30103;

    /**
     *  Arquivo invalido.
     */
    public static final int ARQUIVO_INVALIDO = -30102;

    /**
     *  Arquivo inexistente.
     */
    public static final int ARQUIVO_INEXISTENTE = -30101;	
	
	/**
	 * Codes are grouped by range. -7xx refers to CRLs, -8xx to the certification chain, -9xx to
	 * the certificate, -301xx to documents and signatures, -401xx to the key store and devices,
	 * -501xx to timestamps.
	 */
	public static final int ERRO_DECODIFICANDO_CERTIFICADO = -936;

    /**
     *  Certificado expirado.
     */
    public static final int ERRO_CERTIFICADO_EXPIRADO = -903;

    /**
     *  Certificado ainda nao e valido.
     */
    public static final int ERRO_CERTIFICADO_AINDA_NAO_VALIDO = -902;

    /**
     *  Certificado revogado.
     */
    public static final int ERRO_CERTIFICADO_REVOGADO = -901;

    /**
     *  O certificado digital nao possui chave privada associada.
     */
    public static final int CERTIFICADO_SEM_CHAVE_PRIVADA = -906;

    /**
     *  CRL esta em um path invalido.
     */
    public static final int ERRO_CAMINHO_CRL_INVALIDO = -713;

    /**
     *  A CRL valida do certificado nao foi definida.
     */
    public static final int ERRO_CRL_VALIDA_NAO_DEFINIDA = -712;

    /**
     *  CRL de verificacao nao definida.
     */
    public static final int ERRO_CRL_NAO_DEFINIDA = -711;

    /**
     *  Assinatura CRL invalida.
     */
    public static final int ERRO_ASSINATURA_CRL_INVALIDA = -710;

    /**
     *  CRL expirada.
     */
    public static final int ERRO_CRL_EXPIRADA = -704;

    /**
     *  CRL ainda não é válida.
     */
    public static final int ERRO_CRL_AINDA_NAO_VALIDA = -703;

    /**
     *  Sem erros referentes a cadeia.
     */
    public static final int CADEIA_SEM_ERRO = -800;

    /**
     *  Tempo deste certificado invalido perante os certificados da cadeia.
     */
    public static final int ERRO_CADEIA_TEMPO_INVALIDO = -801;

    /**
     *  Tempo deste certificado nao esta neste pedaco da cadeia.
     */
    public static final int ERRO_CADEIA_TEMPO_NAO_ANINHADO = -802;

    /**
     *  Erro ao validar a cadeia, assinatura de um certificado invalida.
     */
    public static final int ERRO_CADEIA_ASSINATURA_INVALIDA = -807;

    /**
     *  Erro, o caminho de certificacao nao foi definido.
     */
    public static final int ERRO_CADEIA_CERTIFICACAO_NAO_DEFINIDA = -809;

    /**
     *  O certificado digital nao existe na cadeia definida.
     */
    public static final int ERRO_CADEIA_STATUS_DESCONHECIDO = -840;

    /**
     *  Erro, A cadeia de certificacao esta incompleta e nao definiu a revogacao.
     */
    public static final int ERRO_CADEIA_INCOMPLETA = -899;

    /**
     *  Era esperado o carimbo do tempo porem foi recebido um vazio.
     */
    public static final int ERRO_ASSINATURA_SEM_CARIMBO = -50105;

    /**
     *  Falha ao decodificar o carimbo pkcs7.
     */
    public static final int ERRO_DECODIFICANDO_CARIMBO = -50106;

    /**
     *  Erro manipulando a data do carimbo do tempo.
     */
    public static final int ERRO_MANIPULANDO_DATA_CARIMBO = -50107;

    /**
     *  Assinatura do carimbo esta invalida.
     */
    public static final int ERRO_ASSINATURA_CARIMBO = -50108;

    /**
     *  Hash Encode difere do proprio Documento.
     */
    public static final int ERRO_HASH_CARIMBO_DIFERENTE = -50109;

    /**
     *  Alias nao encontrado no repositorio de certificados.
     */
    public static final int ERRO_ALIAS_NAO_ENCONTRADO = -40110;

    /**
     *  Hash informado nao encontrado na lista de hashes.
     */
    public static final int HASH_NAO_ENCONTRADO = -40117;

    /**
     *  Erro carregando o repositorio de certificados.
     */
    public static final int ERRO_CARREGANDO_KEY_STORE = -40111;

	
	/**
	 * CRLReader itself returns only 1, -703, -704, -710, -711, -712, -809 and -901 from this list.
	 */
	public static final int ERRO_RECUPERANDO_CERTIFICADO_OU_CRL = -40135;
	
	public static final int ERRO_ACESSANDO_CHAVE_PRIVADA = -40134;
	
	public static final int ERRO_DISPOSITIVO = -40133;
	
	public static final int ERRO_CARREGANDO_DADOS = -606;
	
	/**
	 *  Posição de certificado inexistente para seja reordenada
	 */
	public static final int ERRO_POSICAO_CERT_INEXISTENTE = -501;

	/**
	 *  Erro relacionando ao offset,
	 */
	public static final int ERRO_POSICAO_INVALIDA = -102;

	
	
}
