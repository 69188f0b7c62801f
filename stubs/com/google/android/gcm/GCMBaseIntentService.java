/*
 * Stand-in de la clase base del servicio de GCM (com.google.android.gcm). Reparte los intents que
 * entrega GCM entre las llamadas que la app sobrescribe, con el contexto de la aplicación.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	public static final String ACCION_REGISTRO = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACCION_MENSAJE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REG_ID = "registration_id";
	static final String EXTRA_BAJA = "unregistered";
	static final String EXTRA_ERROR = "error";
	static final String EXTRA_TIPO = "message_type";
	static final String EXTRA_TOTAL_BORRADOS = "total_deleted";
	static final String TIPO_BORRADOS = "deleted_messages";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	public abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (ACCION_REGISTRO.equals(intent.getAction())) {
			if (intent.getStringExtra(EXTRA_ERROR) != null) {
				onError(context, intent.getStringExtra(EXTRA_ERROR));
			} else if (intent.getStringExtra(EXTRA_BAJA) != null) {
				String regId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, regId);
			} else {
				String regId = intent.getStringExtra(EXTRA_REG_ID);
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			}
		} else if (ACCION_MENSAJE.equals(intent.getAction())) {
			if (TIPO_BORRADOS.equals(intent.getStringExtra(EXTRA_TIPO))) {
				onDeletedMessages(context, Integer.parseInt(intent.getStringExtra(EXTRA_TOTAL_BORRADOS)));
			} else {
				onMessage(context, intent);
			}
		}
	}
}
