/*
 * Checks that the row views built by AdaptadorUsuario and AdaptadorFacebook come from their
 * layouts. Each adapter gets a small list and builds one row, and the test reads that row's text
 * or image.
 */
package com.calnedex.cincoenraya;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calnedex.cincoenraya.adapters.AdaptadorFacebook;
import com.calnedex.cincoenraya.adapters.AdaptadorUsuario;
import com.calnedex.cincoenraya.beans.OpcionFacebook;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Las filas de AdaptadorUsuario y AdaptadorFacebook salen de sus layouts.
 */
@RunWith(CincoEnRayaTestRunner.class)
public class FilasAdaptadoresTest {

	@Test
	public void lasFilasMuestranSuNickYSuOpcion() {
		// A bare Activity only supplies a context for inflating the rows.
		Activity pantalla = Robolectric.setupActivity(Activity.class);

		// With a null convertView and a null parent the adapter inflates a new row; position 1
		// picks the second name, "Pedro".
		View usuario = new AdaptadorUsuario(pantalla, R.layout.list_user, Arrays.asList("Lucia", "Pedro"))
				.getView(1, null, null);
		assertEquals("Pedro", ((TextView) usuario.findViewById(R.id.LblName)).getText().toString());

		View opcion = new AdaptadorFacebook(pantalla, R.layout.list_facebook,
				Arrays.asList(new OpcionFacebook(1, R.drawable.icono_notif, "Compartir"))).getView(0, null, null);
		assertEquals("Compartir", ((TextView) opcion.findViewById(R.id.lblTexto)).getText().toString());
		// The option's drawable id must have been set on the row's image.
		assertNotNull(((android.widget.ImageView) opcion.findViewById(R.id.imgOpcion)).getDrawable());
	}
}
