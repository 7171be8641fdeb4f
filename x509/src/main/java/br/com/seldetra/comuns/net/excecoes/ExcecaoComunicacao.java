/*
 * Checked exception that ComunicacaoHTTP throws when an HTTP(S) exchange fails.
 */
package br.com.seldetra.comuns.net.excecoes;

/**
 * Exceção lançada quando uma comunicação HTTP(S) falha.
 */
public class ExcecaoComunicacao extends Exception {

	private static final long serialVersionUID = -6913440118452730528L;

	public ExcecaoComunicacao(final String mensagem) {
		super(mensagem);
	}

	/**
	 * Wraps the I/O or TLS setup error, keeping it as the cause.
	 */
	public ExcecaoComunicacao(final String mensagem, final Throwable causa) {
		super(mensagem, causa);
	}

}
