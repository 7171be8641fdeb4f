package br.com.seldetra.x509.cadeia;

import br.com.seldetra.comuns.cache.api.EstrategiaDeCacheAbstract;
import br.com.seldetra.comuns.cache.excecoes.ExcecaoCache;
import br.com.seldetra.x509.cadeia.excecoes.ExcecaoCadeia;
import br.com.seldetra.x509.certificado.StatusCertificado;
import br.com.seldetra.x509.certificado.StatusCertificadoEnum;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.X509CertificadoICPBrasil;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoAindaNaoValido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoExpirado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoInvalido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoPropositoInvalido;
import br.com.seldetra.x509.extensao.excecoes.ExcecaoExtensaoInexistente;
import br.com.seldetra.x509.lcr.BaixadorDeLCR;
import br.com.seldetra.x509.lcr.X509LCR;
import br.com.seldetra.x509.lcr.cache.CacheX509LCREmArquivo;
import br.com.seldetra.x509.lcr.cache.CacheX509LCREmMemoria;
import br.com.seldetra.x509.lcr.cache.ICacheX509LCR;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRNaoDefinida;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Processa verificações sobre uma cadeia de certificação.
 * O baixador de LCRs, junto ao gerenciador de certificados,
 * fornece o material para a validação de uma cadeia de certificação.
 */
public class VerificadorCadeia implements Serializable {
	
  private static final long serialVersionUID = 5305599398745108236L;

  /** Gerenciador da cadeia de certificação. */
  private final GerenciadorCadeiaCertificacao gerenciadorCadeia;
	
	/**
	 * Cache de LCRs
	 */
	private EstrategiaDeCacheAbstract<String, X509LCR> cacheLcr;
	
	/**
	 * Baixador de LCR
	 */
	private BaixadorDeLCR baixadorLcr;
	
	/**
	 * Hashes dos certificados confiáveis 
	 */
	private List<String> hashesConfiaveis;

	/**
	 * certificado de entidade final
	 */
	private X509Certificado entidadeFinal;

	/**
	 * Valor que indica se o status de revogacao será ou não considerado
	 * na verificação da cadeia.
	 * O padrão é true.
	 */
	private boolean validarRevogacao = true;
	
	/**
	 * Lista de LCRs.
	 */
	private List<X509LCR> lcrs;
	
	/**
	 * Chaves de entidade das autoridades certificadoras que não serão
	 * consideradas confiáveis na verificação da cadeia de certificação.
	 */
	private List<String> acsNaoConfiaveis;
	
	
	/**
	 * Construtor padrão.
	 */
	public VerificadorCadeia(){
		this.gerenciadorCadeia = new GerenciadorCadeiaCertificacao();
		inicializarCache();
	}
	
	
	/**
	 * Construtor com as implementações de cache informadas.
	 * 
	 * @param cacheLcr Implementação desejada de cache para carregamento de LCRs.
	 * @param cacheCertificados Implementação desejada de cache para carregamento de certificados.
	 * 
	 */
	public VerificadorCadeia(EstrategiaDeCacheAbstract<String, X509LCR> cacheLcr,
			EstrategiaDeCacheAbstract<String, X509Certificado> cacheCertificados) {
		// inicializarCache is not called here, so a null cacheLcr stays null.
		this.cacheLcr = cacheLcr;
		this.gerenciadorCadeia = new GerenciadorCadeiaCertificacao(cacheCertificados);
	}

	/**
	 * Construtor com cache de LCRs e gerenciador de cadeia informados.
	 */
	public VerificadorCadeia(EstrategiaDeCacheAbstract<String, X509LCR> cacheLcr,
			GerenciadorCadeiaCertificacao gerenciadorCadeia) {
		// inicializarCache is not called here, so a null cacheLcr stays null.
		this.cacheLcr = cacheLcr;
		this.gerenciadorCadeia = gerenciadorCadeia;
	}
	
	/**
	 * Construtor já inicializado com certificados confiáveis e lcrs.
	 * 
	 * @param certificados Lista de certificados confiáveis.
	 * @param lcrs Lista de LCRs da cadeia.
	 * @throws ExcecaoCertificado Caso a lista de certificados confiáveis seja nula ou vazia.
	 * @throws ExcecaoLCRNaoDefinida Caso a lista de LCRs seja nula ou vazia.
	 */
	public VerificadorCadeia(List<X509Certificado> certificados, List<X509LCR> lcrs) 
	throws ExcecaoCertificado, ExcecaoLCRNaoDefinida {
		
		gerenciadorCadeia = new GerenciadorCadeiaCertificacao();
		inicializarCache();
		
		this.setConfiaveis(certificados);
		this.addLCRs(lcrs);
	}
	
