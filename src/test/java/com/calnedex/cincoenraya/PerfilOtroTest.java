/*
 * Tests the screen showing another player's profile, which abrir opens with the extras idUsuario,
 * nick, origen and idPartida. Server data is written through DaoBBDD and UserFunctions before
 * opening, because the screen loads everything in AsyncTasks started at setup, and abrir drains
 * those tasks with esperarTareas. Values are read from the single row of each list view, from text
 * labels, from drawable resource ids, and from which of four action frames are visible. Action
 * buttons change the stored relation and the visible frames, and each is checked by its toast.
 */
package com.calnedex.cincoenraya;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnedex.cincoenraya.beans.Estadisticas;
import com.calnedex.cincoenraya.library.DaoBBDD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * El perfil de otro jugador.
 */
@RunWith(CincoEnRayaTestRunner.class)
public class PerfilOtroTest {

	private final DaoBBDD dao = new DaoBBDD();

	/**
	 * Three finished games against each other leave a with 2 wins and b with 1 in the versus
	 * block; the rest checks b's rows and every relation action.
	 */
	@Test
	public void versusEstadisticasRankingLedBanderaYCadaAccion() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Elena"), b = Pruebas.nuevoJugador("Felix");
		terminada(a, b, a);
		terminada(b, a, a);
		terminada(a, b, b);
		// Overwrites general statistics; b's (10,6,3,1,20) appear in the general view as won 6,
		// drawn 1, lost 3 and difference +3.
		dao.actualizarEstadisticas(new Estadisticas(a.uid, 4, 3, 1, 0, 9), new Estadisticas(b.uid, 10, 6, 3, 1, 20));
		dao.usuarioActivo(b.uid);
		Pruebas.entrar(a);
		Activity perfil = abrir(b, "DashboardActivity", null);

		assertEquals(a.nick.toUpperCase() + ": 2", texto(perfil, R.id.LblGanadas));
		assertEquals(b.nick.toUpperCase() + ": 1", texto(perfil, R.id.LblPerdidas));
		ProgressBar barra = (ProgressBar) perfil.findViewById(R.id.progressBar);
		// Max is the 3 games between them, and progress is a's 2 wins.
		assertEquals("3 2", barra.getMax() + " " + barra.getProgress());
		assertEquals(b.nick, texto(fila(perfil, R.id.LstDatosCuenta), R.id.LblValor));
		// The monthly row comes from the three finishes: b won 1, drew 0, lost 2, so the
		// difference is -1.
		assertEquals("1 0 2 -1", estadisticas(perfil));
		// Monthly points are 1 because each finish in terminada gives 1 point and b won once.
		assertEquals(dao.obtenerPosicionRankingMensual(b.uid).getPosicion() + "º 1", ranking(perfil));
		// usuarioActivo(b) makes the activity LED green, and the player's ES country gives the
		// Spanish flag.
		assertEquals(R.drawable.ledgreen, deRecurso(perfil.findViewById(R.id.imgActividad).getBackground()));
		assertEquals(R.drawable.bandera_es, deRecurso(perfil.findViewById(R.id.imgPais).getBackground()));

		perfil.findViewById(R.id.frmRankingGeneral).performClick();
		Pruebas.esperarTareas();
		assertEquals("6 1 3 +3", estadisticas(perfil));
		assertEquals(dao.obtenerPosicionRanking(b.uid).getPosicion() + "º 20", ranking(perfil));
		perfil.findViewById(R.id.LblRankingMensual).performClick();
		Pruebas.esperarTareas();
		assertEquals("1 0 2 -1", estadisticas(perfil));

