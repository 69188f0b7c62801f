/*
 * Calls DaoBBDD and UserFunctions directly, with no activity, and checks each answer against data
 * written earlier in the same test. Each test registers fresh players with unique nicks, so it
 * does not depend on what other tests stored. partida creates an accepted game with a given turn,
 * and terminar finishes it with a given winner and points. cifras flattens Ajustes and
 * Estadisticas into strings so one assertion compares every field.
 */
package com.calnedex.cincoenraya;

import com.calnedex.cincoenraya.beans.Ajustes;
import com.calnedex.cincoenraya.beans.Estadisticas;
import com.calnedex.cincoenraya.beans.Ganadores;
import com.calnedex.cincoenraya.beans.Ranking;
import com.calnedex.cincoenraya.beans.Versus;
import com.calnedex.cincoenraya.library.DaoBBDD;
import com.calnedex.cincoenraya.library.JSONParser;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Las llamadas de DaoBBDD y UserFunctions que ninguna pantalla hace,
 * respondidas por el stand-in del servidor a partir de las llamadas anteriores.
 */
@RunWith(CincoEnRayaTestRunner.class)
public class ServidorLlamadasTest {

	private final DaoBBDD dao = new DaoBBDD();

	private final UserFunctions uf = new UserFunctions();

	/** Posiciones y listas general y mensual por puntos, y los ganadores del mes. */
	@Test
	public void rankingsPorPuntosDePartidasTerminadas() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Rana"), b = Pruebas.nuevoJugador("Rata"),
				c = Pruebas.nuevoJugador("Raya"), sinPartidas = Pruebas.nuevoJugador("Reno");
		// Each player wins one game, for 6, 5 and 4 million points; comprobarClasificacion needs
		// them consecutive, so no other player may score between those values.
		terminar(partida(a, b, a.uid), a, b, 6000000);
		terminar(partida(b, c, b.uid), b, c, 5000000);
		terminar(partida(c, a, c.uid), c, a, 4000000);

