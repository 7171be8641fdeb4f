/*
 * Parses a time-stamp, either a full response (PKIStatusInfo followed by a CMS SignedData token)
 * or a bare token, using Bouncy Castle. It can optionally verify the signer's signature and
 * extracts the TSTInfo from the encapsulated content. Constructors and getInstance decode the
 * ASN.1 and pass the CMSSignedData to verificarCarimbo, which records the algorithms and, when
 * asked, finds the certificate and checks the signature. They then build TSTInfo from the
 * SignedData's third element. The re-encoded token kept in assinatura and the shared certificado
 * field are reused later by verificaAssinatura. Instances order by generation time, then finer
 * precision, then serial number.
 */
package br.com.seldetra.x509.carimbo;

import br.com.seldetra.x509.carimbo.asn1.TSTInfo;
import br.com.seldetra.x509.carimbo.excecoes.ExcecaoCarimboAssinaturaInvalida;
import br.com.seldetra.x509.carimbo.excecoes.ExcecaoCarimboHashDiferente;
import br.com.seldetra.x509.carimbo.excecoes.ExcecaoCarimboInvalido;
import br.com.seldetra.x509.carimbo.excecoes.ExcecaoCarimboPKIStatusInfo;
import br.com.seldetra.x509.carimbo.excecoes.ExcecaoCarimboSemCertificado;
import br.com.seldetra.x509.carimbo.excecoes.ExcecaoCarimboTSTInfoInvalido;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.X509ExtendedKeyUsage;
import br.com.seldetra.x509.excecoes.ExcecaoX509ProvedorCriptografia;
import br.com.seldetra.x509.util.AlgoritmoCifragem;
import br.com.seldetra.x509.util.AlgoritmoHash;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Holds the decoded parts of one time-stamp. Fields stay null or zero for whatever a given
 * construction path did not reach, so getters may return null after a rejected response.
 */
public class Carimbo implements Serializable, Comparable<Carimbo> {
 private static final long serialVersionUID = -3862824267552137308L;

 /**
  * Integer status from PKIStatusInfo. It stays 0 when no status part was parsed, as in getInstance
  * or when tipoCarimbo is not 1.
  */
 private int pkiStatus;

 private TSTInfo tstInfo;

 /**
  * Stays null unless a status sequence was parsed; getPKIFailureInfo and
  * getPKIFailureInfoDescricao depend on that.
  */
 private PKIStatusInfo pkiStatusInfo = null;

 /**
  * Kept so getBytes can return the raw input. By then it has been consumed by parsing.
  */
 private InputStream inputStream;

 /**
  * Set only when verificarCarimbo runs with verification on and a certificate is found.
  */
 private boolean possuiOidTimeStamp;

 private X509Certificado certificado;
 
 private byte[] hashCertificado;
 
 /**
  * DER bytes of the CMS token alone, without the status part. In getInstance it is the whole input
  * array.
  */
 private byte[] assinatura;
 
 private AlgoritmoCifragem algCifragem;
 
 private AlgoritmoHash algHash;

 static {
  if (Security.getProvider("BC") == null) {
   Security.addProvider(new BouncyCastleProvider());
  }
 }

 /**
  * Used only by getInstance, which fills the fields itself.
  */
 private Carimbo() {
 }

 /**
  * Parses a bare CMS token and takes the signer certificate from the embedded store. It calls
  * verificarCarimbo with verification off, so only the algorithms are recorded and no signature is
  * checked. Any exception, including ClassCastException from an unexpected shape, is wrapped as
  * ExcecaoCarimboInvalido.
  */
 public static Carimbo getInstance(byte[] bytesCarimbo) throws ExcecaoCarimboInvalido {
  Carimbo carimbo = new Carimbo();
  try {
   carimbo.inputStream = new ByteArrayInputStream(bytesCarimbo);
   carimbo.assinatura = bytesCarimbo;
   ASN1InputStream ais = new ASN1InputStream(bytesCarimbo);
   CMSSignedData cmsData = new CMSSignedData(ais);
   Collection certificates;
   Certificate authenticationKey;
   CertStore certStore = cmsData.getCertificatesAndCRLs("Collection", "SUN");
   SignerInformationStore signers = cmsData.getSignerInfos();
   // Only the first signer is considered. An empty signer set makes next() throw, which the catch
   // wraps.
   SignerInformation signer = (SignerInformation) signers.getSigners().iterator().next();

   // The chained assignments stop at the first null or empty result, leaving certificado null when
   // the store has no certificate for the signer's SID.
   if (((certificates = certStore.getCertificates(signer.getSID())) != null) && (!certificates.isEmpty())
     && ((authenticationKey = (Certificate) certificates.iterator().next()) != null)) {
    carimbo.certificado = new X509Certificado(authenticationKey);
   }
   
   carimbo.verificarCarimbo(cmsData,false);
   // Re-parses from the raw bytes to walk ContentInfo, then [0] SignedData, then element 2 (the
   // encapsulated content info), from which TSTInfo is built.
   DERSequence seqSignedData = (DERSequence) DERSequence.fromByteArray(bytesCarimbo);
   DERTaggedObject derTagged = (DERTaggedObject) seqSignedData.getObjectAt(1);
   DERSequence seqTstInfo = (DERSequence) ((DERSequence) derTagged.getObject()).getObjectAt(2);
   carimbo.tstInfo = new TSTInfo(seqTstInfo);

   return carimbo;
  } catch (Exception e) {
   throw new ExcecaoCarimboInvalido(e);
  }
 }

