/*
 * Plays one game of five in a row on a LADO by LADO board. onCreate builds a grid of ImageViews,
 * each tagged with its index f*LADO+c, and starts CargarPartidaTask. That task's result becomes
 * datosPartida, which pintarPartida draws from the datPartida string, one character per cell. A
 * tap is accepted only on the user's turn in an open game: it updates tablero, and JugarTask
 * checks it with buscarCinco, stores a win, a draw or a plain move, notifies the opponent and
 * reloads the game to repaint it. While the screen is resumed, TURNO broadcasts reload the game
 * and CHAT broadcasts only refresh the unseen-message count.
 */
package com.calnedex.cincoenraya;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.calnedex.cincoenraya.library.CincoEnRaya;
import com.calnedex.cincoenraya.library.DaoBBDD;
import com.calnedex.cincoenraya.library.DatabaseHandler;
import com.calnedex.cincoenraya.library.JSONParser;
import com.calnedex.cincoenraya.library.SoundManager;
import com.calnedex.cincoenraya.util.ConnectionDetector;

import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Pantalla de una partida: el tablero de idPartida, los dos jugadores, el turno
 * o el final, y las jugadas del usuario cuando le toca.
 */
public class JuegoActivity extends Activity {

	/** Casillas por lado del tablero (LADO x LADO) */
	public static final int LADO = 10;
	/** Puntos del ganador, y de cada jugador en un empate */
	public static final int PUNTOS_VICTORIA = 3;
	public static final int PUNTOS_EMPATE = 1;
	/** Direcciones de cinco en raya: fila, columna y las dos diagonales, con su paso (fila, columna) */
	public static final String[] TIPOS_VICTORIA = {"H", "V", "D1", "D2"};
	/**
	 * Indexed like TIPOS_VICTORIA. H steps (0,1) along a row, V steps (1,0) down a column, D1
	 * steps (1,1) down and right, and D2 steps (1,-1) down and left.
	 */
	private static final int[][] PASOS = {{0, 1}, {1, 0}, {1, 1}, {1, -1}};
	/** Colores de las casillas: vacía, bola de cada jugador, última bola y las cinco ganadoras */
	public static final int COLOR_VACIA = 0xFFEEEEEE;
	public static final int COLOR_JUGADOR1 = 0xFFD32F2F;
	public static final int COLOR_JUGADOR2 = 0xFF1976D2;
	public static final int COLOR_ULTIMA = 0xFF000000;
	public static final int COLOR_VICTORIA = 0xFFFFC107;

