package br.com.seldetra.x509.BRyX509;

import br.com.seldetra.comuns.net.excecoes.ExcecaoComunicacao;
import br.com.seldetra.x509.lcr.AutoAtualizaCacheLCR;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRNaoDefinida;

import java.net.URL;
import java.util.Enumeration;

/**
 * Classe responsavel pela atualizacao do cache das LCRs armazenadas em memoria.
 */
public final class AtualizadorLCRThread implements Runnable {

	/**
	 * Metodo que sera executado.
	 */
	@Override
	public final void run() {
		try {
			// The thread sleeps before each pass, so the first refresh comes only after one full
			// interval. The loop ends only through interruption, which also ends the thread.
			while (true) {
				Thread.sleep(AutoAtualizaCacheLCR.getIntervalo(autoAtualiza));
				atualizarPontos();
			}
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * O objeto {@link AutoAtualizaCacheLCR} que sera atualizado.
	 */
	private AutoAtualizaCacheLCR autoAtualiza;

	/**
	 * Metodo que inicializa este {@link Runnable} com o objeto
	 * {@link AutoAtualizaCacheLCR} a ser atualizado.
	 * 
	 * @param autoAtualiza
	 */
	public AtualizadorLCRThread(AutoAtualizaCacheLCR autoAtualiza) {
		this.autoAtualiza = autoAtualiza;
	}

	/**
	 * Processar pontos de distribuicao.
	 */
	private synchronized void atualizarPontos() {
		// The method is synchronized on this runnable, so passes on the same instance never
		// overlap. A null enumeration skips the pass.
		Enumeration<URL> pontos = AutoAtualizaCacheLCR.getBaixador(autoAtualiza).getPontosCache();
		while (pontos != null && pontos.hasMoreElements()) {
			URL url = pontos.nextElement();
			// Errors are caught per URL, so one failing distribution point does not stop the
			// remaining ones.
			try {
				if (AutoAtualizaCacheLCR.depurar)
					System.out.println("Atualizando LCR: " + url); //$NON-NLS-1$
				// Forcar tentativa de baixar arquivo remoto.
				if (AutoAtualizaCacheLCR.getBaixador(autoAtualiza).baixarLCR(url) == null) {
					if (AutoAtualizaCacheLCR.depurar)
						System.out.println("Não foi possivel atualizar a LCR! (" //$NON-NLS-1$
								+ url + ")"); //$NON-NLS-1$
				}
			} catch (ExcecaoLCRNaoDefinida e) {
				e.printStackTrace();
			} catch (ExcecaoLCRInvalida e) {
				e.printStackTrace();
			} catch (ExcecaoComunicacao e) {
				e.printStackTrace();
			}
		}

	}

}