 /**
  * Accepts an attribute whose first value is the token as a DERSequence or a ContentInfo. For any
  * other value type bytesCarimbo stays null, and the ByteArrayInputStream constructor then throws
  * inside getInstance's try, which reports it as ExcecaoCarimboInvalido.
  */
 public static Carimbo getInstance(Attribute atributo) throws ExcecaoCarimboInvalido {
  byte[] bytesCarimbo = null;
  DEREncodable derEncodableCarimbo;
  if ((derEncodableCarimbo = atributo.getAttrValues().getObjectAt(0)) instanceof DERSequence) {
   bytesCarimbo = ((DERSequence) derEncodableCarimbo).getDEREncoded();
  } else if (derEncodableCarimbo instanceof ContentInfo) {
   bytesCarimbo = ((ContentInfo) derEncodableCarimbo).getDEREncoded();
  }
  return getInstance(bytesCarimbo);
 }

 /**
  * Parses a full response. When the status is 2 or higher no token is read, and the object is
  * returned with tstInfo, assinatura and certificado all null, so callers must check
  * getPKIStatusInfo. Only IOException, CMSException and provider errors are wrapped here;
  * unexpected element types raise ClassCastException.
  */
 public Carimbo(InputStream inputStream,boolean isToVerify) throws ExcecaoCarimboInvalido, ExcecaoCarimboTSTInfoInvalido, ExcecaoCarimboAssinaturaInvalida, ExcecaoCarimboSemCertificado {
  try {
   this.inputStream = inputStream;
   ASN1InputStream ansStream = new ASN1InputStream(inputStream);

   DERObject derObject = null;
   if ((derObject = ansStream.readObject()) instanceof DERSequence) {
    DERSequence derSequence = (DERSequence) derObject;
    if (derSequence.getObjectAt(0) instanceof DERSequence) {
     DERSequence seqPkiStatus = (DERSequence) derSequence.getObjectAt(0);
     pkiStatusInfo = new PKIStatusInfo(seqPkiStatus);
     pkiStatus = pkiStatusInfo.getStatus().intValue();
     // Status 0 (granted) or 1 (granted with modifications) carries a token. Any higher value, for
     // example 2 (rejection), skips token parsing entirely.
     if (pkiStatus < 2) {
         if (derSequence.getObjectAt(1) instanceof DERSequence) {
          /* Extrai o TimeStampToken */
          ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
          DEROutputStream derOutputStream = new DEROutputStream(bytesStream);
          // The token is re-encoded to DER so the same bytes can be both stored and handed to
          // CMSSignedData.
          derOutputStream.writeObject(((DERSequence) derSequence.getObjectAt(1)).getDERObject());
          derOutputStream.close();
          this.assinatura = bytesStream.toByteArray();
          CMSSignedData cmsData = new CMSSignedData(assinatura);
          DERSequence seqSignedData = (DERSequence) new ASN1InputStream(cmsData.getEncoded()).readObject();
          ContentInfo contentInfo = new ContentInfo(seqSignedData);
          SignedData signedData = new SignedData((ASN1Sequence) contentInfo.getContent());
          // Runs before TSTInfo extraction, so a failed signature check or a missing certificate
          // aborts construction before tstInfo is set.
          verificarCarimbo(cmsData,isToVerify);
          // The response's element 1 is ContentInfo. Its element 1 is the [0] tag wrapping
          // SignedData, whose element 2 is the encapsulated content info.
          DERTaggedObject derTagged = (DERTaggedObject) ((DERSequence) derSequence.getObjectAt(1)).getObjectAt(1);
          DERSequence seqTstInfo = (DERSequence) derTagged.getObject();
          DERSequence seqTstInfo2 = (DERSequence) seqTstInfo.getObjectAt(2);
          tstInfo = new TSTInfo(seqTstInfo2);
         } else {
          throw new ExcecaoCarimboInvalido("Carimbo no formato inválido! Esperado DERSequence (SignedData), encontrado "
            + derSequence.getObjectAt(1).getClass());
         }
     }
    } else {
     throw new ExcecaoCarimboInvalido("Carimbo no formato invalido. Esperado DERSequence, encontrado "
       + derSequence.getObjectAt(0).getClass());
    }
   } else {
    throw new ExcecaoCarimboInvalido();
   }
  } catch (IOException e) {
   throw new ExcecaoCarimboInvalido("Erro durante a decodificacao!", e);
  } catch (CMSException e) {
   throw new ExcecaoCarimboInvalido("Erro durante a decodificacao!", e);
  } catch (ExcecaoX509ProvedorCriptografia e) {
   throw new ExcecaoCarimboInvalido("Erro durante a decodificacao!", e);
  }
 }
 