	private ProgressDialog progressDialog;
	private CincoEnRaya appVar;
	private ConnectionDetector cd;
	private Map<String, String> datosUser;
	private Map<String, String> datosPartida;
	private String idPartida = "";
	private String idContrario = "";
	private String nickContrario = "";
	/**
	 * One char per cell: '0' empty, '1' user1, '2' user2. Cell (f,c) is at index f*LADO+c, so row
	 * 2, column 3 is index 23.
	 */
	private final char[] tablero = new char[LADO * LADO];
	/**
	 * Uses the same index as tablero, so a cell's tag, its tablero slot and its view all match.
	 */
	private final ImageView[] celdas = new ImageView[LADO * LADO];
	private SoundManager soundManager;
	private TextView txtCabecera;
	private TextView lblJugador1;
	private TextView lblJugador2;
	private TextView lblEstado;
	private Button btnChat;
	private Button btnPerfil;
	private ImageButton btnSalir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.juego);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			//ANALYTICS
			CincoEnRaya application = (CincoEnRaya) getApplication();
			application.getTracker(CincoEnRaya.TrackerName.APP_TRACKER);

			txtCabecera = (TextView) findViewById(R.id.textCabecera);
			lblJugador1 = (TextView) findViewById(R.id.LblJugador1);
			lblJugador2 = (TextView) findViewById(R.id.LblJugador2);
			lblEstado = (TextView) findViewById(R.id.LblEstado);
			btnChat = (Button) findViewById(R.id.btnChat);
			btnPerfil = (Button) findViewById(R.id.btnPerfil);
			btnSalir = (ImageButton) findViewById(R.id.btnSalir);

			//SE CARGA LA TIPOGRAFÌA PERSONALIZADA
			Typeface font = Typeface.createFromAsset(getAssets(), "gloriahallelujah.ttf");
			Typeface fontText = Typeface.createFromAsset(getAssets(), "Ranchers_Regular.ttf");
			txtCabecera.setTypeface(font);
			lblJugador1.setTypeface(fontText);
			lblJugador2.setTypeface(fontText);
			lblEstado.setTypeface(fontText);
			btnChat.setTypeface(fontText);
			btnPerfil.setTypeface(fontText);
			lblJugador1.setTextColor(COLOR_JUGADOR1);
			lblJugador2.setTextColor(COLOR_JUGADOR2);

			//Tablero: LADO filas de LADO casillas cuadradas; cada casilla lleva su posición como tag
			LinearLayout lytTablero = (LinearLayout) findViewById(R.id.lytTablero);
			// Integer division of the screen width. For example, 1080 px gives 108 per cell: 106
			// px of square plus a 1 px margin on each side. Any remainder of the width is left
			// unused.
			int lado = getResources().getDisplayMetrics().widthPixels / LADO;
			for (int f = 0; f < LADO; f++) {
				LinearLayout fila = new LinearLayout(this);
				for (int c = 0; c < LADO; c++) {
					ImageView celda = new ImageView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lado - 2, lado - 2);
					params.setMargins(1, 1, 1, 1);
					// Stored as a boxed Integer and read back with a cast in tocarCelda.
					celda.setTag(f * LADO + c);
					celda.setBackgroundColor(COLOR_VACIA);
					celda.setOnClickListener(tocarCelda);
					fila.addView(celda, params);
					celdas[f * LADO + c] = celda;
				}
				lytTablero.addView(fila);
			}

			btnSalir.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});

			btnChat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent chat = new Intent(getApplicationContext(), ChatActivity.class);
					chat.putExtra("idPartida", idPartida);
					chat.putExtra("idContrario", idContrario);
					startActivity(chat);
				}
			});

			btnPerfil.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent perfil = new Intent(getApplicationContext(), PerfilOtroActivity.class);
					perfil.putExtra("idUsuario", idContrario);
					perfil.putExtra("nick", nickContrario);
					perfil.putExtra("origen", "JuegoActivity");
					perfil.putExtra("idPartida", idPartida);
					startActivity(perfil);
				}
			});

			//VERIFICAMOS SI EXISTE CONEXION A INTERNET
			cd = new ConnectionDetector(getApplicationContext());
			if (cd.isConnectingToInternet()) {

				appVar = (CincoEnRaya) getApplicationContext();
				datosUser = new DatabaseHandler(getApplicationContext()).getUserDetails();
				soundManager = new SoundManager(appVar);

				// La partida en pantalla: GCMIntentService le envía sus avisos como broadcast
				idPartida = getIntent().getExtras().getString("idPartida");
				// Offline this is never reached and datosPartida stays null, so taps on the board
				// do nothing.
				appVar.setIdPartida(idPartida);

				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle(null);
				progressDialog.setIcon(null);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(getString(R.string.cargando_partida));
				progressDialog.show();

				// Runs a full load that also dismisses the dialog.
				new CargarPartidaTask(true, false).execute();

			} else {
				Toast toast1 = Toast.makeText(getApplicationContext(), R.string.MSG00018, Toast.LENGTH_LONG);
				toast1.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast toast1 = Toast.makeText(getApplicationContext(), R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
			toast1.show();
		}
	}

	@Override
	public void onBackPressed() {
		// CLEAR_TOP brings back an existing dashboard and closes the activities above it. This
		// screen is then finished explicitly.
		Intent goBack = new Intent(getApplicationContext(), DashboardActivity.class);
		goBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(goBack);
		JuegoActivity.this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with unregisterReceiver in onPause, so notices are handled only while the board
		// is in the foreground.
		this.registerReceiver(receiver, new IntentFilter(Intent.ACTION_VIEW));
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.unregisterReceiver(receiver);
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * TURNO recarga la partida; CHAT, el número de mensajes sin ver
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with any other "tipo", or none, are ignored.
			String tipo = intent.getStringExtra("tipo");
			if ("TURNO".equals(tipo) || "CHAT".equals(tipo)) {
				// A CHAT notice skips the game load and refreshes only the unseen count.
				new CargarPartidaTask(false, "CHAT".equals(tipo)).execute();
			}
		}
	};

	/**
	 * Una bola del usuario en una casilla vacía de una partida abierta en la que
	 * le toca; si no, el toque no hace nada.
	 */
	private final View.OnClickListener tocarCelda = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			// The tap is ignored if any of these holds: no game has loaded yet, the game is
			// finished (fech_final is not empty), it is not the user's turn, or the cell is
			// already taken.
			if (datosPartida == null || !"".equals(datosPartida.get("fech_final"))
					|| !datosUser.get("uid").equals(datosPartida.get("turno")) || tablero[pos] != '0') {
				return;
			}
			// The user's piece is '1' if they are user1 and '2' otherwise. It is written before
			// JugarTask runs, which reads it from tablero.
			tablero[pos] = datosUser.get("uid").equals(datosPartida.get("user1")) ? '1' : '2';
			// El turno pasa al contrario ya en pantalla, así no cabe otro toque mientras se guarda
			datosPartida.put("turno", idContrario);
			v.setBackgroundColor(tablero[pos] == '1' ? COLOR_JUGADOR1 : COLOR_JUGADOR2);
			// The click sound is played before the move is saved.
			soundManager.play(R.raw.ficha);
			new JugarTask(pos).execute();
		}
	};

	/**
	 * Las cinco casillas seguidas del jugador de la bola en pos (en una fila, una
	 * columna o una diagonal) como {tipoVictoria, "p1,p2,p3,p4,p5"}, o null si no hay.
	 */
	private String[] buscarCinco(int pos) {
		// The piece just placed. Only cells holding the same char count toward the line.
		char ficha = tablero[pos];
		for (int d = 0; d < PASOS.length; d++) {
			// Each direction starts again from the tapped cell.
			int f = pos / LADO;
			int c = pos % LADO;
			// Retrocede hasta la primera bola seguida del jugador en esta dirección
			while (dentro(f - PASOS[d][0], c - PASOS[d][1]) && tablero[(f - PASOS[d][0]) * LADO + c - PASOS[d][1]] == ficha) {
				f -= PASOS[d][0];
				c -= PASOS[d][1];
			}
			StringBuilder stbPosiciones = new StringBuilder();
			int n = 0;
			// Collects at most five cells forward from the start of the run. For example, with
			// row-2 pieces in columns 1 to 5 and pos 23, H backs up to 21 and returns
			// {"H","21,22,23,24,25"}. A run of six also stops at five.
			while (n < 5 && dentro(f, c) && tablero[f * LADO + c] == ficha) {
				stbPosiciones.append(n == 0 ? "" : ",").append(f * LADO + c);
				n++;
				f += PASOS[d][0];
				c += PASOS[d][1];
			}
			// Fewer than five in this direction moves on to the next one.
			if (n == 5) {
				return new String[] {TIPOS_VICTORIA[d], stbPosiciones.toString()};
			}
		}
		// null means no direction holds five in a row.
		return null;
	}

	private static boolean dentro(int f, int c) {
		return f >= 0 && f < LADO && c >= 0 && c < LADO;
	}

	/**
	 * Muestra los jugadores, el turno o el final, y el tablero con la última bola
	 * y las cinco ganadoras marcadas.
	 */
	private void pintarPartida() {
		String datPartida = datosPartida.get("datPartida");
		for (int i = 0; i < LADO * LADO; i++) {
			// Cells beyond the length of datPartida are taken as empty. Characters beyond
			// LADO*LADO are ignored.
			tablero[i] = i < datPartida.length() ? datPartida.charAt(i) : '0';
			celdas[i].setBackgroundColor(tablero[i] == '1' ? COLOR_JUGADOR1 : tablero[i] == '2' ? COLOR_JUGADOR2 : COLOR_VACIA);
		}
		// The winning cells are painted after the last move, so where the two overlap the victory
		// colour wins.
		marcarCeldas(datosPartida.get("posUltimaJugada"), COLOR_ULTIMA);
		marcarCeldas(datosPartida.get("posVictoria"), COLOR_VICTORIA);

		lblJugador1.setText(datosPartida.get("nickUser1"));
		lblJugador2.setText(datosPartida.get("nickUser2"));
		// An empty fech_final means the game is open and the turn is shown. A finished game with
		// an empty idGanador is a draw. Otherwise the winner's nick is shown.
		if ("".equals(datosPartida.get("fech_final"))) {
			lblEstado.setText(getString(R.string.turno_de, nick(datosPartida.get("turno"))));
		} else if ("".equals(datosPartida.get("idGanador"))) {
			lblEstado.setText(R.string.empate);
		} else {
			lblEstado.setText(getString(R.string.ha_ganado, nick(datosPartida.get("idGanador"))));
		}
	}

	private void marcarCeldas(String posiciones, int color) {
		// Splitting "" yields one empty entry, which is skipped, so an empty list marks nothing.
		// For example, "12,13" colours cells 12 and 13.
		for (String pos : posiciones.split(",")) {
			if (!"".equals(pos)) {
				celdas[Integer.parseInt(pos)].setBackgroundColor(color);
			}
		}
	}

	private String nick(String idUsuario) {
		// Any id other than user1 maps to nickUser2.
		return idUsuario.equals(datosPartida.get("user1")) ? datosPartida.get("nickUser1") : datosPartida.get("nickUser2");
	}

	/**
	 * Carga la partida (salvo blnSoloChat) y los mensajes del contrario sin ver
	 */
	public class CargarPartidaTask extends AsyncTask<String, Void, String> {

		boolean blnCargaInicial = false;
		boolean blnSoloChat = false;
		/**
		 * Filled on the background thread and read in onPostExecute.
		 */
		Map<String, String> datos;
		String noVistos;

		public CargarPartidaTask(boolean blnCargaInicial, boolean blnSoloChat) {
			this.blnCargaInicial = blnCargaInicial;
			this.blnSoloChat = blnSoloChat;
		}

		@Override
		protected String doInBackground(String... values) {
			JSONParser jsonParser = new JSONParser();

			try {
				if (CommonUtilities.SERVER_URL == null || "".equals(CommonUtilities.SERVER_URL)) {

					if (appVar.getStrURL() != null && !"".equals(appVar.getStrURL())) {
						CommonUtilities.SERVER_URL = appVar.getStrURL();
					} else {
						//Obtenemos la URL del archivo de texto
						String url = jsonParser.DescargarTexto("https://apps.example/URL5ER.txt");

						CommonUtilities.SERVER_URL = url;
						appVar.setStrURL(url);
					}
				}

				DaoBBDD objDao = new DaoBBDD();
				// When blnSoloChat is set, the player ids come from the already loaded
				// datosPartida. If no game has loaded yet that lookup throws, and the task returns
				// "ERROR".
				if (!blnSoloChat) {
					datos = objDao.obtenerDatosPartida(idPartida);
					// An empty map means the game was not found, and the task returns "ERROR".
					if (datos.isEmpty()) {
						return "ERROR";
					}
				}
				String user1 = blnSoloChat ? datosPartida.get("user1") : datos.get("user1");
				String user2 = blnSoloChat ? datosPartida.get("user2") : datos.get("user2");
				// Counts the unseen messages sent by the opponent, who is user2 when the user is
				// user1 and user1 otherwise.
				noVistos = objDao.obtenerMensajesChatNoVistos(idPartida, datosUser.get("uid").equals(user1) ? user2 : user1);

			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return "CONEX";
			} catch (ConnectTimeoutException cte) {
				cte.printStackTrace();
				return "CONEX";
			} catch (Exception exc) {
				exc.printStackTrace();
				return "ERROR";
			}

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			if ("".equals(result)) {
				if (!blnSoloChat) {
					// Only full loads replace datosPartida and the opponent id and nick used by
					// the chat and profile buttons.
					datosPartida = datos;
					boolean blnSoyUser1 = datosUser.get("uid").equals(datos.get("user1"));
					idContrario = blnSoyUser1 ? datos.get("user2") : datos.get("user1");
					nickContrario = blnSoyUser1 ? datos.get("nickUser2") : datos.get("nickUser1");
					pintarPartida();
				}
				// noVistos fills the count in the chat button label.
				btnChat.setText(getString(R.string.chat_n, noVistos));
			} else {
				Toast toast1 = Toast.makeText(getApplicationContext(), "CONEX".equals(result) ? R.string.MSG00018 : R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
				toast1.show();
			}
			// Only the initial load showed the dialog, so only it dismisses it, whatever the
			// result.
			if (blnCargaInicial) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Guarda la jugada en pos: cinco en raya termina la partida con su ganador, el
	 * tablero lleno en empate, y si no el turno pasa al contrario. En los tres
	 * casos se avisa al contrario y se recarga la partida.
	 */
	public class JugarTask extends AsyncTask<String, Void, String> {

		int pos;
		Map<String, String> datos;

		public JugarTask(int pos) {
			this.pos = pos;
		}

		@Override
		protected String doInBackground(String... values) {
			try {
				DaoBBDD objDao = new DaoBBDD();
				String uid = datosUser.get("uid");
				// A snapshot that already contains the new piece, since tocarCelda wrote it before
				// starting the task.
				String stbDatos = new String(tablero);
				// The win check covers only lines through the new piece.
				String[] victoria = buscarCinco(pos);
				boolean blnGuardada;
				String mensaje;

				if (victoria != null) {
					// Saves the user as winner against the opponent, with the five positions, the
					// direction letter, the win points, the board and the move.
					blnGuardada = objDao.finalizarPartidaV2(idPartida, uid, idContrario, victoria[1], victoria[0],
							PUNTOS_VICTORIA, stbDatos, pos, false);
					mensaje = "MSG00007";
				} else if (stbDatos.indexOf('0') < 0) {
					// Empate: sin ganador ni perdedor, los puntos para cada uno
					blnGuardada = objDao.finalizarPartidaV2(idPartida, "", "", "", "", PUNTOS_EMPATE, stbDatos, pos, true);
					mensaje = "MSG00009";
				} else {
					// A plain move: the board and position are saved along with the opponent's id.
					blnGuardada = objDao.actualizarPartida(idPartida, idContrario, stbDatos, pos);
					mensaje = "MSG00006";
				}

				// The notice is sent only after a successful save, with a message key chosen by
				// outcome (win, draw or move) and the position.
				if (blnGuardada) {
					new UserFunctions().notificarTurno(idContrario, uid, idPartida, mensaje, String.valueOf(pos));
				}
				// The game is reloaded even if the save failed, so the board can be repainted from
				// the server's state.
				datos = objDao.obtenerDatosPartida(idPartida);
				if (!blnGuardada || datos.isEmpty()) {
					return "ERROR";
				}

			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return "CONEX";
			} catch (ConnectTimeoutException cte) {
				cte.printStackTrace();
				return "CONEX";
			} catch (Exception exc) {
				exc.printStackTrace();
				return "ERROR";
			}

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// The board is repainted whenever the reload returned data, even with an error result.
			// After a failed save this replaces the locally placed piece with the stored board.
			if (datos != null && !datos.isEmpty()) {
				datosPartida = datos;
				pintarPartida();
			}
			if (!"".equals(result)) {
				Toast toast1 = Toast.makeText(getApplicationContext(), "CONEX".equals(result) ? R.string.MSG00018 : R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
				toast1.show();
			}
		}
	}
}
