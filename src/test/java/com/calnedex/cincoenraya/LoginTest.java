/*
 * Robolectric tests for LoginActivity covering login, its error messages and password recovery.
 * The entrar and recuperar helpers fill the fields, tap the button, wait for background tasks and
 * return the latest toast. Recovery goes through the dialog that ShadowDialog reports as most
 * recent. After a successful login the test checks the application object and the local database
 * as well as the next activity.
 */
package com.calnedex.cincoenraya;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.calnedex.cincoenraya.library.CincoEnRaya;
import com.calnedex.cincoenraya.library.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Iniciar sesión, con sus errores; recuperar la contraseña.
 */
@RunWith(CincoEnRayaTestRunner.class)
public class LoginTest {

	@Test
	public void unUsuarioRegistradoEntraAlDashboard() throws Exception {
		Pruebas.Jugador jugador = Pruebas.nuevoJugador("Ana");
		Activity login = Robolectric.setupActivity(LoginActivity.class);

		((EditText) login.findViewById(R.id.loginEmail)).setText(jugador.email);
		((EditText) login.findViewById(R.id.loginPassword)).setText(jugador.pass);
		// A successful login starts DashboardActivity and fills the application with the player's
		// id, email, country "ES" and settings. The player's uid is also stored in the local
		// DatabaseHandler.
		login.findViewById(R.id.btnLogin).performClick();
		Pruebas.esperarTareas();

		Intent siguiente = shadowOf(login).getNextStartedActivity();
		// The toast is put into the failure message so a refused login shows its reason.
		assertNotNull("toast: " + ShadowToast.getTextOfLatestToast(), siguiente);
		assertEquals(DashboardActivity.class.getName(), siguiente.getComponent().getClassName());
		CincoEnRaya app = (CincoEnRaya) login.getApplication();
		assertEquals(jugador.uid, app.getIdUser());
		assertEquals(jugador.email, app.getEmail());
		assertEquals("ES", app.getCodPais());
		assertNotNull(app.getAjustes());
		assertEquals(jugador.uid, new DatabaseHandler(login).getUserDetails().get("uid"));
	}

	@Test
	public void cadaErrorDelLoginDaSuMensaje() throws Exception {
		Pruebas.Jugador jugador = Pruebas.nuevoJugador("Bea");
		Activity login = Robolectric.setupActivity(LoginActivity.class);

		// A password of one space counts as empty; "bea@ejemplo" is rejected as a malformed email;
		// a wrong password gets its own message.
		assertEquals(login.getString(R.string.email_pass_vacios), entrar(login, jugador.email, " "));
		assertEquals(login.getString(R.string.MSG00026), entrar(login, "bea@ejemplo", jugador.pass));
		assertEquals(login.getString(R.string.userpassincorrecto), entrar(login, jugador.email, "otra"));
		ConnectivityManager cm = (ConnectivityManager) login.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is removed last so the earlier cases still reach validation and the server;
		// without a network the MSG00018 toast appears.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(login.getString(R.string.MSG00018), entrar(login, jugador.email, jugador.pass));
		// None of the failed attempts may start another activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** La contraseña nueva queda en el servidor y la antigua ya no entra. */
	@Test
	public void recuperarLaContrasenaCambiaLaDelServidor() throws Exception {
		Pruebas.Jugador jugador = Pruebas.nuevoJugador("Cris");
		Activity login = Robolectric.setupActivity(LoginActivity.class);

		Dialog dialogo = abrirRecuperar(login);
		// After a recovery the dialog closes, and logging in with the old password through
		// UserFunctions gives success 0.
		assertEquals(login.getString(R.string.MSG00027), recuperar(dialogo, jugador.email));
		assertFalse(dialogo.isShowing());
		assertEquals(0, new UserFunctions().loginUser(jugador.email, jugador.pass).getInt("success"));
	}

	@Test
	public void recuperarConUnEmailVacioMalFormadoODesconocidoAvisa() throws Exception {
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		Dialog dialogo = abrirRecuperar(login);

		// Empty, malformed and unknown emails each get their own message, and the dialog stays
		// open after all three.
		assertEquals(login.getString(R.string.MSG00026A), recuperar(dialogo, ""));
		assertEquals(login.getString(R.string.MSG00026), recuperar(dialogo, "nadie@"));
		assertEquals(login.getString(R.string.MSG00004), recuperar(dialogo, Pruebas.nickNuevo("nadie") + "@ejemplo.com"));
		assertTrue(dialogo.isShowing());
	}

	/** Escribe e-mail y contraseña, pulsa Entrar y devuelve el último toast. */
	private static String entrar(Activity login, String email, String pass) throws Exception {
		((EditText) login.findViewById(R.id.loginEmail)).setText(email);
		((EditText) login.findViewById(R.id.loginPassword)).setText(pass);
		login.findViewById(R.id.btnLogin).performClick();
		Pruebas.esperarTareas();
		return ShadowToast.getTextOfLatestToast().toString();
	}

	private static Dialog abrirRecuperar(Activity login) {
		login.findViewById(R.id.btnRecuperarContrasena).performClick();
		// The dialog opened by the button is taken as the latest one shown and must be visible.
		Dialog dialogo = ShadowDialog.getLatestDialog();
		assertTrue(dialogo.isShowing());
		return dialogo;
	}

	/** Escribe el e-mail en el diálogo, pulsa Aceptar y devuelve el último toast. */
	private static String recuperar(Dialog dialogo, String email) throws Exception {
		((EditText) dialogo.findViewById(R.id.email)).setText(email);
		dialogo.findViewById(R.id.btnAceptar).performClick();
		Pruebas.esperarTareas();
		return ShadowToast.getTextOfLatestToast().toString();
	}
}
