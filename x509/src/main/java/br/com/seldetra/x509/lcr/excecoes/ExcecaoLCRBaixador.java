package br.com.seldetra.x509.lcr.excecoes;

/**
 * Exceção de baixador de LCR.
 * <p>
 * Essa exceção modela um erro que ocorre geralmente quando a peça de código
 * especializado no download de uma LCR encontra um erro ao tentar baixar uma
 * LCR.
 * 
 */
public class ExcecaoLCRBaixador extends ExcecaoLCR {
    /**
     * Fixed serialVersionUID for serialization compatibility. Handlers catching ExcecaoLCR also
     * catch this subclass.
     */
    private static final long serialVersionUID = -8351433752854006271L;
    /** A mensagem padrão */
    private static final String MENSAGEM_PADRAO = "Erro ao baixar a LCR!";

    /**
     * Cria uma nova exceção com a mensagem padrão.
     */
    public ExcecaoLCRBaixador() {
        super(MENSAGEM_PADRAO);
    }

    /**
     * Cria uma nova exceção com uma mensagem em específico.
     * 
     * @param mensagem
     *            a mensagem de erro
     */
    public ExcecaoLCRBaixador(final String mensagem) {
        super(mensagem);
    }

    /**
     * With only a cause, the default message is kept. The cause's own message is not copied.
     */
    public ExcecaoLCRBaixador(final Throwable causa) {
        super(MENSAGEM_PADRAO, causa);
    }

    public ExcecaoLCRBaixador(final String mensagem, final Throwable causa) {
        super(mensagem, causa);
    }

}
