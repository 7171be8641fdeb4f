package br.com.seldetra.x509.BRyX509;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filtro de nomes de arquivos de LCR (extensao .crl).</br>
 * </br>
 * Repare que o parametros sao distintos: {@link java.io.FileFilter} possui o
 * File "whole", enquanto que {@link FilenameFilter} possui o File DIR e o nome
 * do arquivo.
 */
public final class ArquivoCrlNomeFilter implements FilenameFilter {

	public final boolean accept(File dir, String name) {
		// The directory is ignored. The match is case-sensitive and needs the dot, so "a.CRL" is
		// rejected.
		if (name != null && name.endsWith(".crl"))
			return true;
		return false;
	}
}
