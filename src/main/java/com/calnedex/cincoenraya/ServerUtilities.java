package com.calnedex.cincoenraya;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.calnedex.cincoenraya.library.DaoBBDD;
import com.calnedex.cincoenraya.library.DatabaseHandler;

import java.util.Map;

/**
 * ServerUtilities
 * 
 * Registro del dispositivo en el servidor del juego para las notificaciones push.
 */
public final class ServerUtilities {

	private ServerUtilities() {
	}

	/**
	 * Envía el id de registro de GCM al servidor para el usuario guardado en la
	 * BBDD local, y marca el dispositivo como registrado si el servidor lo confirma.
	 */
	static void register(final Context context, final String regId) {
		try {
			Map<String, String> datosUser = new DatabaseHandler(context).getUserDetails();
			DaoBBDD objDao = new DaoBBDD();
			if (objDao.actualizarDevice(datosUser.get("uid"), datosUser.get("email"), regId)) {
				GCMRegistrar.setRegisteredOnServer(context, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Da de baja el dispositivo en el servidor.
	 */
	static void unregister(final Context context, final String regId) {
		GCMRegistrar.setRegisteredOnServer(context, false);
	}
}
