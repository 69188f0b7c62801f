/*
 * Shows the chat of one game with the opponent. onCreate reads idPartida and idContrario from the
 * launching intent and starts CargarChatTask(true), which fetches the stored messages, marks the
 * opponent's messages as seen and then fills lstMensajes behind AdaptadorChat. EnviarMensajeTask
 * stores the user's text and notifies the opponent, and it adds the text to the list only when
 * both steps succeed. While the activity is resumed, an ACTION_VIEW broadcast with a "mensaje"
 * extra adds that message and runs CargarChatTask(false), which only marks it seen. Back and the
 * exit button both reopen JuegoActivity for the same game.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.calnedex.cincoenraya.adapters.AdaptadorChat;
import com.calnedex.cincoenraya.beans.OneComment;
import com.calnedex.cincoenraya.library.CincoEnRaya;
import com.calnedex.cincoenraya.library.DaoBBDD;
import com.calnedex.cincoenraya.library.DatabaseHandler;
import com.calnedex.cincoenraya.library.JSONParser;
import com.calnedex.cincoenraya.util.ConnectionDetector;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Chat de una partida con el contrario: sus mensajes, el envío de uno nuevo y
 * los que llegan por push mientras está abierto.
 */
public class ChatActivity extends Activity {

	/**
	 * Created and shown only when there is a connection. The initial CargarChatTask dismisses it,
	 * and onDestroy checks for null because offline it is never created.
	 */
	private ProgressDialog progressDialog;
	private CincoEnRaya appVar;
	private ConnectionDetector cd;
	private Map<String, String> datosUser;
	/**
	 * Starts as "" so that onBackPressed always has an id to pass, even when onCreate was offline
	 * and never read the extra.
	 */
	private String idPartida = "";
	private String idContrario = "";
	/**
	 * Backing list of the adapter. It is only changed on the UI thread (in the receiver and in
	 * onPostExecute), and each change is followed by notifyDataSetChanged.
	 */
	private List<OneComment> lstMensajes = new ArrayList<OneComment>();
	private AdaptadorChat adaptador;
	private ListView lstvChat;
	private EditText txtMensaje;
	private Button btnEnviar;
	private ImageButton btnSalir;
	private TextView txtCabecera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.chat);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			//ANALYTICS
			CincoEnRaya application = (CincoEnRaya) getApplication();
			// The returned tracker is not kept. Screen visits are reported through
			// reportActivityStart and reportActivityStop in onStart and onStop.
			application.getTracker(CincoEnRaya.TrackerName.APP_TRACKER);

			txtCabecera = (TextView) findViewById(R.id.textCabecera);
			lstvChat = (ListView) findViewById(R.id.LstvChat);
			txtMensaje = (EditText) findViewById(R.id.txtMensaje);
			btnEnviar = (Button) findViewById(R.id.btnEnviar);
			btnSalir = (ImageButton) findViewById(R.id.btnSalir);

			//SE CARGA LA TIPOGRAFÌA PERSONALIZADA
			Typeface font = Typeface.createFromAsset(getAssets(), "gloriahallelujah.ttf");
			Typeface fontText = Typeface.createFromAsset(getAssets(), "Ranchers_Regular.ttf");
			txtCabecera.setTypeface(font);
			txtMensaje.setTypeface(fontText);
			btnEnviar.setTypeface(fontText);

			// Bound to the still empty list, so the chat shows nothing until the initial task adds
			// the loaded messages.
			adaptador = new AdaptadorChat(this, R.layout.list_chat, lstMensajes);
			lstvChat.setAdapter(adaptador);

			btnSalir.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});

			//Un texto vacío no se envía
			btnEnviar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The text is trimmed before the check, so input of only spaces counts as
					// empty, and the trimmed text is what gets sent.
					String texto = txtMensaje.getText().toString().trim();
					if (!"".equals(texto)) {
						// Each tap starts its own task. The field is cleared only after a
						// successful save, so on failure the text stays for another try.
						new EnviarMensajeTask(texto).execute();
					}
				}
			});

			//VERIFICAMOS SI EXISTE CONEXION A INTERNET
			cd = new ConnectionDetector(getApplicationContext());
			// Offline, appVar and datosUser stay null and no task is started.
			if (cd.isConnectingToInternet()) {

				appVar = (CincoEnRaya) getApplicationContext();
				datosUser = new DatabaseHandler(getApplicationContext()).getUserDetails();

				// La partida en pantalla: GCMIntentService le envía sus mensajes como broadcast
				idPartida = getIntent().getExtras().getString("idPartida");
				idContrario = getIntent().getExtras().getString("idContrario");
				appVar.setIdPartida(idPartida);

				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle(null);
				progressDialog.setIcon(null);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(getString(R.string.cargando_chat));
				progressDialog.show();

				// true makes the task load the message list and dismiss the progress dialog when
				// it finishes.
				new CargarChatTask(true).execute();

			} else {
				Toast toast1 = Toast.makeText(getApplicationContext(), R.string.MSG00018, Toast.LENGTH_LONG);
				toast1.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception during setup ends here with the generic error message.
			Toast toast1 = Toast.makeText(getApplicationContext(), R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
			toast1.show();
		}
	}

	/**
	 * Vuelve a la partida, que se abre de nuevo con el número de mensajes sin ver al día
	 */
	@Override
	public void onBackPressed() {
		// CLEAR_TOP closes the activities above an existing JuegoActivity in the task. Under the
		// standard launch mode that instance is also recreated, so its onCreate loads the game
		// again.
		Intent juego = new Intent(getApplicationContext(), JuegoActivity.class);
		juego.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		juego.putExtra("idPartida", idPartida);
		startActivity(juego);
		// Finished explicitly so the chat does not remain behind the game in the back stack.
		ChatActivity.this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with unregisterReceiver in onPause, so messages are only added to the list while
		// this screen is in the foreground.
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
	 * Añade a la lista el mensaje del contrario llegado por push, y lo marca visto
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_VIEW broadcasts without a "mensaje" extra are ignored here.
			String mensaje = intent.getStringExtra("mensaje");
			if (mensaje != null) {
				// isLeft defaults to true, and the user's own messages use false (see
				// EnviarMensajeTask). The timestamp is the device clock at arrival.
				lstMensajes.add(new OneComment(intent.getBooleanExtra("isLeft", true), mensaje, fechaHora()));
				adaptador.notifyDataSetChanged();
				// false means the list is not reloaded; the task only marks the new message as
				// seen on the server.
				new CargarChatTask(false).execute();
			}
		}
	};

	private static String fechaHora() {
		// Device local time in 24-hour year-month-day hour:minute:second form. A new formatter is
		// built on each call.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Carga los mensajes de la partida (blnCargarLista) y marca vistos los del contrario
	 */
	public class CargarChatTask extends AsyncTask<String, Void, String> {

		/**
		 * true only for the task started from onCreate: it fetches the list and dismisses the
		 * progress dialog.
		 */
		boolean blnCargarLista = false;
		List<OneComment> lstCargados;

		public CargarChatTask(boolean blnCargarLista) {
			this.blnCargarLista = blnCargarLista;
		}

		@Override
		protected String doInBackground(String... values) {
			JSONParser jsonParser = new JSONParser();

			try {
				// The server URL comes from the static field, then from the URL cached in the
				// application object, and only if both are empty is it downloaded. The result is
				// stored in both places so later tasks skip the download.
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
				if (blnCargarLista) {
					// Only the initial load fetches messages, looked up by game and by the user's
					// own uid.
					lstCargados = objDao.obtenerMensajesChat(idPartida, datosUser.get("uid"));
				}
				// Runs on every call, including the broadcast path, so messages that arrive while
				// the chat is open become seen.
				objDao.marcarMensajesVistos(idPartida, idContrario);

			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				// Socket and connect timeouts return "CONEX", which onPostExecute shows as the
				// no-connection message. Any other exception returns "ERROR".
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
			// On an error nothing is added to the list.
			if (!"".equals(result)) {
				Toast toast1 = Toast.makeText(getApplicationContext(), "CONEX".equals(result) ? R.string.MSG00018 : R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
				toast1.show();
			} else if (blnCargarLista) {
				lstMensajes.addAll(lstCargados);
				adaptador.notifyDataSetChanged();
			}
			// Only the initial task showed the dialog, so only that task dismisses it, whether it
			// succeeded or not.
			if (blnCargarLista) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Guarda el mensaje del usuario, avisa al contrario y lo muestra en la lista
	 */
	public class EnviarMensajeTask extends AsyncTask<String, Void, String> {

		String texto;

		public EnviarMensajeTask(String texto) {
			this.texto = texto;
		}

		@Override
		protected String doInBackground(String... values) {
			try {
				// A false from registrarMensajeChat stops the task before any notification is
				// sent.
				if (!new DaoBBDD().registrarMensajeChat(idPartida, datosUser.get("uid"), texto)) {
					return "ERROR";
				}
				// The opponent is notified only after the message has been stored.
				new UserFunctions().notificarChat(idPartida, idContrario, datosUser.get("uid"), texto);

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
				// false puts the message on the user's own side, the opposite of the default used
				// for incoming messages.
				lstMensajes.add(new OneComment(false, texto, fechaHora()));
				adaptador.notifyDataSetChanged();
				// The field is cleared only here, after a successful send.
				txtMensaje.setText("");
			} else {
				Toast toast1 = Toast.makeText(getApplicationContext(), "CONEX".equals(result) ? R.string.MSG00018 : R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
				toast1.show();
			}
		}
	}
}
