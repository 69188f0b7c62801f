/*
 * Checks how GCM messages reach the player. At login the app must start the GCM registration
 * service, and handling that intent stores the registration id on the server. Each later test
 * calls preparar, which logs a user in, creates a challenge and makes a chosen activity look like
 * the one on top through the shadowed ActivityManager. It then triggers a server call through
 * UserFunctions and replays the last notification the server recorded into GCMIntentService with
 * recibir and entregar. The result is read back either as posted notifications (unica, destino) or
 * as exactly one broadcast (broadcast).
 */
package com.calnedex.cincoenraya;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.calnedex.cincoenraya.beans.Ajustes;
import com.calnedex.cincoenraya.library.CincoEnRaya;
import com.calnedex.cincoenraya.library.DaoBBDD;
import com.google.android.gcm.GCMRegistrar;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import static com.calnedex.cincoenraya.CincoEnRayaTestRunner.SERVIDOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Avisos push. El registro del dispositivo al entrar y el reparto de
 * cada mensaje que entrega GCM a la pantalla abierta o a una notificación.
 */
@RunWith(CincoEnRayaTestRunner.class)
public class NotificacionesTest {

	/**
	 * Only these keys are copied from a recorded server notification into the GCM intent in
	 * recibir, so "destinatario" is checked but never delivered.
	 */
	private static final String[] EXTRAS = {"msg", "idPartida", "idUsuario", "posicion", "codPais"};
	private final UserFunctions uf = new UserFunctions();
	/**
	 * These four fields are set by preparar and must be set before recibir, aviso, arriba or
	 * ajustes run; only the registration test does without them.
	 */
	private CincoEnRaya app;
	private Pruebas.Jugador yo;
	private Pruebas.Jugador otro;
	private String partida;

