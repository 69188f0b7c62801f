package com.calnedex.cincoenraya;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calnedex.cincoenraya.library.CincoEnRaya;
import com.calnedex.cincoenraya.library.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: iniciar sesión.
 */
@RunWith(CincoEnRayaTestRunner.class)
public class LoginTest {

	@Test
	public void unUsuarioRegistradoEntraAlDashboard() throws Exception {
		Pruebas.Jugador jugador = Pruebas.nuevoJugador("Ana");
		Activity login = Robolectric.setupActivity(LoginActivity.class);

		((EditText) login.findViewById(R.id.loginEmail)).setText(jugador.email);
		((EditText) login.findViewById(R.id.loginPassword)).setText(jugador.pass);
		login.findViewById(R.id.btnLogin).performClick();
		Pruebas.esperarTareas();

		Intent siguiente = shadowOf(login).getNextStartedActivity();
		assertNotNull("toast: " + ShadowToast.getTextOfLatestToast(), siguiente);
		assertEquals(DashboardActivity.class.getName(), siguiente.getComponent().getClassName());
		CincoEnRaya app = (CincoEnRaya) login.getApplication();
		assertEquals(jugador.uid, app.getIdUser());
		assertEquals(jugador.email, app.getEmail());
		assertEquals("ES", app.getCodPais());
		assertNotNull(app.getAjustes());
		assertEquals(jugador.uid, new DatabaseHandler(login).getUserDetails().get("uid"));
	}
}
