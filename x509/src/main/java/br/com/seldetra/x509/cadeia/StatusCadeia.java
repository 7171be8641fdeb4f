/*
 * Records a validation outcome for each certificate of a chain by keeping two lists paired by
 * index, so the certificate at position i owns the status at position i. addStatusCertificado
 * appends to both lists, and replaceStatusCertificado swaps a status in place, so the pairing
 * holds. Lookups use indexOf, and the last added entry is read both as the end entity and as the
 * chain's error.
 */
package br.com.seldetra.x509.cadeia;

import br.com.seldetra.x509.certificado.StatusCertificado;
import br.com.seldetra.x509.certificado.StatusCertificadoEnum;
import br.com.seldetra.x509.certificado.X509Certificado;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StatusCadeia implements Serializable{

	private static final long serialVersionUID = -2512019441608978931L;

	private final List<X509Certificado> certificados;
	private final List<StatusCertificado> status;

	public StatusCadeia(){
		this.certificados = new ArrayList<X509Certificado>();
		this.status = new ArrayList<StatusCertificado>();
	}

	public void addStatusCertificado(X509Certificado x509Certificado, StatusCertificado status){
		this.certificados.add(x509Certificado);
		this.status.add(status);
	}

	/**
	 * Substitui o status do certificado informado
	 * @param x509Certificado
	 * @param statusCerticado
	 */
	public void replaceStatusCertificado(X509Certificado x509Certificado, StatusCertificado statusCerticado){
		int index;
		// indexOf compares with equals and returns the first match; an unknown certificate leaves
		// both lists unchanged. Removing and then inserting at the same index keeps the new status
		// paired with its certificate.
		if ( (index = certificados.indexOf(x509Certificado)) != -1 ){
			status.remove(index);
			status.add(index, statusCerticado);
		}		
	}

	public StatusCertificado getStatusCertificado(X509Certificado x509Certificado){
		int index;
		if ((index = certificados.indexOf(x509Certificado)) != -1){
			return status.get(index);
		}else{
			return null;
		}
	}

	public StatusCertificado getStatusEntidadeFinal(){
		StatusCertificado statusCertificado = null;
		if (!status.isEmpty()){
			// Reads the last entry, so this relies on callers adding the end entity last; an empty
			// list gives null.
			statusCertificado = status.get(status.size() - 1);
		}
		return statusCertificado;
	}

	public StatusCertificadoEnum getStatusEntidadeFinalEnum(){
		StatusCertificadoEnum statusCertificadoEnum = null;
		StatusCertificado statusCertificado;
		if ((statusCertificado = getStatusEntidadeFinal()) != null){
			statusCertificadoEnum = statusCertificado.getStatusCertificado();
		}
		return statusCertificadoEnum;
	}

	public List<StatusCertificado> getStatus(){
		// Returns the internal list itself, so adding or removing through it without the matching
		// change in certificados breaks the index pairing.
		return this.status;
	}

	public X509Certificado getCertificadoEntidadeFinal(){
		X509Certificado certificado = null;
		if ( !certificados.isEmpty() ){
			certificado = certificados.get(certificados.size() - 1);
		}
		return certificado;
	}

	public List<X509Certificado> getCertificados(){
		return certificados;
	}

	/**
	 *
	 * retorna o ultimo item da lista de status pois e o que contem o problema.
	 * @return
	 */
	public StatusCertificado getErroCadeia(){
	    return this.getStatusEntidadeFinal();
	}

	@Override
	public String toString(){
		String mensagem = "";
		if (!this.certificados.isEmpty()){
			for ( X509Certificado x509Certificado : this.certificados ){
				StatusCertificado statusCertificado;
				// A certificate added twice gets the status of its first occurrence on both
				// passes.
				if ( (statusCertificado = this.getStatusCertificado(x509Certificado)).isValido()){
					mensagem = mensagem + x509Certificado.getAssuntoCN() + " está válido!; ";
				}else{
					mensagem = mensagem + x509Certificado.getAssuntoCN() + " não está válido: " + statusCertificado.getDescricao() + "; ";
				}
			}
		}
		return mensagem;
	}

}
