/*
 * Checks that the manifest's launcher activity opens as the login screen, with its email,
 * password, login, register-link and password-recovery controls visible, and that the screen dump
 * lists at least one button and one edit field.
 */
package com.calnedex.cincoenraya;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * La app abre en su activity lanzadora con sus campos y botones.
 */
@RunWith(CincoEnRayaTestRunner.class)
public class ArranqueTest {

	@Test
	public void abreLaPantallaDeLoginConSusCamposYBotones() throws Exception {
		Activity pantalla = Arranque.abrirLanzadora();

		assertEquals(LoginActivity.class, pantalla.getClass());
		for (int id : new int[] { R.id.loginEmail, R.id.loginPassword, R.id.btnLogin,
				R.id.btnLinkToRegisterScreen, R.id.btnRecuperarContrasena }) {
			assertEquals(View.VISIBLE, pantalla.findViewById(id).getVisibility());
		}
		String texto = Arranque.textoDePantalla(pantalla);
		// The dump tags each visible TextView with its class name, and Button and EditText both
		// extend TextView.
		assertTrue(texto, texto.contains("[Button]"));
		assertTrue(texto, texto.contains("[EditText]"));
	}
}
