/*
 * Lists certificate states, each flagged valid or not, and looks up localized names and
 * descriptions through Mensagens with keys built from the constant name. StatusCertificado
 * delegates its isValido and getDescricao calls here.
 */
package br.com.seldetra.x509.certificado;

import br.com.seldetra.x509.util.Mensagens;

/**
 * Estados de um certificado na verificação da cadeia ou na consulta OCSP. Somente
 * CERTIFICADO_VALIDO e CERTIFICADO_SEM_CAMPO_ICP_BRASIL são válidos.
 */
public enum StatusCertificadoEnum {

	CERTIFICADO_VALIDO(true),
	CERTIFICADO_SEM_CAMPO_ICP_BRASIL(true),
	CERTIFICADO_NAO_INFORMADO(false),
	CADEIA_CERTIFICACAO_INCOMPLETA(false),
	CADEIA_CERTIFICACAO_INVALIDA(false),
	CERTIFICADO_ASSINATURA_INVALIDA(false),
	CERTIFICADO_PROPOSITO_INVALIDO(false),
	CERTIFICADO_NAO_CONFIAVEL(false),
	CERTIFICADO_DESANINHADO(false),
	CERTIFICADO_EXPIRADO(false),
	CERTIFICADO_AINDA_NAO_VALIDO(false),
	CERTIFICADO_INVALIDO(false),
	CERTIFICADO_REVOGADO(false),
	ESTADO_REVOGACAO_INDEFINIDO(false);

	private final boolean valido;

	StatusCertificadoEnum(boolean valido) {
		this.valido = valido;
	}

	public final boolean isValido() {
		return valido;
	}

	/**
	 * Example: CERTIFICADO_REVOGADO gives the key x509.certificado.status.certificado_revogado.
	 */
	public final String getChave() {
		return "x509.certificado.status." + this.name().toLowerCase();
	}

	public final String getChaveDescricao() {
		return "x509.certificado.status." + this.name().toLowerCase() + ".descricao";
	}

	public final String getNome() {
		return Mensagens.getInstance().getString(getChave());
	}

	/**
	 * StatusCertificado appends the revocation reason to this text when one is known.
	 */
	public final String getDescricao() {
		return Mensagens.getInstance().getString(getChaveDescricao());
	}

}
