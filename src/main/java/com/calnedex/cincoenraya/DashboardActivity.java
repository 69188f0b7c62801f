/*
 * Shows the user's games in three lists. ObtenerPartidasTask downloads them, sorts each game into
 * pending challenges, open games or finished games, and builds its subtitle. onPostExecute then
 * sets a new adapter on each ListView and resizes it. The first load runs from onCreate behind a
 * progress dialog, and while the activity is resumed every ACTION_VIEW broadcast starts a reload
 * without the dialog. A banner ad is added only when online and NRO_DISPOSITIVOS_TEST is "NO".
 * Open and finished games open JuegoActivity, and the two buttons open favourites and help.
 */
package com.calnedex.cincoenraya;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.calnedex.cincoenraya.adapters.AdaptadorPartida;
import com.calnedex.cincoenraya.adapters.AdaptadorPartidaAceptacion;
import com.calnedex.cincoenraya.adapters.AdaptadorPartidaFin;
import com.calnedex.cincoenraya.beans.Partida;
import com.calnedex.cincoenraya.library.CincoEnRaya;
import com.calnedex.cincoenraya.library.DatabaseHandler;
import com.calnedex.cincoenraya.library.JSONParser;
import com.calnedex.cincoenraya.util.ConnectionDetector;
import com.calnedex.cincoenraya.util.Utilidades;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DashboardActivity
 * 
 * Partidas del usuario en tres listas: retos por aceptar, partidas en juego y partidas terminadas.
 */
@SuppressLint("ShowToast")
public class DashboardActivity extends Activity {
	
