package br.com.seldetra.x509.lcr.excecoes;

/**
 * Exceção de assinatura de LCR inválida.
 * <p>
 * Essa exceção modela um erro que ocorre geralmente ao tentar validar uma LCR e
 * a assinatura desta LCR não está correta.
 * 
 */
public class ExcecaoLCRAssinaturaInvalida extends ExcecaoLCR {
    /**
     * Fixed serialVersionUID for serialization compatibility. Handlers catching ExcecaoLCR also
     * catch this subclass.
     */
    private static final long serialVersionUID = 7376387271232549796L;
    /** A mensagem padrão */
    private static final String MENSAGEM_PADRAO = "Erro ao verificar assinatura da LCR!";

    /**
     * Cria uma nova exceção com a mensagem padrão.
     */
    public ExcecaoLCRAssinaturaInvalida() {
        super(MENSAGEM_PADRAO);
    }

    /**
     * Cria uma nova exceção com uma mensagem em específico.
     * 
     * @param mensagem
     *            a mensagem de erro
     */
    public ExcecaoLCRAssinaturaInvalida(final String mensagem) {
        super(mensagem);
    }

    /**
     * With only a cause, the default message is kept. The cause is reachable through getCause().
     */
    public ExcecaoLCRAssinaturaInvalida(final Throwable causa) {
        super(MENSAGEM_PADRAO, causa);
    }

    public ExcecaoLCRAssinaturaInvalida(final String mensagem, final Throwable causa) {
        super(mensagem, causa);
    }
}
