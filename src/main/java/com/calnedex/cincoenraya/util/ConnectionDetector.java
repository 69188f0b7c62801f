package com.calnedex.cincoenraya.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * ConnectionDetector
 * 
 * Comprueba si el dispositivo tiene conexión a Internet.
 */
public class ConnectionDetector {

	private final Context contexto;

	/**
	 * Constructor de la clase ConnectionDetector.
	 * @param context Contexto de la aplicación.
	 */
	public ConnectionDetector(Context context) {
		this.contexto = context;
	}

	/**
	 * Devuelve true si la red activa está conectada.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager conectividad = (ConnectivityManager) contexto
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = (conectividad == null) ? null : conectividad.getActiveNetworkInfo();
		return (info != null) && info.isConnected();
	}
}