	/**
	 * Created only when there is a connection.
	 */
	private DatabaseHandler db; 
	private ProgressDialog progressDialog;
	private CincoEnRaya appVar;
	private ConnectionDetector cd;
	private Map<String, String> datosUser;
	private ListView LstvRetos;
	private ListView LstvPartidas;
	private ListView LstvPartidasFin;
	private Button btnFavoritos;
	private Button btnAyuda;
	private AdView adView;
	private LinearLayout lytPublicidad;
	private TextView txtCabecera;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dashboard);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			//VERIFICAMOS SI EXISTE CONEXION A INTERNET
			cd = new ConnectionDetector(getApplicationContext());
			// Both conditions must hold. With "TEST", or offline, no banner is created and adView
			// stays null, which is why the lifecycle methods check it.
			if(cd.isConnectingToInternet() && "NO".equals(CommonUtilities.NRO_DISPOSITIVOS_TEST)){
				
				//SE ACTIVA PUBLICIDAD
				lytPublicidad = (LinearLayout) findViewById(R.id.lytPublicidad);
				// The banner is built in code and added to lytPublicidad rather than declared in
				// the layout.
				adView = new AdView(this);
				adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				adView.setAdSize(AdSize.SMART_BANNER);
				lytPublicidad.addView(adView);
				adView.bringToFront();
				AdRequest adRequest = new AdRequest.Builder().build();    
				adView.loadAd(adRequest);
			}
			
			//ANALYTICS
			CincoEnRaya application = (CincoEnRaya) getApplication();
			application.getTracker(CincoEnRaya.TrackerName.APP_TRACKER);
			
			//SE CARGA LA TIPOGRAFÌA PERSONALIZADA
			txtCabecera = (TextView) findViewById(R.id.textCabecera);
			Typeface font = Typeface.createFromAsset(getAssets(), "gloriahallelujah.ttf");
			Typeface fontText = Typeface.createFromAsset(getAssets(), "Ranchers_Regular.ttf");
			txtCabecera.setTypeface(font);
			((TextView) findViewById(R.id.lblRetos)).setTypeface(fontText);
			((TextView) findViewById(R.id.lblPartidas)).setTypeface(fontText);
			((TextView) findViewById(R.id.lblPartidasFin)).setTypeface(fontText);
			
			LstvRetos = (ListView) findViewById(R.id.LstvRetos);
			LstvPartidas = (ListView) findViewById(R.id.LstvPartidas);
			LstvPartidasFin = (ListView) findViewById(R.id.LstvPartidasFin);
			
			//Una partida en juego o terminada abre el tablero
			AdapterView.OnItemClickListener abrirPartida = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Partida objPartida = (Partida) parent.getItemAtPosition(position);
					Intent juego = new Intent(getApplicationContext(), JuegoActivity.class);
					juego.putExtra("idPartida", objPartida.getIdPartida());
					startActivity(juego);
				}
			};
			LstvPartidas.setOnItemClickListener(abrirPartida);
			LstvPartidasFin.setOnItemClickListener(abrirPartida);
			
			//Inicializamos botones
			btnFavoritos = (Button) findViewById(R.id.btnFavoritos);
			btnAyuda = (Button) findViewById(R.id.btnAyuda);
			btnFavoritos.setTypeface(fontText);
			btnAyuda.setTypeface(fontText);
			
			//Damos acciones 
			btnFavoritos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(getApplicationContext(), FavoritosActivity.class));
				}
			});
			btnAyuda.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(getApplicationContext(), AyudaActivity.class));
				}
			});
			
			//VERIFICAMOS SI EXISTE CONEXION A INTERNET
			if(cd.isConnectingToInternet()){
				
				appVar = (CincoEnRaya) getApplicationContext();
				
				db = new DatabaseHandler(getApplicationContext());
				
				//Obtenemos los datos del usuario
				datosUser = db.getUserDetails();
				
				//SE CONFIGURA LA BARRA DE PROGRESO
				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle(null);
				progressDialog.setIcon(null);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(getString(R.string.cargando_partidas));
				progressDialog.show();
				
				//INVOCAMOS LA TAREA
				new ObtenerPartidasTask(true).execute();
				
			}else{
				
				Toast toast1 = Toast.makeText(getApplicationContext(), R.string.MSG00018, Toast.LENGTH_LONG);
				toast1.show();
			}
			
		}catch(Exception e){
			e.printStackTrace();
			Toast toast1 = Toast.makeText(getApplicationContext(), R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
			toast1.show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The ad is resumed and paused together with the activity, and only when it exists.
		if(adView!=null){
			adView.resume();	
		}
		// Emparejado con unregisterReceiver en onPause: solo recarga en primer plano.
		this.registerReceiver(receiver, new IntentFilter(Intent.ACTION_VIEW));
	}
	
	@Override
	protected void onPause() {
		if(adView!=null){
			adView.pause();        
		}
		super.onPause();
		this.unregisterReceiver(receiver);
	}
	
	@Override
	public void onStart(){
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
		// The ad is destroyed before super.onDestroy.
		if(adView!=null){
			adView.destroy();	
		}
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		System.gc();
	}
	
	/**
	 * Recarga las partidas al recibir un ACTION_VIEW (GCMIntentService y los adaptadores)
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter matches only on the action, so any ACTION_VIEW broadcast triggers a full
			// reload, whatever extras it carries.
			new ObtenerPartidasTask(false).execute();
		}
	};
	
	/**
	 * Asynctask para obtener las partidas del usuario y repartirlas en las tres listas
	 */
	public class ObtenerPartidasTask extends AsyncTask<String, Void, String> {
		
		/**
		 * Each task starts with fresh lists, so a reload replaces the shown games instead of
		 * adding to them.
		 */
		List<Partida> lstRetos = new ArrayList<Partida>();
		List<Partida> lstPartidas = new ArrayList<Partida>();
		List<Partida> lstPartidasFin = new ArrayList<Partida>();
		boolean blnCargaInicial = false;
		
		/**
		 * true en la carga de onCreate, la que cierra la barra de progreso.
		 */
		public ObtenerPartidasTask(boolean blnCargaInicial){
			this.blnCargaInicial = blnCargaInicial;
		}
		
		@Override
		protected String doInBackground(String... values) {
			JSONParser jsonParser = new JSONParser();
			
			try {
				// The server URL comes from the static field, then from the application's cached
				// URL, and otherwise is downloaded. The result is saved in both places.
				if(CommonUtilities.SERVER_URL == null || "".equals(CommonUtilities.SERVER_URL)){
					
					if(appVar.getStrURL() != null && !"".equals(appVar.getStrURL())){
						CommonUtilities.SERVER_URL = appVar.getStrURL();        			
					}else{
						//Obtenemos la URL del archivo de texto
						String url = jsonParser.DescargarTexto("https://apps.example/URL5ER.txt");
						CommonUtilities.SERVER_URL = url;
						appVar.setStrURL(url);
					}
				}
				
				String uid = datosUser.get("uid");
				// The user's online-status setting is sent along with the uid.
				JSONObject json = new UserFunctions().obtenerPartidas(uid, appVar.getAjustes().getIndEstadoOnline());
				// "success" must parse to 1. A non-numeric value throws, which the generic catch
				// turns into "ERROR".
				if(1 != Integer.parseInt(json.getString("success"))){
					return "ERROR";
				}
				
				JSONArray partidas = json.getJSONArray("partidas");
				for(int i=0;i<partidas.length();i++){
					JSONObject p = partidas.getJSONObject(i);
					String idUser1 = p.getString("idUsuario1");
					String idUser2 = p.getString("idUsuario2");
					// The user is the creator when they are idUsuario1, and the opponent's nick is
					// taken from the other side.
					boolean creador = uid.equals(idUser1);
					String nickContrario = creador ? p.getString("nickUser2") : p.getString("nickUser1");
					String idGanador = p.getString("idGanador");
					// Only "0" means not accepted; any other value counts as accepted.
					boolean aceptada = !"0".equals(p.getString("indAceptada"));
					// An empty finalized_at means the game is still being played.
					boolean abierta = "".equals(p.getString("finalized_at"));
					// Sin mensajes sin leer el adaptador no muestra el contador
					String msgs = "0".equals(p.getString("msgsPendientes")) ? "" : p.getString("msgsPendientes");
					
					//Subtitulo: de quien es el turno o como acabo la partida
					String subtitulo = "";
					// The checks are made in this order. An accepted open game shows whose turn it
					// is. Otherwise the user as winner gives "won", and the opponent as winner
					// gives "lost". An accepted game with neither player as winner, for example
					// idGanador "", gives a draw. An unaccepted challenge keeps an empty subtitle.
					if(aceptada && abierta){
						subtitulo = uid.equals(p.getString("turno")) ? getString(R.string.tu_turno) : getString(R.string.turno_de, nickContrario);
					}else if(uid.equals(idGanador)){
						subtitulo = getString(R.string.has_ganado);
					}else if((creador ? idUser2 : idUser1).equals(idGanador)){
						subtitulo = getString(R.string.has_perdido);
					}else if(aceptada){
						subtitulo = getString(R.string.empate);
					}
					
					// The game is marked as a fast game only when indRapida is "1".
					Partida objPartida = new Partida(nickContrario, subtitulo, p.getString("unique_id"), creador,
							idUser1, idUser2, uid, msgs, "1".equals(p.getString("indRapida")));
					// Unaccepted games go to the challenges even when finalized_at is set.
					// Accepted games are split by whether they are finished.
					if(!aceptada){
						lstRetos.add(objPartida);
					}else if(abierta){
						lstPartidas.add(objPartida);
					}else{
						lstPartidasFin.add(objPartida);
					}
				}
				
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return "CONEX";
			} catch(ConnectTimeoutException cte) {
				cte.printStackTrace();
				return "CONEX";	        	
			}catch (Exception exc) {	
				exc.printStackTrace();
				return "ERROR";
			}
			
			return "";
		} 
		
		@Override
		protected void onPostExecute(String result) {
			
			// The dialog is dismissed before the result is checked, so an error still closes it.
			if(blnCargaInicial){
				progressDialog.dismiss();
			}
			
			// On an error the lists keep whatever they showed before.
			if("ERROR".equals(result) || "CONEX".equals(result)){
				Toast toast1;
				if("CONEX".equals(result)){
					toast1 = Toast.makeText(getApplicationContext(), R.string.MSG00018, Toast.LENGTH_SHORT);
				}else{
					toast1 = Toast.makeText(getApplicationContext(), R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
				}
				toast1.show();
				return;
			}
			
			// Una lista vacía deja solo su título
			LstvRetos.setAdapter(new AdaptadorPartidaAceptacion(DashboardActivity.this, R.layout.list_partida_aceptacion, lstRetos));
			// New adapters are created on every load rather than updating the old ones.
			LstvPartidas.setAdapter(new AdaptadorPartida(DashboardActivity.this, R.layout.list_partida, lstPartidas));
			LstvPartidasFin.setAdapter(new AdaptadorPartidaFin(DashboardActivity.this, R.layout.list_partida_fin, lstPartidasFin));
			// Called after all three adapters are set, so each list is sized from its new rows.
			Utilidades.setListViewHeightBasedOnChildren(LstvRetos);
			Utilidades.setListViewHeightBasedOnChildren(LstvPartidas);
			Utilidades.setListViewHeightBasedOnChildren(LstvPartidasFin);
		}
	}
}
