/*
 * Stand-in del Logger de Google Analytics: guarda el nivel pedido y no escribe nada.
 */
package com.google.android.gms.analytics;

public class Logger {

	public static final class LogLevel {
		public static final int VERBOSE = 0;
	}

	private int nivel;

	public void setLogLevel(int nivel) {
		this.nivel = nivel;
	}
}
