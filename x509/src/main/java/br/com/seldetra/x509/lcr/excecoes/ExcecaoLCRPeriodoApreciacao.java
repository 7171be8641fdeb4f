package br.com.seldetra.x509.lcr.excecoes;

/**
 * Exceção de LCR no período de apreciação.
 * <p>
 * Essa exceção modela um erro que ocorre geralmente quando uma LCR é
 * encontrada, porém esta LCR está no período de apreciação e ela não deveria ser usada
 * como referência para verificar a revogação ou não de certificados.
 * 
 */
public class ExcecaoLCRPeriodoApreciacao extends ExcecaoLCR {
    /**
     * Fixed serialVersionUID for serialization compatibility. Handlers catching ExcecaoLCR also
     * catch this subclass.
     */
    private static final long serialVersionUID = -8622070794927356037L;
    /** A mensagem padrão */
    private static final String MENSAGEM_PADRAO = "LCR no periodo de apreciação!";

    /**
     * Cria uma nova exceção com a mensagem padrão.
     */
    public ExcecaoLCRPeriodoApreciacao() {
        super(MENSAGEM_PADRAO);
    }

    /**
     * Cria uma nova exceção com uma mensagem em específico.
     * 
     * @param mensagem
     *            a mensagem de erro
     */
    public ExcecaoLCRPeriodoApreciacao(final String mensagem) {
        super(mensagem);
    }

    /**
     * With only a cause, the default message is kept. The cause is reachable through getCause()
     * and does not replace the message.
     */
    public ExcecaoLCRPeriodoApreciacao(final Throwable causa) {
        super(MENSAGEM_PADRAO, causa);
    }

    public ExcecaoLCRPeriodoApreciacao(final String mensagem, final Throwable causa) {
        super(mensagem, causa);
    }
}
