package br.com.seldetra.x509.lcr.excecoes;

/**
 * Exceção de caminho inválido de LCR.
 * <p>
 * Essa exceção modela um erro que ocorre geralmente quando o caminho passado
 * para carga da LCR não é válido.
 * 
 */
public class ExcecaoLCRCaminhoInvalido extends ExcecaoLCR {
    /**
     * Fixed serialVersionUID for serialization compatibility. Handlers catching ExcecaoLCR also
     * catch this subclass.
     */
    private static final long serialVersionUID = -3897841732617136725L;
    /** A mensagem padrão */
    private static final String MENSAGEM_PADRAO = "O caminho para carregar a LCR é inválido!";

    /**
     * Cria uma nova exceção com a mensagem padrão.
     */
    public ExcecaoLCRCaminhoInvalido() {
        super(MENSAGEM_PADRAO);
    }

    /**
     * Cria uma nova exceção com uma mensagem em específico.
     * 
     * @param mensagem
     *            a mensagem de erro
     */
    public ExcecaoLCRCaminhoInvalido(final String mensagem) {
        super(mensagem);
    }

    /**
     * With only a cause, the default message is kept. The cause's own message is not copied.
     */
    public ExcecaoLCRCaminhoInvalido(final Throwable causa) {
        super(MENSAGEM_PADRAO, causa);
    }

    public ExcecaoLCRCaminhoInvalido(final String mensagem, final Throwable causa) {
        super(mensagem, causa);
    }

}
