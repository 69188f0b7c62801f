/*
 * Drives the help screen under Robolectric. Selecting the first list entry must start a chooser
 * that wraps an ACTION_SEND mail intent. The exit button and the back key must each return to the
 * dashboard. With no active network, the screen shows a toast and gets no list adapter.
 * assertDashboard reads the next started intent, so each call consumes one recorded start.
 */
package com.calnedex.cincoenraya;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * La ayuda.
 */
@RunWith(CincoEnRayaTestRunner.class)
public class AyudaTest {

	@Test
	public void atencionAlClienteAbreElCorreoYSalirVuelveAlDashboard() throws Exception {
		Activity ayuda = Robolectric.setupActivity(AyudaActivity.class);
		ListView lista = (ListView) ayuda.findViewById(R.id.LstAyuda);
		// Clicks position 0 with a freshly built row view; the first entry is expected to be the
		// customer-service mail option.
		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);

		Intent selector = shadowOf(ayuda).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, correo.getAction());
		assertArrayEquals(new String[] { "contacto@empresa.example" }, correo.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(ayuda.getString(R.string.MSG00054), correo.getStringExtra(Intent.EXTRA_SUBJECT));

		ayuda.findViewById(R.id.btnSalir).performClick();
		assertDashboard(ayuda);
		// A new instance is built because the first one is already finishing after the exit click.
		ayuda = Robolectric.setupActivity(AyudaActivity.class);
		ayuda.onBackPressed();
		assertDashboard(ayuda);
	}

	@Test
	public void sinConexionNoHayListaYAvisa() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is cleared before the activity is created, so its connection check fails
		// from the start.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity ayuda = Robolectric.setupActivity(AyudaActivity.class);
		assertEquals(ayuda.getString(R.string.MSG00018), ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) ayuda.findViewById(R.id.LstAyuda)).getAdapter());
	}

	static void assertDashboard(Activity desde) {
		Intent dash = shadowOf(desde).getNextStartedActivity();
		assertEquals(DashboardActivity.class.getName(), dash.getComponent().getClassName());
		// CLEAR_TOP together with the finishing check means the help screen closes and an existing
		// dashboard is brought back instead of a new one stacking on top.
		assertTrue((dash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(desde.isFinishing());
	}
}
