/*
 * Exercises a match chat from end to end against the test game server. A sent message appears on
 * the sender's right, clears the input and records a server notification. The receiver sees it
 * counted as unread on the match screen, then sees it on the left in the chat, where it becomes
 * seen. A push that arrives while the chat is the top task is appended and also marked seen. A
 * blank message adds no row, no stored message and no notification. Rows are read through fila,
 * which rebuilds each one from the adapter.
 */
package com.calnedex.cincoenraya;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnedex.cincoenraya.library.DaoBBDD;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.calnedex.cincoenraya.CincoEnRayaTestRunner.SERVIDOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * El chat de una partida.
 */
@RunWith(CincoEnRayaTestRunner.class)
public class ChatTest {

	@Test
	public void unMensajeEnviadoLoVeElOtroYQuedaVisto() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Ana");
		Pruebas.Jugador b = Pruebas.nuevoJugador("Blas");
		// partida creates a challenge from a to b and accepts it with a holding the turn.
		String id = partida(a, b);

		ChatActivity chatA = abrirChat(a, id, b.uid);
		((EditText) chatA.findViewById(R.id.txtMensaje)).setText("Hola, Blas");
		chatA.findViewById(R.id.btnEnviar).performClick();
		Pruebas.esperarTareas();
		assertEquals("Hola, Blas|RIGHT", fila(chatA, 0));
		assertEquals("", ((EditText) chatA.findViewById(R.id.txtMensaje)).getText().toString());
		List<Map<String, String>> avisos = SERVIDOR.getNotificaciones();
		Map<String, String> aviso = avisos.get(avisos.size() - 1);
		// The last notification's values, in insertion order, must be the action name, the
		// recipient, the text, the sender and the match id; copying values() relies on the server
		// recording them in that order.
		assertEquals(List.of("notificarChat", b.uid, "Hola, Blas", a.uid, id), List.copyOf(aviso.values()));

		// Blas lo ve contado sin leer en la partida, y desde allí abre el chat
		Pruebas.entrar(b);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JuegoActivity.class);
		intent.putExtra("idPartida", id);
		JuegoActivity juegoB = Robolectric.buildActivity(JuegoActivity.class, intent).setup().get();
		Pruebas.esperarTareas();
		// "(1)" counts the single message b has not seen yet.
		assertEquals("Chat (1)", ((TextView) juegoB.findViewById(R.id.btnChat)).getText().toString());
		juegoB.findViewById(R.id.btnChat).performClick();
		Intent alChat = shadowOf(juegoB).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), alChat.getComponent().getClassName());
		assertEquals(id, alChat.getStringExtra("idPartida"));
		assertEquals(a.uid, alChat.getStringExtra("idContrario"));

		ChatActivity chatB = Robolectric.buildActivity(ChatActivity.class, alChat).setup().get();
		Pruebas.esperarTareas();
		assertEquals("Hola, Blas|LEFT", fila(chatB, 0));
		// After b opens the chat, zero messages from a remain unseen in this match.
		assertEquals("0", new DaoBBDD().obtenerMensajesChatNoVistos(id, a.uid));

		// Con el chat abierto, el mensaje que llega por push (GCMIntentService) se muestra y queda visto
		new DaoBBDD().registrarMensajeChat(id, a.uid, "¿Jugamos?");
		// The message is stored first; notificarChat then makes the server record the push whose
		// extras are replayed into the intent below.
		new UserFunctions().notificarChat(id, b.uid, a.uid, "¿Jugamos?");
		ActivityManager.RunningTaskInfo tarea = new ActivityManager.RunningTaskInfo();
		tarea.topActivity = new ComponentName(chatB, ChatActivity.class);
		// The running-task list is faked so ChatActivity is the top activity, which is the case
		// where the push should refresh the open chat.
		shadowOf((ActivityManager) chatB.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(tarea));
		Map<String, String> ultimo = SERVIDOR.getNotificaciones().get(SERVIDOR.getNotificaciones().size() - 1);
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Only msg, idPartida and idUsuario are copied from the recorded notification into the
		// RECEIVE intent.
		for (String extra : new String[] {"msg", "idPartida", "idUsuario"}) {
			push.putExtra(extra, ultimo.get(extra));
		}
		// handleIntent runs the service's handling directly on the test thread.
		Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();
		Pruebas.esperarTareas();
		assertEquals("¿Jugamos?|LEFT", fila(chatB, 1));
		assertEquals("0", new DaoBBDD().obtenerMensajesChatNoVistos(id, a.uid));

		// Salir vuelve a la partida
		chatB.findViewById(R.id.btnSalir).performClick();
		Intent vuelta = shadowOf(chatB).getNextStartedActivity();
		assertEquals(JuegoActivity.class.getName(), vuelta.getComponent().getClassName());
		assertEquals(id, vuelta.getStringExtra("idPartida"));
	}

	@Test
	public void unMensajeVacioNoSeEnvia() throws Exception {
		Pruebas.Jugador a = Pruebas.nuevoJugador("Ana");
		Pruebas.Jugador b = Pruebas.nuevoJugador("Blas");
		String id = partida(a, b);
		// The notification count is taken before sending, so the check below can show the blank
		// message added none.
		int avisos = SERVIDOR.getNotificaciones().size();

		ChatActivity chat = abrirChat(a, id, b.uid);
		((EditText) chat.findViewById(R.id.txtMensaje)).setText("  ");
		chat.findViewById(R.id.btnEnviar).performClick();
		Pruebas.esperarTareas();
		assertEquals(0, ((ListView) chat.findViewById(R.id.LstvChat)).getAdapter().getCount());
		assertEquals(0, new DaoBBDD().obtenerMensajesChat(id, a.uid).size());
		assertEquals(avisos, SERVIDOR.getNotificaciones().size());
	}

	private static String partida(Pruebas.Jugador a, Pruebas.Jugador b) throws Exception {
		// altaPartida answers with JSON whose unique_id is the new match; accepting with a.uid
		// gives a the turn.
		String id = new UserFunctions().altaPartida(a.uid, a.nick, b.uid, b.nick).getString("unique_id");
		new DaoBBDD().aceptarPartida(id, a.uid);
		return id;
	}

	private static ChatActivity abrirChat(Pruebas.Jugador jugador, String idPartida, String idContrario) throws Exception {
		Pruebas.entrar(jugador);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("idPartida", idPartida);
		intent.putExtra("idContrario", idContrario);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		Pruebas.esperarTareas();
		return chat;
	}

	/** La fila del mensaje como la pinta el adaptador: "texto|lado", con su fecha. */
	private static String fila(ChatActivity chat, int posicion) {
		ListView lista = (ListView) chat.findViewById(R.id.LstvChat);
		LinearLayout fila = (LinearLayout) lista.getAdapter().getView(posicion, null, lista);
		assertFalse(((TextView) fila.findViewById(R.id.LblFechaHora)).getText().toString().isEmpty());
		// Masking with HORIZONTAL_GRAVITY_MASK keeps only the horizontal part of the row's
		// gravity; any value other than LEFT or RIGHT yields "|?", so the comparison fails.
		int lado = fila.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
		return ((TextView) fila.findViewById(R.id.LblTexto)).getText() + (lado == Gravity.RIGHT ? "|RIGHT" : lado == Gravity.LEFT ? "|LEFT" : "|?");
	}
}
