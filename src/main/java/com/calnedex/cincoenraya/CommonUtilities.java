package com.calnedex.cincoenraya;

/**
 * CommonUtilities
 * 
 * Constantes comunes de la aplicación.
 */
public final class CommonUtilities {

	/**
	 * URL del servidor del juego. Se lee una vez de la propiedad del sistema
	 * "cincoenraya.servidor.url"; vacía hace que las pantallas la busquen.
	 */
	public static String SERVER_URL = System.getProperty("cincoenraya.servidor.url", "");

	/**
	 * Modo de la publicidad: "NO" sin dispositivos de prueba, "TEST" con ellos.
	 */
	public static final String NRO_DISPOSITIVOS_TEST = "NO";

	private CommonUtilities() {
	}
}
