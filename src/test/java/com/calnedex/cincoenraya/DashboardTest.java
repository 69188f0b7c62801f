/*
 * Checks the dashboard's three lists: pending challenges, running matches and finished matches.
 * The matches are created directly through UserFunctions and DaoBBDD for fresh players. Rows are
 * read back by rebuilding each adapter view, and textos flattens a list into "title|subtitle|"
 * text so a whole list compares in one assertion. The tests also cover opening a match from a row,
 * the favourites and help buttons, reloading on a broadcast, rejecting, cancelling and accepting
 * challenges with the notification each sends, unread chat counts, and the no-connection toast.
 */
package com.calnedex.cincoenraya;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calnedex.cincoenraya.library.DaoBBDD;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.calnedex.cincoenraya.CincoEnRayaTestRunner.SERVIDOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * El dashboard con sus tres listas y la respuesta a un reto.
 */
@RunWith(CincoEnRayaTestRunner.class)
public class DashboardTest {

	@Test
	public void muestraRetosPartidasEnJuegoYTerminadasYRecarga() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Ana"), b = Pruebas.nuevoJugador("Bea"),
				c = Pruebas.nuevoJugador("Carla"), d = Pruebas.nuevoJugador("Dani");
		// An unaccepted challenge from b to a shows in a's challenge list under b's nick.
		reto(b, a);
		String miTurno = partida(a, c, a.uid);
		partida(d, a, d.uid);
		String ganada = partida(a, b, a.uid);
		// With a.uid and b.uid in the first two player positions, this finished match shows "Has
		// ganado" for a.
		new DaoBBDD().finalizarPartidaV2(ganada, a.uid, b.uid, "", "", 3, "", 0, false);
		Pruebas.entrar(a);
		Activity dash = abrir();

		assertEquals(b.nick + "|", textos(dash, R.id.LstvRetos));
		// The match with c, where a holds the turn, shows "Tu turno"; the one with d shows "Turno
		// de" followed by d's nick, in the order the matches were created.
		assertEquals(c.nick + "|Tu turno|" + d.nick + "|Turno de " + d.nick + "|", textos(dash, R.id.LstvPartidas));
		assertEquals(b.nick + "|Has ganado|", textos(dash, R.id.LstvPartidasFin));

		// clicFila passes a row view and its position, and the click must start JuegoActivity
		// carrying that match's id.
		clicFila(dash, R.id.LstvPartidas, 0);
		assertJuego(dash, miTurno);
		clicFila(dash, R.id.LstvPartidasFin, 0);
		assertJuego(dash, ganada);
		dash.findViewById(R.id.btnFavoritos).performClick();
		assertEquals(FavoritosActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
		dash.findViewById(R.id.btnAyuda).performClick();
		assertEquals(AyudaActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());

		reto(c, a);
		// An ACTION_VIEW broadcast is expected to make the open dashboard reload, after which c's
		// new challenge follows b's.
		dash.sendBroadcast(new Intent(Intent.ACTION_VIEW));
		Pruebas.esperarTareas();
		assertEquals(b.nick + "|" + c.nick + "|", textos(dash, R.id.LstvRetos));
	}

	@Test
	public void derrotaEmpateMensajesListasVaciasYSinConexion() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Eva"), b = Pruebas.nuevoJugador("Fran");
		Pruebas.entrar(a);
		Activity dash = abrir();
		for (int id : new int[] { R.id.LstvRetos, R.id.LstvPartidas, R.id.LstvPartidasFin }) {
			assertEquals(0, ((ListView) dash.findViewById(id)).getAdapter().getCount());
		}
		// With all three lists empty, the lblPartidas label must still be visible.
		assertEquals(View.VISIBLE, dash.findViewById(R.id.lblPartidas).getVisibility());

		String perdida = partida(b, a, a.uid), empatada = partida(a, b, a.uid);
		new DaoBBDD().finalizarPartidaV2(perdida, b.uid, a.uid, "", "", 3, "", 0, false);
		// Empty player fields with the final flag true show as "Empate", while the match finished
		// with b in the first position shows "Has perdido" for a.
		new DaoBBDD().finalizarPartidaV2(empatada, "", "", "", "", 1, "", 0, true);
		String abierta = partida(b, a, b.uid);
		// One chat message from b in the open match must show as a pending count of "1" on its
		// row; finished rows hide the pending icon.
		new DaoBBDD().registrarMensajeChat(abierta, b.uid, "hola");
		dash = abrir();
		assertEquals(b.nick + "|Has perdido|" + b.nick + "|Empate|", textos(dash, R.id.LstvPartidasFin));
		View fila = fila(dash, R.id.LstvPartidas, 0);
		assertEquals("1", ((TextView) fila.findViewById(R.id.txtMsgsPendientes)).getText().toString());
		assertEquals(View.GONE, fila(dash, R.id.LstvPartidasFin, 0).findViewById(R.id.imgMsgsPendientes).getVisibility());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is removed before a new dashboard is built, so that dashboard shows MSG00018
		// as a toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		abrir();
		assertEquals(dash.getString(R.string.MSG00018), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rechazarUnRetoYCancelarElPropio() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Gema"), b = Pruebas.nuevoJugador("Hugo"), c = Pruebas.nuevoJugador("Ines");
		String recibido = reto(b, a);
		Pruebas.entrar(a);
		Activity dash = abrir();
		View fila = fila(dash, R.id.LstvRetos, 0);
		assertEquals(View.VISIBLE, fila.findViewById(R.id.btnAceptar).getVisibility());
		// Rejecting a received challenge must notify the challenger b with MSG00012 and leave the
		// list empty.
		fila.findViewById(R.id.btnRechazar).performClick();
		Pruebas.esperarTareas();
		assertAviso(b.uid, "MSG00012", recibido, a.uid);
		assertEquals("", textos(dash, R.id.LstvRetos));

		String propio = reto(a, c);
		dash = abrir();
		fila = fila(dash, R.id.LstvRetos, 0);
		// On a challenge that a sent, the accept button is hidden, the waiting label is shown and
		// the reject button reads "Cancelar"; cancelling notifies c with MSG00011.
		assertEquals(View.GONE, fila.findViewById(R.id.btnAceptar).getVisibility());
		assertEquals(View.VISIBLE, fila.findViewById(R.id.LblEsperaAcep).getVisibility());
		Button cancelar = (Button) fila.findViewById(R.id.btnRechazar);
		assertEquals("Cancelar", cancelar.getText().toString());
		cancelar.performClick();
		Pruebas.esperarTareas();
		assertAviso(c.uid, "MSG00011", propio, a.uid);
		assertEquals("", textos(dash, R.id.LstvRetos));
	}

