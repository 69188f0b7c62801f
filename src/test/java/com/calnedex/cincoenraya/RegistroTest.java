/*
 * Drives the registration screen through its form. rellenar fills nick, email and both passwords,
 * and elegirPais picks a country by the end of its spinner text. Pressing Register either shows a
 * toast for a failed check or opens a dialog showing the email, and confirmar presses its button
 * and waits for the registration task. Success is checked on the app object, the local
 * DatabaseHandler and the server through DaoBBDD, and server rejections by their toast and the
 * focused field.
 */
package com.calnedex.cincoenraya;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.calnedex.cincoenraya.beans.Ajustes;
import com.calnedex.cincoenraya.beans.Estadisticas;
import com.calnedex.cincoenraya.library.CincoEnRaya;
import com.calnedex.cincoenraya.library.DaoBBDD;
import com.calnedex.cincoenraya.library.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registrarse, con las comprobaciones del formulario y los rechazos del servidor.
 */
@RunWith(CincoEnRayaTestRunner.class)
public class RegistroTest {

	/**
	 * A full successful registration: the chosen country MX, the session and default settings must
	 * reach the app, the local database and the server.
	 */
	@Test
	public void unUsuarioNuevoSeRegistraYEntraAlDashboard() throws Exception {
		String nick = Pruebas.nickNuevo("Dani");
		String email = nick.toLowerCase() + "@ejemplo.com";
		Activity registro = Robolectric.setupActivity(RegisterActivity.class);

		rellenar(registro, nick, email, "secreta", "secreta");
		elegirPais(registro, "(MX)");
		Dialog aviso = pulsarRegistrar(registro);
		assertEquals(email, ((EditText) aviso.findViewById(R.id.email)).getText().toString());
		confirmar(aviso);

		Intent siguiente = shadowOf(registro).getNextStartedActivity();
		// The message carries the latest toast, so a failed registration shows why no activity was
		// started.
		assertNotNull("toast: " + ShadowToast.getTextOfLatestToast(), siguiente);
		assertEquals(DashboardActivity.class.getName(), siguiente.getComponent().getClassName());
		CincoEnRaya app = (CincoEnRaya) registro.getApplication();
		String uid = app.getIdUser();
		assertEquals(email, app.getEmail());
		assertEquals("MX", app.getCodPais());
		assertEquals(1, app.getAjustes().getIndSoloAmigos());
		assertEquals(uid, new DatabaseHandler(registro).getUserDetails().get("uid"));
		DaoBBDD dao = new DaoBBDD();
		assertEquals("MX", dao.obtenerPais(uid));
		Estadisticas est = dao.obtenerEstadisticas(uid);
		assertEquals(0, est.getiTotPartidasJugadas() + est.getiPuntos());
		Ajustes ajustes = dao.obtenerAjustes(uid);
		assertEquals(1, ajustes.getIndSoloAmigos());
		// A new player starts with solo-amigos at 1 and the other checked flags at 0.
		assertEquals(0, ajustes.getIndNotific() + ajustes.getIndSonido() + ajustes.getIndEstadoOnline());
	}

	/**
	 * Each check in turn: empty nick, two-letter nick, email without @, mismatched passwords; none
	 * may open the confirmation dialog.
	 */
	@Test
	public void cadaComprobacionDelFormularioDaSuMensajeYSinPaisEsCodigo00() throws Exception {
		String nick = Pruebas.nickNuevo("Eva");
		String email = nick.toLowerCase() + "@ejemplo.com";
		Activity registro = Robolectric.setupActivity(RegisterActivity.class);

		rellenar(registro, "", email, "secreta", "secreta");
		elegirPais(registro, "(ES)");
		assertEquals(registro.getString(R.string.rellene_datos), toastAlRegistrar(registro));
		rellenar(registro, "Ev", email, "secreta", "secreta");
		assertEquals(registro.getString(R.string.MSG00076), toastAlRegistrar(registro));
		rellenar(registro, nick, "eva.ejemplo.com", "secreta", "secreta");
		assertEquals(registro.getString(R.string.MSG00042), toastAlRegistrar(registro));
		rellenar(registro, nick, email, "secreta", "secretas");
		assertEquals(registro.getString(R.string.MSG00043), toastAlRegistrar(registro));
		// A password mismatch moves focus to the confirmation field.
		assertTrue(registro.findViewById(R.id.confirmPassword).isFocused());
		assertNull(ShadowDialog.getLatestDialog());

		// Sin país elegido falta un dato; "sin país" lo completa con el código "00"
		rellenar(registro, nick, email, "secreta", "secreta");
		// An empty suffix matches the spinner's first entry, since every string ends with "", and
		// the test treats that entry as no country chosen.
		elegirPais(registro, "");
		assertEquals(registro.getString(R.string.rellene_datos), toastAlRegistrar(registro));
		registro.findViewById(R.id.chkNoPais).performClick();
		confirmar(pulsarRegistrar(registro));
		assertEquals("00", new DaoBBDD().obtenerPais(((CincoEnRaya) registro.getApplication()).getIdUser()));
	}

