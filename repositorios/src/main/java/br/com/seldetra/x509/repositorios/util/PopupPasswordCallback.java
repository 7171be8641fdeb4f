/*
 * Supplies JSS with the token password: it shows a password dialog naming the token and returns
 * the typed characters, or gives up when the dialog is not confirmed. Retries show the same dialog
 * again.
 */
package br.com.seldetra.x509.repositorios.util;

import javax.swing.JOptionPane;

import org.mozilla.jss.util.Password;
import org.mozilla.jss.util.PasswordCallback;
import org.mozilla.jss.util.PasswordCallbackInfo;

/**
 * <br>Implementação de uma callback dentro do JSS para pedir pela senha do Software Token.
 *
 */
public class PopupPasswordCallback implements PasswordCallback {

	public Password getPasswordFirstAttempt(PasswordCallbackInfo info) throws GiveUpException {
		char[] senha = null;
		int retorno = JOptionPaneInputPassword.showInputPassword("Forneça a senha mestra para "+info.getName()+":");
		if (retorno == JOptionPane.OK_OPTION) {
			senha = JOptionPaneInputPassword.inputPassword.getPassword(); 
		}
		// Any result other than OK leaves senha null, so cancelling the dialog throws
		// GiveUpException instead of returning an empty password.
		if (senha == null) {
			throw new GiveUpException();
		}
		return new Password(senha);
	}

	public Password getPasswordAgain(PasswordCallbackInfo info) throws GiveUpException {
		return getPasswordFirstAttempt(info);
	}

}
