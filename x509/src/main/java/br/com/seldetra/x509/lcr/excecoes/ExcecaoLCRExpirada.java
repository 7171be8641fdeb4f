package br.com.seldetra.x509.lcr.excecoes;

/**
 * Exceção de LCR expirada.
 * <p>
 * Essa exceção modela um erro que ocorre geralmente quando uma LCR é
 * encontrada, porém esta LCR está expirada e ela não deveria ser usada como
 * referência para verificar a revogação ou não de certificados.
 * 
 */
public class ExcecaoLCRExpirada extends ExcecaoLCR {
    /**
     * Fixed serialVersionUID for serialization compatibility. Handlers catching ExcecaoLCR also
     * catch this subclass.
     */
    private static final long serialVersionUID = -4499104337350882527L;
    /** A mensagem padrão */
    private static final String MENSAGEM_PADRAO = "LCR está expirada!";

    /**
     * Cria uma nova exceção com a mensagem padrão.
     */
    public ExcecaoLCRExpirada() {
        super(MENSAGEM_PADRAO);
    }

    /**
     * Cria uma nova exceção com uma mensagem em específico.
     * 
     * @param mensagem
     *            a mensagem de erro
     */
    public ExcecaoLCRExpirada(final String mensagem) {
        super(mensagem);
    }

    /**
     * With only a cause, the default message is kept. The cause is reachable through getCause().
     */
    public ExcecaoLCRExpirada(final Throwable causa) {
        super(MENSAGEM_PADRAO, causa);
    }

    public ExcecaoLCRExpirada(final String mensagem, final Throwable causa) {
        super(mensagem, causa);
    }
}
