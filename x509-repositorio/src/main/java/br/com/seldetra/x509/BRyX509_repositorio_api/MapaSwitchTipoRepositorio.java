package br.com.seldetra.x509.BRyX509_repositorio_api;

import br.com.seldetra.x509.repositorios.api.TipoRepositorio;

/**
 * Mapa dos valores de {@link TipoRepositorio} para os rótulos usados em "switch".
 *
 */
public final class MapaSwitchTipoRepositorio {

	/**
	 * Indexed by TipoRepositorio ordinal. WINDOWS maps to label 1 and MOZILLA to label 2, and any
	 * other constant keeps 0. The array is sized at class load, so its length always matches the
	 * enum's constant count.
	 */
	public static final int[] ROTULOS_SWITCH = new int[TipoRepositorio.values().length];

	static {
		// Each entry is guarded on its own. If a constant is absent from the enum at run time,
		// NoSuchFieldError leaves that slot at 0 and the remaining entries are still filled.
		try {
			ROTULOS_SWITCH[TipoRepositorio.WINDOWS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			ROTULOS_SWITCH[TipoRepositorio.MOZILLA.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
	}
}
