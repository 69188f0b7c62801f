/*
 * Stand-in de Google Analytics (com.google.android.gms.analytics) para compilar y ejecutar la app
 * fuera de Google Play Services. No envía nada: solo da los objetos que la app pide.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instancia;

	private final Logger logger = new Logger();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instancia == null) {
			instancia = new GoogleAnalytics();
		}
		return instancia;
	}

	public Logger getLogger() {
		return logger;
	}

	public Tracker newTracker(int configResId) {
		return new Tracker();
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker();
	}

	public void reportActivityStart(Activity activity) {
	}

	public void reportActivityStop(Activity activity) {
	}
}