 /**
  * Delegates with signature verification switched on.
  */
 public Carimbo(InputStream inputStream) throws ExcecaoCarimboInvalido, ExcecaoCarimboTSTInfoInvalido, ExcecaoCarimboAssinaturaInvalida, ExcecaoCarimboSemCertificado{
	 this(inputStream,true);
 }


 public Carimbo(byte[] bytesCarimbo)
   throws ExcecaoCarimboInvalido, ExcecaoCarimboTSTInfoInvalido, ExcecaoCarimboAssinaturaInvalida, ExcecaoCarimboSemCertificado {
  this(new ByteArrayInputStream(bytesCarimbo));
 }
 
 public Carimbo(byte[] bytesCarimbo, boolean isToVerify)
   throws ExcecaoCarimboInvalido, ExcecaoCarimboTSTInfoInvalido, ExcecaoCarimboAssinaturaInvalida, ExcecaoCarimboSemCertificado {
  this(new ByteArrayInputStream(bytesCarimbo),isToVerify);
 }

 /**
  * With tipoCarimbo 1 the input is a response with a status. With any other value the top-level
  * sequence is taken to be the token itself. bytesConteudoOriginal is supplied to CMSSignedData as
  * the signed content, paired with the token bytes.
  */
 public Carimbo(InputStream inputStream, byte[] bytesConteudoOriginal, int tipoCarimbo,boolean isToVerify) throws ExcecaoCarimboInvalido,
   ExcecaoCarimboAssinaturaInvalida, ExcecaoCarimboTSTInfoInvalido, ExcecaoCarimboSemCertificado {
  try {
   this.inputStream = inputStream;
   ASN1InputStream ansStream = new ASN1InputStream(inputStream);

   DERObject derObject = null;
   if ((derObject = ansStream.readObject()) instanceof DERSequence) {
    DERSequence derSequence = (DERSequence) derObject;

    // Tipo 1: resposta contendo PKIStatusInfo seguido do token
    if (tipoCarimbo == 1) {
     if (derSequence.getObjectAt(0) instanceof DERSequence) {
      DERSequence seqPkiStatus = (DERSequence) derSequence.getObjectAt(0);
      pkiStatusInfo = new PKIStatusInfo(seqPkiStatus);
      pkiStatus = pkiStatusInfo.getStatus().intValue();

      // Same rule as the two-argument constructor: only status 0 or 1 leads to a token being read.
      if (pkiStatus < 2) {

       if (derSequence.getObjectAt(1) instanceof DERSequence) {

        /* Extrai o TimeStampToken */
        ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
        DEROutputStream derOutputStream = new DEROutputStream(bytesStream);
        derOutputStream.writeObject(((DERSequence) derSequence.getObjectAt(1)).getDERObject());
        derOutputStream.close();
        this.assinatura = bytesStream.toByteArray();
        CMSProcessableByteArray contentCms = new CMSProcessableByteArray(bytesConteudoOriginal);
        CMSSignedData cmsData = new CMSSignedData(contentCms, assinatura);
        verificarCarimbo(cmsData,isToVerify);
        DERTaggedObject derTagged = (DERTaggedObject) ((DERSequence) derSequence.getObjectAt(1)).getObjectAt(1);
        DERSequence seqTstInfo = (DERSequence) derTagged.getObject();
        DERSequence seqTstInfo2 = (DERSequence) seqTstInfo.getObjectAt(2);
        tstInfo = new TSTInfo(seqTstInfo2);
        
       } else {
        throw new ExcecaoCarimboInvalido("Carimbo no formato invalido. Esperado DERSequence (SignedData), encontrado "
          + derSequence.getObjectAt(1).getClass());
       }
      }
     } else {
      throw new ExcecaoCarimboInvalido("Carimbo no formato invalido. Esperado DERSequence, encontrado "
        + derSequence.getObjectAt(0).getClass());
     }
    } else {

     if (derSequence instanceof DERSequence) {

      /* Extrai o TimeStampToken */
      ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
      DEROutputStream derOutputStream = new DEROutputStream(bytesStream);
      derOutputStream.writeObject(derSequence.getDERObject());
      derOutputStream.close();
      this.assinatura = bytesStream.toByteArray();
      CMSProcessableByteArray contentCms = new CMSProcessableByteArray(bytesConteudoOriginal);
      CMSSignedData cmsData = new CMSSignedData(contentCms, assinatura);
      verificarCarimbo(cmsData,isToVerify);
      // Here derSequence is the ContentInfo itself, so the [0] tag is its element 1, one level
      // shallower than in the status-bearing form.
      DERSequence seqTstInfo = (DERSequence) ((DERTaggedObject) derSequence.getObjectAt(1)).getObject();
      tstInfo = new TSTInfo((DERSequence) seqTstInfo.getObjectAt(2));
     } else {
      throw new ExcecaoCarimboInvalido("Carimbo no formato inválido! Esperado DERSequence (SignedData), encontrado "
        + derSequence.getObjectAt(1).getClass());
     }
    }
   } else {
    throw new ExcecaoCarimboInvalido("Carimbo no formato inválido");
   }
  } catch (IOException e) {
   throw new ExcecaoCarimboInvalido("Erro durante a decodificacao!", e);
  } catch (CMSException e) {
   throw new ExcecaoCarimboInvalido("Erro durante a decodificacao!", e);

  } catch (ExcecaoX509ProvedorCriptografia e) {
   throw new ExcecaoCarimboInvalido("Erro durante a decodificacao!", e);
  }
 }
 
