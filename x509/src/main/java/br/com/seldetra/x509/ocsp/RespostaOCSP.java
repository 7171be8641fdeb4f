package br.com.seldetra.x509.ocsp;

import br.com.seldetra.x509.certificado.StatusCertificado;
import br.com.seldetra.x509.certificado.StatusCertificadoEnum;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.lcr.MotivoRevogacaoEnum;
import br.com.seldetra.x509.lcr.StatusRevogacao;
import br.com.seldetra.x509.ocsp.excecoes.ExcecaoOCSP;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.SingleResp;
import org.bouncycastle.ocsp.UnknownStatus;

public class RespostaOCSP {
	/**
	 * Resposta básica do OCSP.
	 */
	private BasicOCSPResp respostaBasica;

	/**
	 * Array de respostas de cada elemento do pedido de OCSP.
	 */
	private SingleResp[] respostas;
	
	/**
	 * Nonce da response.
	 */
	private byte[] nonce;

	/**
	 * Status da resposta OCSP.
	 */
	private final StatusRespostaOCSP status;

	/**
	 * Certificados incluídos na resposta.
	 */
	private List<X509Certificado> certificados;
	
	/**
	 * Construtor encarregado da inicialização.
	 * 
	 * @param resposta conteúdo da resposta de OCSP.
	 * @throws ExcecaoOCSP caso a resposta seja inválida.
	 */
	public RespostaOCSP(byte[] resposta) throws ExcecaoOCSP {
		OCSPResp ocspResp = null;

		try {
			ocspResp = new OCSPResp(resposta);

			switch (ocspResp.getStatus()) {
			case OCSPRespGenerator.UNAUTHORIZED:
				throw new ExcecaoOCSP("Resposta do servidor OCSP: Não autorizado!");
			case OCSPRespGenerator.TRY_LATER:
				throw new ExcecaoOCSP("Resposta do servidor OCSP: tente novamente mais tarde!");
			default:
				this.respostaBasica = (BasicOCSPResp) ocspResp.getResponseObject();

				X509Certificate[] x509Certificados = this.respostaBasica == null ? null : this.respostaBasica.getCerts("BC");

				if (x509Certificados != null) {
					this.certificados = new ArrayList<X509Certificado>();

					for (X509Certificate x509Certificado : x509Certificados) {
						this.certificados.add(new X509Certificado(x509Certificado));
					}
				}
				break;
			}
		} catch (Exception e) {
			throw new ExcecaoOCSP("Erro: " + e.getMessage(), e);
		}

		// Obtém o status da resposta.
		this.status = StatusRespostaOCSP.getStatusResposta(ocspResp.getStatus());

		if (this.respostaBasica != null) {
			// Obtém o valor da nonce.
			this.nonce = this.respostaBasica.getExtensionValue(OCSPObjectIdentifiers.id_pkix_ocsp_nonce.getId());
			
			// Obtém a lista de respostas.
			this.respostas = this.respostaBasica.getResponses();
		}
	}

	/**
	 * A quantidade de respostas.
	 * 
	 * @return quantidade de respostas.
	 */
	public int getQuantidadeRespostas() {
		if (this.respostas == null) {
			return -1;
		}
		return this.respostas.length;
	}

	/**
	 * Retorna o status do certificado a partir do número serial do certificado
	 * consultado.
	 * 
	 * @param serial
	 *            número serial para consulta do status do certificado.
	 * @return status do certificado.
	 * @throws ExcecaoOCSP
	 *             caso não exista nenhuma entrada para o número serial
	 *             informado.
	 */
	public StatusCertificado getStatusCertificado(BigInteger serial) throws ExcecaoOCSP {
		StatusCertificado statusCert = null;

		for (SingleResp resposta : this.respostas) {
			if (resposta.getCertID().getSerialNumber().equals(serial)) {
				statusCert = converterStatus(resposta);
			}
		}

		if (statusCert == null) {
			throw new ExcecaoOCSP("Status do certificado não encontrado: nenhuma entrada para o número serial "
					+ serial.toString() + "!");
		}
		return statusCert;
	}

	/**
	 * Retorna o status do certificado a partir do índice da resposta.
	 * 
	 * @param index
	 *            índice da resposta.
	 * @return status do certificado.
	 * @throws ExcecaoOCSP
	 *             caso o índice informado seja inválido.
	 */
	public StatusCertificado getStatusCertificado(int index) throws ExcecaoOCSP {
		if (index < 0 || index > (this.respostas.length - 1)) {
			throw new ExcecaoOCSP("Status do certificado não encontrado: índice inválido!");
		}

		StatusCertificado retorno = converterStatus(this.respostas[index]);

		if (retorno == null) {
			throw new ExcecaoOCSP("Status do certificado não encontrado: erro decodificando response!");
		}
		return retorno;
	}

	/**
	 * Verifica se a resposta foi assinada pela chave do certificado informado.
	 * 
	 * @param assinante
	 *            certificado do assinante da resposta OCSP.
	 * @return <code>true</code> se a assinatura da resposta for válida.
	 * @throws ExcecaoOCSP
	 *             caso ocorra erro na verificação da assinatura.
	 */
	public boolean isAssinaturaValida(X509Certificado assinante) throws ExcecaoOCSP {
		if (this.respostaBasica == null || assinante == null) {
			return false;
		}
		try {
			return this.respostaBasica.verify(assinante.getX509Certificate().getPublicKey(), "BC");
		} catch (Exception e) {
			throw new ExcecaoOCSP("Erro: " + e.getMessage(), e);
		}
	}

	/**
	 * Retorna o nonce da resposta.
	 *
	 * @return Nonce da resposta do OCSP
	 */
	public byte[] getNonce() {
		return this.nonce;
	}
	
	/**
	 * Retorna o status da resposta OSCP.
	 * 
	 * @return status da resposta OCSP
	 */
	public StatusRespostaOCSP getStatus() {
		return this.status;
	}

	/**
	 * Converte uma resposta de OCSP para status de certificado.
	 * 
	 * @param resposta
	 *            resposta de OCSP.
	 * @return status do certificado.
	 */
	private static StatusCertificado converterStatus(SingleResp resposta) {
		StatusCertificado certificado = null;

		if (resposta.getCertStatus() == null) {
			certificado = new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_VALIDO);
		} else if (resposta.getCertStatus() instanceof UnknownStatus) {
			certificado = new StatusCertificado(StatusCertificadoEnum.ESTADO_REVOGACAO_INDEFINIDO);
		} else if (resposta.getCertStatus() instanceof RevokedStatus) {
			RevokedStatus status = (RevokedStatus) resposta.getCertStatus();

			// Valida o motivo da revogação (opcional: sem ele, unspecified).
			StatusRevogacao statusCertificado = new StatusRevogacao(status.hasRevocationReason()
					? MotivoRevogacaoEnum.getMotivoRevogacaoEnumPorValor(status.getRevocationReason())
					: MotivoRevogacaoEnum.UNSPECIFIED, status.getRevocationTime());
			certificado = new StatusCertificado(statusCertificado);
		}

		return certificado;
	}
	
	
	/**
	 * Recupera a lista de certificados da response de OCSP.
	 * @return the certificados
	 */
	public List<X509Certificado> getCertificados() {
		return this.certificados;
	}
}
