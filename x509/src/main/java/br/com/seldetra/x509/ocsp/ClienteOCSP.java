package br.com.seldetra.x509.ocsp;

import br.com.seldetra.comuns.net.ComunicacaoHTTP;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoInvalido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoPropositoInvalido;
import br.com.seldetra.x509.ocsp.excecoes.ExcecaoOCSP;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.OCSPException;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPReqGenerator;

public class ClienteOCSP {
	/**
	 * Objeto de requisição de OCSP.
	 */
	private OCSPReqGenerator gerador;

	/**
	 * Url do servidor OCSP.
	 */
	private URL urlServidor;

	/**
	 * Resposta de OCSP.
	 */
	private RespostaOCSP resposta;

	/**
	 * Status da resposta OCSP.
	 */
	private StatusRespostaOCSP status;

	/**
	 * Lista de certificados emissores (CA) de cada certificado informado.
	 */
	private List<X509Certificado> emissores;
	
	/**
	 * Lista de certificados assinantes das respostas OCSP.
	 */
	private List<X509Certificado> assinantesOCSP;

	/**
	 * Indica se o certificado que assinou a resposta OCSP deve ser validado.
	 */
	private boolean validaEmissor = true;

	/**
	 * Construtor encarregado da inicialização.
	 */
	public ClienteOCSP() {
		Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * Adiciona uma certificado para consulta via OCSP.
	 * 
	 * @param emissor
	 *            certificado emissor do certificado que será consultado
	 *            no OCSP.
	 * @param aConsultar
	 *            certificado que será consultado via OCSP.
	 * @param url
	 *            endereço do host OCSP.
	 * @throws ExcecaoOCSP
	 *             caso já exista um URL diferente ou algum dos parâmetros
	 *             informados seja inválido.
	 */
	public void addEntradaRequisicao(X509Certificado emissor, X509Certificado aConsultar, URL url) throws ExcecaoOCSP {
		if (url == null) {
			throw new ExcecaoOCSP("Informe uma URL para o servidor de OCSP!");
		} else {
			if (this.urlServidor != null && !this.urlServidor.equals(url)) {
				throw new ExcecaoOCSP("A URL do servidor de OCSP(" + url + ") é diferente da definida anteriormente("
						+ this.urlServidor + ")!");
			}
		}
		this.urlServidor = url;
		this.adicionarEntrada(emissor, aConsultar);
	}

	/**
	 * Adiciona uma certificado para consulta via OCSP.
	 * 
	 * @param emissor
	 *            certificado emissor do certificado que será consultado via
	 *            OCSP.
	 * @param aConsultar
	 *            certificado que será consultado via OCSP.
	 * @throws ExcecaoOCSP
	 *             caso já exista um URL diferente ou algum dos parâmetros
	 *             informados seja inválido.
	 */
	public void addEntradaRequisicao(X509Certificado emissor, X509Certificado aConsultar) throws ExcecaoOCSP {
		if (aConsultar.getURLServicoOCSP() == null) {
			throw new ExcecaoOCSP("O certificado (" + aConsultar.getAssuntoCN() + ") não possui o atributo id_ad_ocsp!");
		}

		if (this.urlServidor == null) {
			this.urlServidor = aConsultar.getURLServicoOCSP();
		} else {
			if (!this.urlServidor.equals(aConsultar.getURLServicoOCSP())) {
				throw new ExcecaoOCSP("A URL do servidor de OCSP(" + aConsultar.getURLServicoOCSP()
						+ ") é diferente da definida anteriormente(" + this.urlServidor + ")!");
			}
		}
		this.adicionarEntrada(emissor, aConsultar);
	}

	/**
	 * Adiciona certificados para consulta via OCSP.
	 * 
	 * @param emissor
	 *            certificado emissor do certificado que será consultado via
	 *            OCSP.
	 * @param aConsultar
	 *            certificado que será consultado via OCSP.
	 * @throws ExcecaoOCSP
	 *             caso o emissor informado seja inválido ou o identificador
	 *             do certificado não possa ser gerado.
	 */
	private void adicionarEntrada(X509Certificado emissor, X509Certificado aConsultar) throws ExcecaoOCSP {
		if (!aConsultar.isEmitido(emissor)) {
			throw new ExcecaoOCSP("Emissor do certificado inválido!");
		}

		CertificateID id;
		if (this.emissores == null) {
			this.emissores = new ArrayList<X509Certificado>();
		}
		this.emissores.add(emissor);

		if (this.gerador == null) {
			this.gerador = new OCSPReqGenerator();
		}

		try {
			id = new CertificateID(CertificateID.HASH_SHA1, emissor.getX509Certificate(),
					aConsultar.getX509Certificate().getSerialNumber());
		} catch (OCSPException ocspe) {
			throw new ExcecaoOCSP("Erro: " + ocspe.getMessage(), ocspe);
		}
		this.gerador.addRequest(id);
	}

	/**
	 * Envia a requisição ao OCSP.
	 * 
	 * @throws ExcecaoOCSP
	 *             caso ocorra erro na geração, no envio ou na validação da
	 *             requisição e da resposta.
	 */
	public void sendRequisicao() throws ExcecaoOCSP {
		/*
		 * Verifica se existe alguma requisição pendente
		 */
		if (this.gerador == null) {
			throw new ExcecaoOCSP("Nenhuma entrada válida definida!");
		}

		/*
		 * Valor para o "Nonce"
		 */
		BigInteger nonce = BigInteger.valueOf(System.currentTimeMillis());

		/*
		 * Define as extensões para ser e gerada com o pedido.
		 */
		Vector<ASN1ObjectIdentifier> oids = new Vector<ASN1ObjectIdentifier>();
		/*
		 * O oid nonce associa a resposta ao pedido (proteção replay-attack),
		 * utilizado no campo extensions.
		 */
		oids.add(OCSPObjectIdentifiers.id_pkix_ocsp_nonce);

		Vector<X509Extension> valores = new Vector<X509Extension>();
		valores.add(new X509Extension(false, new DEROctetString(nonce.toByteArray())));
		
		/*
		 * Adiciona as extensões a requisição.
		 */		
		gerador.setRequestExtensions(new X509Extensions(oids, valores));

		
		/*
		 * Gera a requisição.
		 */
		OCSPReq requisicao;
		try {
			requisicao = this.gerador.generate();
		} catch (OCSPException ocspe) {
			throw new ExcecaoOCSP("Erro ao gerar a requisição!", ocspe);
		}

		/*
		 * Guarda a nonce da requisição gerada
		 */
		byte[] bytesNonce = requisicao.getExtensionValue(OCSPObjectIdentifiers.id_pkix_ocsp_nonce.getId());

		byte[] formatoDer;
		try {
			formatoDer = requisicao.getEncoded();
		} catch (IOException ioe) {
			throw new ExcecaoOCSP(ioe);
		}

		/*
		 * Verifica se há um servidor definido para o envio
		 */
		if (this.urlServidor == null) {
			throw new ExcecaoOCSP("Nenhuma entrada válida definida!");
		}

		/*
		 * Response do OCSP.
		 */
		byte[] arquivoResposta;
		ComunicacaoHTTP com = new ComunicacaoHTTP();
		try {
			arquivoResposta = com.trocarArquivos(this.urlServidor, formatoDer, "application/ocsp-request");
		} catch (Exception e) {
			throw new ExcecaoOCSP("Erro ao transmitir a requisição!", e);
		}


		if (!"application/ocsp-response".equals(com.getContentType())) {
			throw new ExcecaoOCSP("ContentType da response inválido (" + com.getContentType() + ")!");
		}

		// Decodifica a response passada no parâmetro.
		this.resposta = new RespostaOCSP(arquivoResposta);

		if (this.validaEmissor) {
			/*
			 * Procura, entre os certificados da resposta, o primeiro que
			 * atende ao propósito de assinatura OCSP.
			 */
			List<X509Certificado> certificados = resposta.getCertificados();
			
			ExcecaoCertificadoPropositoInvalido causa = null;
			if (certificados != null && certificados.size() > 0) {
				for (X509Certificado certificado : certificados) {
					try {
						certificado.atendePropositoAssinaturaOCSP();
						
						if (assinantesOCSP == null) {
							assinantesOCSP = new ArrayList<X509Certificado>();
						}
						assinantesOCSP.add(certificado);
						break;
					} catch (ExcecaoCertificadoPropositoInvalido cpie) {
						causa = cpie;
					}
				}
			}

			if (assinantesOCSP == null || assinantesOCSP.size() == 0) {
				/*
				 * Se nao encontrar o certificado, uma exceção deve ser lançada.
				 */
				String mensagem = "Assinatura OCSP inválida";
				if (causa != null) {
					throw new ExcecaoOCSP(mensagem + ": " + causa.getMessage(), causa);
				} else {
					throw new ExcecaoOCSP(mensagem);
				}
			}
			
			
			for (X509Certificado assinanteOCSP : assinantesOCSP) {
				boolean valido = true;
				for (X509Certificado emissor : emissores) { 
					if (emissor.getX509Certificate().equals(assinanteOCSP.getX509Certificate())) {
						continue;
					}
					try {
						assinanteOCSP.setEmissor(emissor);
					} catch (ExcecaoCertificadoInvalido eci) {
						valido = false;
					}
		
					if (!assinanteOCSP.isEmitido(emissor)) { 									
						valido = false;
					}					
					break;
				}
				if (!valido) {
					throw new ExcecaoOCSP("Certificado do servidor de OCSP inválido!");
				}
				if (!resposta.isAssinaturaValida(assinanteOCSP)) {
					throw new ExcecaoOCSP("Assinatura OCSP inválida");
				}
			}
		}

		/*
		 * Se a resposta trouxer nonce, ela deve ser igual à da requisição.
		 */
		byte[] nonceResp = resposta.getNonce();
		if (nonceResp != null && !Arrays.equals(bytesNonce, nonceResp)) {
			throw new ExcecaoOCSP("Nonce da OCSPResponse diferente da OCSPRequest!");
		}

		// Obtém o status da resposta.
		this.status = resposta.getStatus();
	}
	
	/** 
	 * Retorna o indicador para validação do certificado da assinatura.
	 * @return the validaEmissor
	 * 
	 */
	public boolean isValidaEmissor() {
		return validaEmissor;
	}

	/** 
	 * Define o indicador para validação do certificado da assinatura.
	 * @param validaEmissor the validaEmissor 
	 * to set
	 * 
	 */
	public void setValidaEmissor(boolean validaEmissor) {
		this.validaEmissor = validaEmissor;
	}
	

	/**
	 * O status da resposta OCSP.
	 * 
	 * @return status da resposta OCSP.
	 */
	public StatusRespostaOCSP getStatus() {
		return this.status;
	}

	/**
	 * A resposta de OCSP.
	 * 
	 * @return resposta de OCSP.
	 */
	public RespostaOCSP getResposta() {
		return this.resposta;
	}

	/**
	 * Elimina todas as requisições cadastradas.
	 */
	public void removeTodasRequisicoes() {
		this.gerador = null;
		this.urlServidor = null;
		this.assinantesOCSP = null;
		this.emissores = null;
	}

	/**
	 * Adiciona um certificado como emissor para validação de OCSP.
	 * 
	 * @param certificado
	 *            certificado a ser adicionado na lista de emissores para
	 *            validação de OCSP.
	 */
	public void addEmissor(X509Certificado certificado) {
		if (this.emissores == null) {
			this.emissores = new ArrayList<X509Certificado>();
		}
		this.emissores.add(certificado);
	}
}