	/**
	 * Logs in through the real form, then runs the GCM registration intent that login started and
	 * checks its id was stored on the server for that email.
	 */
	@Test
	public void alEntrarElDispositivoQuedaRegistradoEnElServidor() throws Exception {
		Pruebas.Jugador jugador = Pruebas.nuevoJugador("Gcm");
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.loginEmail)).setText(jugador.email);
		((EditText) login.findViewById(R.id.loginPassword)).setText(jugador.pass);
		login.findViewById(R.id.btnLogin).performClick();
		// Drains the login AsyncTask and its main-thread follow-up, so the service start is
		// recorded before it is read.
		Pruebas.esperarTareas();

		Intent registro = shadowOf(login.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", registro.getAction());
		// The intent service is built and fed the captured intent right here, so the server write
		// has happened by the next assertion.
		Robolectric.buildIntentService(GCMIntentService.class, registro).create().handleIntent();
		assertEquals(registro.getStringExtra("registration_id"), new DaoBBDD().obtenerDeviceRegistrado(jugador.email));
		assertTrue(GCMRegistrar.isRegisteredOnServer(login));
	}

	/**
	 * FavoritosActivity on top does not take the broadcast, so each game message becomes exactly
	 * one notification; the asserts fix where the nick goes (before MSG00005, after
	 * MSG00011/12/10) and which screen opens.
	 */
	@Test
	public void losRetosYLosTurnosAvisanConUnaNotificacionHaciaSuPantalla() throws Exception {
		preparar(FavoritosActivity.class);

		uf.notificar(yo.uid, "MSG00001");
		Notification n = unica(recibir(), app.getString(R.string.MSG00001), DashboardActivity.class);
		// New players have the notification, sound and vibration flags all at 0, which gives both
		// sound and vibration.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
		// A message without a game is posted under notification id 0.
		assertEquals(n, notificador().getNotification(0));

		uf.notificarPartida(yo.uid, otro.uid, partida, "MSG00005");
		unica(recibir(), otro.nick + " " + app.getString(R.string.MSG00005), DashboardActivity.class);
		uf.notificarPartida(yo.uid, otro.uid, partida, "MSG00011");
		unica(recibir(), app.getString(R.string.MSG00011) + " " + otro.nick, DashboardActivity.class);
		uf.notificarPartida(yo.uid, otro.uid, partida, "MSG00012");
		unica(recibir(), app.getString(R.string.MSG00012) + " " + otro.nick, DashboardActivity.class);

		// Aceptada: abre esa partida; el id de la notificación sale de la partida
		uf.notificarPartida(yo.uid, otro.uid, partida, "MSG00010");
		// An accepted game opens JuegoActivity for that game, and the notification id comes from
		// idNotificacion(partida).
		n = unica(recibir(), app.getString(R.string.MSG00010) + " " + otro.nick, JuegoActivity.class);
		assertEquals(partida, destino(n).getStringExtra("idPartida"));
		assertEquals(n, notificador().getNotification(idNotificacion(partida)));

		// Turno sin partida: abre la única partida en la que le toca al usuario
		new DaoBBDD().aceptarPartida(partida, yo.uid);
		// The game has no id here, yet the content intent still points to partida, the only game
		// listed as the user's turn after the acceptance.
		uf.notificar(yo.uid, "MSG00006");
		// Replayed from the server, the text ends in a bare space; the hand-built aviso on the
		// next assertion carries otro's uid and an empty game id, and gets otro's nick appended.
		n = unica(recibir(), app.getString(R.string.MSG00006) + " ", JuegoActivity.class);
		assertEquals(partida, destino(n).getStringExtra("idPartida"));
		n = unica(entregar(aviso("MSG00006", "")), app.getString(R.string.MSG00006) + " " + otro.nick, JuegoActivity.class);
		assertEquals(partida, destino(n).getStringExtra("idPartida"));

		// La partida rápida nunca avisa
		uf.notificarPartida(yo.uid, otro.uid, partida, "MSG00014");
		// recibir still finds a message addressed to yo, because a missing record would have
		// replayed MSG00006 and given one notification, so the service itself drops MSG00014.
		assertEquals(0, recibir().size());
	}

	/**
	 * A message for the screen in front goes out as a broadcast with no notification; the
	 * broadcast's extras depend on which screen is on top.
	 */
	@Test
	public void laPantallaAbiertaRecibeElMensajeComoBroadcast() throws Exception {
		preparar(ChatActivity.class);
		// Marks partida as the game that is open, so its chat counts as the one on screen.
		app.setIdPartida(partida);
		uf.notificarChat(partida, yo.uid, otro.uid, "hola");
		assertEquals(0, recibir().size());
		Intent b = broadcast();
		assertTrue(b.getBooleanExtra("isLeft", false));
		assertEquals("hola", b.getStringExtra("mensaje"));

		// No new server call here: recibir replays the same chat, now with JuegoActivity on top,
		// and entregar has cleared the earlier broadcast.
		arriba(JuegoActivity.class);
		assertEquals(0, recibir().size());
		assertEquals("CHAT", broadcast().getStringExtra("tipo"));
		uf.notificarTurno(yo.uid, otro.uid, partida, "MSG00006", "112");
		assertEquals(0, recibir().size());
		assertEquals("TURNO", broadcast().getStringExtra("tipo"));

		// Replays the turn message with DashboardActivity in front; the broadcast then carries no
		// extras at all.
		arriba(DashboardActivity.class);
		assertEquals(0, recibir().size());
		assertEquals(null, broadcast().getExtras());

		// Un chat con otra pantalla delante: notificación que abre ese chat
		uf.notificarChat(partida, yo.uid, otro.uid, "hola");
		Notification n = unica(recibir(), otro.nick + " " + app.getString(R.string.dice) + " hola", ChatActivity.class);
		assertEquals(partida, destino(n).getStringExtra("idPartida"));
		assertEquals(otro.uid, destino(n).getStringExtra("idContrario"));
		assertEquals(n, notificador().getNotification(idNotificacion(partida)));
		assertEquals(0, shadowOf(app).getBroadcastIntents().size());

		// El chat de otra partida no cambia a qué chat lleva la primera; un id corto también avisa
		uf.notificarChat(uf.altaPartida(otro.uid, otro.nick, yo.uid, yo.nick).getString("unique_id"), yo.uid, otro.uid, "adios");
		assertEquals(1, recibir().size());
		assertEquals(partida, destino(n).getStringExtra("idPartida"));
		// A short game id also notifies: "p1" becomes bytes 112 and 49, so its id is 11249.
		n = unica(entregar(aviso("hola", "p1")), otro.nick + " " + app.getString(R.string.dice) + " hola", ChatActivity.class);
		assertEquals(n, notificador().getNotification(idNotificacion("p1")));
	}

	/** Sin tarea listada, o con la app en segundo plano, el aviso va a una notificación. */
	@Test
	public void sinPantallaDelanteSeAvisaConNotificacion() throws Exception {
		// An empty task list means no screen is in front, so even DashboardActivity messages
		// become notifications.
		preparar(DashboardActivity.class);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		uf.notificarPartida(yo.uid, otro.uid, partida, "MSG00005");
		unica(recibir(), otro.nick + " " + app.getString(R.string.MSG00005), DashboardActivity.class);

		arriba(DashboardActivity.class);
		// With DashboardActivity listed on top but the app's own process marked cached, the
		// message is still notified and nothing is broadcast.
		ActivityManager.RunningAppProcessInfo proceso = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
		proceso.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Collections.singletonList(proceso));
		unica(recibir(), otro.nick + " " + app.getString(R.string.MSG00005), DashboardActivity.class);
		assertEquals(0, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void lasNotificacionesSiguenLosAjustesDelUsuario() throws Exception {
		preparar(FavoritosActivity.class);
		Intent borrados = new Intent("com.google.android.c2dm.intent.RECEIVE");
		borrados.putExtra("message_type", "deleted_messages");
		borrados.putExtra("total_deleted", "3");
		ajustes(0, 1, 0);
		unica(entregar(borrados), app.getString(R.string.gcm_deleted, 3), DashboardActivity.class);
		// With the app's settings cleared, the service still notifies; the vibrate-only result on
		// the next turn shows the server's settings (0,1,0) are used.
		app.setAjustes(null);
		unica(entregar(borrados), app.getString(R.string.gcm_deleted, 3), DashboardActivity.class);
		uf.notificarTurno(yo.uid, otro.uid, partida, "MSG00006", "112");
		// A sound flag of 1 turns off sound only.
		assertEquals(Notification.DEFAULT_VIBRATE, recibir().get(0).defaults);
		ajustes(0, 0, 1);
		uf.notificarChat(partida, yo.uid, otro.uid, "hola");
		// A vibration flag of 1 turns off vibration only.
		assertEquals(Notification.DEFAULT_SOUND, recibir().get(0).defaults);

		// Avisos desactivados: ninguna notificación (ajustes del servidor si la app no los tiene)
		ajustes(1, 0, 0);
		assertEquals(0, entregar(borrados).size());
		// recibir replays the last recorded chat; with no settings cached, the service reads the
		// server's notification flag of 1 and posts nothing.
		app.setAjustes(null);
		assertEquals(0, recibir().size());
		uf.notificarTurno(yo.uid, otro.uid, partida, "MSG00006", "112");
		assertEquals(0, recibir().size());
	}

	/** Usuario con sesión iniciada, un contrario que le reta y la pantalla de arriba. */
	private void preparar(Class<?> pantalla) throws Exception {
		yo = Pruebas.nuevoJugador("Yo");
		otro = Pruebas.nuevoJugador("Otro");
		app = Pruebas.entrar(yo);
		partida = uf.altaPartida(otro.uid, otro.nick, yo.uid, yo.nick).getString("unique_id");
		arriba(pantalla);
	}

	/**
	 * Replaces the whole task list with a single task whose top activity is the given screen.
	 */
	private void arriba(Class<?> pantalla) {
		ActivityManager.RunningTaskInfo tarea = new ActivityManager.RunningTaskInfo();
		tarea.topActivity = new ComponentName(app, pantalla);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(tarea));
	}

	/**
	 * Writes the server and copies the result into the app, so both sources agree; the other five
	 * flags stay fixed, with solo-amigos at 1.
	 */
	private void ajustes(int notific, int sonido, int vibra) throws Exception {
		new DaoBBDD().modificarAjustes(new Ajustes(yo.uid, notific, sonido, vibra, 0, 1, 0, 0, 0));
		app.setAjustes(new DaoBBDD().obtenerAjustes(yo.uid));
	}

	/** El último aviso que el servidor registró, entregado como lo haría GCM. */
	private List<Notification> recibir() {
		// Takes the last recorded notification, so every test must have made a server call that
		// records one; an empty list fails with IndexOutOfBoundsException.
		List<Map<String, String>> avisos = SERVIDOR.getNotificaciones();
		Map<String, String> aviso = avisos.get(avisos.size() - 1);
		assertEquals(yo.uid, aviso.get("destinatario"));
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (String extra : EXTRAS) {
			if (aviso.containsKey(extra)) {
				intent.putExtra(extra, aviso.get(extra));
			}
		}
		return entregar(intent);
	}

	/** Un aviso del contrario con ese mensaje y esa partida. */
	private Intent aviso(String msg, String idPartida) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", msg)
				.putExtra("idPartida", idPartida).putExtra("idUsuario", otro.uid);
	}

	/**
	 * Cancels all notifications and clears broadcasts first, so the returned list and broadcast()
	 * reflect only this delivery.
	 */
	private List<Notification> entregar(Intent intent) {
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		shadowOf(app).clearBroadcastIntents();
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		return notificador().getAllNotifications();
	}

	private ShadowNotificationManager notificador() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Requires exactly one notification whose ticker and EXTRA_TEXT both equal texto and whose
	 * content intent opens pantalla.
	 */
	private Notification unica(List<Notification> lista, String texto, Class<?> pantalla) {
		assertEquals(1, lista.size());
		Notification n = lista.get(0);
		assertEquals(texto, n.tickerText.toString());
		assertEquals(texto, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(pantalla.getName(), destino(n).getComponent().getClassName());
		return n;
	}

	private static Intent destino(Notification n) {
		// Reads the intent saved inside the content PendingIntent, which is what tapping the
		// notification would launch.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/** La única emisión enviada, ACTION_VIEW restringida a la app. */
	private Intent broadcast() {
		List<Intent> emitidos = shadowOf(app).getBroadcastIntents();
		assertEquals(1, emitidos.size());
		assertEquals(Intent.ACTION_VIEW, emitidos.get(0).getAction());
		assertEquals(app.getPackageName(), emitidos.get(0).getPackage());
		return emitidos.get(0);
	}

	/** Los 9 últimos dígitos (o todos, si son menos) de los códigos ASCII del id de la partida. */
	private static int idNotificacion(String idPartida) {
		StringBuilder digitos = new StringBuilder();
		for (byte b : idPartida.getBytes()) {
			digitos.append(b);
		}
		return Integer.parseInt(digitos.substring(Math.max(0, digitos.length() - 9)));
	}
}