 /**
  * Delegates with signature verification switched on.
  */
 public Carimbo(InputStream inputStream, byte[] bytesConteudoOriginal, int tipoCarimbo) throws ExcecaoCarimboInvalido,
         ExcecaoCarimboAssinaturaInvalida, ExcecaoCarimboTSTInfoInvalido, ExcecaoCarimboSemCertificado {
	 this(inputStream,bytesConteudoOriginal,tipoCarimbo,true);
 }

 public TSTInfo getTSTInfo() {
  return this.tstInfo;
 }

 /**
  * Returns the numeric status only. 0 can mean either granted or that no status was parsed.
  */
 public int getPKIStatusInfo() {
  return this.pkiStatus;
 }

 /**
  * Resetting a ByteArrayInputStream rewinds to its default mark at 0. So for the byte-array
  * constructors the result is the full original input, status part included. Other stream types
  * are not rewound and yield only the bytes still available after parsing.
  */
 public byte[] getBytes() throws ExcecaoCarimboInvalido {
  try {
   if (this.inputStream instanceof ByteArrayInputStream) {
    this.inputStream.reset();
   }
   byte[] arrayBytes = new byte[this.inputStream.available()];
   this.inputStream.read(arrayBytes);
   return arrayBytes;
  } catch (Exception e) {
   throw new ExcecaoCarimboInvalido("Erro ao manipular carimbo!", e);
  }
 }

 public boolean possuiOIDTimeStamp() {
  return this.possuiOidTimeStamp;
 }

