package br.com.seldetra.x509.certificado;

import java.io.Serializable;

import org.bouncycastle.asn1.DERObjectIdentifier;

/**
 * Enumeração dos tipos de certificado. Conforme a documentação da ICP-Brasil é atribuido
 * um OID especifico a cada tipo de certificado.
 * 
 * OBS.: Para certificados cujo OID não é reconhecido é atribuido o tipo TIPO_DESCONHECIDO.
 *
 */
public enum X509Tipo implements Serializable{
	
	A1,
	
	A2,
	
	A3,
	
	A4,	
	
	S1,
	
	S2,
	
	S3,
	
	S4,
	
	T3,
	
	T4,
	
	/**
	 * Certificado de autoridade certificadora
	 */
	AC,
	
	TIPO_DESCONHECIDO;
	
	private static final long serialVersionUID = 2760830734122616199L;
	
	/**
	 * Retorna o tipo do certificado com base no OID. O OID está presente nos certificados
	 * emitidos pela ICP-BRASIL.
	 */
	public static X509Tipo getTipoCertificado(String oid){
		
		if(oid != null){
			
			// Malformed OID text makes the DERObjectIdentifier constructor throw, and the catch
			// below maps that to TIPO_DESCONHECIDO.
			try
			{
				// Verifica a validade do OID
				new DERObjectIdentifier(oid);
				
				// The prefixes are found anywhere in the string and tested in the order below, so
				// the first matching branch wins.
				int iPF = oid.indexOf("2.16.76.1.1");
				int iPJ = oid.indexOf("2.16.76.1.2");
				int iEqual_1 = oid.indexOf("1.3.6.1.4.1.14975.1.1");
				int iEqual_3 = oid.indexOf("1.3.6.1.4.1.14975.1.3");
				
				if(iPF != -1){
					return AC;
				}else if(iPJ != -1){
					
					// Obtém o penúltimo componente do OID
					int iEnd = oid.lastIndexOf(".", oid.length());
					int iStart = oid.lastIndexOf(".", iEnd - 1);
					
					String sub3 = oid.substring(iStart + 1, iEnd);
					
					// A non-numeric component throws NumberFormatException and yields
					// TIPO_DESCONHECIDO. Numbers without a case fall through to the final return.
					switch (Integer.parseInt(sub3)) {
						case 1:
							return A1;
						case 2:
							return A2;
						case 3:
							return A3;
						case 4:
							return A4;
						case 101:
							return S1;
						case 102:
							return S2;
						case 103:
							return S3;
						case 104:
							return S4;
						case 303:
							return T3;
						case 304:
							return T4;
					}
						
				}else if(iEqual_1 != -1){
					return AC;
				}else if(iEqual_3 != -1){
					// Obtém o penúltimo componente do OID
					int iEnd = oid.lastIndexOf(".", oid.length());
					int iStart = oid.lastIndexOf(".", iEnd - 1);
					
					String sub3 = oid.substring(iStart + 1, iEnd);
					
					switch (Integer.parseInt(sub3)) {
						case 1:
							return A1;
						case 2:
							return A2;
						case 3:
							return A3;
						case 4:
							return A4;
						case 101:
							return S1;
						case 102:
							return S2;
						case 103:
							return S3;
						case 104:
							return S4;
						case 303:
							return T3;
						case 304:
							return T4;
					}
				}
				
			}
			catch (Exception e) {
				return TIPO_DESCONHECIDO;
			}
		}
		
		return X509Tipo.TIPO_DESCONHECIDO;
	}
}