	/**
	 * Construtor já inicializado com certificados confiáveis e baixador de lcrs.
	 * 
	 * @param certificados Lista de certificados confiáveis.
	 * @param baixador Baixador de LCRs da cadeia.
	 * @throws ExcecaoCertificado Caso a lista de certificados confiáveis seja nula ou vazia,
	 * 		ou o baixador seja nulo.
	 */
	public VerificadorCadeia(List<X509Certificado> certificados, BaixadorDeLCR baixador) 
	throws ExcecaoCertificado {
		
		gerenciadorCadeia = new GerenciadorCadeiaCertificacao();
		
		inicializarCache();
		
		this.setConfiaveis(certificados);
		this.setBaixador(baixador);
	}
	
	/**
	 * Verifica a cadeia de certificação do certificado de entidade final definido.
	 * 
	 * @see #setEntidadeFinal(X509Certificado)
	 * @return Objeto com o status final de cada certificado.
	 */
	public StatusCadeia verificarCadeia(Date data) {
		return verificarCadeiaInterna(entidadeFinal, data,false);
	}
	
	/**
	 * Verifica a cadeia de certificação do certificado de entidade final definido.
	 * E ainda consulta se o certificado da entidade final é ICP-Brasil.
	 * 
	 * @see #setEntidadeFinal(X509Certificado)
	 * @return Objeto com o status final de cada certificado.
	 */
	public StatusCadeia verificarCadeiaICPBrasil(Date data) {
		return verificarCadeiaInterna(entidadeFinal, data,true);
	}

