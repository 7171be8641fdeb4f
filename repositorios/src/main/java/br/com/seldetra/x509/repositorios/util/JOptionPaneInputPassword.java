package br.com.seldetra.x509.repositorios.util;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Diálogo Swing que pede uma senha sem mostrá-la.
 */
public class JOptionPaneInputPassword {

	/** Campo de senha do último diálogo mostrado. */
	public static JPasswordField inputPassword;

	/**
	 * Mostra o diálogo com a mensagem e um campo de senha.
	 *
	 * @param mensagem texto mostrado acima do campo
	 * @return a opção escolhida: {@link JOptionPane#OK_OPTION}, {@link JOptionPane#CANCEL_OPTION}
	 *         ou {@link JOptionPane#CLOSED_OPTION}
	 */
	public static int showInputPassword(String mensagem) {
		inputPassword = new JPasswordField(20);
		return JOptionPane.showConfirmDialog(null, new Object[] { mensagem, inputPassword }, "Senha",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
	}

}
