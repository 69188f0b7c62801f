/*
 * Stand-in del Tracker de Google Analytics: no recoge ni envía datos.
 */
package com.google.android.gms.analytics;

public class Tracker {

	public void enableAdvertisingIdCollection(boolean activar) {
	}
}
