package br.com.seldetra.x509.BRyX509;

import java.io.File;
import java.io.FileFilter;

/**
 * Filtro de arquivos de LCR (extensao crl), opcionalmente restrito a um
 * trecho do nome do arquivo.
 */
public final class ArquivoCrlFilter implements FileFilter {

    /**
     * Trecho do nome do arquivo que é procurado para correspondencia.
     */
    private final String trecho;
    
    /**
     * Cira um filtro para todos os arquivos que estejam no diretorio.
     */
    public ArquivoCrlFilter(){
    	// A null trecho removes the name restriction, so any regular file ending in crl is
    	// accepted.
    	this.trecho=null;
    }
    
    /**
     * Controi fitro de arquivo CRL baseado em trecho de texto do nome do
     * mesmo.
     * 
     * @param trecho
     */
    private ArquivoCrlFilter(String trecho) {
	this.trecho = trecho;
    }

    public final boolean accept(File fl) {

	// Nome do arquivo.
	String nomeArquivo = fl.getName();

	// Sem trecho definido, qualquer nome e aceito.
	final boolean isContemTrecho;
	if (trecho == null) {
	    isContemTrecho = true;
	} else {
	    // Case-sensitive substring test anywhere in the name, including the extension.
	    isContemTrecho = nomeArquivo.contains(trecho);
	}

	// The suffix has no dot, so "abccrl" also passes.
	if (fl != null && fl.isFile() &&
		    (nomeArquivo.endsWith("crl")&& isContemTrecho)) {
	    return true;
	}

	return false;
    }
}
