package br.com.seldetra.x509.repositorios.mozilla;

import br.com.seldetra.x509.repositorios.api.RepositorioLocator;
import br.com.seldetra.x509.repositorios.api.TipoRepositorio;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.security.Signature;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Roda numa JVM própria (o JSS só se inicializa uma vez por JVM) o que o teste não pode rodar na
 * sua: "inexistente PASTA" carrega o repositório de uma pasta sem banco; "senha PASTA SENHA" abre
 * um banco com senha mestra, cancelando o diálogo da senha e depois respondendo-o; "assinar PASTA"
 * assina com a chave de cada alias pelo provider do repositório e confere com o certificado. Imprime
 * o que viu e sai com 0 quando tudo foi como esperado.
 */
public class ProcessoJSS {

	public static void main(String[] args) throws Exception {
		if (args[0].equals("inexistente")) {
			esperarFalha(args[1]);
		} else if (args[0].equals("assinar")) {
			IRepositorio repositorio = RepositorioLocator.carregaRepositorio(TipoRepositorio.MOZILLA, args[1]);
			for (String alias : repositorio.getTodosAlias()) {
				Signature assinatura = Signature.getInstance("SHA256withRSA", repositorio.getProvider(alias));
				assinatura.initSign(repositorio.getChavePrivada(alias, null));
				assinatura.update(alias.getBytes());
				byte[] assinado = assinatura.sign();
				Signature verificacao = Signature.getInstance("SHA256withRSA");
				verificacao.initVerify(repositorio.getCertificado(alias).getX509Certificate());
				verificacao.update(alias.getBytes());
				System.out.println("assinatura de " + alias + ": " + verificacao.verify(assinado));
			}
		} else {
			responderDialogo(null);
			esperarFalha(args[1]);
			responderDialogo(args[2]);
			System.out.println("aliases: " + RepositorioLocator.carregaRepositorio(TipoRepositorio.MOZILLA, args[1]).getTodosAlias());
		}
		System.exit(0);
	}

	private static void esperarFalha(String pasta) {
		try {
			RepositorioLocator.carregaRepositorio(TipoRepositorio.MOZILLA, pasta);
			System.out.println("sem falha");
			System.exit(1);
		} catch (ExcecaoX509Repositorio e) {
			System.out.println("falha: " + e.getClass().getSimpleName());
		}
	}

	/** Espera o diálogo da senha e o responde: cancela (senha nula) ou digita a senha e confirma. */
	private static void responderDialogo(String senha) {
		Thread respondedor = new Thread(() -> {
			for (int tentativa = 0; tentativa < 400; tentativa++) {
				for (Window janela : Window.getWindows()) {
					if (janela instanceof JDialog && janela.isShowing()) {
						// o JOptionPane limpa a resposta quando trata o componentShown: responde depois dele
						pausar(500);
						SwingUtilities.invokeLater(() -> responder((JDialog) janela, senha));
						return;
					}
				}
				if (!pausar(50)) {
					return;
				}
			}
		});
		respondedor.setDaemon(true);
		respondedor.start();
	}

	private static boolean pausar(long milis) {
		try {
			Thread.sleep(milis);
			return true;
		} catch (InterruptedException e) {
			return false;
		}
	}

	private static void responder(Container tela, String senha) {
		String botao = UIManager.getString(senha == null ? "OptionPane.cancelButtonText" : "OptionPane.okButtonText");
		for (Component componente : tela.getComponents()) {
			if (componente instanceof JLabel) {
				System.out.println("dialogo: " + ((JLabel) componente).getText());
			} else if (componente instanceof JPasswordField && senha != null) {
				((JPasswordField) componente).setText(senha);
			} else if (componente instanceof JButton && botao.equals(((JButton) componente).getText())) {
				((JButton) componente).doClick();
			} else if (componente instanceof Container) {
				responder((Container) componente, senha);
			}
		}
	}
}