	/**
	 * Verifica a cadeia de certificação de um determinado certificado.
	 * 
	 * @param certificado Certificado alvo da verificação da cadeia.
	 * @return Objeto com o status final de cada certificado.
	 */
	public StatusCadeia verificarCadeia(X509Certificado certificado, Date data) {
		// A null certificate produces one CERTIFICADO_NAO_INFORMADO entry under a null key instead
		// of an exception.
		if (certificado == null) {
			final StatusCadeia result = new StatusCadeia();
			result.addStatusCertificado(null, new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_NAO_INFORMADO));
			return result;
		}
		return verificarCadeiaInterna(certificado, data,false);
	}
	
	/**
	 * Verifica a cadeia de certificação de um determinado certificado,
	 * consultando também se o certificado da entidade final é ICP-Brasil.
	 * 
	 * @param certificado Certificado alvo da verificação da cadeia.
	 * @return Objeto com o status final de cada certificado.
	 */
	public StatusCadeia verificarCadeiaICPBrasil(X509Certificado certificado, Date data) {
		if (certificado == null) {
			final StatusCadeia result = new StatusCadeia();
			result.addStatusCertificado(null, new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_NAO_INFORMADO));
			return result;
		}
		return verificarCadeiaInterna(certificado, data,true);
	}
	
	private StatusCadeia verificarCadeiaInterna(X509Certificado certificado, Date data, boolean ehICPBrasil) {	
		// This is cleared on every call so LCRs from an earlier verification are never reused.
		// When validarRevogacao is false it stays null, and verificarCertificado returns before
		// buscarLCR reads it.
		this.lcrs =null;
		StatusCadeia statusCadeia = new StatusCadeia();
		// Após o primeiro certificado com problema, os demais não são verificados.
		boolean cadeiaIncompleta = false;

		List<X509Certificado> cadeia=null;
		try {
		  cadeia=this.gerenciadorCadeia.getCadeiaCertificado(certificado);
		} catch (ExcecaoCadeia e) {
		  // Cadeia não obtida; tratada abaixo como incompleta.
		}
		// A null chain, whether from an ExcecaoCadeia or from a null return, produces a single
		// CADEIA_CERTIFICACAO_INCOMPLETA entry for the target certificate.
		if (cadeia==null) {
			statusCadeia.addStatusCertificado(certificado, 
			new StatusCertificado(StatusCertificadoEnum.CADEIA_CERTIFICACAO_INCOMPLETA));
			// Cadeia incompleta, encerra a verificação.
			return statusCadeia;
		}		
		// Inclui entidade final.
		cadeia.add(0, certificado);		
		// Obtém as LCRs da cadeia.
		atualizarLCRs(certificado, cadeia, data);		
		// Cadeia completa, inicia verificação.
		StatusCertificadoEnum statusCertificado;		
		StatusCertificado status;

		// A verificação da cadeia é feita de CIMA para BAIXO, 
		// ou seja, verifica o certificado AC RAIZ e depois desce a cadeia
		// até chegar na entidade final.	
		// Na verificação ICP-Brasil, cadeias com mais de quatro certificados não são verificadas.
		if (cadeia.size() > 0 && (2 >= cadeia.size() - 2 || !ehICPBrasil)) {
			// The loop walks from the last index (AC RAIZ) down to 0 (end entity), so an issuer is
			// always judged before the certificates it signed.
			for (int j = cadeia.size(); --j >= 0;) {
				// Seta certificado seguinte para verificação. 
				X509Certificado certificadoAtual = cadeia.get(j);

				status = null;

				// Verifica certificado?
				if (!cadeiaIncompleta) {
					// Obtém status do certificado.
					status = verificarCertificado(certificadoAtual, cadeia, j, data, ehICPBrasil);
					statusCertificado = status.getStatusCertificado();
					// CERTIFICADO_SEM_CAMPO_ICP_BRASIL counts as a pass, so the certificates below
					// it are still checked.
					if (statusCertificado.equals(StatusCertificadoEnum.CERTIFICADO_VALIDO) ||
							statusCertificado.equals(StatusCertificadoEnum.CERTIFICADO_SEM_CAMPO_ICP_BRASIL)){
						/* Certificado valido ou sem campo ICP-Brasil: 
						 * a verificação segue para o próximo certificado.
						 */
					} else {
						// Os certificados abaixo serão marcados como cadeia inválida.
						cadeiaIncompleta = true;
					}
				} else {
					// Once a certificate has failed, every certificate below it gets
					// CADEIA_CERTIFICACAO_INVALIDA. The exception is when getStatusEntidadeFinal()
					// reports CERTIFICADO_ASSINATURA_INVALIDA; in that case a null status is
					// recorded for it.
					status = statusCadeia.getStatusEntidadeFinal();
					statusCertificado = status.getStatusCertificado();
					if (StatusCertificadoEnum.CERTIFICADO_ASSINATURA_INVALIDA.equals(statusCertificado)) {
						status = null;
					} else {
						status = new StatusCertificado(StatusCertificadoEnum.CADEIA_CERTIFICACAO_INVALIDA);
					}
				}
				statusCadeia.addStatusCertificado(certificadoAtual, status);
			}
		}
		
		return statusCadeia;	
	}
	
	/**
	 * Revocation needs cadeia.size() - 1 LCRs, one for every certificate except the AC RAIZ. For
	 * example, a chain of 3 needs 2. The lookups are tried in order: first by the verification
	 * date, then by the end date if the end entity is expired, then the best cached LCR, and
	 * finally by the end date again. Each later lookup runs only while the count is still short.
	 */
	private void atualizarLCRs(X509Certificado certificado, List<X509Certificado> cadeia, Date data) {
		// Valida o status de revogação?
		if (this.validarRevogacao) {
			// Obtém do cache as LCRs da cadeia na data informada.
			this.lcrs = ((ICacheX509LCR) cacheLcr).getLCRs(cadeia, data);
			// São esperadas LCRs para toda a cadeia, exceto a AC RAIZ.
			try {
				// This is called only to detect ExcecaoCertificadoExpirado. Any other failure
				// keeps the LCRs obtained so far.
				certificado.isValido();
			} catch (ExcecaoCertificadoExpirado e) {
				//precisa descobrir a lcr para o certificado vencido.
				if(this.lcrs == null || this.lcrs.size() < cadeia.size()-1){
					this.lcrs = ((ICacheX509LCR) cacheLcr).getLCRs(cadeia, certificado.getDataTermino());
				}
			} catch (Exception e) {
				// Mantém as LCRs já obtidas.
			}
			if (this.lcrs==null || this.lcrs.size() < cadeia.size()-1) {
				//Pega do cache a melhor LCR
				this.lcrs = ((ICacheX509LCR) cacheLcr).getLCRs(cadeia);
			}
						
			if (this.lcrs==null || this.lcrs.size() < cadeia.size()-1) {
				// Nova tentativa com a data de término do certificado.
				this.lcrs = ((ICacheX509LCR) cacheLcr).getLCRs(cadeia, certificado.getDataTermino());
			}
		}
	}
	
	/**
	 * The checks run in a fixed order, and the first one that fails decides the status.
	 */
	private StatusCertificado verificarCertificado(X509Certificado certificado, List<X509Certificado> cadeia, int posicao, Date data, boolean validarICPBrasil) {		

		//
		// Verifica se o certificado é a entidade final (posição 0)
		// ou o último da cadeia (AC RAIZ).
		//
		boolean ehInicioCadeiaCertificacao = posicao == 0;
		boolean ehFinalCadeiaCertificacao = posicao == (cadeia.size() - 1);
		//
		// Verifica criptografia			
		if (ehInicioCadeiaCertificacao || !ehFinalCadeiaCertificacao) {
			if (!certificado.isEmitido(cadeia.get(posicao + 1))) {
				return new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_ASSINATURA_INVALIDA);
			}					
		}
		//
		// Verifica se as restrições básicas do certificado comportam
		// a sua posição na cadeia.
		if (certificado.getRestricoesBasicas() < posicao-1) {
			return new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_PROPOSITO_INVALIDO);
		}
		//
		// Certifica se a Autoridade Certificadora é confiável?
		if (ehFinalCadeiaCertificacao){
			// The AC RAIZ must match a trusted hash. If no trusted hashes were set, every root is
			// untrusted.
			if(this.hashesConfiaveis==null || !this.hashesConfiaveis.contains(certificado.getHashCertificadoString())){
				return new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_NAO_CONFIAVEL);
			}
		} else if(!ehInicioCadeiaCertificacao){//verifica as ACs não confiáveis entre as intermediárias
			if(this.acsNaoConfiaveis!=null && this.acsNaoConfiaveis.contains(certificado.getChaveDeEntidade()))
				return new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_NAO_CONFIAVEL);
		}
		//
		// Verifica se o certificado é ICPBR
		if (certificado.getRestricoesBasicas() < posicao && ehInicioCadeiaCertificacao) {
			X509CertificadoICPBrasil certICPBR = null;
			if (validarICPBrasil) {				
				certICPBR = new X509CertificadoICPBrasil(certificado);
				try{
					certICPBR.verificaExtensoesObrigatoriasICPBR();
				}catch(ExcecaoExtensaoInexistente e){
					// Returning here ends the checks for the end entity, so its purpose, validity
					// dates and revocation are not checked. The caller still treats this status as
					// a pass.
					return new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_SEM_CAMPO_ICP_BRASIL);
				}			
			}
			// Verifica se é final
			if(!certificado.isEntidadeFinal()){
				return new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_PROPOSITO_INVALIDO);
			}
		}
		// Every certificate above the end entity must meet the certificate-authority purpose.
		if (!ehInicioCadeiaCertificacao) {
			try {
				certificado.atendePropositoAutoridadeCertificadora();
			} catch (ExcecaoCertificadoPropositoInvalido e) {
				return new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_PROPOSITO_INVALIDO);
			}
		}
		// Verifica aninhamento do cert. e do cert. acima
		X509Certificado certAcima;
		if (posicao < cadeia.size() - 1) {
			certAcima = cadeia.get(posicao+1);
			// The issuer's validity period must contain this certificate's period. For example, if
			// the issuer runs 2010–2020, a certificate running 2012–2021 is reported as not
			// nested.
			if (certAcima.getDataInicio().after(certificado.getDataInicio()) 
					|| certAcima.getDataTermino().before(certificado.getDataTermino())) {
				return new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_DESANINHADO);
			}
		}			
		// Verifica se certificado é válido (data).
		try {
			certificado.isValido(data);
		} catch(ExcecaoCertificadoExpirado e) {
			return new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_EXPIRADO);
		} catch(ExcecaoCertificadoAindaNaoValido e) {
			return new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_AINDA_NAO_VALIDO);
		} catch(ExcecaoCertificadoInvalido e) {
			return new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_INVALIDO);
		}
		// Verifica se deve ver status de revogação.
		if (!this.validarRevogacao) {
			return new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_VALIDO);
		}
		// Auto assinado nunca entra em LCR
		if (certificado.isAutoAssinado()) {
			return new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_VALIDO);
		}
		try {
			X509LCR lcr = this.buscarLCR(certificado,data);
			// LCR nulo, status desconhecido.
			if (lcr == null) { 
				return new StatusCertificado(StatusCertificadoEnum.ESTADO_REVOGACAO_INDEFINIDO);
			} 
			// LCR encontrado, verifica revogação.
			if (lcr.isRevogado(certificado,data)) { 
				return new StatusCertificado(lcr.getStatusRevogacao(certificado,data));
			}
		} catch(Exception e) {
			return new StatusCertificado(StatusCertificadoEnum.ESTADO_REVOGACAO_INDEFINIDO);
		}		
					
		// Certificado está válido e livre de revogação...
		return new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_VALIDO);
	}
	
	/**
	 * Busca LCR específico para o certificado passado.
	 * Havendo baixador definido, o LCR é sempre obtido por ele.
	 * 
	 * @param certificado Certificado alvo da busca.
	 * @return LCR correspondente ao certificado alvo.
	 * @throws Exception Caso o LCR encontrado não seja válido e não haja baixador definido.
	 */
	private X509LCR buscarLCR(X509Certificado certificado, Date data) throws Exception {
		X509LCR lcrEncontrado = null;
		// Obtem chave da autoridade do certificado atual.
		String keyCert = certificado.getChaveDaAutoridade();
		// If atualizarLCRs left lcrs null, this throws, and verificarCertificado reports
		// ESTADO_REVOGACAO_INDEFINIDO.
		for (X509LCR l : lcrs) {
			// Obtém chave da AC do LCR.
			String keyLCR = l.getChaveDaAutoridade();
			// Verifica autoridade do LCR.
			if (keyLCR == null) {
				// An LCR without an authority key is taken as issued by the certificate's own
				// authority. It matches only when that key is non-null.
				keyLCR = certificado.getChaveDaAutoridade();
			}
			// Verifica se o LCR é da autoridade emissora do certificado.
			if ((keyLCR != null) && keyLCR.equals(keyCert)) {
			  // There is no break here, so when several LCRs match, the last one in the list wins.
			  lcrEncontrado = l;
			}
		}
		
		if (lcrEncontrado != null) {
			// Verifica a validade do LCR encontrado.
			try{
				// A validity failure is rethrown only when there is no baixador; otherwise the
				// download below replaces this LCR.
				lcrEncontrado.isValida(data,certificado.getDataTermino());
			} catch (Exception e) {
				// Sem baixador, propaga o erro.
				if (this.baixadorLcr == null) {
					throw e;
				}
			}
		}
		// When a baixador is set, any LCR found in the list is discarded, even a valid one, and
		// the downloaded LCR is returned instead.
		if (this.baixadorLcr != null) {
			// O LCR será baixado na hora.
			lcrEncontrado = this.baixadorLcr.baixarLCR(certificado);
		}
		return lcrEncontrado;
	}
	
	/**
	 * Define lista de certificados participantes da cadeia de certificação.
	 * 
	 * Deve conter todos os certificados autoridade da cadeia (AC 00) intermediárias (AC 01) e 
	 * final (AC...) do certificado alvo da verificação.
	 *  
	 * @param certificados Lista de certificados.
	 * @throws ExcecaoCadeia 
	 */
	public void setCertificados(List<X509Certificado> certificados) throws ExcecaoCadeia {
		this.addCertificados(certificados);
	}	
	
	/**
	 * Adiciona certificados para certificação da cadeia.
	 * 
	 * @param certificados Lista de certificados.
	 * @throws ExcecaoCadeia Caso algum dos certificados se torne inválido.
	 */
	public void addCertificados(List<X509Certificado> certificados) throws ExcecaoCadeia {
		gerenciadorCadeia.carregarCertificados(certificados);
	}		
	
	/**
	 * Adiciona LCRs ao cache.
	 * 
	 * Poderá conter todos os LCRs da cadeia (AC 00) intermediárias (AC 01) e 
	 * final (AC...) do certificado alvo da verificação.
	 *  
	 * @param lcrs Lista de LCRs.
	 * @throws ExcecaoLCRNaoDefinida Caso a lista de LCRs seja nula ou vazia.
	 */
	public void addLCRs(List<X509LCR> lcrs) throws ExcecaoLCRNaoDefinida {
		// Only a null or empty list is rejected. A list holding only null entries is accepted and
		// adds nothing.
		if ((lcrs == null) || lcrs.isEmpty()) {
			throw new ExcecaoLCRNaoDefinida();
		}

		for (X509LCR lcr : lcrs) {
			if(lcr != null){
			// Adiciona LCR no cache de LCRs.
				cacheLcr.put(lcr.getChaveDaAutoridade(), lcr);
			}
		}
	}

	/**
	 * Define certificado da entidade final da cadeia de certificação a ser verificada.
	 * 
	 * @param certificado Certificado da entidade final.
	 * @throws ExcecaoCertificado Caso o certificado seja nulo.
	 */
	public void setEntidadeFinal(X509Certificado certificado) throws ExcecaoCertificado {
		if (certificado == null) {
			throw new ExcecaoCertificado("Certificado entidade final nulo!");
		}
		this.entidadeFinal = certificado;
	}
	
	
	/**
	 * Define lista de LCRs para verificação.
	 * 
	 * @param lcrs Lista de LCRs da cadeia de certificação 
	 * 		do certificado alvo da verificação.
	 * @exception ExcecaoLCRNaoDefinida Caso a lista de LCRs não contenha um LCR ou seja nula.
	 */
	public void setLcrs(List<X509LCR> lcrs) throws ExcecaoLCRNaoDefinida {
		this.addLCRs(lcrs);
	}
	
	/**
	 * Obtém lista de LCRs.
	 * 
	 * @return Lista de LCRs.
	 */
	public List<X509LCR> getLCRs() {
		// This returns the LCRs used by the most recent verification. The next verification
		// discards them.
		if(lcrs == null){
			lcrs = new ArrayList<X509LCR>();
		}
		return lcrs;
	}
	
	/**
	 * Define o baixador de LCRs.
	 * @param baixador Baixador de LCR.
	 * @throws ExcecaoCertificado Caso o baixador seja nulo.
	 */
	public void setBaixador(BaixadorDeLCR baixador) throws ExcecaoCertificado {
		if (baixador == null) {
			throw new ExcecaoCertificado("BaixadorDeLCR n\u00e3o definido!");
		}
		this.baixadorLcr = baixador;
	}
	
	/**
	 * Obtém o baixador de LCRs.
	 * 
	 * @return Baixador de LCRs.
	 */
	public BaixadorDeLCR getBaixador() {
		return this.baixadorLcr;
	}
	
	/**
	 * Define lista de certificados que serão considerados confiáveis.
	 * 
	 * @param cacs Lista de certificados que serão considerados como 
	 * 		confiáveis para a verificação da cadeia de certificação.
	 * @throws ExcecaoCertificado Caso a lista seja nula ou vazia.
	 */
	public void setConfiaveis(List<X509Certificado> cacs) throws ExcecaoCertificado {
		if ((cacs == null) || cacs.isEmpty()) {
			throw new ExcecaoCertificado("Certificados confi\u00e1veis n\u00e3o definidos!");
		}
		// The trusted hashes are replaced, not merged with earlier ones.
		this.hashesConfiaveis = new ArrayList<String>();
		
		for (X509Certificado certificado : cacs) {
			this.hashesConfiaveis.add(certificado.getHashCertificadoString());
		}
	}
	
	/**
	 * Define a lista de certificados confiáveis através do seu hash.
	 *  
	 * @param hashCertificados Lista de hashes de certificados confiáveis.
	 * @throws ExcecaoCertificado Caso a lista seja nula ou vazia.
	 */
	public void setConfiaveis(String[] hashCertificados) throws ExcecaoCertificado {
		if ((hashCertificados == null) || hashCertificados.length==0) {
			throw new ExcecaoCertificado("Hashes dos certificados confi\u00e1veis n\u00e3o definidos!");
		}
		// The trusted hashes are replaced, not merged with earlier ones.
		this.hashesConfiaveis = new ArrayList<String>();
		for (String hash : hashCertificados){
			this.hashesConfiaveis.add(hash);
		}
	}
	
	/**
	 * Obtém hashes dos certificados considerados como confiáveis.
	 * 
	 * @return Hashes dos certificados confiáveis.
	 */
	public List<String> getConfiaveis() {
		return this.hashesConfiaveis;
	}
	
	/**
	 * Define se o VerificadorCadeia deve validar a revogação dos certificados
	 * da cadeia.
	 * @param validar Valor indicado para a validação da revogação dos 
	 * 		certificados da cadeia.
	 */
	public void setValidarRevogacao(boolean validar) {
		this.validarRevogacao = validar;
	}

	/**
	 * Indica se o VerificadorCadeia deve validar a revogação dos certificados
	 * da cadeia.
	 * @return Valor indicado para a validação da revogação dos 
	 * 		certificados da cadeia (true: valida, false: não valida).
	 */
	public boolean isValidarRevogacao() {
		return this.validarRevogacao;
	}
	
	
	/**
	 * Obtém a cadeia de certificação do certificado informado.
	 * 
	 * @param x509Certificado Certificado alvo.
	 * @return Lista de certificados que compõe a cadeia 
	 * 		do certificado informado, ou cadeia incompleta (null).
	 * @throws ExcecaoCadeia 
	 */
	public List<X509Certificado> getCadeiaCertificacao(X509Certificado x509Certificado) throws ExcecaoCadeia {
		return this.gerenciadorCadeia.getCadeiaCertificado(x509Certificado);
	}
	
	/**
	 * Reseta certificados carregados para a cadeia de certificação.
	 */
	public void resetCertificados() {
		this.gerenciadorCadeia.limparCertificados();
	}
	
	/**
	 * Cria o cache de LCRs em arquivo, ou em memória caso o de arquivo falhe.
	 */
	private void inicializarCache(){
		// A given cache is kept as it is. Without one, the file cache is tried first, and the
		// memory cache is used if the file cache throws ExcecaoCache.
		if(cacheLcr == null){
			try {
				cacheLcr =  new CacheX509LCREmArquivo();
			} catch (ExcecaoCache e) {
				cacheLcr = new CacheX509LCREmMemoria();
			}
		}
	}
	
	/**
	 * Define as chaves de entidade das Autoridades Certificadoras intermediárias
	 * que serão consideradas não confiáveis na verificação da cadeia.
	 * 
	 * @param hashes Chaves de entidade das autoridades não confiáveis.
	 */
	public void setACsNaoConfiaveis(String[] hashes) {
		// The list is backed by the caller's array, so later changes to that array show up here. A
		// null array throws NullPointerException.
		this.acsNaoConfiaveis = Arrays.asList(hashes);
	}
	
	/**
	 * Define as Autoridades Certificadoras intermediárias que serão consideradas
	 * não confiáveis na verificação da cadeia, através das suas chaves de entidade.
	 *  
	 * @param autoridades Lista de Autoridades Certificadoras que serão consideradas inválidas.
	 */
	public void setACsNaoConfiaveis(List<X509Certificado> autoridades){
		// A null list throws NullPointerException.
		this.acsNaoConfiaveis = new ArrayList<String>(autoridades.size());
		for(X509Certificado autoridade : autoridades){
			this.acsNaoConfiaveis.add(autoridade.getChaveDeEntidade());
		}
	}
	
	/**
	 * Obtém as chaves de entidade das autoridades certificadoras consideradas
	 * não confiáveis na verificação da cadeia de certificação.
	 *  
	 * @return Chaves de entidade das autoridades certificadoras não confiáveis.
	 */
	public List<String> getAcsNaoConfiaveis() {
		return acsNaoConfiaveis;
	}


	/**
	 * Define se o gerenciador da cadeia deve obter os certificados
	 * através do Authority Information Access (AIA).
	 * 
	 * @param obterCertificadosPorAIA true para obter os certificados por AIA,
	 * 		caso contrário false.
	 */
	public void setObterCertificadosPorAIA(boolean obterCertificadosPorAIA){
		this.gerenciadorCadeia.setObterCertificadosPorAIA(obterCertificadosPorAIA);
	}
	
	/**
	 * Indica se o gerenciador da cadeia obtém os certificados através do
	 * Authority Information Access (AIA).
	 * 
	 * @return Caso utilize AIA indica true, caso contrário indica false.
	 */
	public boolean isObterCertificadosPorAIA(){
		return this.gerenciadorCadeia.isObterCertificadosPorAIA();
	}


}
