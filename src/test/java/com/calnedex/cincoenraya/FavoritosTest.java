/*
 * Robolectric tests for FavoritosActivity, which lists a player's favourites and blocked players
 * and lets them challenge, remove, unblock or open a profile. Each test creates fresh players with
 * Pruebas.nuevoJugador and sets relations straight through DaoBBDD. It then logs one player in
 * with Pruebas.entrar and opens the screen through abrir, which waits for background loading.
 * Checks cover the list rows read back by nicks, the latest toast, the server's relation values
 * and the intent started next. The retar helper drives the whole challenge flow and reduces its
 * outcome to null or a toast text.
 */
package com.calnedex.cincoenraya;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnedex.cincoenraya.beans.Ajustes;
import com.calnedex.cincoenraya.library.DaoBBDD;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.calnedex.cincoenraya.CincoEnRayaTestRunner.SERVIDOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favoritos y bloqueados, retar a un favorito, quitarlo, desbloquear y abrir un perfil.
 */
@RunWith(CincoEnRayaTestRunner.class)
public class FavoritosTest {

	/**
	 * JUnit builds a new test instance per method, so each test gets its own DaoBBDD for setting
	 * up relations without the UI.
	 */
	private final DaoBBDD dao = new DaoBBDD();

	@Test
	public void listaFavoritosYBloqueadosDelServidorYRecarga() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Lola"), b = Pruebas.nuevoJugador("Mario"),
				c = Pruebas.nuevoJugador("Nora"), d = Pruebas.nuevoJugador("Oscar");
		// With no relations yet, opening the screen shows the MSG00023 toast and leaves the
		// favourites list empty, which nicks reports as "".
		Pruebas.entrar(a);
		Activity fav = abrir();
		assertEquals(fav.getString(R.string.MSG00023), ShadowToast.getTextOfLatestToast());
		assertEquals("", nicks(fav, R.id.LstvFavoritos));

		// b becomes a favourite and c is blocked; only b is marked active, so only b's row should
		// show the green LED.
		dao.aniadirFavorito(a.uid, b.uid, b.nick);
		dao.bloquearUsuario(a.uid, c.uid, c.nick);
		dao.usuarioActivo(b.uid);
		// The screen is reopened because it only loads relations when it starts or when it
		// receives the broadcast used further down.
		fav = abrir();
		assertEquals(b.nick + "|", nicks(fav, R.id.LstvFavoritos));
		assertEquals(c.nick + "|", nicks(fav, R.id.LstvBloqueados));
		assertEquals(View.VISIBLE, fav.findViewById(R.id.lblBloqueados).getVisibility());
		assertEquals(R.drawable.ledgreen, shadowOf(DashboardTest.fila(fav, R.id.LstvFavoritos, 0).findViewById(R.id.imgActividad).getBackground()).getCreatedFromResId());

		// d is added while the screen stays open; the ACTION_VIEW broadcast makes it reload, and d
		// appears after b with a grey LED because d was never marked active.
		dao.aniadirFavorito(a.uid, d.uid, d.nick);
		fav.sendBroadcast(new Intent(Intent.ACTION_VIEW));
		Pruebas.esperarTareas();
		assertEquals(b.nick + "|" + d.nick + "|", nicks(fav, R.id.LstvFavoritos));
		assertEquals(R.drawable.ledgrey, shadowOf(DashboardTest.fila(fav, R.id.LstvFavoritos, 1).findViewById(R.id.imgActividad).getBackground()).getCreatedFromResId());

