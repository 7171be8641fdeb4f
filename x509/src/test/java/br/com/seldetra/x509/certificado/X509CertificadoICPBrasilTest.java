/*
 * Checks that X509CertificadoICPBrasil reads identity data packed into otherName entries of
 * Subject Alternative Names. Each test builds a certificate signed by a shared root carrying the
 * given names, then compares each getter with the fixed-width pieces it put into the strings. The
 * root is made once before all tests.
 */
package br.com.seldetra.x509.certificado;

import static org.junit.Assert.*;

import br.com.seldetra.x509.teste.Certificados;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.junit.BeforeClass;
import org.junit.Test;

public class X509CertificadoICPBrasilTest {

	private static KeyPair chavesRaiz;
	private static X509Certificate raiz;

	@BeforeClass
	public static void gerarRaiz() throws Exception {
		chavesRaiz = Certificados.chaves();
		Certificados.Modelo modelo = Certificados.raiz("CN=AC Raiz");
		modelo.chaves = chavesRaiz;
		raiz = modelo.gerar();
	}

	/**
	 * Builds an otherName as SEQUENCE { OID, [0] EXPLICIT valor }, the shape the reader is
	 * expected to parse.
	 */
	private static GeneralName outroNome(String oid, DEREncodable valor) {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERObjectIdentifier(oid));
		v.add(new DERTaggedObject(true, 0, valor));
		return new GeneralName(GeneralName.otherName, new DERSequence(v));
	}

	private static X509CertificadoICPBrasil certificado(GeneralName... nomes) throws Exception {
		Certificados.Modelo modelo = new Certificados.Modelo("CN=Titular").emitidoPor(raiz, chavesRaiz.getPrivate());
		// With no names the certificate gets no SAN; otherwise all names go into one GeneralNames
		// sequence in the order given.
		modelo.nomesAlternativos = nomes.length == 0 ? null : new GeneralNames(new DERSequence(nomes));
		return new X509CertificadoICPBrasil(modelo.gerar());
	}

	@Test
	public void dadosDePessoaFisica() throws Exception {
		// Fields read back below: 8-digit birth date in ddMMyyyy, 11-digit CPF, 11-digit NIS,
		// 15-digit RG, then the issuing body, where the last two characters of SSPSC come back as
		// the state SC and the rest as SSP.
		String pessoa = "01021980" + "12345678901" + "10987654321" + "000001234567890" + "SSPSC";
		// The voter field splits as 12-digit title 123456789012, 3-digit zone 001, 4-digit section
		// 0123, the town FLORIPA and the state SC from the last two characters; it is a
		// PrintableString, and the SINCOR and OAB numbers are UTF8Strings.
		X509CertificadoICPBrasil cert = certificado(
				outroNome("2.16.76.1.3.1", new DEROctetString(pessoa.getBytes())),
				outroNome("2.16.76.1.3.6", new DEROctetString("111122223333".getBytes())),
				outroNome("2.16.76.1.3.5", new DERPrintableString("1234567890120010123FLORIPASC")),
				outroNome("2.16.76.1.4.1.1.1", new DERUTF8String("SINCOR-1")),
				outroNome("2.16.76.1.4.2.1.1", new DERUTF8String("OAB-2")),
				new GeneralName(GeneralName.rfc822Name, "titular@exemplo.com.br"));

		// The expected date is parsed from the same eight characters with the ddMMyyyy pattern in
		// the default time zone.
		assertEquals(new SimpleDateFormat("ddMMyyyy").parse("01021980"), cert.getDataNascimento());
		assertEquals("12345678901", cert.getCPF());
		assertEquals("10987654321", cert.getNIS());
		assertEquals("000001234567890", cert.getRG());
		assertEquals("SSP", cert.getOrgaoExpedidor());
		assertEquals("SC", cert.getUfOrgaoExpedidor());
		assertEquals("111122223333", cert.getCEIPF());
		assertEquals("123456789012", cert.getTituloDeEleitor());
		assertEquals("001", cert.getZonaEleitoral());
		assertEquals("0123", cert.getSecaoEleitoral());
		assertEquals("FLORIPA", cert.getMunicipioEleitoral());
		assertEquals("SC", cert.getUfEleitoral());
		assertEquals("SINCOR-1", cert.getNumeroRegistroSINCOR());
		assertEquals("OAB-2", cert.getNumeroRegistroOAB());
		assertEquals("titular@exemplo.com.br", cert.getEmail());
		// Holding the person-data field makes the certificate a natural person and neither of the
		// other categories.
		assertTrue(cert.isPessoaFisica());
		assertFalse(cert.isPessoaJuridica());
		assertFalse(cert.isEquipamento());
	}

	@Test
	public void dadosDePessoaJuridicaEEquipamento() throws Exception {
		// Same layout as the person field without the issuing body: date, CPF, then all-zero NIS
		// and RG; with no body, getOrgaoExpedidor returns null below.
		String responsavel = "31121970" + "98765432100" + "00000000000" + "000000000000000";
		X509CertificadoICPBrasil pj = certificado(
				outroNome("2.16.76.1.3.4", new DEROctetString(responsavel.getBytes())),
				outroNome("2.16.76.1.3.2", new DEROctetString("Responsavel".getBytes())),
				outroNome("2.16.76.1.3.3", new DEROctetString("12345678000190".getBytes())),
				outroNome("2.16.76.1.3.7", new DEROctetString("999988887777".getBytes())));
		// CNPJ together with responsible-person data makes a legal entity, and the responsible's
		// CPF is still read from that data.
		assertTrue(pj.isPessoaJuridica());
		assertFalse(pj.isPessoaFisica());
		assertEquals("98765432100", pj.getCPF());
		assertEquals("Responsavel", pj.getNomeResponsavel());
		assertEquals("12345678000190", pj.getCNPJ());
		assertEquals("999988887777", pj.getCEIPJ());
		assertNull(pj.getOrgaoExpedidor());

		// The company-name field with responsible data but no CNPJ is classed as equipment, not as
		// a legal entity.
		X509CertificadoICPBrasil equipamento = certificado(
				outroNome("2.16.76.1.3.8", new DEROctetString("Empresa SA".getBytes())),
				outroNome("2.16.76.1.3.4", new DEROctetString(responsavel.getBytes())));
		assertTrue(equipamento.isEquipamento());
		assertFalse(equipamento.isPessoaJuridica());
		assertEquals("Empresa SA", equipamento.getNomeEmpresarialPJ());

		// Swapping in the legal-entity certificate re-derives the flags and fields, so the
		// equipment's company name does not survive.
		equipamento.setX509Certificate(pj.getX509Certificate());
		assertTrue(equipamento.isPessoaJuridica());
		assertFalse(equipamento.isEquipamento());
		assertNull(equipamento.getNomeEmpresarialPJ());
	}

	@Test
	public void certificadoSemDadosICPBrasil() throws Exception {
		// Without SAN each ICP-Brasil getter checked here returns null and no category applies,
		// while the subject CN still comes from the distinguished name.
		X509CertificadoICPBrasil cert = certificado();
		assertNull(cert.getCPF());
		assertNull(cert.getCNPJ());
		assertNull(cert.getEmail());
		assertFalse(cert.isPessoaFisica() || cert.isPessoaJuridica() || cert.isEquipamento());
		assertEquals("Titular", cert.getAssuntoCN());
	}
}
