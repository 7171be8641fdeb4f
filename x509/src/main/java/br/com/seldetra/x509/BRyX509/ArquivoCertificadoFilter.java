package br.com.seldetra.x509.BRyX509;

import java.io.File;
import java.io.FileFilter;

/**
 * Filtro de arquivos de certificado (extensoes cer, crt e pem).
 */
public final class ArquivoCertificadoFilter implements FileFilter {

	public final boolean accept(File fl) {

		String nomeArquivo = fl.getName();

		// Case-sensitive suffix match with no dot, so "A.CER" is rejected and "xcer" is accepted.
		if (fl != null && fl.isFile() &&
				(nomeArquivo.endsWith("cer") ||
						nomeArquivo.endsWith("crt") ||
						nomeArquivo.endsWith("pem"))) {
			return true;
		}

		return false;
	}
}
