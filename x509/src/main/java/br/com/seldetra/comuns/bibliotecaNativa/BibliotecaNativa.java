package br.com.seldetra.comuns.bibliotecaNativa;

import java.io.File;
import java.util.logging.Logger;

/**
 * Carrega bibliotecas nativas (JNI) pelo caminho completo.
 */
public final class BibliotecaNativa {

	private static final Logger LOGGER = Logger.getLogger(BibliotecaNativa.class.getName());

	private BibliotecaNativa() {
	}

	/**
	 * Carrega, na ordem dada, cada biblioteca com o sufixo da plataforma (.dll no Windows, .so nos
	 * demais), procurando-a no diretório informado ou, sem ele, nos diretórios de
	 * java.library.path. Uma biblioteca que não é encontrada é apenas registrada no log (pode já
	 * estar no sistema); uma que é encontrada e falha ao carregar lança a exceção.
	 *
	 * @param modulo nome do módulo que usa as bibliotecas (para o log)
	 * @param versao versão do módulo (para o log)
	 * @param diretorio diretório das bibliotecas, ou null
	 * @param nomes nomes das bibliotecas, sem o sufixo
	 */
	public static void carregarBibliotecas(String modulo, String versao, String diretorio, String[] nomes) throws Exception {
		String sufixo = System.getProperty("os.name").startsWith("Windows") ? ".dll" : ".so";
		String[] diretorios = diretorio != null ? new String[] { diretorio }
				: System.getProperty("java.library.path", "").split(File.pathSeparator);
		for (String nome : nomes) {
			File encontrada = null;
			for (String dir : diretorios) {
				File arquivo = new File(dir, nome + sufixo);
				if (encontrada == null && arquivo.isFile()) {
					encontrada = arquivo;
				}
			}
			if (encontrada == null) {
				LOGGER.fine("Biblioteca " + nome + sufixo + " de " + modulo + " " + versao + " não encontrada; usando a do sistema.");
			} else {
				System.load(encontrada.getAbsolutePath());
				LOGGER.fine("Biblioteca " + encontrada + " carregada.");
			}
		}
	}

}
