package br.com.seldetra.x509.lcr.cache;

import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.lcr.X509LCR;
import br.com.seldetra.x509.util.AlgoritmoHash;
import br.com.seldetra.x509.util.X509Util;
import br.com.seldetra.x509.util.excecoes.ExcecaoX509UtilCalcularHash;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Funções utilizadas dos caches de LCRs
 */
public class UteisCache {
	/**
	 * Returns the CRL number. When the CRL has none, a number is built from its publication time.
	 */
	public static BigInteger getNumeroLCR(X509LCR lcr){
		BigInteger data = lcr.getNumeroLCR();
		
		// Se a LCR não possuir número, gera um a partir da data de publicação
		if (data == null) {
			
			Date dataPublicacao = lcr.getDataPublicacao();
			// GMT is fixed so that the same CRL yields the same number whatever the JVM default
			// time zone is.
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			calendar.setTime(dataPublicacao);
			// GMT-based time 
			String nomeArquivo = String.format("%d%02d%02d%02d%02d", calendar.get(Calendar.YEAR),
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
			// Fields are joined as year, day, 0-based month, hour, minute, two digits each after the
			// year. Example: day 5, month index 0, 09:07 gives the year's digits followed by
			// "05000907".
			data = new BigInteger(nomeArquivo);
		}
		
		return data;
	}	
	
	
	/**
	 * Retorna a chave associada à LCR: a chave da autoridade ou, se ausente, o hash do nome do emissor.
	 * 
	 * @param crl Recurso da crl
	 * @return Chave associada à LCR
	 */
	public static String getChaveLCR(X509LCR crl){
		// The authority key is used first. When it is absent, the SHA-1 hash of the encoded issuer
		// name is used.
		String chave = crl.getChaveDaAutoridade();
		// Se possuir a chave da autoridade, utiliza este valor
		if (chave == null){
			// Caso contrário, será utilizado o hash do nome do emissor
			chave = getChaveDN(crl);
		}
		
		return chave;
	}

	/**
	 * Obtém um hash gerado a partir do nome do emissor do certificado (issuerDN)
	 * @param certificado Certificado do qual será obtido o hash
	 * @return Hash gerado a partir do issuerDN
	 */
	public static String getChaveDN(X509Certificado certificado) {
		String rawKey = null;
		try {
			rawKey = X509Util.calcularHashString(AlgoritmoHash.SHA1, certificado.getX509Certificate().getIssuerX500Principal().getEncoded());
		} catch (ExcecaoX509UtilCalcularHash excecaoX509UtilCalcularHash) {
			// Ocorrerá apenas se houver algum erro no algoritmo hash que não existe
		} 
		// Null when hashing fails, since the exception is swallowed.
		return rawKey;
	}
	
	/**
	 * Obtém um hash gerado a partir do nome do emissor da LCR (issuerDN)	
	 * @param crl LCR da qual será obtido o hash
	 * @return Hash gerado a partir do issuerDN
	 */
	public static String getChaveDN(X509LCR crl) {
		String rawKey = null;
		try {
			rawKey = X509Util.calcularHashString(AlgoritmoHash.SHA1, crl.getX509crl().getIssuerX500Principal().getEncoded());
		} catch (ExcecaoX509UtilCalcularHash excecaoX509UtilCalcularHash) {
			// Ocorrerá apenas se houver algum erro no algoritmo hash que não existe
		} 
		// Null when hashing fails, since the exception is swallowed.
		return rawKey;
	}
}