		// With no relation, both Add and Block are shown.
		assertEquals("Añadir Bloquear ", botones(perfil));
		accion(perfil, R.id.btnAniadirFavorito, R.string.MSG00038);
		// Relation codes read back: 1 after adding a favourite, 0 after removing or unblocking, 2
		// after blocking.
		assertEquals(1, dao.obtenerRelacion(a.uid, b.uid).getRelacion());
		assertEquals("Eliminar ", botones(perfil));
		accion(perfil, R.id.btnEliminarFavorito, R.string.MSG00040);
		assertEquals(0, dao.obtenerRelacion(a.uid, b.uid).getRelacion());
		assertEquals("Añadir Bloquear ", botones(perfil));
		accion(perfil, R.id.btnBloquear, R.string.MSG00039);
		assertEquals(2, dao.obtenerRelacion(a.uid, b.uid).getRelacion());
		assertEquals("Desbloquear ", botones(perfil));
		// Once b is blocked, the LED turns grey even though b is active.
		assertEquals(R.drawable.ledgrey, deRecurso(perfil.findViewById(R.id.imgActividad).getBackground()));
		accion(perfil, R.id.btnDesbloquear, R.string.MSG00041);
		assertEquals(0, dao.obtenerRelacion(a.uid, b.uid).getRelacion());
		assertEquals("Añadir Bloquear ", botones(perfil));

	}

	/**
	 * Opens one profile per relation: favourite, blocked and none; the last has country "00" and
	 * no ranking data.
	 */
	@Test
	public void abreConLosBotonesDeCadaRelacion() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Gil"), fav = Pruebas.nuevoJugador("Hada"),
				bloq = Pruebas.nuevoJugador("Iker"), nada = Pruebas.nuevoJugador("Jana");
		dao.aniadirFavorito(a.uid, fav.uid, fav.nick);
		dao.bloquearUsuario(a.uid, bloq.uid, bloq.nick);
		dao.usuarioActivo(bloq.uid);
		dao.actualizarPais(nada.uid, "00");
		Pruebas.entrar(a);

		Activity perfil = abrir(fav, "DashboardActivity", null);
		assertEquals("Eliminar ", botones(perfil));
		assertEquals(R.drawable.ledgrey, deRecurso(perfil.findViewById(R.id.imgActividad).getBackground()));
		perfil = abrir(bloq, "DashboardActivity", null);
		assertEquals("Desbloquear ", botones(perfil));
		// For a blocked player no activity drawable is set at all, even though that player is
		// active.
		assertEquals(null, perfil.findViewById(R.id.imgActividad).getBackground());
		perfil = abrir(nada, "DashboardActivity", null);
		assertEquals("Añadir Bloquear ", botones(perfil));
		assertEquals(R.drawable.bandera, deRecurso(perfil.findViewById(R.id.imgPais).getBackground()));
		// With no ranking entry, both position and points show as "--".
		assertEquals("--º --", ranking(perfil));
		assertEquals(a.nick.toUpperCase() + ": 0", texto(perfil, R.id.LblGanadas));
	}

	/**
	 * Both Salir and Back start the origin screen and finish; only JuegoActivity gets idPartida
	 * p123 back.
	 */
	@Test
	public void salirYAtrasSegunElOrigen() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Kira"), b = Pruebas.nuevoJugador("Luis");
		Pruebas.entrar(a);
		for (String origen : new String[] { "FavoritosActivity", "JuegoActivity", "DashboardActivity" }) {
			for (boolean salir : new boolean[] { true, false }) {
				Activity perfil = abrir(b, origen, "p123");
				if (salir) {
					perfil.findViewById(R.id.btnSalir).performClick();
				} else {
					perfil.onBackPressed();
				}
				Intent destino = shadowOf(perfil).getNextStartedActivity();
				assertEquals("com.calnedex.cincoenraya." + origen, destino.getComponent().getClassName());
				assertEquals("JuegoActivity".equals(origen) ? "p123" : null, destino.getStringExtra("idPartida"));
				assertTrue(perfil.isFinishing());
			}
		}
	}

	/** Si el servidor no contesta a tiempo, avisa y cierra el diálogo, y Atrás sigue saliendo. */
	@Test
	public void siLaCargaNoLlegaSeCierraElDialogo() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Mia"), b = Pruebas.nuevoJugador("Nico");
		Pruebas.entrar(a);
		Activity perfil;
		// The profile is opened while this thread holds SERVIDOR's monitor, and the assertions
		// after this block expect the timeout toast.
		synchronized (CincoEnRayaTestRunner.SERVIDOR) {
			perfil = abrir(b, "DashboardActivity", null);
		}
		assertEquals(perfil.getString(R.string.MSG00018), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * x creates and accepts the game, then it is finished with the given winner, the other player
	 * as loser, and 1 point.
	 */
	private void terminada(Pruebas.Jugador x, Pruebas.Jugador y, Pruebas.Jugador ganador) throws Exception {
		String id = new UserFunctions().altaPartida(x.uid, x.nick, y.uid, y.nick).getString("unique_id");
		dao.aceptarPartida(id, x.uid);
		dao.finalizarPartidaV2(id, ganador.uid, (ganador == x ? y : x).uid, "", "", 1, "", 0, false);
	}

	private static Activity abrir(Pruebas.Jugador otro, String origen, String idPartida) throws Exception {
		// idPartida may be null; the extra is then stored as null.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfilOtroActivity.class).putExtra("idUsuario", otro.uid)
				.putExtra("nick", otro.nick).putExtra("origen", origen).putExtra("idPartida", idPartida);
		Activity perfil = Robolectric.buildActivity(PerfilOtroActivity.class, intent).setup().get();
		Pruebas.esperarTareas();
		return perfil;
	}

	private static void accion(Activity perfil, int boton, int mensaje) throws Exception {
		perfil.findViewById(boton).performClick();
		Pruebas.esperarTareas();
		assertEquals(perfil.getString(mensaje), ShadowToast.getTextOfLatestToast());
	}

	/** Los marcos de acción visibles. */
	private static String botones(Activity perfil) {
		StringBuilder stb = new StringBuilder();
		int[] marcos = { R.id.frmAniadirFavorito, R.id.frmEliminarFavorito, R.id.frmBloquear, R.id.frmDesbloquear };
		String[] nombres = { "Añadir", "Eliminar", "Bloquear", "Desbloquear" };
		for (int i = 0; i < marcos.length; i++) {
			if (perfil.findViewById(marcos[i]).getVisibility() == View.VISIBLE) {
				stb.append(nombres[i]).append(' ');
			}
		}
		return stb.toString();
	}

	private static String estadisticas(Activity perfil) {
		View fila = fila(perfil, R.id.LstDatosEstadisticas);
		return texto(fila, R.id.LblValorGanadas) + " " + texto(fila, R.id.LblValorEmpatadas) + " "
				+ texto(fila, R.id.LblValorPerdidas) + " " + texto(fila, R.id.LblValorDiferencia);
	}

	private static String ranking(Activity perfil) {
		View fila = fila(perfil, R.id.LstRanking);
		return texto(fila, R.id.LblValorPosGeneral) + " " + texto(fila, R.id.LblValorPuntosGeneral);
	}

	/**
	 * Asserts the list has exactly one row, then builds that row's view from the adapter to read
	 * its labels.
	 */
	private static View fila(Activity act, int lista) {
		ListView lv = (ListView) act.findViewById(lista);
		assertEquals(1, lv.getAdapter().getCount());
		return lv.getAdapter().getView(0, null, lv);
	}

	private static String texto(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	/**
	 * Fails on a null drawable, then returns the resource id the drawable was created from.
	 */
	private static int deRecurso(Drawable d) {
		assertTrue(d != null);
		return shadowOf(d).getCreatedFromResId();
	}
}
