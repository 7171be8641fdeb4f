package br.com.seldetra.x509.lcr.cache;

import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.lcr.X509LCR;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Interface de serviços para consultas em cache de LCRs.
 */
public interface ICacheX509LCR {
	/**
	 * Obtém as LCRs associadas aos certificados de um caminho de certificação
	 * 
	 * @param caminho	Caminho de certificação
	 * @return Lista com LCRs obtidas
	 */
	List<X509LCR> getLCRs(List<X509Certificado> caminho);
	
	/**
	 * Obtém as LCRs associadas aos certificados de um caminho de certificação e a data de referência de 
	 * validade.
	 * 
	 * @param caminho	Caminho de certificação
	 * @param dataReferencia	Data válida para considerar a vigência da LCRs
	 * @return Lista com LCRs obtidas
	 */
	List<X509LCR> getLCRs(List<X509Certificado> caminho, Date dataReferencia);
	
	/**
	 * Retorna todas as LCR(s) contidas neste cache para a chave informada.<br> 
	 * @return todas as LCR(s) para a chave informada.
	 * @param chave
	 */
	public Collection<X509LCR> getAll(Object chave);
	
}
