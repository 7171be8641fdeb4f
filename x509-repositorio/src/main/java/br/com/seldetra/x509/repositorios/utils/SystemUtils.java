package br.com.seldetra.x509.repositorios.utils;

/**
 * Dados do sistema em que a JVM roda.
 */
public final class SystemUtils {

	/** Versão do Java como inteiro: 150 para 1.5, 180 para 1.8, 170 para 17. */
	public static final int JAVA_VERSION_INT = versaoJava(System.getProperty("java.specification.version"));

	/** Se o sistema operacional é Windows. */
	public static final boolean IS_OS_WINDOWS = System.getProperty("os.name").startsWith("Windows");

	private SystemUtils() {
	}

	private static int versaoJava(String versao) {
		String[] partes = versao.split("\\.");
		if (partes[0].equals("1") && partes.length > 1) {
			return 100 + Integer.parseInt(partes[1]) * 10;
		}
		return Integer.parseInt(partes[0]) * 10;
	}

}