		// The Exit button and the back key must both lead back to the dashboard, so the screen is
		// reopened to try the second path.
		fav.findViewById(R.id.btnSalir).performClick();
		AyudaTest.assertDashboard(fav);
		fav = abrir();
		fav.onBackPressed();
		AyudaTest.assertDashboard(fav);
	}

	@Test
	public void retarAUnFavoritoCreaElRetoEnAmbosDashboards() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Pablo"), b = Pruebas.nuevoJugador("Quique");
		// null means the challenge created a game and moved to the dashboard; ultimoAviso then
		// finds the game id in the MSG00005 notice sent to b.
		assertEquals(null, retar(a, b));
		String id = ultimoAviso(b.uid, "MSG00005", a.uid);

		// The challenger's row shows the awaiting-acceptance label, and the challenged player's
		// row shows the Accept button, both carrying the same game id.
		Pruebas.entrar(a);
		Activity dash = Robolectric.setupActivity(DashboardActivity.class);
		Pruebas.esperarTareas();
		View fila = DashboardTest.fila(dash, R.id.LstvRetos, 0);
		assertEquals(b.nick, ((TextView) fila.findViewById(R.id.LblTitulo)).getText().toString());
		assertEquals(View.VISIBLE, fila.findViewById(R.id.LblEsperaAcep).getVisibility());
		assertEquals(id, ((TextView) fila.findViewById(R.id.LblPartidaOC)).getText().toString());
		Pruebas.entrar(b);
		dash = Robolectric.setupActivity(DashboardActivity.class);
		Pruebas.esperarTareas();
		fila = DashboardTest.fila(dash, R.id.LstvRetos, 0);
		assertEquals(a.nick, ((TextView) fila.findViewById(R.id.LblTitulo)).getText().toString());
		assertEquals(View.VISIBLE, fila.findViewById(R.id.btnAceptar).getVisibility());
		assertEquals(id, ((TextView) fila.findViewById(R.id.LblPartidaOC)).getText().toString());
	}

	@Test
	public void cadaNegativaAlRetarTieneSuMensaje() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Rosa"), b = Pruebas.nuevoJugador("Sara");
		// First refusal: b has blocked a, so a's challenge gets MSG00014.
		dao.bloquearUsuario(b.uid, a.uid, a.nick);
		assertEquals(texto(R.string.MSG00014), retar(a, b));

		a = Pruebas.nuevoJugador("Teo");
		b = Pruebas.nuevoJugador("Ulises");
		// With a's settings set to these values the challenge is refused with the same MSG00014,
		// and it goes through once b has a as a favourite.
		dao.modificarAjustes(new Ajustes(a.uid, 0, 0, 0, 0, 0, 0, 0, 0));
		assertEquals(texto(R.string.MSG00014), retar(a, b));
		dao.aniadirFavorito(b.uid, a.uid, a.nick);
		assertEquals(null, retar(a, b));

		a = Pruebas.nuevoJugador("Vera");
		b = Pruebas.nuevoJugador("Walter");
		// Ten existing games between the same pair make a new challenge fail with MSG00015.
		partidas(a, b, 10);
		assertEquals(texto(R.string.MSG00015), retar(a, b));

		a = Pruebas.nuevoJugador("Ximena");
		b = Pruebas.nuevoJugador("Yago");
		// Thirty games between a and a third player give MSG00016 when a challenges and MSG00017
		// when b challenges a.
		partidas(a, Pruebas.nuevoJugador("Zoe"), 30);
		assertEquals(texto(R.string.MSG00016), retar(a, b));
		assertEquals(texto(R.string.MSG00017), retar(b, a));
	}

	@Test
	public void quitarFavoritoDesbloquearYAbrirPerfiles() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Alba"), b = Pruebas.nuevoJugador("Blas"),
				c = Pruebas.nuevoJugador("Ciro"), d = Pruebas.nuevoJugador("Dora");
		dao.aniadirFavorito(a.uid, b.uid, b.nick);
		dao.aniadirFavorito(a.uid, d.uid, d.nick);
		dao.bloquearUsuario(a.uid, c.uid, c.nick);
		Pruebas.entrar(a);
		Activity fav = abrir();

		// Removing b, the first favourite row, shows MSG00013, resets the stored relation to 0 and
		// leaves only d in the list.
		DashboardTest.fila(fav, R.id.LstvFavoritos, 0).findViewById(R.id.btnEliminar).performClick();
		Pruebas.esperarTareas();
		assertTrue(ShadowToast.showedToast(fav.getString(R.string.MSG00013)));
		assertEquals(0, dao.obtenerRelacion(a.uid, b.uid).getRelacion());
		assertEquals(d.nick + "|", nicks(fav, R.id.LstvFavoritos));

		// Unblocking c shows MSG00041, resets the relation to 0 and hides the blocked-players
		// heading because the list is now empty.
		DashboardTest.fila(fav, R.id.LstvBloqueados, 0).findViewById(R.id.btnDesbloquear).performClick();
		Pruebas.esperarTareas();
		assertEquals(fav.getString(R.string.MSG00041), ShadowToast.getTextOfLatestToast());
		assertEquals(0, dao.obtenerRelacion(a.uid, c.uid).getRelacion());
		assertEquals(View.GONE, fav.findViewById(R.id.lblBloqueados).getVisibility());
		// Una recarga que vuelve a traer bloqueados los muestra
		dao.bloquearUsuario(a.uid, c.uid, c.nick);
		fav.sendBroadcast(new Intent(Intent.ACTION_VIEW));
		Pruebas.esperarTareas();
		assertEquals(View.VISIBLE, fav.findViewById(R.id.LstvBloqueados).getVisibility());
		assertEquals(c.nick + "|", nicks(fav, R.id.LstvBloqueados));

		// The person button on a row opens that player's profile and finishes this screen, so the
		// screen is reopened before the blocked row is tried.
		DashboardTest.fila(fav, R.id.LstvFavoritos, 0).findViewById(R.id.btnPerson).performClick();
		assertPerfil(fav, d);
		fav = abrir();
		DashboardTest.fila(fav, R.id.LstvBloqueados, 0).findViewById(R.id.btnPerson).performClick();
		assertPerfil(fav, c);
	}

	/** Reta a otro desde la fila de favoritos; null si se crea la partida, si no el último aviso. */
	private String retar(Pruebas.Jugador yo, Pruebas.Jugador otro) throws Exception {
		// The favourite is added every time and row 0 is tapped, so the helper relies on otro
		// being the first favourite listed for yo.
		dao.aniadirFavorito(yo.uid, otro.uid, otro.nick);
		Pruebas.entrar(yo);
		Activity fav = abrir();
		DashboardTest.fila(fav, R.id.LstvFavoritos, 0).findViewById(R.id.btnRetar).performClick();
		Pruebas.esperarTareas();
		// A started activity means the game was created; with none, the refusal reason is the
		// toast text.
		Intent siguiente = shadowOf(fav).getNextStartedActivity();
		if (siguiente != null) {
			assertEquals(DashboardActivity.class.getName(), siguiente.getComponent().getClassName());
			assertTrue(fav.isFinishing());
			return null;
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Resolves a string through the application, for assertions made before any activity is open.
	 */
	private static String texto(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Creates n games straight through UserFunctions so the game-count limits can be reached
	 * without the UI.
	 */
	private static void partidas(Pruebas.Jugador x, Pruebas.Jugador y, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			new UserFunctions().altaPartida(x.uid, x.nick, y.uid, y.nick);
		}
	}

	/** Id de partida del último aviso con ese código al destinatario. */
	private static String ultimoAviso(String destinatario, String msg, String remitente) {
		// Every notification is scanned and later matches overwrite earlier ones, so the last
		// matching notice wins; the assert fails the test when none match.
		String id = null;
		for (Map<String, String> n : SERVIDOR.getNotificaciones()) {
			if (destinatario.equals(n.get("destinatario")) && msg.equals(n.get("msg")) && remitente.equals(n.get("idUsuario"))) {
				id = n.get("idPartida");
			}
		}
		assertTrue(id != null);
		return id;
	}

	/**
	 * Checks the profile intent carries the other player's id and nick plus the source screen
	 * name, and that the favourites screen finishes.
	 */
	private static void assertPerfil(Activity desde, Pruebas.Jugador otro) {
		Intent perfil = shadowOf(desde).getNextStartedActivity();
		assertEquals(PerfilOtroActivity.class.getName(), perfil.getComponent().getClassName());
		assertEquals(otro.uid, perfil.getStringExtra("idUsuario"));
		assertEquals(otro.nick, perfil.getStringExtra("nick"));
		assertEquals("FavoritosActivity", perfil.getStringExtra("origen"));
		assertTrue(desde.isFinishing());
	}

	private static Activity abrir() throws Exception {
		// setupActivity runs the activity through create, start and resume; esperarTareas lets its
		// background load finish before anything is asserted.
		Activity fav = Robolectric.setupActivity(FavoritosActivity.class);
		Pruebas.esperarTareas();
		return fav;
	}

	private static String nicks(Activity act, int lista) {
		ListView lv = (ListView) act.findViewById(lista);
		StringBuilder stb = new StringBuilder();
		// Appends each row's nick followed by '|', so rows b and d give "b|d|"; a missing adapter
		// or zero rows give "".
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			stb.append(((TextView) DashboardTest.fila(act, lista, i).findViewById(R.id.LblName)).getText()).append('|');
		}
		return stb.toString();
	}
}
