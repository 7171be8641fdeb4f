package br.com.seldetra.x509.ocsp;

import org.bouncycastle.ocsp.OCSPRespGenerator;

/**
 * <p>
 * Define os status possíveis retornado na consulta via OCSP.
 * </p>
 */
public enum StatusRespostaOCSP {
	/**
	 * Status de resposta Sucesso.
	 */
	SUCESSO,

	/**
	 * Status de resposta Requisição Mal Formada.
	 */
	REQUISICAO_MAL_FORMADA,

	/**
	 * Status de resposta Erro Interno do Servidor.
	 */
	ERRO_INTERNO,

	/**
	 * Status de resposta Serviço Temporariamente Indisponível.
	 */
	SERVICO_TEMPORARIAMENTE_INDISPONIVEL,

	/**
	 * Status de resposta Requisição Não Assinada.
	 */
	REQUISICAO_NAO_ASSINADA,

	/**
	 * Status de resposta Não Autorizado.
	 */
	NAO_AUTORIZADO;

	/**
	 * Valor do enumerado.
	 */
	private int valor;

	/**
	 * Realiza o mapeamento entre valor e estado do enumerado referente ao
	 * <i>StatusResposta</i> do OCSP.
	 * 
	 * @param valor
	 *            do estado do enumerado.
	 * @return estado do enumerado.
	 */
	public static StatusRespostaOCSP getStatusResposta(final int valor) {
		switch (valor) {
		case OCSPRespGenerator.SUCCESSFUL:
			return SUCESSO;
		case OCSPRespGenerator.MALFORMED_REQUEST:
			return REQUISICAO_MAL_FORMADA;
		case OCSPRespGenerator.INTERNAL_ERROR:
			return ERRO_INTERNO;
		case OCSPRespGenerator.TRY_LATER:
			return SERVICO_TEMPORARIAMENTE_INDISPONIVEL;
		case OCSPRespGenerator.SIG_REQUIRED:
			return REQUISICAO_NAO_ASSINADA;
		case OCSPRespGenerator.UNAUTHORIZED:
			return NAO_AUTORIZADO;
		}
		return null;
	}

}
