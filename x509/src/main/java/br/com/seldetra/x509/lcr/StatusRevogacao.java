/*
 * Holds one revocation result: the reason, the revocation date and, when known, the X509LCR that
 * listed the certificate.
 */
package br.com.seldetra.x509.lcr;

import java.util.Date;

public class StatusRevogacao {
	
	private MotivoRevogacaoEnum motivoRevogacao;
	private Date dataRevogacao;
	private X509LCR lcrRevogacao;

	/**
	 * Leaves the revocation list null; use the three-argument constructor or setLCRRevogacao to
	 * record it.
	 */
	public StatusRevogacao(MotivoRevogacaoEnum motivoRevogacao, Date dataRevocacao){
		setMotivoRevogacao(motivoRevogacao);
		setDataRevogacao(dataRevocacao);
	}
	
	/**
	 * Takes the date before the reason, the reverse of the two-argument constructor, which it
	 * calls first.
	 */
	public StatusRevogacao(Date dataRevocacao,MotivoRevogacaoEnum motivoRevogacao, X509LCR crlRevogacao){
		this(motivoRevogacao, dataRevocacao);
		setLCRRevogacao(crlRevogacao);
	}
	
	public MotivoRevogacaoEnum getMotivoRevogacao() {
		return motivoRevogacao;
	}
	
	public void setMotivoRevogacao(MotivoRevogacaoEnum motivoRevogacao) {
		this.motivoRevogacao = motivoRevogacao;
	}
	
	public Date getDataRevogacao() {
		return dataRevogacao;
	}
	
	public void setDataRevogacao(Date dataRevogacao) {
		this.dataRevogacao = dataRevogacao;
	}
	
	public X509LCR getLCRRevogacao() {
		return lcrRevogacao;
	}
	
	public void setLCRRevogacao(X509LCR lcrRevogacao) {
		this.lcrRevogacao = lcrRevogacao;
	}
	
}
