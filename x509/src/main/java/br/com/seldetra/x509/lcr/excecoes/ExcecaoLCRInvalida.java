package br.com.seldetra.x509.lcr.excecoes;

/**
 * Exceção de LCR inválida.
 * <p>
 * Essa exceção modela um erro que ocorre geralmente quando uma LCR não pode
 * ser decodificada.
 * 
 */
public class ExcecaoLCRInvalida extends ExcecaoLCR {
    /**
     * CacheX509LCREmArquivo.get turns this exception into a null result, treating an undecodable
     * file like a missing entry.
     */
    private static final long serialVersionUID = -342409822284275710L;
    /** A mensagem padrão */
    private static final String MENSAGEM_PADRAO = "Erro na decodificação da LCR!";

    /**
     * Cria uma nova exceção com a mensagem padrão.
     */
    public ExcecaoLCRInvalida() {
        super(MENSAGEM_PADRAO);
    }

    /**
     * Cria uma nova exceção com uma mensagem em específico.
     * 
     * @param mensagem
     *            a mensagem de erro
     */
    public ExcecaoLCRInvalida(final String mensagem) {
        super(mensagem);
    }

    /**
     * With only a cause, the default message is kept. The cause's own message is not copied.
     */
    public ExcecaoLCRInvalida(final Throwable causa) {
        super(MENSAGEM_PADRAO, causa);
    }

    public ExcecaoLCRInvalida(final String mensagem, final Throwable causa) {
        super(mensagem, causa);
    }

}
