package com.calnedex.cincoenraya;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Arranque de la app (no es una prueba): abre la activity lanzadora del
 * manifest bajo Robolectric, con el stand-in del servidor en marcha, e imprime
 * lo que muestra la pantalla. README: mvn -B -q test -Dtest=Arranque
 */
@RunWith(CincoEnRayaTestRunner.class)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		System.out.println("Servidor del juego (stand-in): " + CommonUtilities.SERVER_URL);
		Activity pantalla = abrirLanzadora();
		System.out.println("Pantalla: " + pantalla.getClass().getSimpleName());
		System.out.print(textoDePantalla(pantalla));
	}

	/** Abre la activity que el manifest declara como lanzadora. */
	static Activity abrirLanzadora() throws Exception {
		Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(lanzador.getComponent().getClassName());
		Activity pantalla = Robolectric.buildActivity(clase, lanzador).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return pantalla;
	}

	/** Los textos y controles visibles de la pantalla, uno por línea. */
	static String textoDePantalla(Activity pantalla) {
		StringBuilder stb = new StringBuilder();
		recorrer(pantalla.getWindow().getDecorView(), stb);
		return stb.toString();
	}

	private static void recorrer(View vista, StringBuilder stb) {
		if (vista.getVisibility() != View.VISIBLE) {
			return;
		}
		if (vista instanceof TextView) {
			TextView texto = (TextView) vista;
			String valor = texto.getText().length() > 0 ? texto.getText().toString()
					: (texto.getHint() == null ? "" : "(" + texto.getHint() + ")");
			stb.append('[').append(vista.getClass().getSimpleName()).append("] ").append(valor).append('\n');
		} else if (vista instanceof ViewGroup) {
			ViewGroup grupo = (ViewGroup) vista;
			for (int i = 0; i < grupo.getChildCount(); i++) {
				recorrer(grupo.getChildAt(i), stb);
			}
		}
	}
}
