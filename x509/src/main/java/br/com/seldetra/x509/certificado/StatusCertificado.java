package br.com.seldetra.x509.certificado;

import br.com.seldetra.x509.lcr.StatusRevogacao;

import java.io.Serializable;

/**
 * Estado de um certificado; um certificado revogado leva também o estado da revogação.
 */
public class StatusCertificado implements Serializable {

	private static final long serialVersionUID = 6016349377384207781L;

	private final StatusCertificadoEnum statusCertificado;

	private final transient StatusRevogacao statusRevogacao;

	public StatusCertificado(StatusCertificadoEnum statusCertificado) {
		this.statusCertificado = statusCertificado;
		this.statusRevogacao = null;
	}

	public StatusCertificado(StatusRevogacao statusRevogacao) {
		this.statusCertificado = StatusCertificadoEnum.CERTIFICADO_REVOGADO;
		this.statusRevogacao = statusRevogacao;
	}

	public StatusCertificadoEnum getStatusCertificado() {
		return statusCertificado;
	}

	public boolean isValido() {
		return statusCertificado.isValido();
	}

	/**
	 * @return a descrição do estado; a de um certificado revogado traz o motivo, quando conhecido.
	 */
	public String getDescricao() {
		String descricao = statusCertificado.getDescricao();
		if (statusRevogacao != null && statusRevogacao.getMotivoRevogacao() != null) {
			descricao += " (" + statusRevogacao.getMotivoRevogacao().getDescricao() + ")";
		}
		return descricao;
	}

}