 /**
  * Always records the encryption and digest algorithms of the first signer. When getAssinatura is
  * true, it keeps any certificate already set or looks one up by the signer's SID. It fails with
  * ExcecaoCarimboSemCertificado if none is found. Otherwise it records the time-stamping extended
  * key usage flag and the certificate hash, then verifies the signature with BC. Library
  * exceptions are translated into the project's own exception types.
  */
 private void verificarCarimbo(CMSSignedData cmsData,boolean getAssinatura)
   throws ExcecaoCarimboAssinaturaInvalida, ExcecaoCarimboInvalido, ExcecaoX509ProvedorCriptografia, ExcecaoCarimboSemCertificado {
  try {
   CertStore certStore = cmsData.getCertificatesAndCRLs("Collection", "SUN");
   SignerInformationStore signers = cmsData.getSignerInfos();
   SignerInformation signer = (SignerInformation) signers.getSigners().iterator().next();
   this.algCifragem = AlgoritmoCifragem.getAlgoritmo(signer.getEncryptionAlgOID());
   this.algHash = AlgoritmoHash.getAlgoritmo(signer.getDigestAlgOID()); 
   
   if (getAssinatura){
	   
	   Collection certificados;
	    Certificate autKey;
	    
	   // An existing certificado, such as the one getInstance sets, is not replaced by the
	   // embedded one.
	   if (this.certificado == null) {
	      if (((certificados = certStore.getCertificates(signer.getSID())) != null) && (!certificados.isEmpty())
	        && ((autKey = (Certificate) certificados.iterator().next()) != null)) {
	       this.certificado = new X509Certificado(autKey);
	      }
	     }

	     if (this.certificado != null) {
	      this.possuiOidTimeStamp = possuiUsoChaveTimeStamping(this.certificado);
	      this.hashCertificado = certificado.getHashCertificado();
	     } else {
	      throw new ExcecaoCarimboSemCertificado("Carimbo sem certificado. Utilize o método setCertificado(X509Certificado) para possibilitar a verificação!");
	     }

	     // The verify call can throw the certificate validity exceptions mapped below as well as
	     // returning false.
	     if (signer.verify(certificado.getX509Certificate(), "BC")) {
	      // Assinatura válida.
	     } else {
	      throw new ExcecaoCarimboAssinaturaInvalida();
	     }

   }

  } catch (NoSuchAlgorithmException e) {
   throw new ExcecaoX509ProvedorCriptografia("Algoritmo não encontrado!");
  } catch (NoSuchProviderException e) {
   throw new ExcecaoX509ProvedorCriptografia("Provedor de criptografia não encontrado!");
  } catch (CMSException e) {
   throw new ExcecaoCarimboInvalido("Erro na verificação da assinatura do carimbo!");
  } catch (CertStoreException e) {
   throw new ExcecaoCarimboInvalido("Erro na verificação do certificado da assinatura do carimbo!");
  } catch (CertificateExpiredException e) {
   throw new ExcecaoCarimboInvalido("Certificado da assinatura do carimbo está expirado!");
  } catch (CertificateNotYetValidException e) {
   throw new ExcecaoCarimboInvalido("Certificado da assinatura do carimbo ainda não está válido!");
  }
 }

 /**
  * Compares the bytes exactly, so the caller must hash with the same algorithm the token used (see
  * getAlgHash). A null argument and a missing tstInfo, as after a rejected response, raise
  * different exceptions.
  */
 public void verificarHashConteudoOriginal(byte[] hashConteudoOriginal) throws ExcecaoCarimboHashDiferente,
   ExcecaoCarimboTSTInfoInvalido {

  if (hashConteudoOriginal == null) {
   throw new ExcecaoCarimboHashDiferente("O hash fornecido para verificação é nulo!");
  }

  if (tstInfo == null) {
   throw new ExcecaoCarimboTSTInfoInvalido("O TSTInfo é nulo!");
  }

  if (!Arrays.equals(hashConteudoOriginal, tstInfo.getHash())) {
   throw new ExcecaoCarimboHashDiferente();
  }
 }

 private static boolean possuiUsoChaveTimeStamping(X509Certificado certificado) {
  return certificado.existeUsoChaveExtendido(X509ExtendedKeyUsage.KEY_USAGE_TIME_STAMPING);
 }

 /**
  * Falls back to the PKIFailureInfo.addInfoNotAvailable constant when there is no status or the
  * status has no failInfo. Otherwise it returns the failInfo bits as an int.
  */
 public int getPKIFailureInfo() {
  if ((pkiStatusInfo == null) || (pkiStatusInfo.getFailInfo() == null)) {
   return PKIFailureInfo.addInfoNotAvailable;
  } else {
   return pkiStatusInfo.getFailInfo().intValue();
  }
 }

