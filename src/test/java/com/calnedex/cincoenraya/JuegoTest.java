/*
 * Robolectric tests for JuegoActivity covering full games, the five-in-a-row rule on a 100-cell
 * board and ignored taps. retoAceptado creates and accepts a game and can overwrite its board
 * string. abrir logs a player in and opens that game, and tocar taps the cell whose tag is its
 * index. turno replays the broadcast that makes an open game reload after the opponent moves.
 * Results are read from the server's notifications, from DaoBBDD game records and from cell
 * colours, and sounds are counted through a MediaPlayer create listener installed before each
 * test.
 */
package com.calnedex.cincoenraya;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.calnedex.cincoenraya.beans.Ajustes;
import com.calnedex.cincoenraya.beans.Estadisticas;
import com.calnedex.cincoenraya.beans.Ranking;
import com.calnedex.cincoenraya.library.DaoBBDD;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static com.calnedex.cincoenraya.CincoEnRayaTestRunner.SERVIDOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jugar una partida y su sonido; la regla de cinco en raya y los
 * toques que no hacen nada.
 */
@RunWith(CincoEnRayaTestRunner.class)
public class JuegoTest {

	/**
	 * Holds the shadow of every MediaPlayer the app creates during one test, in creation order.
	 */
	private final List<ShadowMediaPlayer> sonidos = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void sonidoDePrueba() {
		// Robolectric no reproduce audio: cada MediaPlayer creado se anota
		ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sonidos.add(shadow));
	}

	@Test
	public void unaPartidaEnteraHastaCincoEnRaya() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Ana");
		Pruebas.Jugador b = Pruebas.nuevoJugador("Blas");
		// A null board keeps the board the game was created with.
		String id = retoAceptado(a, b, null);
		JuegoActivity juegoA = abrir(a, id);
		JuegoActivity juegoB = abrir(b, id);
		assertEquals("Turno de " + a.nick, texto(juegoB, R.id.LblEstado));

		// Ana pone en la fila 0 y Blas en la 1; cada jugada llega al otro como TURNO
		for (int k = 0; k < 5; k++) {
			tocar(juegoA, k);
			// Each move is followed by turno so the other player's open screen reloads, just as it
			// would when a push notice arrives.
			turno();
			if (k == 0) {
				assertEquals("Turno de " + b.nick, texto(juegoB, R.id.LblEstado));
				// In Blas's view, Ana's first move at 0 is coloured as the latest move.
				assertEquals(JuegoActivity.COLOR_ULTIMA, color(juegoB, 0));
			}
			if (k < 4) {
				tocar(juegoB, 10 + k);
				turno();
			}
			if (k == 0) {
				// After Blas answers at 10, Ana's view colours 10 as the latest move and 0 in
				// player one's colour.
				assertEquals(JuegoActivity.COLOR_ULTIMA, color(juegoA, 10));
				assertEquals(JuegoActivity.COLOR_JUGADOR1, color(juegoA, 0));
			}
		}

		// Collects this game's notices as a recipient letter followed by message@cell; the nine
		// moves give eighteen entries.
		List<String> avisos = new ArrayList<String>();
		for (Map<String, String> n : SERVIDOR.getNotificaciones()) {
			if (id.equals(n.get("idPartida"))) {
				avisos.add(n.get("destinatario").equals(a.uid) ? "A" : "B");
				avisos.add(n.get("msg") + "@" + n.get("posicion"));
			}
		}
		// Each ordinary move sends MSG00006 to the opponent, and the winning move at cell 4 sends
		// MSG00007 instead.
		assertEquals(List.of("B", "MSG00006@0", "A", "MSG00006@10", "B", "MSG00006@1", "A", "MSG00006@11",
				"B", "MSG00006@2", "A", "MSG00006@12", "B", "MSG00006@3", "A", "MSG00006@13", "B", "MSG00007@4"), avisos);

		Map<String, String> datos = new DaoBBDD().obtenerDatosPartida(id);
		assertEquals("0,1,2,3,4", datos.get("posVictoria"));
		assertEquals("H", datos.get("tipoVictoria"));
		assertEquals("3", datos.get("puntos"));
		// Both screens announce Ana's win and colour 0 to 4 as the winning line, while Blas's cell
		// 13 keeps player two's colour.
		for (JuegoActivity juego : List.of(juegoA, juegoB)) {
			assertEquals("Ha ganado " + a.nick, texto(juego, R.id.LblEstado));
			for (int k = 0; k < 5; k++) {
				assertEquals(JuegoActivity.COLOR_VICTORIA, color(juego, k));
			}
			assertEquals(JuegoActivity.COLOR_JUGADOR2, color(juego, 13));
		}

		// Terminada para los dos en su lista de partidas
		for (Pruebas.Jugador j : List.of(a, b)) {
			// Asking for page 1 of each player's games must list this game first, finished and won
			// by Ana.
			JSONArray partidas = new UserFunctions().obtenerPartidas(j.uid, 1).getJSONArray("partidas");
			JSONObject partida = partidas.getJSONObject(0);
			assertEquals(id, partida.getString("unique_id"));
			assertNotEquals("", partida.getString("finalized_at"));
			assertEquals(a.uid, partida.getString("idGanador"));
		}

		// El perfil del contrario, abierto desde la partida, muestra el resultado
		Activity perfilDeB = perfil(juegoA, a, b, id);
		// The labels show each nick in upper case followed by its win count, seen from the profile
		// opened inside the game.
		assertEquals(a.nick.toUpperCase() + ": 1", texto(perfilDeB, R.id.LblGanadas));
		assertEquals(b.nick.toUpperCase() + ": 0", texto(perfilDeB, R.id.LblPerdidas));
		Estadisticas estB = (Estadisticas) fila(perfilDeB, R.id.LstDatosEstadisticas);
		assertEquals(1, estB.getiTotPartidasJugadas());
		assertEquals(1, estB.getiTotPartidasPerdidas());
		assertEquals(0, estB.getiPuntos());

		Activity perfilDeA = perfil(juegoB, b, a, id);
		assertEquals(b.nick.toUpperCase() + ": 0", texto(perfilDeA, R.id.LblGanadas));
		assertEquals(a.nick.toUpperCase() + ": 1", texto(perfilDeA, R.id.LblPerdidas));
		Estadisticas estA = (Estadisticas) fila(perfilDeA, R.id.LstDatosEstadisticas);
		assertEquals(1, estA.getiTotPartidasGanadas());
		assertEquals(3, estA.getiPuntos());
		assertEquals("3", ((Ranking) fila(perfilDeA, R.id.LstRanking)).getPuntos());
		assertEquals(3, new DaoBBDD().obtenerEstadisticas(a.uid).getiPuntos());
		assertEquals("3", new DaoBBDD().obtenerPosicionRanking(a.uid).getPuntos());

		// Exit leads to the dashboard and finishes the game screen.
		juegoA.findViewById(R.id.btnSalir).performClick();
		assertEquals(DashboardActivity.class.getName(), shadowOf(juegoA).getNextStartedActivity().getComponent().getClassName());
		assertTrue(juegoA.isFinishing());
	}

	@Test
	public void cincoEnRayaEnCadaDireccionYEnLosBordes() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Ana");
		Pruebas.Jugador b = Pruebas.nuevoJugador("Blas");
		// {bolas de Ana, casilla tocada, posVictoria, tipoVictoria}; sin tipo, la partida sigue
		String[][] casos = {
				{"5,6,7,8", "9", "5,6,7,8,9", "H"},
				{"59,69,79,89", "99", "59,69,79,89,99", "V"},
				{"11,22,33,44", "0", "0,11,22,33,44", "D1"},
				{"54,63,72,81", "90", "54,63,72,81,90", "D2"},
				{"0,1,2", "3", "", ""},
				{"8,9,11,12", "10", "", ""},
				{"8,17,26", "35", "", ""},
		};
		for (String[] caso : casos) {
			char[] tablero = vacio();
			for (String pos : caso[0].split(",")) {
				// Ana's marks are written as '1' into an otherwise empty board before the game is
				// stored.
				tablero[Integer.parseInt(pos)] = '1';
			}
			String id = retoAceptado(a, b, new String(tablero));
			tocar(abrir(a, id), Integer.parseInt(caso[1]));
			Map<String, String> datos = new DaoBBDD().obtenerDatosPartida(id);
			assertEquals(caso[1], datos.get("posUltimaJugada"));
			assertEquals(caso[2], datos.get("posVictoria"));
			assertEquals(caso[3], datos.get("tipoVictoria"));
			// When there is no win the winner id and the end date stay empty.
			assertEquals(caso[3].isEmpty() ? "" : a.uid, datos.get("idGanador"));
			assertEquals(caso[3].isEmpty(), datos.get("fech_final").isEmpty());
		}

		// Tablero lleno sin cinco en raya: empate, un punto para cada uno
		char[] lleno = new char[100];
		for (int i = 0; i < 100; i++) {
			// Columns are paired and the pairing flips each row: i=0 gives 0 and '1', i=2 gives 1
			// and '2', i=10 gives 1 and '2'. No direction ever has more than two equal marks in a
			// row.
			lleno[i] = (i % 10 / 2 + i / 10) % 2 == 0 ? '1' : '2';
		}
		// Cell 0 is left empty so Ciro's tap fills the last cell and ends the game without a line.
		lleno[0] = '0';
		Pruebas.Jugador c = Pruebas.nuevoJugador("Ciro");
		Pruebas.Jugador d = Pruebas.nuevoJugador("Dora");
		String id = retoAceptado(c, d, new String(lleno));
		JuegoActivity juego = abrir(c, id);
		tocar(juego, 0);
		assertEquals("Empate", texto(juego, R.id.LblEstado));
		List<Map<String, String>> avisos = SERVIDOR.getNotificaciones();
		// The draw sends MSG00009 as the newest notice, and each player gets one drawn game and
		// one point.
		assertEquals("MSG00009", avisos.get(avisos.size() - 1).get("msg"));
		for (Pruebas.Jugador j : List.of(c, d)) {
			Estadisticas est = new DaoBBDD().obtenerEstadisticas(j.uid);
			assertEquals(1, est.getiTotPartidasEmpatadas());
			assertEquals(1, est.getiPuntos());
		}
	}

	@Test
	public void unToqueFueraDeTurnoEnCasillaLlenaOEnPartidaTerminadaNoHaceNada() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Ana");
		Pruebas.Jugador b = Pruebas.nuevoJugador("Blas");
		char[] tablero = vacio();
		// Cell 5 holds player two's mark and Ana has the turn.
		tablero[5] = '2';
		String id = retoAceptado(a, b, new String(tablero));
		int avisos = SERVIDOR.getNotificaciones().size();

		// Blas taps out of turn and Ana taps the occupied cell 5; the stored board must be
		// unchanged and cell 6 must still have the empty colour.
		JuegoActivity deB = abrir(b, id);
		tocar(deB, 6);
		JuegoActivity deA = abrir(a, id);
		tocar(deA, 5);
		assertEquals(new String(tablero), new DaoBBDD().obtenerDatosPartida(id).get("datPartida"));
		assertEquals(JuegoActivity.COLOR_VACIA, color(deB, 6));

		tablero = vacio();
		"1111".getChars(0, 4, tablero, 0);
		String terminada = retoAceptado(a, b, new String(tablero));
		JuegoActivity juego = abrir(a, terminada);
		tocar(juego, 4);
		tocar(juego, 50);
		assertEquals("11111", new DaoBBDD().obtenerDatosPartida(terminada).get("datPartida").substring(0, 5));
		assertEquals('0', new DaoBBDD().obtenerDatosPartida(terminada).get("datPartida").charAt(50));
		// Across the second game and all four taps only one new notice and one sound are recorded.
		assertEquals(avisos + 1, SERVIDOR.getNotificaciones().size());
		assertEquals(1, sonidos.size());
	}

	@Test
	public void conElSonidoApagadoNoSuenaYEncendidoSi() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Ana");
		Pruebas.Jugador b = Pruebas.nuevoJugador("Blas");
		// With a's settings set to these values a's move plays no sound and the turn passes to b,
		// whose default settings do play the piece sound.
		new DaoBBDD().modificarAjustes(new Ajustes(a.uid, 0, 0, 0, 0, 1, 1, 0, 0));
		String id = retoAceptado(a, b, null);

		tocar(abrir(a, id), 0);
		assertEquals(0, sonidos.size());
		assertEquals(b.uid, new DaoBBDD().obtenerDatosPartida(id).get("turno"));

		tocar(abrir(b, id), 1);
		assertEquals(1, sonidos.size());
		assertEquals(R.raw.ficha, sonidos.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, sonidos.get(0).getState());
		// Al acabar el sonido se libera el reproductor
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(ShadowMediaPlayer.State.END, sonidos.get(0).getState());
	}

	/** Reto de a a b aceptado con el primer turno para a, y el tablero dado. */
	private static String retoAceptado(Pruebas.Jugador a, Pruebas.Jugador b, String tablero) throws Exception {
		// The challenge is created by a and accepted with a's id, and the board is only
		// overwritten when one is given.
		String id = new UserFunctions().altaPartida(a.uid, a.nick, b.uid, b.nick).getString("unique_id");
		new DaoBBDD().aceptarPartida(id, a.uid);
		if (tablero != null) {
			new DaoBBDD().actualizarPartida(id, a.uid, tablero, 0);
		}
		return id;
	}

	private static JuegoActivity abrir(Pruebas.Jugador jugador, String idPartida) throws Exception {
		// The player logs in first so the game opens from that player's side.
		Pruebas.entrar(jugador);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JuegoActivity.class);
		intent.putExtra("idPartida", idPartida);
		JuegoActivity juego = Robolectric.buildActivity(JuegoActivity.class, intent).setup().get();
		Pruebas.esperarTareas();
		return juego;
	}

	/** El botón Perfil de la partida, visto por quien, abre el perfil de otro. */
	private static Activity perfil(JuegoActivity juego, Pruebas.Jugador quien, Pruebas.Jugador otro, String id) throws Exception {
		// quien logs in before the tap so the Profile button opens the opponent of that player;
		// the profile is then built from the very intent it started.
		Pruebas.entrar(quien);
		juego.findViewById(R.id.btnPerfil).performClick();
		Intent intent = shadowOf(juego).getNextStartedActivity();
		assertEquals(PerfilOtroActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(otro.uid, intent.getStringExtra("idUsuario"));
		assertEquals(otro.nick, intent.getStringExtra("nick"));
		assertEquals("JuegoActivity", intent.getStringExtra("origen"));
		assertEquals(id, intent.getStringExtra("idPartida"));
		Activity perfil = Robolectric.buildActivity(PerfilOtroActivity.class, intent).setup().get();
		Pruebas.esperarTareas();
		return perfil;
	}

	/** Lo que GCMIntentService envía a la partida abierta cuando le llega un turno. */
	private static void turno() throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("tipo", "TURNO");
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The ordered broadcast is limited to the app's own package, and waiting for tasks lets
		// the reload finish.
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(intent, null);
		Pruebas.esperarTareas();
	}

	private static void tocar(Activity juego, int pos) throws Exception {
		// Each cell view inside lytTablero carries its index 0 to 99 as an Integer tag.
		juego.findViewById(R.id.lytTablero).findViewWithTag(pos).performClick();
		Pruebas.esperarTareas();
	}

	private static int color(Activity juego, int pos) {
		// Cell backgrounds are plain ColorDrawables, compared against JuegoActivity's colour
		// constants.
		return ((ColorDrawable) juego.findViewById(R.id.lytTablero).findViewWithTag(pos).getBackground()).getColor();
	}

	private static String texto(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Object fila(Activity activity, int idLista) {
		// Returns the list's first adapter item, which the profile tests cast to Estadisticas or
		// Ranking.
		return ((ListView) activity.findViewById(idLista)).getAdapter().getItem(0);
	}

	private static char[] vacio() {
		char[] tablero = new char[100];
		// '0' marks an empty cell, so a fresh board is 100 of them.
		java.util.Arrays.fill(tablero, '0');
		return tablero;
	}
}
