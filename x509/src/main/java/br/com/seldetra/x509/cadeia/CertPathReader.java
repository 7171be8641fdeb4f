package br.com.seldetra.x509.cadeia;

import br.com.seldetra.x509.cadeia.excecoes.ExcecaoCarregandoCadeiaCertificacao;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.X509DistinguishedName;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoAindaNaoValido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoExpirado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoInvalido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoRevogado;
import br.com.seldetra.x509.lcr.Erros;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCR;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRAindaNaoValida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRAssinaturaInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRCaminhoInvalido;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRExpirada;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRNaoDefinida;
import br.com.seldetra.x509.util.X509Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Modulo validador par a Cadeia de Certificado X.509. Monta a cadeia dada o
 * arquivo de entrada ou certificado (feito no construtor) e fornece um metodo
 * {@link #getError(int)} para avaliar os erros do certificado de acordo com a
 * sua {@link Date} de validacao.
 */
public class CertPathReader implements Serializable {

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = 1_491_624_527_959_253_577L;

	/**
	 * Diretorio com os certificados.
	 */
	private File diretorio;

	/**
	 * Certificado baseado no parametro indicado em
	 * {@link #CertPathReader(String, Certificate, Date)}.
	 */
	private Certificate certificadoAtual;

	/**
	 * booleano auto assinado
	 */
	private boolean autoAssinado = false;

	/**
	 * booleano ativo
	 */
	@SuppressWarnings("unused")
	private boolean ativo;

	/**
	 * 1 means no error, and every other value is a negative code. Constructors start from 1 and
	 * build the chain only while it is still 1. Later failures overwrite it.
	 */
	private int erro = Erros.SUCESSO;

	@SuppressWarnings("unused")
	private String nomeArquivo;

	@SuppressWarnings("unused")
	private String chaveBusca;

	@SuppressWarnings("unused")
	private List<X509CRL> listaCrl;

	/**
	 * O equivalente ao Diretorio, so que em memoria.
	 */
	@SuppressWarnings("rawtypes")
private ArrayList listaCertificados = new ArrayList(); // Arraylist de X509

	/**
	 * Tamanho da lista de todos os elementos que compoe a cadeia de certificacao.
	 * Ordem: certificado final da cadeia, raiz.
	 */
	private final ArrayList<CadeiaCertificacao> cadeia = new ArrayList<CadeiaCertificacao>();

	/**
	 * Validity date given to X509Certificado.status for each certificate. Constructors replace
	 * null with the current time.
	 */
	private Date dataVerificacao;

	@SuppressWarnings("unused")
	private boolean verificado;

	/**
	 * 
	 * Construtor
	 * 
	 * @param localFile
	 *             caminho do diretorio com os certificados
	 * @param startCert
	 *             Certificado com o qual a cadeia sera montada
	 * @param date
	 *             Data para verificar se o certificado era valido em determinada
	 *             data
	 * 
	 */
	public CertPathReader(String localFile, X509Certificado startCert, Date date) {
		// The start certificate and date must be set before loading, and the chain is built last,
		// only if loading left erro at 1.
		erro = Erros.SUCESSO;

		certificadoAtual = startCert.getX509Certificate();
		if (date != null)
			this.dataVerificacao = date;
		else
			this.dataVerificacao = new Date();
		if (localFile != null) {
			diretorio = new File(localFile);
			carregarDiretorio();
		} else {
			erro = Erros.ERRO_CADEIA_CERTIFICACAO_NAO_DEFINIDA;
		}
		if (erro == Erros.SUCESSO) {
			construirCadeia();
		}
	}

	/**
	 * 
	 * Construtor
	 * 
	 * @param localFile
	 *             caminho do diretorio com os certificados
	 * @param startCert
	 *             Certificado com o qual a cadeia sera montada
	 * @param date
	 *             Data para verificar se o certificado era valido em determinada
	 *             data
	 * 
	 */
	public CertPathReader(String localFile, Certificate startCert, Date date) {
		this(localFile, new X509Certificado(startCert), date);
	}

	/**
	 * 
	 * Construtor
	 * 
	 * @param certsList
	 *             {@link ArrayList} de certificados com os quais a cadeia sera
	 *             montada
	 * @param startCert
	 *             Certificado com o qual a cadeia sera montada
	 * @param date
	 *             Data para verificar se o certificado era valido em determinada
	 *             data
	 * 
	 */
	public CertPathReader(ArrayList certsList, X509Certificado startCert, Date date) {

		erro = Erros.SUCESSO;

		certificadoAtual = startCert.getX509Certificate();
		if (date != null)
			this.dataVerificacao = date;
		else
			this.dataVerificacao = new Date();
		if (certsList != null) {
			// The caller's list is kept by reference, and getListaDeCertificados returns that same
			// list.
			listaCertificados = certsList;
		} else {
			erro = Erros.ERRO_CADEIA_CERTIFICACAO_NAO_DEFINIDA;
		}
		if (erro == Erros.SUCESSO) {
			construirCadeia();
		}
	}

	/**
	 * 
	 * Construtor
	 * 
	 * @param certsList
	 *             {@link ArrayList} de certificados com os quais a cadeia sera
	 *             montada
	 * @param startCert
	 *             Certificado com o qual a cadeia sera montada
	 * @param date
	 *             Data para verificar se o certificado era valido em determinada
	 *             data
	 * 
	 */
	public CertPathReader(ArrayList certsList, Certificate startCert, Date date) {
		this(certsList, new X509Certificado(startCert), date);
	}

	/**
	 * 
	 * Construtor
	 * 
	 * @param localFile
	 *             caminho do diretorio com os certificados
	 * @param crlLocalFile
	 *             caminho do diretorio com as listas de revogacao de certificados
	 * @param startCert
	 *             Certificado com o qual a cadeia sera montada
	 * @param date
	 *             Data para verificar se o certificado era valido em determinada
	 *             data
	 * 
	 */
	public CertPathReader(String localFile, String crlLocalFile, X509Certificado startCert, Date date) {
		erro = Erros.SUCESSO;

		certificadoAtual = startCert.getX509Certificate();

		if (date != null)
			this.dataVerificacao = date;
		else
			this.dataVerificacao = new Date();
		// Unlike the other directory constructor, a null directory keeps erro at 1. The chain is
		// then built against an empty list and ends with -809 unless the start certificate is
		// self-signed.
		if (localFile != null) {
			diretorio = new File(localFile);
			carregarDiretorio();
		}

		if (erro == Erros.SUCESSO) {
			construirCadeia();
		}
	}

	/**
	 * 
	 * Construtor
	 * 
	 * @param localFile
	 *             caminho do diretorio com os certificados
	 * @param crlLocalFile
	 *             caminho do diretorio com as listas de revogacao de certificados
	 * @param startCert
	 *             Certificado com o qual a cadeia sera montada
	 * @param date
	 *             Data para verificar se o certificado era valido em determinada
	 *             data
	 * 
	 */
	public CertPathReader(String localFile, String crlLocalFile, Certificate startCert, Date date) {
		this(localFile, crlLocalFile, new X509Certificado(startCert), date);
	}

	/**
	 * 
	 * Construtor
	 * 
	 * @param certsList
	 *             {@link ArrayList} de certificados com os quais a cadeia sera
	 *             montada
	 * @param crlList
	 *             Lista de listas de revogacao de certificados
	 * @param startCert
	 *             Certificado com o qual a cadeia sera montada
	 * @param date
	 *             Data para verificar se o certificado era valido em determinada
	 *             data
	 * 
	 */
	public CertPathReader(ArrayList certsList, List<X509CRL> crlList, X509Certificado startCert, Date date) {
		erro = Erros.SUCESSO;

		certificadoAtual = startCert.getX509Certificate();
		if (date != null)
			this.dataVerificacao = date;
		else
			this.dataVerificacao = new Date();
		if (certsList != null) {
			listaCertificados = certsList;
		} else {
			erro = Erros.ERRO_CADEIA_CERTIFICACAO_NAO_DEFINIDA;
		}
		if (erro == Erros.SUCESSO) {
			construirCadeia();
		}
	}

	/**
	 * 
	 * Construtor
	 * 
	 * @param certsList
	 *             {@link ArrayList} de certificados com os quais a cadeia sera
	 *             montada
	 * @param crlList
	 *             Lista de listas de revogacao de certificados
	 * @param startCert
	 *             Certificado com o qual a cadeia sera montada
	 * @param date
	 *             Data para verificar se o certificado era valido em determinada
	 *             data
	 * 
	 */
	public CertPathReader(ArrayList certsList, List<X509CRL> crlList, Certificate startCert, Date date) {
		this(certsList, crlList, new X509Certificado(startCert), date);
	}

	/**
	 * 
	 * Construtor
	 * 
	 * @param localFile
	 *             caminho do diretorio com os certificados
	 * @param date
	 *             Data para verificar se o certificado era valido em determinada
	 *             data
	 * 
	 */
	public CertPathReader(String localFile, Date date) {
		if (date != null) {
			this.dataVerificacao = date;
		} else {
			this.dataVerificacao = new Date();
		}
		if (localFile != null) {
			diretorio = new File(localFile);
			carregarDiretorio();
		} else {
			erro = Erros.ERRO_CADEIA_CERTIFICACAO_NAO_DEFINIDA;
		}

		if (erro == Erros.SUCESSO) {
			construirCadeia();
		}
	}

	/**
	 * 
	 * Construtor
	 * 
	 * @param certsList
	 *             {@link ArrayList} de certificados com os quais a cadeia sera
	 *             montada
	 * @param date
	 *             Data para verificar se o certificado era valido em determinada
	 *             data
	 * 
	 */
	public CertPathReader(ArrayList certsList, Date date) {

		if (date != null) {
			this.dataVerificacao = date;
		} else {
			this.dataVerificacao = new Date();
		}
		if (certsList != null) {
			listaCertificados = certsList;
		} else {
			erro = Erros.ERRO_CADEIA_CERTIFICACAO_NAO_DEFINIDA;
		}
		if (erro == Erros.SUCESSO) {
			construirCadeia();
		}
	}

	/**
	 * Carrega o diretorio local da cadeia, se houver.
	 */
	private void carregarDiretorio() {
		// listFiles gives null when the path is not a directory or cannot be read. The list then
		// stays empty and erro becomes -809.
		File[] listArquivos = diretorio.listFiles();
		if (listArquivos != null) {
			int tamanho = listArquivos.length;
			for (int i = 0; i < tamanho; i++) {

				// Every regular file under 1 MiB (1024 * 1024 = 1,048,576 bytes) is tried as a
				// certificate, whatever its extension. Subdirectories are not entered.
				if (listArquivos[i].isFile() && listArquivos[i].length() < (1024 * 1024)) {

					File localFile = listArquivos[i];

					// A file that fails to open or parse is skipped silently and sets no error
					// code.
					try {
						FileInputStream certFile = new FileInputStream(localFile);
						byte[] derBytes = new byte[certFile.available()];
						certFile.read(derBytes);
						certFile.close();
						ByteArrayInputStream byteInput = new ByteArrayInputStream(derBytes);
						CertificateFactory cf = CertificateFactory.getInstance("X.509");
						Certificate certificado = cf.generateCertificate(byteInput);
						byteInput.close();
						listaCertificados.add(certificado);

					} catch (Exception e) {
					}

				}
			}
		}

		// Loading failures surface only here, as -809 for an empty list.
		if (listaCertificados.isEmpty()) {
			erro = Erros.ERRO_CADEIA_CERTIFICACAO_NAO_DEFINIDA;
		}
	}

	/**
	 * Retorna a lista de certificados.
	 *
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public ArrayList getListaDeCertificados() {
		return listaCertificados;
	}

	/**
	 * 
	 * Carrega arquivo e adiciona na lista de certificados.
	 * 
	 * @param localFile
	 *             Arquivo para adicionar na lista
	 * 
	 */
	@SuppressWarnings("unused")
	private void carregarArquivo(File localFile) {
		try {
			FileInputStream certFile = new FileInputStream(localFile);
			byte[] derBytes = new byte[certFile.available()];
			certFile.read(derBytes);
			certFile.close();

			ByteArrayInputStream byteInput = new ByteArrayInputStream(derBytes);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			Certificate certificado = cf.generateCertificate(byteInput);
			byteInput.close();

			listaCertificados.add(certificado);
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * Obtém o erro de um certificado especificado na posicao na cadeia
	 * 
	 * @param posicao
	 *             Posicao do certificado na cadeia
	 * @return codigo do erro aferido
	 * 
	 */
	public int getError(int posicao) {
		// An index outside the chain gives -840 here, -102 in getStatusPosicao and null in
		// getCertificatePosicao.
		try {
			return this.cadeia.get(posicao).getErro();
		} catch (Exception e) {
			return Erros.ERRO_CADEIA_STATUS_DESCONHECIDO;
		}
	}

	/**
	 * 
	 * Obtém o erro de um certificado especificado
	 * 
	 * @return codigo do erro, ou se esta sem erro
	 * 
	 */
	public int getErroCadeia() {

		// A self-signed start certificate that produced no chain entry is reported as -899, even
		// when erro is still 1.
		if ((erro == Erros.SUCESSO) && (autoAssinado == true) && (cadeia.isEmpty())) {
			return Erros.ERRO_CADEIA_INCOMPLETA; // auto assinado no é valido, so os q estao na cadeia de
							// certificacao segundo a raiz
		}

		return erro;
	}

	/**
	 * 
	 * Obtém o peso de um certificado especificado na posicao na cadeia
	 * 
	 * @param posicao
	 *             Posicao do certificado na cadeia
	 * @return peso do certificado
	 * 
	 */
	public int getStatusPosicao(int posicao) {
		try {
			return this.cadeia.get(posicao).getStatus();
		} catch (Exception e) {
			return Erros.ERRO_POSICAO_INVALIDA;
		}
	}

	/**
	 * 
	 * Obtém o certificado especificado na posicao da cadeia
	 * 
	 * @param indice
	 *             Posicao do certificado na cadeia
	 * @return certificado na cadeia
	 * 
	 */
	public Certificate getCertificatePosicao(int indice) {
		try {
			return cadeia.get(indice).getCertificate();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Obtém a cadeia de certificação
	 * 
	 * @return
	 */
	public ArrayList<CadeiaCertificacao> getCadeiaCertificacao() {
		// Returns the live list, so caller changes alter what the position getters report.
		return this.cadeia;
	}

	/**
	 * Obtém o tamanho da cadeia de certificação.
	 * 
	 * @return tamanho da cadeia de certificação
	 */
	public int getCountCertificados() {
		return cadeia.size();
	}

	/**
	 * 
	 * Seta a data pra verificacao na cadeia de certificacao
	 * 
	 * @param date
	 *             Data para verificar se o certificado era valido em determinada
	 *             data
	 * 
	 */
	public void setDataVerificacao(Date date) {
		// Affects only later status checks. The chain is already built, so stored codes do not
		// change. Null is stored as is.
		this.dataVerificacao = date;
	}

	/**
	 * Construcao da cadeia desejada. Este metodo se utiliza de recursao.
	 */
	private void construirCadeia() {

		// Os construtores sem certificado inicial só carregam os certificados.
		if (certificadoAtual == null) {
			return;
		}
		X509Certificate x509 = (X509Certificate) certificadoAtual;

		// subject holds the issuer DN and titular the subject DN. Equal names mean a self-issued
		// certificate.
		X509DistinguishedName subject = new X509DistinguishedName(x509.getIssuerDN().getName());

		X509DistinguishedName titular = new X509DistinguishedName(x509.getSubjectDN().getName());

		int erroCertificacao = Erros.SUCESSO;
		int peso = 0;

		if (subject.equals(titular)) {

			// Added only when it verifies with its own key. A failed check is swallowed, and the
			// certificate is then walked like any other.
			try {
				// verifica a auto-assinatura
				x509.verify(x509.getPublicKey());

				autoAssinado = true;
				// somando o peso da posicao da cadeia
				peso = peso + 8;
				// This is the value stored: 8 + 5 = 13, or 8 + 7 = 15 when the hex strings match.
				peso = 8 + pesoCertificado(certificadoAtual, certificadoAtual);

				CadeiaCertificacao cadeiaCert = new CadeiaCertificacao(certificadoAtual, peso,
						classificarErro(certificadoAtual, certificadoAtual));

				cadeia.add(cadeiaCert);
				// A raiz encerra a cadeia, que só é confiável se ela estiver entre os certificados
				// carregados do diretório ou da lista.
				if (!listaCertificados.contains(certificadoAtual)) {
					erro = Erros.ERRO_CADEIA_INCOMPLETA;
				}
				return;

			} catch (Exception e) {
			}
		}

		// Compares references. The walk stops when getCertCaminho returns the same list object,
		// meaning a root that names itself as issuer, or when current and next are both null.
		while (certificadoAtual != getCertCaminho(certificadoAtual)) {

			Certificate temp = certificadoAtual;

			certificadoAtual = getCertCaminho(certificadoAtual);

			if (certificadoAtual != null) {

				// peso starts at 0 in each frame, so an entry usually weighs just 5 or 7. It
				// weighs more only if this frame began at a self-issued certificate.
				peso = peso + pesoCertificado(temp, certificadoAtual);
				erroCertificacao = classificarErro(temp, certificadoAtual);

				CadeiaCertificacao cadeiaCert = new CadeiaCertificacao(temp, peso, erroCertificacao);
				cadeia.add(cadeiaCert);
				// Recursion continues from the field certificadoAtual. When it returns, the field
				// already points at the end of the walk, so this loop stops at its next test.
				// Entries are added end certificate first and root last.
				construirCadeia();
			}

		}

		if ((erro == Erros.SUCESSO) && (cadeia.isEmpty())) {
			erro = Erros.ERRO_CADEIA_CERTIFICACAO_NAO_DEFINIDA;
		}

	}

	/**
	 * Constrói o caminho na cadeia de certificacao, para elaboracao da cadeia
	 * 
	 * @param certificado
	 *             Certificado que ser'a analisado
	 * @return Certificado que compõe o caminho do informado, ou nulo se nao existir
	 */
	public Certificate getCertCaminho(Certificate certificado) {

		try {
			X509Certificate x509Cert = (X509Certificate) certificado;

			// Candidates are matched by exact CN text. A null CN matches nothing and yields null.
			Iterator subs = filtrarPorNome(nomeEmissor("CN=", x509Cert)).iterator();

			// Apenas o primeiro candidato com o nome do emissor e considerado
			if (!subs.hasNext()) {
				return null;
			}

			// Only the first list entry with that CN is tried. Other certificates sharing the CN
			// are never considered.
			Certificate candidato = (Certificate) subs.next();

			try {
				// Verifica a assinatura baseada na chave publica do
				// certificado anterior
				certificado.verify(candidato.getPublicKey());
				return candidato;
			} catch (Exception e) {
				// A signature mismatch records -807 and returns null, which ends the walk here.
				erro = Erros.ERRO_CADEIA_ASSINATURA_INVALIDA;
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * 
	 * @param certificado
	 *             certificado
	 * @param certificadoAnterior
	 *             certificado anterior
	 * 
	 * @return O peso. Quanto mais alto, mais proximo da posicao raiz.
	 */
	private static int pesoCertificado(Certificate certificado, Certificate certificadoAnterior) {

		// Worked example: 1 + 4 = 5 in general, and 1 + 2 + 4 = 7 when the hex strings are equal.
		int peso = 1;

		X509Certificate cert = (X509Certificate) certificado;
		X509Certificate anterior = (X509Certificate) certificadoAnterior;

		// Da um peso maior se o autothority key id apontar para o
		// subject key id do anterior
		String aki = X509Util.toHexString(cert.getExtensionValue("2.5.29.35"));
		String ski = X509Util.toHexString(anterior.getExtensionValue("2.5.29.14"));

		if (aki != null && aki.equals(ski)) {
			peso += 2;
		}

		peso = peso + 4;

		return peso;
	}

	/**
	 * @param certificado
	 *             certificado
	 * @param certificadoAnterior
	 *             certificado anterior
	 * @return O valor do erro
	 */
	private int classificarErro(Certificate certificado, Certificate certificadoAnterior) {

		int statusErroCertificacao = Erros.SUCESSO;

		try {
			// Verifica a assinatura baseada na chave publica do certificado
			// anterior
			certificado.verify(certificadoAnterior.getPublicKey());
		} catch (Exception e) {
			// Provisional: any failure from status() below replaces this code.
			statusErroCertificacao = Erros.ERRO_CADEIA_ASSINATURA_INVALIDA;
		}

		X509Certificado cvc = new X509Certificado(certificado);

		try {
			// Mantem o tratamento de ExcecaoCarregandoCadeiaCertificacao abaixo
			if (false) {
				// Never runs. It only makes the try body able to throw
				// ExcecaoCarregandoCadeiaCertificacao, which the -809 catch relies on.
				throw (ExcecaoCarregandoCadeiaCertificacao) null;
			}
			// verifica status do certificado
			cvc.status(dataVerificacao);

		} catch (ExcecaoCertificadoExpirado e) {
			statusErroCertificacao = Erros.ERRO_CERTIFICADO_EXPIRADO;
		} catch (ExcecaoCertificadoAindaNaoValido e) {
			statusErroCertificacao = Erros.ERRO_CERTIFICADO_AINDA_NAO_VALIDO;
		} catch (ExcecaoLCRNaoDefinida e) {
			statusErroCertificacao = Erros.ERRO_CRL_NAO_DEFINIDA;
		} catch (ExcecaoCarregandoCadeiaCertificacao e) {
			statusErroCertificacao = Erros.ERRO_CADEIA_CERTIFICACAO_NAO_DEFINIDA;
		} catch (ExcecaoLCRCaminhoInvalido e) {
			statusErroCertificacao = Erros.ERRO_CAMINHO_CRL_INVALIDO;
		} catch (ExcecaoLCRInvalida e) {
			statusErroCertificacao = Erros.ERRO_CRL_VALIDA_NAO_DEFINIDA;
		} catch (ExcecaoLCRExpirada e) {
			statusErroCertificacao = Erros.ERRO_CRL_EXPIRADA;
		} catch (ExcecaoLCRAindaNaoValida e) {
			statusErroCertificacao = Erros.ERRO_CRL_AINDA_NAO_VALIDA;
		} catch (ExcecaoCertificadoRevogado e) {
			statusErroCertificacao = Erros.ERRO_CERTIFICADO_REVOGADO;
		} catch (ExcecaoLCRAssinaturaInvalida e) {
			statusErroCertificacao = Erros.ERRO_ASSINATURA_CRL_INVALIDA;
		} catch (ExcecaoCertificadoInvalido e) {
			statusErroCertificacao = Erros.ERRO_STATUS_INDEFINIDO;
		} catch (ExcecaoLCR e) {
			// The catch for the remaining LCR exceptions must stay after its subtypes. It returns
			// -712 without writing erro.
			return Erros.ERRO_CRL_VALIDA_NAO_DEFINIDA;

		}

		if (statusErroCertificacao != Erros.SUCESSO) {
			// The most recent failure wins. Classification runs from the end certificate toward
			// the root, so erro usually ends with the failure nearest the root.
			erro = statusErroCertificacao;
		}

		return statusErroCertificacao;

	}

	/**
	 * 
	 * Filtra um certificado por nome na lista de certificados
	 * 
	 * @param nome
	 *             Nome do certificado
	 * @return lista de certificados com o nome indicado
	 * 
	 */
	@SuppressWarnings("unchecked")
	private ArrayList filtrarPorNome(String nome) {

		ArrayList subjects = new ArrayList();
		X509Certificate certificadoX509;

		String nomeIterator;

		for (@SuppressWarnings("rawtypes")
		Iterator it = listaCertificados.iterator(); it.hasNext();) {

			Object objectCert = it.next();

			try {
				certificadoX509 = (X509Certificate) objectCert;

			} catch (Exception e) {
				// Elements that are not X509Certificate are taken to be X509Certificado, so the
				// list may hold either type.
				certificadoX509 = ((X509Certificado) objectCert).getX509Certificate();
			}

			nomeIterator = nomeTitular("CN=", certificadoX509);

			if (nomeIterator != null && nomeIterator.equals(nome)) {
				subjects.add(certificadoX509);
			}

		}

		return subjects;
	}

	/**
	 * 
	 * Obtém o nome do titular do certificado
	 * 
	 * @param cn
	 *             CN do titular
	 * @param certificado
	 *             Certificado a ser analisado
	 * @return O <b>Nome do Subject</b>, correspondente ao <b>subject name</b> do
	 *         certificado.
	 * 
	 */
	private static String nomeTitular(String cn, X509Certificate certificado) {

		String nome = null;

		try {
			// Takes the text after the first "CN=" up to the next comma, so "CN=AC Raiz, O=ICP"
			// gives "AC Raiz". Without "CN=", index 1 fails and null is returned.
			nome = certificado.getSubjectDN().getName().split(cn)[1].split(",")[0];
		} catch (Exception e) {
			nome = null;
		}

		return nome;
	}

	/**
	 * 
	 * Obtém o nome do emitor do certificado
	 * 
	 * @param cn
	 *             CN do titular
	 * @param certificado
	 *             Certificado a ser analisado
	 * @return O <b>Issuer do Subject</b>, correspondente ao <b>subject name</b> do
	 *         certificado emitido pelo Issuer.
	 * 
	 */
	private static String nomeEmissor(String cn, X509Certificate certificado) {
		String nome;
		try {
			// Same extraction as nomeTitular, applied to the issuer DN.
			nome = certificado.getIssuerDN().getName().split(cn)[1].split(",")[0];
		} catch (Exception e) {
			nome = null;
		}
		return nome;
	}

}
