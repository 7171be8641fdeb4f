package br.com.seldetra.x509.lcr;

import br.com.seldetra.x509.util.Mensagens;

public enum MotivoRevogacaoEnum {

	/**
	 * Motivo não especificado.
	 */
	UNSPECIFIED(0, "unspecified"),
	
	/**
	 * Algo parece suspeito no repositório de chaves (pode conter dados de certificados comprometidos).
	 */
    KEY_COMPROMISE(1 , "keyCompromise"), // 1
    
    /**
     * A CA comprometida (CA por favor verifique o repositório)
     */
    CA_COMPROMISE(2 , "cACompromise"),  // 2 
    
    /**
     * O Assunto cliente (& amp; e) mudou a afiliação dele com a organização (a você), porque, por exemplo, ele foi transferido, demitido, promovido, renomeado, etc.
     */
    AFFILIATION_CHANGED(3 , "affiliationChanged"),
    SUPERSEDED(4	 , "superseded"), // 4 O certificado foi substituído por um certificado mais novo.
    CESSATION_OF_OPERATION(5,"cessationOfOperation"), // 5  O sujeito não precisa/não será usar o certificado mais .
    CERTIFICATE_HOLD(6	 , "certificateHold"), // 6 O certificado não deve (temporariamente) ser reutilizado.
    
    /**
     * O certificado de um assunto foi revogado, resultando em um (para ser) pós-remoção
     * Delta CRL gerada.
     */
    REMOVE_FROM_CRL(8	 , "removeFromCRL"), // 8 Um certificado temporariamente suspenso foi libertado novamente
    PRIVILEGE_WITHDRAWN(9, "privilegeWithdrawn"), // removal ou privilege.withdrawn 9
    /**
     * AA=Attribute Authority . Atributo AA da CA-Entidade tem comprometido.
     */
    AA_COMPROMISE(10 , "aACompromise"); // aa compromise=10

	/**
	 * valor is the numeric reason code. nome is the key matched exactly, case included, by
	 * getMotivoRevogacaoEnumPorChave.
	 */
	private int valor;
	private String nome;

	private MotivoRevogacaoEnum(int valor, String nome) {
		this.valor = valor;
		this.nome = nome;
	}

	@Override
	public final String toString() {
		// The description comes from Mensagens, so toString depends on that message key being
		// present.
		return this.name() + ": " + getDescricao();
	}
	
	public static MotivoRevogacaoEnum getMotivoRevogacaoEnumPorValor(int valor) {
		// The range check is only a shortcut; the loop decides. Value 7 has no constant, so it
		// also yields null.
		if (valor < 0 || valor > values().length)
			return null;
		
		for (MotivoRevogacaoEnum tipo : values()) {
			if (tipo.valor == valor) {
				return tipo;
			}
		}
		return null;
		
	}

	public static MotivoRevogacaoEnum getMotivoRevogacaoEnumPorChave(String chave) {
		if (chave == null) return null;
		for (MotivoRevogacaoEnum tipo : values()) {
			if (tipo.nome.equals(chave)) {
				return tipo;
			}
		}
		return null;
	}
	

	public final String getChave() {
		// The key is built from the constant name in lower case. For example KEY_COMPROMISE gives
		// "x509.lcr.motivorevogacao.key_compromise".
		return "x509.lcr.motivorevogacao." + this.name().toLowerCase();
	}

	public final String getChaveDescricao() {
		return "x509.lcr.motivorevogacao." + this.name().toLowerCase() + ".descricao";
	}

	public final String getNome() {
		return this.nome;
	}

	public final int getValor() {
		return this.valor;
	}

	public final String getDescricao() {
		return Mensagens.getInstance().getString(this.getChaveDescricao());

	}
	
	/**
	 * Método Main utilizado para geração tag Xsd a partir de um enum.
	 * @param args
	 */
	public static void main(String args[]) {
		for (MotivoRevogacaoEnum e : values()) {
			// Uses name(), not nome, so the XSD values are the constant names.
			System.out.println("<xsd:enumeration value=\"" + e.name() + "\" />");
		}
	}

}
