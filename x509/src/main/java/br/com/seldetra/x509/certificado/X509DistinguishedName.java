package br.com.seldetra.x509.certificado;

import br.com.seldetra.x509.util.AlgoritmoHash;
import br.com.seldetra.x509.util.X509Util;
import br.com.seldetra.x509.util.excecoes.ExcecaoX509UtilCalcularHash;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.security.auth.x500.X500Principal;

/**
 * Classe que encapsula o campo DN (distinqushed name) presente em um Certificado X509.
 *
 */
public class X509DistinguishedName implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Distinguished name
	 */
	private final String dn;

	/**
	 * Common Name
	 */
	private String cn;

	/**
	 * Organization
	 */
	private String o;

	/**
	 * Organization Unit
	 */
	private List<String> ous = new ArrayList<String>();

	/**
	 * Locale
	 */
	private String l;

	/**
	 * State
	 */
	private String st;

	/**
	 * Country
	 */
	private String c;

	/**
	 * Email address
	 */
	private String email;

	/**
	 * Construtor padrão.
	 * 
	 * @param dn - Distinguished
	 */
	public X509DistinguishedName(String dn) {
		
		// Parsing reads the argument rather than this.dn, so it can run before the final field is
		// assigned.
		parse(dn);
		this.dn = dn;
	}

	/**
	 * Realizar o parser dos campos do DN
	 * 
	 * @param dn Distinguished
	 */
	private void parse(String dn) {
		
	    // Separa os campos do DN em ',', '|' e '+', menos os escapados com '\' (parte do valor).
	    // A piece without '=' fails its substring and is skipped.
	    for (String campo : dn.split("(?<!\\\\)[,|+]")) {
	    
	    	try {
		        //Take a word
		        String field = campo.trim();
		
		        //Take a field
		        String fieldKey = field.substring(0, field.indexOf("="));
		        // Keys are matched case-sensitively and only the listed ones are kept. A repeated
		        // key overwrites the earlier value, except OU, which accumulates in order.
		        String fieldValue = field.substring(field.indexOf("=") + 1).replaceAll("\\\\([,|+])", "$1");
		
		        //Is CN?
		        if (fieldKey.compareTo("CN") == 0) {
		        
		        	setCN(fieldValue);
		            continue;
		        
		        } else if (fieldKey.compareTo("O") == 0) {
		        
		        	setO(fieldValue);
		            continue;
		        
		        } else if (fieldKey.compareTo("OU") == 0) {
		        
		        	adicionarOU(fieldValue);
		            continue;
		        
		        } else if (fieldKey.compareTo("L") == 0) {
		        
		        	setL(fieldValue);
		            continue;
		        
		        } else if (fieldKey.compareTo("ST") == 0) {
		        
		        	setST(fieldValue);
		            continue;
		        
		        } else if (fieldKey.compareTo("S") == 0) {
		        
		        	setST(fieldValue);
		            continue;
		        
		        } else if (fieldKey.compareTo("C") == 0) {
		        
		        	setC(fieldValue);
		            continue;
		        
		        } else if (fieldKey.compareTo("EMAILADDRESS") == 0) {
		        
		        	setE(fieldValue);
		            continue;
		        
		        } else if (fieldKey.compareTo("E") == 0) {
		        
		        	setE(fieldValue);
		            continue;
		        }
		        
	        } catch (Exception e) {
	        	// Campos mal formados são ignorados
	        }
	    }
	}

	/**
	 *  Retorna o CN (Common Name) formatado conforme exemplo JOSE DA SILVA:00000000000
	 *  
	 *  @return cn
	 */
	public String getCNFormatado() {
		
		// Null without CN. "JOSE DA SILVA:00000000000" gives "JOSE DA SILVA". A colon at
		// position 0 keeps the whole CN.
		if (cn == null) {
			return null;
		}
		int indice = cn.indexOf(":");
		
		if (indice > 0) {
		
			return cn.substring(0, indice).toUpperCase();
		} else {
			
			return cn.toUpperCase();
		}

	}

	/**
	 * Retorna o DN no formato de uma String.
	 *
	 * @return dn
	 */
	public String toString() {
		
		return dn;
	}

	
	/**
	 * Realiza a verificação da igualdade com outro DN.
	 * 
	 * @param object - X509DistinquishedName
	 */
	public boolean equals(Object object) {
		
		// The OU check passes when both DNs hold the same OUs, ignoring order.
		if (!(object instanceof X509DistinguishedName)) {
			return false;
		}
		X509DistinguishedName distinguishedName = (X509DistinguishedName) object;

		boolean equals = true;

		equals &= iguais(getCN(), distinguishedName.getCN());
		equals &= iguais(getO(), distinguishedName.getO());
		equals &= getOU().containsAll(distinguishedName.getOU()) && distinguishedName.getOU().containsAll(getOU());
		equals &= iguais(getL(), distinguishedName.getL());
		equals &= iguais(getST(), distinguishedName.getST());
		equals &= iguais(getC(), distinguishedName.getC());
		equals &= iguais(getE(), distinguishedName.getE());
		return equals;
	}
	
	/**
	 * Método que verifica a igualdade entre dois campos do DistinguishedName.
	 * 
	 * @param campo1 - primeiro campo.
	 * @param campo2 - segundo campo.
	 */
	private static boolean iguais(String campo1, String campo2) {
		
		if (campo1 != null) {
		
			return campo1.equals(campo2);
		} else {
			
			if (campo1 == campo2) {

				return true;
				
			} else {
				
				return false;	
			}
			
		}
	}

	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		
		try {
			
			// Só os campos que equals compara, com as OUs ordenadas
			String nome = getCN() + "|" + getO() + "|" + new TreeSet<String>(getOU()) + "|" + getL() + "|" + getST() + "|" + getC() + "|" + getE();
			
			byte[] md5 = X509Util.calcularHash(AlgoritmoHash.MD5, nome.getBytes());
			
			int hashCode = 0;
			
			// Sums the 16 signed MD5 bytes, so the result lies between -2048 and 2032.
			for (byte byteAtual : md5) {
			
				hashCode += byteAtual;
			}
			
			return hashCode;
		} catch (ExcecaoX509UtilCalcularHash ex) {
			
			// Falls back to the identity hash when the digest cannot be computed.
			return super.hashCode();
		}
	}

	/**
	 * Retorna o CN (Common Name) no formato ASN1 {java.lang.IString}.
	 *
	 * @return cn
	 */
	public String getCN() {
		return cn;
	}

	/**
	 * Configura o campo CN (Common Name) ASN1.
	 * @param cn ASN1
	 */
	public void setCN(String cn) {
		this.cn = cn;
	}

	/**
	 * Retorna o o (Organization) no formato ASN1 {java.lang.IString}.
	 *
	 * @return o
	 */
	public String getO() {
		return o;
	}

	/**
	 * Configurar o campo o (Organization) ASN1
	 * @param o ASN1
	 */
	public void setO(String o) {
		this.o = o;
	}

	/**
	 * Retorna a quantidade de campos OU (Organization Unit).
	 * 
	 * @return quantidade
	 */
	public int getQuantidadeOU() {
		
		return ous.size();
	}

	/**
	 * Retorna um dos campos OU conforme índice. O primeiro OU possuí índice igual a 0 (zero).
	 *
	 * @return índice
	 */
	public String getOU(int indice) {
		return ous.get(indice);
	}

	/**
	 * Retorna toas as OU. 
	 * 
	 * @return lista com as OUs
	 */
	public List<String> getOU() {
		
		// Returns a copy, so callers cannot change the stored OUs.
		return (List<String>) ((ArrayList<String>) ous).clone();
	}
	
	/**
	 * Retorna todas as OUs de forma concatenada com espaços entre elas, conforme exemplo abaixo:
	 * <pre>"OU0, OU1, OU2, OU3"</pre>
	 * 
	 * @return OUs concatenadas.
	 */
	public String getOUFormatado() {
		
		// Returns null when there are no OUs. For example, ["A", "B"] gives "A, B".
		if (ous != null && !ous.isEmpty()) {
			
			String ouFormatado = "";
			
			for (int i = 0; i < ous.size() - 1; i++) {
			
				String ouAtual = ous.get(i);
				ouFormatado += ouAtual + ", ";
			}
			
			String ultimoOuString = ous.get(ous.size() - 1);
			ouFormatado += ultimoOuString;
			return ouFormatado;
		}
		
		return null;
	}

	/**
	 * Adiciona um campo OU.
	 * 
	 * @param ou - campo OU
	 */
	private void adicionarOU(String ou) {
		this.ous.add(ou);
	}

	/**
	 * Locale no formato ASN1 {java.lang.IString}.
	 *
	 * @return l
	 */
	public String getL() {
		return l;
	}

	/**
	 * Configura o campo l (Locale) ASN1
	 * @param l ASN1
	 */
	public void setL(String l) {
		this.l = l;
	}

	/**
	 * Retorna o campo st (State) no formato ASN1 {java.lang.IString}.
	 *
	 * @return st
	 */
	public String getST() {
		return st;
	}

	/**
	 * Configura o campo ST (State) ASN1
	 * @param st ASN1
	 */
	public void setST(String st) {
		this.st = st;
	}

	/**
	 * Retorna o campo C (Country) no formato ASN1 {java.lang.IString}.
	 *
	 * @return c
	 */
	public String getC() {
		return c;
	}

	/**
	 * Configura o campo c (Country) ASN1
	 * @param c ASN1
	 */
	public void setC(String c) {
		this.c = c;
	}

	public String getE() {
		return email;
	}

	public void setE(String email) {
		this.email = email;
	}

	/**
	 * Retorna o Distinguished Name no formato String de forma normalizada. Ou seja, garantido sua estrutura e ordem. A ordem dos campos
	 * são definidos conforme padrão mais popular no Brasil:<br>
	 * <br>
	 * EMAILADDRESS=, CN=XXXXX:00000000000, OU=AC SINCOR RFB G2, OU=SECRETARIA DA RECEITA FEDERAL DO BRASIL - RFB, O=ICP-Brasil, ST=ST, L=Brasilia,
	 * C=BR
	 * 
	 * @return
	 */
	public String getDNNormalizado() {
		
		// The e-mail is omitted when absent. Every other missing field is written as the text
		// "null", including "OU=null" when there are no OUs.
		StringBuilder dnString = new StringBuilder();
		
		if (getE() != null) {
			
			StringBuilder emailBuilder = new StringBuilder();
			
			emailBuilder.append("EMAILADDRESS=");
			emailBuilder.append(getE());
			emailBuilder.append(", ");
			
			dnString.append(emailBuilder.toString());
		}
		
		// CN
		StringBuilder cnBuilder = new StringBuilder();

		cnBuilder.append("CN=");
		cnBuilder.append(getCN());
		cnBuilder.append(", ");

		dnString.append(cnBuilder.toString());

		// OU
		StringBuilder ouBuilder = new StringBuilder();

		ouBuilder.append("OU=");
		ouBuilder.append(getOUFormatado());
		ouBuilder.append(", ");

		dnString.append(ouBuilder.toString());

		// O
		StringBuilder oBuilder = new StringBuilder();

		oBuilder.append("O=");
		oBuilder.append(getO());
		oBuilder.append(", ");

		dnString.append(oBuilder.toString());

		// ST
		StringBuilder stBuilder = new StringBuilder();

		stBuilder.append("ST=");
		stBuilder.append(getST());
		stBuilder.append(", ");

		dnString.append(stBuilder.toString());

		// L
		StringBuilder lBuilder = new StringBuilder();

		lBuilder.append("L=");
		lBuilder.append(getL());
		lBuilder.append(", ");

		dnString.append(lBuilder.toString());

		// C
		StringBuilder cBuilder = new StringBuilder();

		cBuilder.append("C=");
		cBuilder.append(getC());

		dnString.append(cBuilder.toString());

		return dnString.toString();
	}

	public X500Principal toX500Principal() {

		Map<String, String> oids = new HashMap<String, String>();
		// Maps the keyword E to the emailAddress OID. This lets the DN string use E, which
		// X500Principal does not accept by default.
		oids.put("E", "1.2.840.113549.1.9.1");

		return new X500Principal(toString(), oids);
	}
}
