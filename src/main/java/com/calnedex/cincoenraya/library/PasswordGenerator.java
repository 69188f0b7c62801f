package com.calnedex.cincoenraya.library;

import java.security.SecureRandom;

/**
 * PasswordGenerator
 * 
 * Genera contraseñas aleatorias para la recuperación de contraseña.
 */
public final class PasswordGenerator {

	private static final String CARACTERES = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	private static final int LONGITUD = 8;

	private static final SecureRandom aleatorio = new SecureRandom();

	private PasswordGenerator() {
	}

	/**
	 * Devuelve una contraseña nueva de ocho caracteres.
	 */
	public static String getPassword() {
		StringBuilder stbPass = new StringBuilder(LONGITUD);
		for (int i = 0; i < LONGITUD; i++) {
			stbPass.append(CARACTERES.charAt(aleatorio.nextInt(CARACTERES.length())));
		}
		return stbPass.toString();
	}
}
