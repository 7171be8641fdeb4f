package br.com.seldetra.x509.repositorios.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Utilitarios para localizar os perfis do Mozilla Firefox do usuario logado.
 */
public class MozillaUtils {
	/**
	 * Obtem o diretorio do perfil default do Mozilla Firefox do usuario logado.
	 * 
	 */
	public static String getPerfilDefault() {
		String perfil = null;
		String os = System.getProperty("os.name");
		String sep = System.getProperty("file.separator");
		String profileDir = null;

		// os.name is matched as a case-sensitive substring. Any other system leaves profileDir
		// null.
		if (os.indexOf("Windows") != -1) {
			profileDir = System.getenv("APPDATA") + sep + "Mozilla" + sep + "Firefox" + sep + "Profiles" + sep;
		} else if (os.indexOf("Linux") != -1) {
			profileDir = System.getProperty("user.home") + sep + ".mozilla" + sep + "firefox" + sep;
		}

		File dirProfileDir = new File(profileDir);
		if (dirProfileDir.isDirectory()) {
			// File.list gives no order, so if several entries end in ".default" the one returned
			// is not fixed. If none matches, null is returned.
			for (String dirs : dirProfileDir.list()) {
				if (dirs.endsWith(".default")) { // Profile default's ended with default
					perfil = profileDir + dirs;
					break;
				}
			}
		}
		return perfil;
	}

	/**
	 * Obtem todos os perfis do aplicativo MozilLa FireFox do usuario logado.
	 * 
	 */
	public static List<String> getTodosPerfis() {
		String os = System.getProperty("os.name");
		String sep = System.getProperty("file.separator");
		String profileDir = null;
		if (os.indexOf("Windows") != -1) {
			profileDir = System.getenv("APPDATA") + sep + "Mozilla" + sep + "Firefox" + sep + "Profiles" + sep;
		} else if (os.indexOf("Linux") != -1) {
			profileDir = System.getProperty("user.home") + sep + ".mozilla" + sep + "firefox" + sep;
		}
		List<String> perfis = new ArrayList<String>();
		// On systems other than Windows or Linux this returns an empty list instead of scanning.
		if (profileDir == null) {
			return perfis;
		}
		File dirProfileDir = new File(profileDir);
		if (dirProfileDir.isDirectory()) {
			for (String dirs : dirProfileDir.list()) {
				// Every entry is added, including plain files. profileDir already ends with the
				// separator.
				perfis.add(profileDir + dirs);
			}
		}
		return perfis;
	}

	public static void main(String[] args) {
		System.out.println(getPerfilDefault());
		System.out.println(getTodosPerfis());
	}

}
