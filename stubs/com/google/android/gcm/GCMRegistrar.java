/*
 * Stand-in de la biblioteca cliente de GCM (com.google.android.gcm), que ya no existe como
 * servicio. Guarda el id de registro y la marca de "registrado en el servidor" en
 * SharedPreferences; register() hace las veces de la respuesta de GCM arrancando el
 * GCMIntentService de la app con un intent REGISTRATION que lleva un id nuevo.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	static final String PREFERENCIAS = "com.google.android.gcm";
	static final String PROPIEDAD_REG_ID = "regId";
	static final String PROPIEDAD_EN_SERVIDOR = "onServer";

	private GCMRegistrar() {
	}

	/** El dispositivo del stand-in siempre admite GCM. */
	public static void checkDevice(Context context) {
	}

	/** El manifest se da por bien configurado. */
	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return preferencias(context).getString(PROPIEDAD_REG_ID, "");
	}

	/** Pide un id de registro: el servicio de la app lo recibe como lo enviaría GCM. */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(GCMBaseIntentService.ACCION_REGISTRO);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra(GCMBaseIntentService.EXTRA_REG_ID, UUID.randomUUID().toString());
		context.startService(intent);
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferencias(context).getBoolean(PROPIEDAD_EN_SERVIDOR, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferencias(context).edit().putBoolean(PROPIEDAD_EN_SERVIDOR, flag).commit();
	}

	public static void onDestroy(Context context) {
	}

	static void setRegistrationId(Context context, String regId) {
		preferencias(context).edit().putString(PROPIEDAD_REG_ID, regId).commit();
	}

	private static SharedPreferences preferencias(Context context) {
		return context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
	}
}
