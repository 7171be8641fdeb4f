package br.com.seldetra.x509.lcr.excecoes;

/**
 * Exceção de LCR ainda não válida.
 * <p>
 * Essa exceção modela um erro que ocorre geralmente quando uma lista de
 * certificados revogados que ainda não está válida é encontrada por uma peça de
 * código referente à certificação.
 * 
 */
public class ExcecaoLCRAindaNaoValida extends ExcecaoLCR {
    /**
     * Fixed serialVersionUID for serialization compatibility. As a subclass of ExcecaoLCR, it is
     * caught by any handler for ExcecaoLCR.
     */
    private static final long serialVersionUID = -4998620299456417655L;
    /** A mensagem padrão */
    private static final String MENSAGEM_PADRAO = "LCR ainda não está válida!";

    /**
     * Cria uma nova exceção com a mensagem padrão.
     */
    public ExcecaoLCRAindaNaoValida() {
        super(MENSAGEM_PADRAO);
    }

    /**
     * Cria uma nova exceção com uma mensagem em específico.
     * 
     * @param mensagem
     *            a mensagem de erro
     */
    public ExcecaoLCRAindaNaoValida(final String mensagem) {
        super(mensagem);
    }

    /**
     * Keeps the default message and attaches the cause, so the cause's text is reached only
     * through getCause().
     */
    public ExcecaoLCRAindaNaoValida(final Throwable causa) {
        super(MENSAGEM_PADRAO, causa);
    }

    public ExcecaoLCRAindaNaoValida(final String mensagem, final Throwable causa) {
        super(mensagem, causa);
    }
}
