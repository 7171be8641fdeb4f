package br.com.seldetra.x509.lcr.excecoes;

/**
 * Exceção de LCR não definida.
 * <p>
 * Essa exceção modela um erro que ocorre geralmente quando a LCR é nula ou
 * não foi definida.
 * 
 */
public class ExcecaoLCRNaoDefinida extends ExcecaoLCR {
    /**
     * CacheX509LCREmArquivo.get rethrows this wrapped in a RuntimeException, unlike
     * ExcecaoLCRInvalida.
     */
    private static final long serialVersionUID = -8063581505540900399L;
    /** A mensagem padrão */
    private static final String MENSAGEM_PADRAO = "LCR é nula ou não foi definida!";

    /**
     * Cria uma nova exceção com a mensagem padrão.
     */
    public ExcecaoLCRNaoDefinida() {
        super(MENSAGEM_PADRAO);
    }

    /**
     * Cria uma nova exceção com uma mensagem em específico.
     * 
     * @param mensagem
     *            a mensagem de erro
     */
    public ExcecaoLCRNaoDefinida(final String mensagem) {
        super(mensagem);
    }

    /**
     * With only a cause, the default message is kept. The cause's own message is not copied.
     */
    public ExcecaoLCRNaoDefinida(final Throwable causa) {
        super(MENSAGEM_PADRAO, causa);
    }

    public ExcecaoLCRNaoDefinida(final String mensagem, final Throwable causa) {
        super(mensagem, causa);
    }

}
