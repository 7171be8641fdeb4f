package br.com.seldetra.x509.lcr.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

/**
 * Exceção de LCR.
 * <p>
 * Essa exceção modela um erro geral sobre a LCR (Lista de Certificados
 * Revogados). Esse erro pode surgir durante o processamento de fetching de uma
 * LCR existente em um certificado, a decodificação desta LCR, ou outros erros
 * relacionados realizados na manipulação da LCR.
 * 
 */
public class ExcecaoLCR extends ExcecaoX509 {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds. Changing it
     * breaks deserialization of existing ones.
     */
    private static final long serialVersionUID = 6632491018357644754L;
    /** A mensagem padrão */
    private static final String MENSAGEM_PADRAO = "Erro ao manipular a LCR!";

    /**
     * Cria uma nova exceção com a mensagem padrão.
     */
    public ExcecaoLCR() {
        super(MENSAGEM_PADRAO);
    }

    /**
     * Cria uma nova exceção com uma mensagem em específico.
     * 
     * @param mensagem
     *            a mensagem de erro
     */
    public ExcecaoLCR(final String mensagem) {
        super(mensagem);
    }

    /**
     * With only a cause, the message stays the default rather than taking the cause's text.
     */
    public ExcecaoLCR(final Throwable causa) {
        super(MENSAGEM_PADRAO, causa);
    }

    public ExcecaoLCR(final String mensagem, final Throwable causa) {
        super(mensagem, causa);
    }
}
