package br.com.seldetra.comuns.cache.excecoes;

/**
 * Exceção lançada quando um cache não pode ser criado ou usado.
 */
public class ExcecaoCache extends Exception {

	private static final long serialVersionUID = 4411865035287045147L;
	private static final String MENSAGEM_PADRAO = "Erro no cache!";

	public ExcecaoCache() {
		super(MENSAGEM_PADRAO);
	}

	public ExcecaoCache(final String mensagem) {
		super(mensagem);
	}

	public ExcecaoCache(final String mensagem, final Throwable causa) {
		super(mensagem, causa);
	}

}