 /**
  * Retorna o primeiro texto de status (PKIFreeText) de um carimbo recusado.
  */
 public String getPKIFailureInfoDescricao() throws ExcecaoCarimboPKIStatusInfo {
  try {
   // Status 0 or 1 raises instead of returning. Any failure here, such as a missing status string,
   // is rewrapped with its own message.
   if (getPKIStatusInfo() > 1) {
    return pkiStatusInfo.getStatusString().getStringAt(0).getString();
   } else {
    throw new ExcecaoCarimboPKIStatusInfo("Carimbo válido! Não possui descrição de erro FailureInfo");
   }
  } catch (Exception e) {
   throw new ExcecaoCarimboPKIStatusInfo(e.getMessage(), e);
  }
 }

 public X509Certificado getCertificado() {
  return certificado;
 }
 
 /**
  * Retorna a data em formato Date
  */
 public Date getDataCarimbo() {
	 // Throws NullPointerException when no TSTInfo was parsed.
	 return getTSTInfo().getGenDate(); 
 }
 
 /**
  * Constructors have already run any verification, so a certificate set here only affects later
  * verificaAssinatura() calls.
  */
 public void setCertificado(X509Certificado certificado) {
	this.certificado = certificado;
 }

 public byte[] getHashCertificado() {
  return hashCertificado;
 }

 public byte[] getAssinatura() {
  return assinatura;
 }
 
 /**
  * Re-parses the stored token and verifies its first signer against the given certificate. A null
  * token or any exception yields false.
  */
 public boolean verificaAssinatura(X509Certificado certificado) {
  boolean result = false;
  
  if (getAssinatura() != null){
   try {
           CMSSignedData cms = new CMSSignedData(getAssinatura());
           SignerInformation signer = (SignerInformation) cms.getSignerInfos().getSigners().iterator().next();
           result = signer.verify(certificado.getX509Certificate(), "BC");  
   
       } catch (Exception e) {
  
       }
  }
  
  return result;
 }
 
 /**
  * Uses the stored certificate, or the embedded one matching the signer's SID, caching it and its
  * hash for later calls. If neither exists, the verify call fails, the exception is printed, and
  * false is returned.
  */
 public boolean verificaAssinatura() {
  boolean result = false;
  
  if (getAssinatura() != null){
	try {		
	    CMSSignedData cms = new CMSSignedData(getAssinatura());
	    SignerInformation signer = (SignerInformation) cms.getSignerInfos().getSigners().iterator().next();
	    Collection autKey;
	    
	  if(certificado==null){
		    CertStore certstore = cms.getCertificatesAndCRLs("Collection", "SUN");
		    autKey = certstore.getCertificates(signer.getSID());
		    if ( autKey.size() > 0 ) {
		    	certificado = new X509Certificado((Certificate)autKey.iterator().next());
		    	this.hashCertificado = certificado.getHashCertificado();
		    }    
	  }
	    
		   result = signer.verify(certificado.getX509Certificate(), "BC"); 
	} catch (Exception e) {
		e.printStackTrace();
	}
	
  }
  
  return result;	 
 }
 
 public AlgoritmoHash getAlgHash() {
	return algHash;
}
 
 public AlgoritmoCifragem getAlgCifragem() {
	return algCifragem;
}
 
 /**
  * Formats both generation times as fixed-width digits down to the second, so string order matches
  * time order. Ties fall through to the millisecond and then microsecond precision differences,
  * for example 5 versus 3 gives 2. The serial number decides only when both TSA names are equal;
  * with different names and equal times the result stays 0. Both objects need a parsed TSTInfo.
  */
 public int compareTo(Carimbo carimbo) {
		int result = 1;

		TSTInfo tstInfo1 = this.getTSTInfo();
		TSTInfo tstInfo2 = carimbo.getTSTInfo();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String tstInfoData1 = sdf.format(tstInfo1.getGenDate());
		String tstInfoData2 = sdf.format(tstInfo2.getGenDate());

		if ((result = tstInfoData1.compareTo(tstInfoData2)) == 0) {

			if ((result = this.getTSTInfo().getPrecisaoMilis() - carimbo.getTSTInfo().getPrecisaoMilis()) == 0) {

				if ((result = this.getTSTInfo().getPrecisaoMicros() - carimbo.getTSTInfo().getPrecisaoMicros()) == 0) {

					if (this.getTSTInfo().getTSADN().equals(carimbo.getTSTInfo().getTSADN())) {

						result = this.getTSTInfo().getNumeroSerial().compareTo(carimbo.getTSTInfo().getNumeroSerial());
					}
				}
			}
		}

		return result;
	}

}
