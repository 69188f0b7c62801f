/*
 * Stand-in de la petición de anuncio de AdMob: no pide nada a ningún servidor.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