	/**
	 * A used email gives MSG00002 with focus on the email field; a used nick gives MSG00003 with
	 * focus on the name field.
	 */
	@Test
	public void elServidorRechazaUnEmailOUnNickYaUsados() throws Exception {
		Pruebas.Jugador otro = Pruebas.nuevoJugador("Flor");
		String nick = Pruebas.nickNuevo("Gema");
		Activity registro = Robolectric.setupActivity(RegisterActivity.class);
		elegirPais(registro, "(ES)");

		rellenar(registro, nick, otro.email, "secreta", "secreta");
		confirmar(pulsarRegistrar(registro));
		assertEquals(registro.getString(R.string.MSG00002), ShadowToast.getTextOfLatestToast());
		assertTrue(registro.findViewById(R.id.registerEmail).isFocused());

		rellenar(registro, otro.nick, nick.toLowerCase() + "@ejemplo.com", "secreta", "secreta");
		confirmar(pulsarRegistrar(registro));
		assertEquals(registro.getString(R.string.MSG00003), ShadowToast.getTextOfLatestToast());
		assertTrue(registro.findViewById(R.id.registerName).isFocused());
		// Otra negativa del servidor: el aviso general, sin romper la pantalla
		((RegisterActivity) registro).new RegistroTask().onPostExecute("Error en el registro");
		assertEquals(registro.getString(R.string.MSGERRORGEN), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(registro).getNextStartedActivity());
		// Neither rejected attempt created a user with the new nick.
		assertTrue(new DaoBBDD().obtenerUsuarios(nick).length == 0);
	}

	@Test
	public void salirVuelveAlLogin() {
		Activity registro = Robolectric.setupActivity(RegisterActivity.class);

		registro.findViewById(R.id.btnSalir).performClick();

		assertEquals(LoginActivity.class.getName(),
				shadowOf(registro).getNextStartedActivity().getComponent().getClassName());
		assertTrue(registro.isFinishing());
	}

	private static void rellenar(Activity registro, String nick, String email, String pass, String repite) {
		((EditText) registro.findViewById(R.id.registerName)).setText(nick);
		((EditText) registro.findViewById(R.id.registerEmail)).setText(email);
		((EditText) registro.findViewById(R.id.registerPassword)).setText(pass);
		((EditText) registro.findViewById(R.id.confirmPassword)).setText(repite);
	}

	/** Elige la primera entrada del spinner de países que acaba en el texto dado. */
	private static void elegirPais(Activity registro, String finPais) {
		Spinner paises = (Spinner) registro.findViewById(R.id.spinnerPaises);
		int i = 0;
		while (!paises.getAdapter().getItem(i).toString().endsWith(finPais)) {
			i++;
		}
		paises.setSelection(i);
	}

	/**
	 * Returns the latest toast even if this click showed none, and fails with a
	 * NullPointerException if no toast was ever shown.
	 */
	private static String toastAlRegistrar(Activity registro) {
		registro.findViewById(R.id.btnRegister).performClick();
		return ShadowToast.getTextOfLatestToast().toString();
	}

	/** Pulsa Registrar y devuelve el diálogo de confirmación del e-mail. */
	private static Dialog pulsarRegistrar(Activity registro) {
		registro.findViewById(R.id.btnRegister).performClick();
		Dialog aviso = ShadowDialog.getLatestDialog();
		assertTrue(aviso.isShowing());
		return aviso;
	}

	/**
	 * The confirm button starts the registration task; waiting lets its result, the toast or the
	 * next activity, happen before the asserts.
	 */
	private static void confirmar(Dialog aviso) throws Exception {
		aviso.findViewById(R.id.btnConfirmar).performClick();
		Pruebas.esperarTareas();
	}
}
