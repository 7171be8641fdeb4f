package br.com.seldetra.x509.cadeia;

import br.com.seldetra.x509.util.Mensagens;

/**
 * Only VALIDA reports isValido as true.
 */
public enum StatusCadeiaEnum{

	/**
	 * A cadeia no momento está válida e todos os certificados estão válidos!
	 */
	VALIDA(true),

	/**
	 * A validação da cadeia falhou por alguma razão não especificada
	 */
	INVALIDA(false),

	/**
	 * A cadeia está incompleta e não chega a um certificado auto-assinado!
	 */
	INCOMPLETA(false),

	ASSINATURA_INVALIDA(false),

	/**
	 * Algum certificado da cadeia está desaninhado.
	 */
	DESANINHADA(false),

	REVOGADO(false),
	
	/**
	 * Cadeia não confiável.
	 */
	NAO_CONFIAVEL(false);

	private boolean valido;

	StatusCadeiaEnum(boolean valido){
		this.valido = valido;
	}

	public final boolean isValido() {
		return valido;
	}

	public final String getChave() {
		// The message key comes from the constant name, e.g. NAO_CONFIAVEL gives
		// "x509.cadeia.status.nao_confiavel". Renaming a constant therefore changes its message
		// keys.
		return "x509.cadeia.status." + this.name().toLowerCase();
	}

	public final String getChaveDescricao() {
		// Same key with ".descricao" appended, e.g. "x509.cadeia.status.valida.descricao".
		return "x509.cadeia.status." + this.name().toLowerCase() + ".descricao";
	}

	public final String getNome() {
		return Mensagens.getInstance().getString(getChave());
	}

	public final String getDescricao(){
		return Mensagens.getInstance().getString(getChaveDescricao());
	}

}