		comprobarClasificacion(dao.obtenerListaRanking(), dao.obtenerPosicionRanking(a.uid),
				dao.obtenerPosicionRanking(b.uid), dao.obtenerPosicionRanking(c.uid));
		comprobarClasificacion(dao.obtenerListaRankingMensual(), dao.obtenerPosicionRankingMensual(a.uid),
				dao.obtenerPosicionRankingMensual(b.uid), dao.obtenerPosicionRankingMensual(c.uid));
		// A player with no finished games gets position "0" in both rankings.
		assertEquals("0", dao.obtenerPosicionRanking(sinPartidas.uid).getPosicion());
		assertEquals("0", dao.obtenerPosicionRankingMensual(sinPartidas.uid).getPosicion());
		Ganadores mes = dao.obtenerListaGanadores().get(0);
		// The first entry of the winners list is the current month, as yyyyMM.
		assertEquals(new SimpleDateFormat("yyyyMM").format(new Date()), mes.getAniomes());
		assertEquals(a.nick + b.nick + c.nick, mes.getNickPrimero() + mes.getNickSegundo() + mes.getNickTercero());
		assertEquals("6000000 ES", mes.getPuntosPrimero() + " " + mes.getPaisPrimero());
	}

	/** Un fallo de red da null, no la respuesta de una llamada anterior. */
	@Test
	public void unFalloDeRedNoDevuelveLaRespuestaAnterior() throws Exception {
		JSONParser parser = new JSONParser();
		// A live request first proves the parser works, so the later null can come only from the
		// failed connection.
		List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("tag", "obtenerFechaHora"));
		assertEquals(1, parser.getJSONFromUrl(CommonUtilities.SERVER_URL, params).getInt("success"));
		int puertoLibre;
		// A port taken from a just-closed ServerSocket(0) has no listener, so the request fails to
		// connect.
		try (ServerSocket libre = new ServerSocket(0)) {
			puertoLibre = libre.getLocalPort();
		}
		assertNull(parser.getJSONFromUrl("http://127.0.0.1:" + puertoLibre + "/", params));
	}

	/** Los ajustes cambiados con modificarAjustes se leen con obtenerAjustes. */
	@Test
	public void ajustesModificadosSeLeen() throws Exception {
		Pruebas.Jugador j = Pruebas.nuevoJugador("Sol");
		// Default settings in cifras order: only solo-amigos is 1.
		assertEquals("00001000", cifras(dao.obtenerAjustes(j.uid)));

		// Constructor arguments follow the same order as cifras, so (1,1,0,1,0,0,1,0) reads back
		// as "11010010".
		assertTrue(dao.modificarAjustes(new Ajustes(j.uid, 1, 1, 0, 1, 0, 0, 1, 0)));

		assertEquals("11010010", cifras(dao.obtenerAjustes(j.uid)));
	}

	/** Estadísticas de dos jugadores a la vez, generales y mensuales, y el versus. */
	@Test
	public void estadisticasDeDosJugadoresYVersus() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Tina"), b = Pruebas.nuevoJugador("Toni");
		assertEquals("0 0 0 0 0", cifras(dao.obtenerEstadisticas(a.uid)));

		// Both players' general and monthly statistics are written in a single call each, and are
		// read back unchanged.
		assertTrue(dao.actualizarEstadisticas(new Estadisticas(a.uid, 10, 6, 3, 1, 60),
				new Estadisticas(b.uid, 8, 2, 5, 1, 20)));
		assertTrue(dao.actualizarEstadisticasMensuales(new Estadisticas(a.uid, 4, 3, 1, 0, 30),
				new Estadisticas(b.uid, 4, 1, 3, 0, 10)));
		assertEquals("10 6 3 1 60", cifras(dao.obtenerEstadisticas(a.uid)));
		assertEquals("8 2 5 1 20", cifras(dao.obtenerEstadisticas(b.uid)));
		assertEquals("4 3 1 0 30", cifras(dao.obtenerEstadisticasMensual(a.uid)));
		assertEquals("4 1 3 0 10", cifras(dao.obtenerEstadisticasMensual(b.uid)));

		// The winners are a, a and b, so from a's side the versus is 2 won and 1 lost, regardless
		// of who created each game.
		terminar(partida(a, b, a.uid), a, b, 10);
		terminar(partida(b, a, b.uid), a, b, 10);
		terminar(partida(b, a, a.uid), b, a, 10);
		Versus versus = dao.obtenerEstadisticasVersus(a.uid, b.uid);
		assertEquals(2, versus.getGanadas());
		assertEquals(1, versus.getPerdidas());
	}

	/** La cuenta: e-mail y nick, búsqueda por parte del nick, contraseña, país y dispositivo. */
	@Test
	public void datosDeLaCuenta() throws Exception {
		Pruebas.Jugador j = Pruebas.nuevoJugador("Ugo");
		assertTrue(dao.comprobarMail(j.email));
		assertFalse(dao.comprobarMail("no" + j.email));
		// success is 1 when the nick is already taken and 0 when it is free.
		assertEquals(1, uf.comprobarNick(j.nick).getInt("success"));
		assertEquals(0, uf.comprobarNick(j.nick + "z").getInt("success"));
		// Searching with the nick minus its first and last characters returns just this nick.
		assertArrayEquals(new String[] { j.nick }, dao.obtenerUsuarios(j.nick.substring(1, j.nick.length() - 1)));
		assertEquals(j.nick, dao.obtenerNick(j.uid));

		assertEquals(1, uf.actualizarPass(j.uid, "nueva").getInt("success"));
		assertEquals(1, uf.loginUser(j.email, "nueva").getInt("success"));
		// After the change, the old password no longer logs in.
		assertEquals(0, uf.loginUser(j.email, j.pass).getInt("success"));

		assertEquals("ES", dao.obtenerPais(j.uid));
		dao.actualizarPais(j.uid, "AR");
		assertEquals("AR", dao.obtenerPais(j.uid));

		// With no device registered, the answer is the empty string.
		assertEquals("", dao.obtenerDeviceRegistrado(j.email));
		assertTrue(dao.actualizarDevice(j.uid, j.email, "registro-" + j.nick));
		assertEquals("registro-" + j.nick, dao.obtenerDeviceRegistrado(j.email));
	}

	/** Presencia, estado de la app, fecha y hora del servidor y premium (nunca). */
	@Test
	public void estadoDelUsuarioYDeLaApp() throws Exception {
		Pruebas.Jugador j = Pruebas.nuevoJugador("Vera");
		// Presence is 0 when inactive and 1 after usuarioActivo.
		assertEquals(0, dao.obtenerEstadoUsuario(j.uid));
		assertTrue(dao.usuarioActivo(j.uid));
		assertEquals(1, dao.obtenerEstadoUsuario(j.uid));
		assertTrue(dao.usuarioInactivo(j.uid));
		assertEquals(0, dao.obtenerEstadoUsuario(j.uid));

		assertEquals("0", dao.obtenerEstadoApp().getEstado());
		assertFalse(dao.obtenerEstadoApp().getVersion().isEmpty());
		Date fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dao.obtenerFechaHora());
		// The server's clock must be within one minute of this machine's.
		assertTrue(Math.abs(fecha.getTime() - System.currentTimeMillis()) < 60000);
		assertEquals("1", dao.controlEstadoUsuario(j.uid));
	}

	/** Partidas en su turno, partidas abiertas de dos usuarios, fin por tiempo y limpieza. */
	@Test
	public void partidasTurnoNumeroFinPorTiempoYLimpieza() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Xana"), b = Pruebas.nuevoJugador("Xavi"),
				c = Pruebas.nuevoJugador("Xeno");
		// Open games: a–b with a's turn, b–a with b's turn, b–c with c's turn, and one unaccepted
		// challenge from a to b.
		String enSuTurno = partida(a, b, a.uid);
		partida(b, a, b.uid);
		partida(b, c, c.uid);
		uf.altaPartida(a.uid, a.nick, b.uid, b.nick);
		assertEquals(Arrays.asList(enSuTurno), dao.obtenerPartidasTurno(a.uid));
		// Counts open games per player: a is in enSuTurno, b–a and the challenge (3); b is in
		// those plus b–c (4).
		assertArrayEquals(new int[] { 3, 4 }, dao.obtenerNumeroPartidas(a.uid, b.uid));

		// Timing out enSuTurno drops both counts by one, names b as winner, and gives b one won
		// game worth 7 points.
		assertTrue(dao.finalizarPartidaPorTiempo(enSuTurno, b.uid, a.uid, "", "T", 7, "", 0, false));
		assertTrue(dao.obtenerPartidasTurno(a.uid).isEmpty());
		assertArrayEquals(new int[] { 2, 3 }, dao.obtenerNumeroPartidas(a.uid, b.uid));
		assertEquals(b.uid, dao.obtenerDatosPartida(enSuTurno).get("idGanador"));
		assertEquals("1 1 0 0 7", cifras(dao.obtenerEstadisticas(b.uid)));

		// Removing a's finished games hides enSuTurno from a's list only; b still sees it.
		assertTrue(dao.eliminarPartidasFinalizadas(a.uid));
		assertNull(partidaDe(uf.obtenerPartidas(a.uid, 1), enSuTurno));
		assertNotNull(partidaDe(uf.obtenerPartidas(b.uid, 1), enSuTurno));
	}

	/** Emparejamiento aleatorio, normal y rápido: esperar, encontrar, confirmar y salir. */
	@Test
	public void emparejamientoAleatorio() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Yago"), b = Pruebas.nuevoJugador("Yoli");
		// The waiting entry is found by the normal search, not the fast one; confirming it creates
		// a normal game with a's turn and empties a's waiting list.
		String espera = uf.altaUsuarioEspera(a.uid, a.nick).getString("unique_id");
		assertEquals(espera, partidaDe(uf.obtenerPartidasEnEspera(a.uid), espera).getString("unique_id"));
		assertEquals(0, uf.buscarPartidaAleatoriaFast(b.uid).getInt("success"));
		JSONObject hallada = uf.buscarPartidaAleatoria(b.uid);
		assertEquals(espera + a.uid, hallada.getString("unique_id") + hallada.getString("idUsuario"));
		String normal = uf.altaPartidaConfirm(b.uid, b.nick, a.uid, a.nick, a.uid, espera).getString("unique_id");
		assertEquals(0, uf.obtenerPartidasEnEspera(a.uid).getJSONArray("partidas").length());
		assertEquals(Arrays.asList(normal), dao.obtenerPartidasTurno(a.uid));

		// A fast wait is found by the fast search, and confirming it gives a game marked indRapida
		// "1".
		String esperaRapida = uf.altaUsuarioEsperaFast(a.uid, a.nick).getString("unique_id");
		assertEquals(esperaRapida, uf.buscarPartidaAleatoriaFast(b.uid).getString("unique_id"));
		String rapida = uf.altaPartidaFastConfirm(b.uid, b.nick, a.uid, a.nick, b.uid, esperaRapida).getString("unique_id");
		assertEquals("1", partidaDe(uf.obtenerPartidas(a.uid, 1), rapida).getString("indRapida"));
		assertEquals("0", partidaDe(uf.obtenerPartidas(a.uid, 1), normal).getString("indRapida"));

		// Deleting a fast wait leaves the fast search with nothing to find.
		String otra = uf.altaUsuarioEsperaFast(a.uid, a.nick).getString("unique_id");
		assertEquals(1, uf.borrarPartidaAleatoriaFast(otra).getInt("success"));
		assertEquals(0, uf.buscarPartidaAleatoriaFast(b.uid).getInt("success"));
	}

	/** Una partida aceptada entre dos jugadores, con el turno dado. */
	private String partida(Pruebas.Jugador uno, Pruebas.Jugador dos, String turno) throws Exception {
		// Creates a game that is accepted from the start, with the given turn and an empty last
		// argument.
		return uf.altaPartidaConfirm(uno.uid, uno.nick, dos.uid, dos.nick, turno, "").getString("unique_id");
	}

	private void terminar(String idPartida, Pruebas.Jugador ganador, Pruebas.Jugador perdedor, int puntos) throws Exception {
		// Every finish uses the same move string, "H" and 4 as extra arguments; only the winner,
		// the loser and the points vary.
		assertTrue(dao.finalizarPartidaV2(idPartida, ganador.uid, perdedor.uid, "0,1,2,3,4", "H", puntos, "", 4, false));
	}

	/** Los tres puestos son seguidos, con 6, 5 y 4 millones de puntos, y así están en la lista. */
	private static void comprobarClasificacion(List<Ranking> lista, Ranking... puestos) {
		int primero = Integer.parseInt(puestos[0].getPosicion());
		for (int i = 0; i < puestos.length; i++) {
			Ranking enLista = lista.get(primero + i - 1);
			assertEquals(String.valueOf(primero + i), puestos[i].getPosicion());
			assertEquals(puestos[i].getIdUsuario(), enLista.getIdUsuario());
			assertEquals((6 - i) + "000000", enLista.getPuntos());
		}
	}

	/**
	 * Returns null when the game is not in the "partidas" array; a response without that array
	 * throws.
	 */
	private static JSONObject partidaDe(JSONObject respuesta, String idPartida) throws Exception {
		JSONArray lista = respuesta.getJSONArray("partidas");
		for (int i = 0; i < lista.length(); i++) {
			if (idPartida.equals(lista.getJSONObject(i).getString("unique_id"))) {
				return lista.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * Concatenates the eight flags with no separator, so each must be a single digit.
	 */
	private static String cifras(Ajustes a) {
		return "" + a.getIndNotific() + a.getIndSonidoNotif() + a.getIndVibraNotif() + a.getIndConfJugada()
				+ a.getIndSoloAmigos() + a.getIndSonido() + a.getIndNovedades() + a.getIndEstadoOnline();
	}

	private static String cifras(Estadisticas e) {
		return e.getiTotPartidasJugadas() + " " + e.getiTotPartidasGanadas() + " " + e.getiTotPartidasPerdidas()
				+ " " + e.getiTotPartidasEmpatadas() + " " + e.getiPuntos();
	}
}
