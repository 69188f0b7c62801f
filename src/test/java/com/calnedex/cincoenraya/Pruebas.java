package com.calnedex.cincoenraya;

import android.os.AsyncTask;
import android.os.Looper;

import com.calnedex.cincoenraya.library.CincoEnRaya;
import com.calnedex.cincoenraya.library.DaoBBDD;
import com.calnedex.cincoenraya.library.DatabaseHandler;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Apoyo de las pruebas: jugadores registrados en el stand-in del servidor y
 * espera de las AsyncTask de las pantallas.
 */
public final class Pruebas {

	private static final AtomicInteger contador = new AtomicInteger();

	/** Un usuario registrado en el servidor. */
	public static final class Jugador {
		public final String uid;
		public final String nick;
		public final String email;
		public final String pass;

		Jugador(String uid, String nick, String email, String pass) {
			this.uid = uid;
			this.nick = nick;
			this.email = email;
			this.pass = pass;
		}
	}

	private Pruebas() {
	}

	/** Un nick que no se repite en el servidor. */
	public static String nickNuevo(String prefijo) {
		return prefijo + contador.incrementAndGet() + "x" + (System.nanoTime() % 100000);
	}

	/** Registra un jugador con sus estadísticas y ajustes, como RegisterActivity. */
	public static Jugador nuevoJugador(String prefijo) throws Exception {
		String nick = nickNuevo(prefijo);
		String email = nick.toLowerCase() + "@ejemplo.com";
		JSONObject json = new UserFunctions().registerUser(nick, email, "secreta", "ES");
		String uid = json.getString("uid");
		new DaoBBDD().crearEstadisticasAjustes(uid, nick);
		return new Jugador(uid, nick, email, "secreta");
	}

	/** Deja al jugador con la sesión iniciada, como hace LoginActivity. */
	public static CincoEnRaya entrar(Jugador jugador) throws Exception {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.resetTables();
		db.addUser(jugador.nick, jugador.email, jugador.uid, "2026-01-01 00:00:00");
		CincoEnRaya app = (CincoEnRaya) RuntimeEnvironment.getApplication();
		app.setIdUser(jugador.uid);
		app.setEmail(jugador.email);
		app.setCodPais("ES");
		app.setAjustes(new DaoBBDD().obtenerAjustes(jugador.uid));
		return app;
	}

	/** Espera a que acaben las AsyncTask lanzadas y a lo que encadenan en el hilo principal. */
	public static void esperarTareas() throws Exception {
		for (int i = 0; i < 4; i++) {
			FutureTask<Void> fin = new FutureTask<Void>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(fin);
			fin.get(20, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