	@Test
	public void aceptarUnRetoConElTurnoDeCadaLado() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Juan"), b = Pruebas.nuevoJugador("Kike");
		Pruebas.entrar(a);
		boolean abreJuego = false, recarga = false;
		// The test does not choose who gets the turn on acceptance, so it repeats up to 40
		// challenges until both outcomes have been seen. If a gets the turn, the dashboard opens
		// the match and finishes. Otherwise it stays open, reloads, and lists the match last among
		// running ones with b's turn. Each acceptance notifies b with MSG00010, and the final
		// assertion fails if either outcome never appears.
		for (int i = 0; i < 40 && !(abreJuego && recarga); i++) {
			String id = reto(b, a);
			Activity dash = abrir();
			fila(dash, R.id.LstvRetos, 0).findViewById(R.id.btnAceptar).performClick();
			Pruebas.esperarTareas();
			assertAviso(b.uid, "MSG00010", id, a.uid);
			String turno = new DaoBBDD().obtenerDatosPartida(id).get("turno");
			if (a.uid.equals(turno)) {
				assertJuego(dash, id);
				assertTrue(dash.isFinishing());
				abreJuego = true;
			} else {
				assertEquals(b.uid, turno);
				assertNull(shadowOf(dash).getNextStartedActivity());
				assertFalse(dash.isFinishing());
				assertEquals("", textos(dash, R.id.LstvRetos));
				assertTrue(textos(dash, R.id.LstvPartidas).endsWith(b.nick + "|Turno de " + b.nick + "|"));
				recarga = true;
			}
		}
		assertTrue(abreJuego && recarga);
	}

	private static String reto(Pruebas.Jugador de, Pruebas.Jugador a) throws Exception {
		return new UserFunctions().altaPartida(de.uid, de.nick, a.uid, a.nick).getString("unique_id");
	}

	private static String partida(Pruebas.Jugador de, Pruebas.Jugador a, String turno) throws Exception {
		String id = reto(de, a);
		// The second argument of aceptarPartida is the uid that holds the turn, which is what the
		// "Tu turno" and "Turno de" subtitles show.
		new DaoBBDD().aceptarPartida(id, turno);
		return id;
	}

	private static Activity abrir() throws Exception {
		Activity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		Pruebas.esperarTareas();
		return dash;
	}

	/**
	 * getView with a null convertView builds a fresh row from the adapter on every call.
	 */
	static View fila(Activity dash, int lista, int pos) {
		ListView lv = (ListView) dash.findViewById(lista);
		return lv.getAdapter().getView(pos, null, lv);
	}

	private static void clicFila(Activity dash, int lista, int pos) {
		ListView lv = (ListView) dash.findViewById(lista);
		lv.performItemClick(fila(dash, lista, pos), pos, pos);
	}

	/** Título y subtítulo (si lo hay) de cada fila, separados por "|". */
	private static String textos(Activity dash, int lista) {
		ListView lv = (ListView) dash.findViewById(lista);
		StringBuilder stb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View fila = fila(dash, lista, i);
			stb.append(((TextView) fila.findViewById(R.id.LblTitulo)).getText()).append('|');
			TextView sub = (TextView) fila.findViewById(R.id.LblSubTitulo);
			// Challenge rows have no subtitle view, so only their title is appended; for two
			// challenges from b and c the result is "b|c|".
			if (sub != null) {
				stb.append(sub.getText()).append('|');
			}
		}
		return stb.toString();
	}

	private static void assertJuego(Activity dash, String idPartida) {
		Intent juego = shadowOf(dash).getNextStartedActivity();
		assertEquals(JuegoActivity.class.getName(), juego.getComponent().getClassName());
		assertEquals(idPartida, juego.getStringExtra("idPartida"));
	}

	private static void assertAviso(String destinatario, String msg, String idPartida, String remitente) {
		// Keeps the last notification recorded for the match, since one match can produce several.
		// Recipient, message key and sender are then joined into one string so a mismatch shows
		// all three.
		Map<String, String> ultimo = null;
		for (Map<String, String> n : SERVIDOR.getNotificaciones()) {
			if (idPartida.equals(n.get("idPartida"))) {
				ultimo = n;
			}
		}
		assertEquals(destinatario + " " + msg + " " + remitente,
				ultimo.get("destinatario") + " " + ultimo.get("msg") + " " + ultimo.get("idUsuario"));
	}
}
