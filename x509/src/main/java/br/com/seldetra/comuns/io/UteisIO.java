package br.com.seldetra.comuns.io;

import java.io.File;

/**
 * Utilitários de entrada e saída.
 */
public final class UteisIO {

	private UteisIO() {
	}

	/**
	 * @return o diretório temporário do sistema, terminado pelo separador de arquivos.
	 */
	public static String getDiretorioTemporario() {
		String temp = System.getProperty("java.io.tmpdir");
		return temp.endsWith(File.separator) ? temp : temp + File.separator;
	}

}
