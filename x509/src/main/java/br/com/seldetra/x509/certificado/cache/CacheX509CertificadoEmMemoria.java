package br.com.seldetra.x509.certificado.cache;

import br.com.seldetra.comuns.cache.impl.CacheEmMemoria;
import br.com.seldetra.x509.certificado.X509Certificado;

import java.util.List;

/**
 * Possibilita o armazenamento de certificados em memória, para que possam ser usados futuramente.
 * Para usar o cache de certificados armazenados em memória, faça
 * <pre><code> 
 * List&lt;X509Certificado&gt; certificados = new ArrayList&lt;X509Certificado&gt;();
 * certificados.add(new X509Certificado(new File("C:\certificado.pfx"), "123456"));
 * certificados.add(new X509Certificado(new File("C:\certificado2.pfx"), "789012"));
 * CacheX509CertificadoEmMemoria cacheCertificados = new CacheX509CertificadoEmMemoria(certificados);
 * </code></pre>
 */
public class CacheX509CertificadoEmMemoria extends CacheEmMemoria<String, X509Certificado> {

	/**
	 * Creates an empty cache.
	 */
	public CacheX509CertificadoEmMemoria(){
		super();
	}
	
	/**
	 * Cria um cache de certificados em memória contendo os certificados informados.
	 * 
	 * @param certificados Certificados a serem inseridos no cache.
	 */
	public CacheX509CertificadoEmMemoria(List<X509Certificado> certificados) {

		super();

		// A null list throws NullPointerException here. Each certificate is stored under its
		// entity key.
		for (X509Certificado certificado : certificados) {
			this.put(certificado.getChaveDeEntidade(), certificado);
		}
	}
	
}
