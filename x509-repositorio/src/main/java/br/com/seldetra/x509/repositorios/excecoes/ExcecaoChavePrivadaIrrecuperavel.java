package br.com.seldetra.x509.repositorios.excecoes;

/**
 * Exceção ocorrida quando não se consegue recuperar uma chave privada.
 * 
 * 
 */
public class ExcecaoChavePrivadaIrrecuperavel extends ExcecaoX509Repositorio {

	/**
	 * Supplies no message of its own.
	 */
	public ExcecaoChavePrivadaIrrecuperavel() {
	}

	public ExcecaoChavePrivadaIrrecuperavel(String mensagem) {
		super(mensagem);
	}

	public ExcecaoChavePrivadaIrrecuperavel(Throwable causa) {
		super(causa);
	}

	public ExcecaoChavePrivadaIrrecuperavel(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

}
