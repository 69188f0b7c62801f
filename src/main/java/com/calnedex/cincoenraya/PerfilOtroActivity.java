/*
 * Shows another player's profile. On launch it hides every panel and loads several things for the
 * user id passed in the intent: head-to-head results, stats, ranking position, the relationship
 * with the logged-in user, online status and country. It then reveals the panels with slide-in
 * animations. Each network call runs in an AsyncTask inner class whose doInBackground calls
 * DaoBBDD and returns a status string: "" or "OK" on success, "CONEX" on a timeout, an error code
 * otherwise. Its onPostExecute then updates views on the UI thread using the activity's shared
 * fields: the progress dialog, the view references, idUsuario, nick and the logged-in user's data
 * map. Favourite, block and unblock actions swap which action frames are visible, and each success
 * wires the button for the reverse action. Exit and Back both go to the screen named by the origen
 * extra.
 */
package com.calnedex.cincoenraya;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.calnedex.cincoenraya.adapters.AdaptadorDatosCuenta;
import com.calnedex.cincoenraya.adapters.AdaptadorEstadisticas;
import com.calnedex.cincoenraya.adapters.AdaptadorRanking;
import com.calnedex.cincoenraya.beans.Cuenta;
import com.calnedex.cincoenraya.beans.Estadisticas;
import com.calnedex.cincoenraya.beans.Ranking;
import com.calnedex.cincoenraya.beans.Relacion;
import com.calnedex.cincoenraya.beans.Versus;
import com.calnedex.cincoenraya.library.CincoEnRaya;
import com.calnedex.cincoenraya.library.DaoBBDD;
import com.calnedex.cincoenraya.library.DatabaseHandler;
import com.calnedex.cincoenraya.library.JSONParser;
import com.calnedex.cincoenraya.util.ConnectionDetector;
import com.calnedex.cincoenraya.util.Utilidades;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public class PerfilOtroActivity extends Activity {
	
	private RelativeLayout capaCabecera;	
	private RelativeLayout capaFondo;
	private RelativeLayout capaBotonera;
	private LinearLayout capaRankings;	
	private ImageButton btnSalir;
	
	/**
	 * The four action buttons and their frames are looked up only in the tasks' onPostExecute, so
	 * they stay null until the initial load succeeds.
	 */
	private ImageButton btnAniadirFavorito;
	private ImageButton btnEliminarFavorito;
	private ImageButton btnBloquear;
	private ImageButton btnDesbloquear;
	
	private TextView txtCabecera;
	private TextView LblEstadisticas;
	private TextView LblDatosRanking;
	private TextView lblAniadirFavorito;
	private TextView lblEliminarFavorito;
	private TextView lblBloquear;
	private TextView lblDesbloquear;
	private TextView LblRankingGeneral;
	private TextView LblRankingMensual;
	private TextView LblDatosVersus;
	private TextView LblDatosCuenta;
	private TextView LblGanadas;
	private TextView LblPerdidas;
	/**
	 * The two tab frames are looked up in onCreate and get their click handlers in cargarBotonera.
	 */
	private FrameLayout frmRankingGeneral;
	private FrameLayout frmRankingMensual;
	private FrameLayout frmAniadirFavorito;
	private FrameLayout frmEliminarFavorito;
	private FrameLayout frmBloquear;
	private FrameLayout frmDesbloquear;
	/**
	 * font styles the header only; fontText styles every section label and button caption.
	 */
	private Typeface font;
	private Typeface fontText;
	private ListView lstvDatosCuenta;
	private ListView lstvEstadisticas;
	private ListView lstvRanking;
	/**
	 * Created only when a connection is found, together with datosUser, appVar and the intent
	 * extras.
	 */
	private DatabaseHandler db;
	private RelativeLayout capaVersus;
	private ProgressBar mProgress;
	private ImageView imgPais;
	private ImageView imgActividad;
	/**
	 * One dialog instance is reused by the initial load and every tab switch; the favourite and
	 * block tasks do not show it.
	 */
	private ProgressDialog progressDialog;
	private LinearLayout lytPublicidad;
		
	private AdView adView;
	/**
	 * CargaInicialTask reads and updates the server URL cached on this application object.
	 */
	private CincoEnRaya appVar;
	private ConnectionDetector cd;
	/**
	 * Details of the logged-in user from the local database; the tasks read its "uid" key as the
	 * acting user and the initial load reads "name" for the score label.
	 */
	private Map<String, String> datosUser;
    /**
     * Id of the player whose profile is shown; every task receives it as uids[0].
     */
    private String idUsuario = "";
    private String nick = "";
    /**
     * Picks where Exit and Back go. It stays "" when the device is offline at launch, because the
     * extras are then never read, so navigation falls through to the dashboard.
     */
    private String origen = "";
    /**
     * Only forwarded to JuegoActivity when leaving; it stays "" if the extra is absent.
     */
    private String idPartida = "";
    private Bundle bundle;
    
    final Context contexto = this;	
	
	/**
	 * The whole setup sits inside one try, so any exception ends with the generic error toast
	 * instead of a crash, leaving whatever views were already configured.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		try {
		
			super.onCreate(savedInstanceState);
			setContentView(R.layout.perfil_otro);			
			
			((CincoEnRaya)getApplication()).getTracker(CincoEnRaya.TrackerName.APP_TRACKER);
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			//Inicialización de componentes
			capaCabecera = (RelativeLayout) findViewById(R.id.capaCabecera);
			capaFondo = (RelativeLayout) findViewById(R.id.capaFondo);
			capaBotonera = (RelativeLayout) findViewById(R.id.capaBotonera);
			capaRankings = (LinearLayout) findViewById(R.id.capaRankings);
			lstvDatosCuenta = (ListView) findViewById(R.id.LstDatosCuenta);
			LblDatosCuenta = (TextView) findViewById(R.id.LblDatosCuenta);		
			LblDatosVersus = (TextView) findViewById(R.id.LblDatosVersus);
			capaVersus = (RelativeLayout) findViewById(R.id.capaVersus);
			imgPais = (ImageView) findViewById(R.id.imgPais);
			imgActividad = (ImageView) findViewById(R.id.imgActividad);		
			
			// Every panel starts hidden. Only CargaInicialTask's success path with blnCargaInicial
			// set makes them visible again, so after a failed or offline load they stay hidden.
			capaCabecera.setVisibility(View.GONE);
			capaFondo.setVisibility(View.GONE);
			capaBotonera.setVisibility(View.GONE);
			capaRankings.setVisibility(View.GONE);
			capaVersus.setVisibility(View.GONE);
			lstvDatosCuenta.setVisibility(View.GONE);		
			LblDatosCuenta.setVisibility(View.GONE);		
			LblDatosVersus.setVisibility(View.GONE);
			imgPais.setVisibility(View.GONE);
			imgActividad.setVisibility(View.GONE);
			
			// The connection is checked twice: once before building the banner and again before
			// loading data. Offline, both are skipped.
			cd = new ConnectionDetector(getApplicationContext());
			// Check if Internet present
			if (cd.isConnectingToInternet()) {
			
				//Publicidad
				lytPublicidad = (LinearLayout) findViewById(R.id.lytPublicidad);
				
				// The ad mode comes from NRO_DISPOSITIVOS_TEST. "NO" builds a plain request,
				// "TEST" registers test devices, and any other value shows no banner and leaves
				// adView null.
				if ("NO".equals(CommonUtilities.NRO_DISPOSITIVOS_TEST)) {
					
					// The banner is built in code with the smart banner size and added to
					// lytPublicidad; bringToFront draws it above its sibling views.
					adView = new AdView(this);
					adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
					adView.setAdSize(AdSize.SMART_BANNER);
					
					lytPublicidad.addView(adView);
					adView.bringToFront();  
					AdRequest adRequest = new AdRequest.Builder().build();
					
					adView.loadAd(adRequest);
					
				} else if ("TEST".equals(CommonUtilities.NRO_DISPOSITIVOS_TEST)) {
					
					adView = new AdView(this);
					adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
					adView.setAdSize(AdSize.SMART_BANNER);
					
					lytPublicidad.addView(adView);
					adView.bringToFront();  
					
					// Test-device ids registered on the request get test ads instead of live ones.
					AdRequest adRequest = new AdRequest.Builder()
							.addTestDevice("1FA1630FF8E4D2364B989418CAFECADC")
							.addTestDevice("466BA14A668009BCDF2AB258D0A16B71")
							.addTestDevice("6F305A053783782D1B1EEA0F17750389")
							.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
							.addTestDevice("D7F778EEB6F526BD63C589FA4686D2D4")
							.build();
					
				    adView.loadAd(adRequest);
					
				}
			}
			
			//Inicialización de componentes
			txtCabecera = (TextView) findViewById(R.id.textCabecera);
			LblEstadisticas = (TextView) findViewById(R.id.LblEstadisticas);			
			LblDatosRanking = (TextView) findViewById(R.id.LblDatosRanking);
			lblAniadirFavorito = (TextView) findViewById(R.id.lblAniadirFavorito);
			lblEliminarFavorito = (TextView) findViewById(R.id.lblEliminarFavorito);
			lblBloquear = (TextView) findViewById(R.id.lblBloquear);
			lblDesbloquear = (TextView) findViewById(R.id.lblDesbloquear);
			LblRankingGeneral = (TextView) findViewById(R.id.LblRankingGeneral);
			LblRankingMensual = (TextView) findViewById(R.id.LblRankingMensual);
			LblGanadas = (TextView) findViewById(R.id.LblGanadas);
			LblPerdidas = (TextView) findViewById(R.id.LblPerdidas);
			frmRankingMensual = (FrameLayout) findViewById(R.id.frmRankingMensual);
			frmRankingGeneral = (FrameLayout) findViewById(R.id.frmRankingGeneral);
			
			capaFondo = (RelativeLayout) findViewById(R.id.capaFondo);
			
			mProgress = (ProgressBar) findViewById(R.id.progressBar);		
			
			//Inicio de variables
			font = Typeface.createFromAsset(getAssets(), "gloriahallelujah.ttf");
			fontText = Typeface.createFromAsset(getAssets(), "Ranchers_Regular.ttf");
			
			txtCabecera.setTypeface(font);
			LblDatosCuenta.setTypeface(fontText);
			LblEstadisticas.setTypeface(fontText);
			LblDatosRanking.setTypeface(fontText);
			lblAniadirFavorito.setTypeface(fontText);
			lblEliminarFavorito.setTypeface(fontText);
			lblBloquear.setTypeface(fontText);
			lblDesbloquear.setTypeface(fontText);
			LblRankingGeneral.setTypeface(fontText);
			LblRankingMensual.setTypeface(fontText);
			LblDatosVersus.setTypeface(fontText);
			LblGanadas.setTypeface(fontText);
			LblPerdidas.setTypeface(fontText);
			
			//Botón Salir
			btnSalir = (ImageButton) findViewById(R.id.btnSalir);
			// Mirrors onBackPressed so that the on-screen exit and the system Back key lead to the
			// same place.
			btnSalir.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {					
					
					// Constant-first equals also handles a null origen, which falls to the
					// dashboard branch. For "JuegoActivity" the match id is passed back so the
					// game screen can reopen that match.
					if ("JuegoActivity".equals(origen)) {	
						//Botón salir --> JuegoActivity
						Intent juego = new Intent(getApplicationContext(), JuegoActivity.class);
						// CLEAR_TOP removes any activities above the target if it is already in
						// the task. finish() then drops this profile so it is not left behind.
						juego.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						juego.putExtra("idPartida", idPartida);
						
						startActivity(juego);	
						
						finish();
					} else if ("FavoritosActivity".equals(origen)) {	
						
						//Botón salir --> FavoritosActivity
						Intent favoritos = new Intent(getApplicationContext(), FavoritosActivity.class);
						favoritos.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						startActivity(favoritos);	
						
						finish();
					} else {						
					
						//Botón salir --> DashboardActivity
						Intent dash = new Intent(getApplicationContext(), DashboardActivity.class);
						dash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						  
						startActivity(dash);	
						
						finish();
						
					}
				
				}
			});
			
			// Check if Internet present
			if (cd.isConnectingToInternet()) {
			
				// The application object is the CincoEnRaya instance, the same cast used for the
				// tracker above.
				appVar = (CincoEnRaya) getApplicationContext();
				
				db = new DatabaseHandler(getApplicationContext());
				datosUser = db.getUserDetails();
				
				// The caller must supply idUsuario, nick and origen as extras. With no extras at
				// all, getExtras returns null, the next call throws, and the outer catch shows the
				// generic error.
				bundle = getIntent().getExtras();
				idUsuario = bundle.getString("idUsuario");
				nick = bundle.getString("nick");
				origen = bundle.getString("origen");
				if (null != bundle.getString("idPartida")) {
					idPartida = bundle.getString("idPartida");
				}
				
				// The dialog cannot be cancelled by the user. It is dismissed in
				// CargaInicialTask.onPostExecute, whether the load worked or failed, or in onDestroy.
				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle(null);
				progressDialog.setIcon(null);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(getString(R.string.MSG00050));
				progressDialog.show();
				// The first load asks for monthly stats and passes true so that onPostExecute
				// animates and reveals the hidden panels. The dialog shown just before is closed
				// by that same task.
				new CargaInicialTask(datosUser, "MENSUAL", true).execute(idUsuario);
								
				// The account list holds a single row pairing the user label with the viewed
				// player's nick.
				List<Cuenta> lstDatos = new ArrayList<Cuenta>(2);
				lstDatos.add(new Cuenta(getString(R.string.usuario_), nick));
				
				AdaptadorDatosCuenta adaptador =
				        new AdaptadorDatosCuenta
				        (this, R.layout.list_cuenta, lstDatos);
				
				lstvDatosCuenta.setAdapter(adaptador);
				
				//Manejo el ListView como si fuera un ScrollView
			    Utilidades.setListViewHeightBasedOnChildren(lstvDatosCuenta);
				
				//Carga Botonera
				cargarBotonera();
				
			} else {
				// Offline: only a toast is shown, no task runs and the panels stay hidden.
				Toast toast = Toast.makeText(getApplicationContext(), R.string.MSG00018, Toast.LENGTH_LONG);			
				toast.show();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast toast = Toast.makeText(getApplicationContext(), R.string.MSGERRORGEN, Toast.LENGTH_SHORT);        			
			toast.show();
		}
		
	}

	
	/**
	 * Wires the monthly and general tabs. Both the frame and its label carry the same handler, so
	 * tapping either one switches the tab. Each tap shows the shared dialog, sets the matching
	 * background, colours the chosen label white and the other black, then starts
	 * ObtenerEstadisticasTask, which closes the dialog when it finishes. It is only called after
	 * progressDialog and datosUser have been set up.
	 */
	public void cargarBotonera () {

		//Ranking mensual
		frmRankingMensual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {					
				progressDialog.setTitle(null);
				progressDialog.setIcon(null);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(getString(R.string.MSG00070));
				progressDialog.show();
				
				capaFondo.setBackgroundResource(R.drawable.capa_estadisticas_mensual);
				LblRankingMensual.setTextColor(Color.WHITE);
				LblRankingGeneral.setTextColor(Color.BLACK);
				
				new ObtenerEstadisticasTask(datosUser, "MENSUAL").execute(idUsuario);	
			}
		});
		
		LblRankingMensual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {					
				progressDialog.setTitle(null);
				progressDialog.setIcon(null);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(getString(R.string.MSG00070));
				progressDialog.show();
				
				capaFondo.setBackgroundResource(R.drawable.capa_estadisticas_mensual);
				LblRankingMensual.setTextColor(Color.WHITE);
				LblRankingGeneral.setTextColor(Color.BLACK);
				
				new ObtenerEstadisticasTask(datosUser, "MENSUAL").execute(idUsuario);	
			}
		});

		//Ranking general
		frmRankingGeneral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {					
				progressDialog.setTitle(null);
				progressDialog.setIcon(null);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(getString(R.string.MSG00070));
				progressDialog.show();
				
				capaFondo.setBackgroundResource(R.drawable.capa_estadisticas_general);
				LblRankingMensual.setTextColor(Color.BLACK);
				LblRankingGeneral.setTextColor(Color.WHITE);
				
				new ObtenerEstadisticasTask(datosUser, "GENERAL").execute(idUsuario);	
			}
		});
		
		LblRankingGeneral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {					
				progressDialog.setTitle(null);
				progressDialog.setIcon(null);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(getString(R.string.MSG00070));
				progressDialog.show();
				
				capaFondo.setBackgroundResource(R.drawable.capa_estadisticas_general);
				LblRankingMensual.setTextColor(Color.BLACK);
				LblRankingGeneral.setTextColor(Color.WHITE);
				
				new ObtenerEstadisticasTask(datosUser, "GENERAL").execute(idUsuario);	
			}
		});
	
	}
	
	//Para el botón 'Atrás' de Android
	@Override
	public void onBackPressed() {
		
		if ("JuegoActivity".equals(origen)) {	
			//Atrás --> JuegoActivity
			Intent juego = new Intent(getApplicationContext(), JuegoActivity.class);
			juego.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			juego.putExtra("idPartida", idPartida);
			
			startActivity(juego);	
			
			finish();
		} else if ("FavoritosActivity".equals(origen)) {	
			
			//Atrás --> FavoritosActivity
			Intent favoritos = new Intent(getApplicationContext(), FavoritosActivity.class);
			favoritos.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			startActivity(favoritos);	
			
			finish();
		} else {						
		
			//Atrás --> DashboardActivity
			Intent dash = new Intent(getApplicationContext(), DashboardActivity.class);
			dash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			  
			startActivity(dash);	
			
			finish();
			
		}
	}
	
	@Override
	public void onStart() {
	    // Analytics start and stop are reported as a pair around the visible period.
	    super.onStart();
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	public void onPause() {    
	    // Only a banner created in "NO" mode is paused; offline launches create none, hence the
	    // null check.
	    if ("NO".equals(CommonUtilities.NRO_DISPOSITIVOS_TEST)) {
	    	if (null != adView) {
	    		adView.pause();
	    	}
	    }
	    super.onPause();
	}
	
	/**
	 * Resumes the banner after super.onResume, under the same mode and null conditions as onPause.
	 */
	@Override
	public void onResume() {  
		super.onResume();  
		if ("NO".equals(CommonUtilities.NRO_DISPOSITIVOS_TEST)) {
		    if (null != adView) {    	
		        adView.resume();
		    }
	    }
	}
	
	@Override
	public void onDestroy() {
		// The banner is destroyed first under the same conditions as pause and resume.
		if ("NO".equals(CommonUtilities.NRO_DISPOSITIVOS_TEST)) {
		    if (null != adView) {
		        adView.destroy();
		    }
	    }
	    super.onDestroy();
	    
		// A dialog still showing when the activity goes away, for example during a slow load, is
		// dismissed so it does not outlive the activity's window.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		System.gc();
	}
	
	/**
	 * Loads everything the profile shows. doInBackground fills the result fields, and
	 * onPostExecute reads them on the UI thread, where AsyncTask makes the background writes
	 * visible. After an error the fields may be partly filled, but onPostExecute ignores them.
	 */
	public class CargaInicialTask extends AsyncTask<String, Void, String> {

		Map<String, String> datosUser = null;
		Estadisticas objEstadisticasUser = null;
		Versus objVersus = null;
		Ranking objRanking = null;
		Relacion objRelacion = null;
		
		String tipoEst = "";
		String codPais = "";
		int estado = 0;
		
		//Tarea
		public CargaInicialTask(Map<String, String> pDatosUser, String pTipoEst, boolean pblnCargaInicial) {
			datosUser = pDatosUser;
			tipoEst = pTipoEst;
			blnCargaInicial = pblnCargaInicial;
		}
		
		/**
		 * True only for the first load, the only call here. It makes onPostExecute animate and
		 * show the panels.
		 */
		boolean blnCargaInicial = false;

		@Override
		protected String doInBackground(String... uids) {
			String res = "";
			JSONParser jsonParser = new JSONParser();
			
			try {
					
				// The server URL is resolved in order: the static field, then the value cached on
				// the application, then a download. A downloaded value is stored in both places,
				// so later loads skip the download.
				if (null == CommonUtilities.SERVER_URL || "".equals(CommonUtilities.SERVER_URL)) {
					
					if (null != appVar.getStrURL() && !"".equals(appVar.getStrURL())) {
						CommonUtilities.SERVER_URL = appVar.getStrURL();
					} else {
						//descargo la URL del servidor
						String url = jsonParser.DescargarTexto("https://servidor.example/URL5ER.txt");
						CommonUtilities.SERVER_URL = url;
						appVar.setStrURL(url);
					}

				}
			
				DaoBBDD objDao = new DaoBBDD();
				
				//Obtengo los datos de versus
				objVersus = objDao.obtenerEstadisticasVersus(this.datosUser.get("uid"), uids[0]);
				
				//Obtengo los datos de estadísticas
				if ("MENSUAL".equals(tipoEst)) {
					objEstadisticasUser = objDao.obtenerEstadisticasMensual(uids[0]);
					objRanking = objDao.obtenerPosicionRankingMensual(uids[0]);
				} else {
					objEstadisticasUser = objDao.obtenerEstadisticas(uids[0]);
					objRanking = objDao.obtenerPosicionRanking(uids[0]);					
				}						
			
				//Obtengo los datos de relaciones
				objRelacion = objDao.obtenerRelacion(datosUser.get("uid"), uids[0]);			
								
				//Obtengo el estado del usuario
				estado = objDao.obtenerEstadoUsuario(uids[0]);
				
				//Obtengo el código de país
				codPais = objDao.obtenerPais(uids[0]);

				
			}catch (SocketTimeoutException e) { 
				e.printStackTrace();
				res = "CONEX";
			}catch(ConnectTimeoutException cte) {
				cte.printStackTrace();
				res = "CONEX";
			} catch (Exception e) {
				res = "ERROR0002";
				e.printStackTrace();
			}
	        
	        // An empty string signals success to onPostExecute.
	        return res;
		}

        @Override
        protected void onPostExecute(String result) {
        	 
        	// CONEX shows the no-connection message; null and ERROR0002 show the generic error. Either
        	// way the dialog is closed, so Back still leaves the screen.
        	if (null == result || "ERROR0002".equals(result) || "CONEX".equals(result)) {
        		Toast toast = null;
        		if (null != result && "CONEX".equals(result)) {
        			toast = Toast.makeText(getApplicationContext(), R.string.MSG00018, Toast.LENGTH_SHORT);
        		} else {
        			toast = Toast.makeText(getApplicationContext(), R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
        		}
    			
    			toast.show();
    			progressDialog.dismiss();
        	} else {
				
				//Cargamos la bandera del país
        		imgPais = (ImageView) findViewById(R.id.imgPais);
                //Imagen del país (si no hay cod. de país, asigno la bandera por defecto)
              	if (null == codPais || "null".equals(codPais) || "".equals(codPais) || "00".equals(codPais)) {
              		imgPais.setBackgroundResource(R.drawable.bandera);
				} else {
					String uri = "drawable/" + "bandera_" + codPais.toLowerCase();
					// getIdentifier returns 0 when no such drawable exists, and setting resource 0
					// leaves the view with no background.
					int imageResource = getResources().getIdentifier(uri, null, getPackageName());
					
					imgPais.setBackgroundResource(imageResource);
				}
              	
              	//Carga progress bar puntuación
              	if (null != objVersus) {
              					
					LblGanadas.setText(datosUser.get("name").toUpperCase() + ": " + String.valueOf(objVersus.getGanadas()));
					LblPerdidas.setText(nick.toUpperCase() + ": " + String.valueOf(objVersus.getPerdidas()));
					mProgress.setMax(objVersus.getGanadas() + objVersus.getPerdidas());
					mProgress.setProgress(objVersus.getGanadas());
					
				} else {
					
					// With no head-to-head data both labels read "0" and the bar is left
					// untouched.
					LblGanadas.setText("0");
					LblPerdidas.setText("0");
					
				}
	            
	            List<Estadisticas> lstEstadisticas = new ArrayList<Estadisticas>(1);

	            // The stats list is only rebuilt when stats came back; otherwise the view keeps
	            // its previous content.
	            if (null != objEstadisticasUser) {	            	
	            	lstEstadisticas.add(objEstadisticasUser);
	            	
	            	lstvEstadisticas = (ListView) findViewById(R.id.LstDatosEstadisticas);
	            	
	            	AdaptadorEstadisticas adaptador =
					        new AdaptadorEstadisticas
					        (PerfilOtroActivity.this, R.layout.list_estadistica, lstEstadisticas);
	            	lstvEstadisticas.setAdapter(adaptador);
	            	 
	            	//Manejo el ListView como si fuera un ScrollView
	    	    	Utilidades.setListViewHeightBasedOnChildren(lstvEstadisticas);
	            }
	        	
	        	//Ranking
	            List<Ranking> lstRanking = new ArrayList<Ranking>(1);
	            // A position of "0" means unranked, so position and points become "--". A null
	            // result is replaced by a placeholder Ranking with "--" in its first and fourth
	            // arguments, so the list always has one row.
	            if (null != objRanking) {
	            	
	            	if (null != objRanking && "0".equals(objRanking.getPosicion())) {
	            		objRanking.setPosicion("--");
	            		objRanking.setPuntos("--");
	            	}
				} else {
					objRanking = new Ranking("--", "", "", "--", "");
				}
	            
	            lstRanking.add(objRanking);
	            
	            lstvRanking = (ListView) findViewById(R.id.LstRanking);
	        	
	        	AdaptadorRanking adaptador =
				        new AdaptadorRanking
				        (PerfilOtroActivity.this, R.layout.list_ranking, lstRanking);
				
	        	lstvRanking.setAdapter(adaptador);
	        	
	        	//Manejo el ListView como si fuera un ScrollView
	    	    Utilidades.setListViewHeightBasedOnChildren(lstvRanking);
	    	    
	    	    // The action frames are looked up here for the first time. The favourite and block
	    	    // tasks use them, and those tasks are only reachable from the listeners set below.
	    	    frmAniadirFavorito = (FrameLayout) findViewById(R.id.frmAniadirFavorito);
	    	    frmBloquear = (FrameLayout) findViewById(R.id.frmBloquear);
	    	    frmEliminarFavorito = (FrameLayout) findViewById(R.id.frmEliminarFavorito);
	    	    frmDesbloquear = (FrameLayout) findViewById(R.id.frmDesbloquear);
	    	    
	    	    // Relation 1 shows only "remove favourite" and relation 2 only "unblock". Any
	    	    // other value shows "add favourite" and "block". Each branch hides the remaining
	    	    // frames.
	    	    if (1 == objRelacion.getRelacion()) {
	    	    	//FAVORITO
	    	    	frmEliminarFavorito.setVisibility(View.VISIBLE);
	    	    	
	    	    	//Eliminar Favorito
					btnEliminarFavorito = (ImageButton) findViewById(R.id.btnEliminarFavorito);		    		 
					btnEliminarFavorito.setOnClickListener(new View.OnClickListener() {	 
						public void onClick(View arg0) {
							new EliminarFavoritoTask(datosUser).execute(idUsuario);							
						}
					});

	    	    	frmDesbloquear.setVisibility(View.GONE);
	    	    	frmAniadirFavorito.setVisibility(View.GONE);
	    	    	frmBloquear.setVisibility(View.GONE);
	    	    	
	    	    } else if (2 == objRelacion.getRelacion()) {	    	    	    	    	    
	    	    	//BLOQUEADO
	    	    	frmDesbloquear.setVisibility(View.VISIBLE);
	    	    	    	    	    	    	
	    	    	//Desbloquear
					btnDesbloquear = (ImageButton) findViewById(R.id.btnDesbloquear);		    		 
					btnDesbloquear.setOnClickListener(new View.OnClickListener() {	 
						public void onClick(View arg0) {
							new DesbloquearUsuarioTask(datosUser).execute(idUsuario);							
						}
					});
					
	    	    	frmEliminarFavorito.setVisibility(View.GONE);
	    	    	frmAniadirFavorito.setVisibility(View.GONE);
	    	    	frmBloquear.setVisibility(View.GONE);

				} else {
					//Ninguna
					frmAniadirFavorito.setVisibility(View.VISIBLE);
					frmBloquear.setVisibility(View.VISIBLE);
					
					//Añadir Favorito
					btnAniadirFavorito = (ImageButton) findViewById(R.id.btnAniadirFavorito);		    		 
					btnAniadirFavorito.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							new AniadirFavoritoTask(datosUser).execute(idUsuario);							
						}
					});
					
					//Bloquear
					btnBloquear = (ImageButton) findViewById(R.id.btnBloquear);		    		 
					btnBloquear.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {							
							new BloquearUsuarioTask(datosUser).execute(idUsuario);							
						}
					});
					
					frmDesbloquear.setVisibility(View.GONE);
	    	    	frmEliminarFavorito.setVisibility(View.GONE);
				}
	    	    
	    	    // For a blocked player the activity LED is not set here, so it keeps its layout
	    	    // default.
	    	    if (2 != objRelacion.getRelacion()) {
	    	    	
	    	    	//Activación de Actividad
	    	    	if (1 == estado) {
	    	    		imgActividad.setBackgroundResource(R.drawable.ledgreen);	    				
	    	    	} else {
	    	    		imgActividad.setBackgroundResource(R.drawable.ledgrey);
	    	    	}
				}
	    	    
	    	    
	    		// The screen width in pixels is the slide distance, so the panels start exactly
	    		// one screen to the right or left.
	    		Display display = getWindowManager().getDefaultDisplay(); 
	    		int width = display.getWidth();  // deprecated
	    		
	    		// The header drops in from 80 pixels above its place. fillAfter keeps every view
	    		// at its end position.
	    		Animation cabecera = new TranslateAnimation(0, 0, -80, 0);
	    		cabecera.setDuration(1000);
	    		cabecera.setFillAfter(true);

	    		Animation animationDerecha = new TranslateAnimation(width, 0, 0, 0); 	
	    		animationDerecha.setDuration(1000);
	    		animationDerecha.setFillAfter(true);
	    		
	    		Animation animationIzquierda = new TranslateAnimation(-width, 0, 0, 0); 	
	    		animationIzquierda.setDuration(1000);
	    		animationIzquierda.setFillAfter(true);
	    		
	    		// The dialog is closed before the panels appear, whether or not this is the
	    		// initial load.
	    		progressDialog.dismiss();
	    		
	    		if (blnCargaInicial) {
	    		
		    		// Animations are attached before the views turn visible, so they play on the
		    		// first draw. One animation object is shared by all views sliding the same
		    		// way.
		    		capaCabecera.setAnimation(cabecera);
		    		capaBotonera.setAnimation(animationIzquierda);
		    		imgActividad.setAnimation(animationIzquierda);
		    		capaVersus.setAnimation(animationDerecha);
		    		imgPais.setAnimation(animationDerecha);
		    		LblDatosCuenta.setAnimation(animationDerecha);		
		    		LblDatosVersus.setAnimation(animationDerecha);
		    		lstvDatosCuenta.setAnimation(animationDerecha);			
		    		capaRankings.setAnimation(animationDerecha);
		    		capaFondo.setAnimation(animationDerecha);
		    		
		    		capaCabecera.setVisibility(View.VISIBLE);
					capaFondo.setVisibility(View.VISIBLE);
					capaBotonera.setVisibility(View.VISIBLE);
					capaRankings.setVisibility(View.VISIBLE);
					capaVersus.setVisibility(View.VISIBLE);
					lstvDatosCuenta.setVisibility(View.VISIBLE);
					LblDatosCuenta.setVisibility(View.VISIBLE);
					LblDatosVersus.setVisibility(View.VISIBLE);
					imgPais.setVisibility(View.VISIBLE);
					imgActividad.setVisibility(View.VISIBLE);
					
	    		}			
        	}
        	
        	System.gc();
        }		
	}
	
	/**
	 * Refreshes only the stats and ranking lists for the chosen tab. The tab listeners start it,
	 * and they show the dialog it closes.
	 */
	public class ObtenerEstadisticasTask extends AsyncTask<String, Void, String> {

		Map<String, String> datosUser = null;
		String tipoEst = "";
		
		Estadisticas objEstadisticasUser = null;
		Ranking objRanking = null;
		
		//Tarea
		public ObtenerEstadisticasTask(Map<String, String> pDatosUser, String pTipoEst) {
			datosUser = pDatosUser;
			tipoEst = pTipoEst;
			
			objEstadisticasUser = null;
			objRanking = null;
		}

		@Override
		protected String doInBackground(String... uids) {
			String resp = "";
			
			try {			
			
				DaoBBDD objDao = new DaoBBDD();
				
				//Obtengo los datos de estadísticas
				if ("MENSUAL".equals(tipoEst)) {
					objEstadisticasUser = objDao.obtenerEstadisticasMensual(uids[0]);
					objRanking = objDao.obtenerPosicionRankingMensual(uids[0]);
				} else {
					objEstadisticasUser = objDao.obtenerEstadisticas(uids[0]);
					objRanking = objDao.obtenerPosicionRanking(uids[0]);					
				}				
				
			} catch (SocketTimeoutException e) { 
				e.printStackTrace();
				resp = "CONEX";
			}catch(ConnectTimeoutException cte) {
				cte.printStackTrace();
				resp = "CONEX";
			} catch (Exception e) {
				e.printStackTrace();
				resp = "ERROR";
			}
	        
	        // "" means success, "CONEX" a timeout and "ERROR" anything else.
	        return resp;
		}

        @Override
        protected void onPostExecute(String result) {
        	
        	// On failure only a toast is shown, and the lists keep the previous tab's data even
        	// though the highlighted tab has changed.
        	if (null == result || "ERROR".equals(result) || "CONEX".equals(result)) {
        		Toast toast = null;
        		if (null != result && "CONEX".equals(result)) {
        			toast = Toast.makeText(getApplicationContext(), R.string.MSG00018, Toast.LENGTH_SHORT);
        		} else {
        			toast = Toast.makeText(getApplicationContext(), R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
        		}
    			
    			toast.show();
        	} else {
	            
	            List<Estadisticas> lstEstadisticas = new ArrayList<Estadisticas>(1);

	            if (null != objEstadisticasUser) {	            	
	            	lstEstadisticas.add(objEstadisticasUser);
	            	
	            	lstvEstadisticas = (ListView) findViewById(R.id.LstDatosEstadisticas);
	            	
	            	AdaptadorEstadisticas adaptador =
					        new AdaptadorEstadisticas
					        (PerfilOtroActivity.this, R.layout.list_estadistica, lstEstadisticas);
	            	lstvEstadisticas.setAdapter(adaptador);
	            	 
	            	//Manejo el ListView como si fuera un ScrollView
	    	    	Utilidades.setListViewHeightBasedOnChildren(lstvEstadisticas);
	            }
	        	
	        	//Ranking
	            List<Ranking> lstRanking = new ArrayList<Ranking>(1);
	            // The same unranked and missing-ranking handling as in the initial load keeps one
	            // row in the list.
	            if (null != objRanking) {
	            	
	            	if (null != objRanking && "0".equals(objRanking.getPosicion())) {
	            		objRanking.setPosicion("--");
	            		objRanking.setPuntos("--");
	            	}
				} else {
					objRanking = new Ranking("--", "", "", "--", "");
				}
	            
	            lstRanking.add(objRanking);
	            
	            lstvRanking = (ListView) findViewById(R.id.LstRanking);
	        	
	        	AdaptadorRanking adaptador =
				        new AdaptadorRanking
				        (PerfilOtroActivity.this, R.layout.list_ranking, lstRanking);
				
	        	lstvRanking.setAdapter(adaptador);
	        	
	        	//Manejo el ListView como si fuera un ScrollView
	    	    Utilidades.setListViewHeightBasedOnChildren(lstvRanking);
			}
        	
        	// Dismissed on every path, closing the dialog that the tab click opened.
        	progressDialog.dismiss();
        	System.gc();
        }		
	}
	
	/**
	 * Adds the viewed player as a favourite of the logged-in user, passing the shown nick along.
	 * No dialog is shown while it runs.
	 */
	public class AniadirFavoritoTask extends AsyncTask <String, Void, String> {
		
		Map<String, String> datosUser = null;
		
		public AniadirFavoritoTask(Map<String, String> pDatosUser) {
			datosUser = pDatosUser;
		}
		
		@Override
		protected String doInBackground(String... uids) {
        	
        	String resp = "";
            
            try {
    			DaoBBDD objDao = new DaoBBDD();
    			// The DAO's boolean becomes "OK" or "ERROR"; timeouts still map to "CONEX".
    			if (objDao.aniadirFavorito(datosUser.get("uid"), uids[0], nick)) {
    				resp = "OK";
    			} else {
    				resp = "ERROR";
    			}
    			
    		}catch (SocketTimeoutException e) { 
				e.printStackTrace();
				resp = "CONEX";
			}catch(ConnectTimeoutException cte) {
				cte.printStackTrace();
				resp = "CONEX";
			} catch (Exception e) {
				resp = "ERROR";
				e.printStackTrace();
			}
	        
	        return resp;
        }
		
        @Override
        protected void onPostExecute(String result) {

    		Toast toast;
            
        	if (null == result || "ERROR".equals(result) || "CONEX".equals(result)) {
        		if (null != result && "CONEX".equals(result)) {
        			toast = Toast.makeText(getApplicationContext(), R.string.MSG00018, Toast.LENGTH_SHORT);
        		} else {
        			toast = Toast.makeText(getApplicationContext(), R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
        		}
    			
    			toast.show();
        		
        	} else {
	        	
	        	if (null != result && "OK".equals(result)) {
	        		
	        		// On success the frames switch to the favourite layout of the initial load,
	        		// which hides "block" as well.
	        		frmAniadirFavorito.setVisibility(View.GONE);
	        		frmBloquear.setVisibility(View.GONE);
	        		frmEliminarFavorito.setVisibility(View.VISIBLE);
	        		
	        		//Eliminar Favorito
					btnEliminarFavorito = (ImageButton) findViewById(R.id.btnEliminarFavorito);		    		 
					// setOnClickListener replaces any earlier listener, so repeated swaps never
					// stack handlers.
					btnEliminarFavorito.setOnClickListener(new View.OnClickListener() {	 
						public void onClick(View arg0) {
							new EliminarFavoritoTask(datosUser).execute(idUsuario);							
						}
					});
	        		
	        		toast = Toast.makeText(getApplicationContext(), R.string.MSG00038, Toast.LENGTH_LONG);
	    			toast.show();
	        	}           
        	}
        }
	}
	
	/**
	 * Blocks the viewed player for the logged-in user, passing the shown nick along.
	 */
	public class BloquearUsuarioTask extends AsyncTask <String, Void, String> {
		
		Map<String, String> datosUser = null;
		
		public BloquearUsuarioTask(Map<String, String> pDatosUser) {
			datosUser = pDatosUser;
		}
		
		@Override
		protected String doInBackground(String... uids) {
        	
        	String resp = "";
            
            try {
    			DaoBBDD objDao = new DaoBBDD();
    			if (objDao.bloquearUsuario(datosUser.get("uid"), uids[0], nick)) {
    				resp = "OK";
    			} else {
    				resp = "ERROR";
    			}
    			
    		}catch (SocketTimeoutException e) { 
				e.printStackTrace();
				resp = "CONEX";
			}catch(ConnectTimeoutException cte) {
				cte.printStackTrace();
				resp = "CONEX";
			} catch (Exception e) {
				resp = "ERROR";
				e.printStackTrace();
			}
	        
	        return resp;
        }

        @Override
        protected void onPostExecute(String result) {
        	
    		Toast toast;
            
        	if (null == result || "ERROR".equals(result) || "CONEX".equals(result)) {
        		
        		if (null != result && "CONEX".equals(result)) {
        			toast = Toast.makeText(getApplicationContext(), R.string.MSG00018, Toast.LENGTH_SHORT);
        		} else {
        			toast = Toast.makeText(getApplicationContext(), R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
        		}
    			
    			toast.show();
        		
        	} else {
	        	
	        	if (null != result && "OK".equals(result)) {
	        		
	        		// On success the frames match the blocked layout of the initial load: only
	        		// "unblock" is visible.
	        		frmBloquear.setVisibility(View.GONE);
	        		frmAniadirFavorito.setVisibility(View.GONE);
	        		frmEliminarFavorito.setVisibility(View.GONE);
	        		frmDesbloquear.setVisibility(View.VISIBLE);
	        		
	        		//Desbloquear
					btnDesbloquear = (ImageButton) findViewById(R.id.btnDesbloquear);	
					
					//Activación de Actividad (ya que está bloqueado)
					imgActividad.setBackgroundResource(R.drawable.ledgrey);
					
					btnDesbloquear.setOnClickListener(new View.OnClickListener() {	 
						public void onClick(View arg0) {
							new DesbloquearUsuarioTask(datosUser).execute(idUsuario);							
						}
					});
	        		
	        		toast = Toast.makeText(getApplicationContext(), R.string.MSG00039, Toast.LENGTH_LONG);
	    			toast.show();
	        	}           
        	}
        	
        	System.gc();
        }
	}
	
	/**
	 * Removes the block. On success it restores the no-relation layout with "add favourite" and
	 * "block" visible.
	 */
	public class DesbloquearUsuarioTask extends AsyncTask <String, Void, String> {
		
		Map<String, String> datosUser = null;
		
		public DesbloquearUsuarioTask(Map<String, String> pDatosUser) {
			datosUser = pDatosUser;
		}
		
		@Override
		protected String doInBackground(String... uids) {
        	
        	String resp = "";
            
            try {
    			DaoBBDD objDao = new DaoBBDD();
    			// Unlike add and block, this call passes no nick, only the two ids.
    			if (objDao.desbloquearUsuario(datosUser.get("uid"), uids[0])) {
    				resp = "OK";
    			} else {
    				resp = "ERROR";
    			}
    			
    		}catch (SocketTimeoutException e) { 
				e.printStackTrace();
				resp = "CONEX";
			}catch(ConnectTimeoutException cte) {
				cte.printStackTrace();
				resp = "CONEX";
			} catch (Exception e) {
				resp = "ERROR";
				e.printStackTrace();
			}
	        
	        return resp;
        }
		
        @Override
        protected void onPostExecute(String result) {
        	
    		Toast toast;
            
        	if (null == result || "ERROR".equals(result) || "CONEX".equals(result)) {
        		
        		if (null != result && "CONEX".equals(result)) {
        			toast = Toast.makeText(getApplicationContext(), R.string.MSG00018, Toast.LENGTH_SHORT);
        		} else {
        			toast = Toast.makeText(getApplicationContext(), R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
        		}
    			
    			toast.show();
        		
        	} else {
	        	
	        	if (null != result && "OK".equals(result)) {
	        		
	        		frmAniadirFavorito.setVisibility(View.VISIBLE);
	        		frmBloquear.setVisibility(View.VISIBLE);
	        		
	        		//Añadir Favorito
					btnAniadirFavorito = (ImageButton) findViewById(R.id.btnAniadirFavorito);		    		 
					btnAniadirFavorito.setOnClickListener(new View.OnClickListener() {	 
						public void onClick(View arg0) {
							new AniadirFavoritoTask(datosUser).execute(idUsuario);							
						}
					});
					
					//Bloquear
					btnBloquear = (ImageButton) findViewById(R.id.btnBloquear);		    		 
					btnBloquear.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {							
							new BloquearUsuarioTask(datosUser).execute(idUsuario);							
						}
					});
	        		
					frmDesbloquear.setVisibility(View.GONE);
	    	    	frmEliminarFavorito.setVisibility(View.GONE);
	        		
	        		toast = Toast.makeText(getApplicationContext(), R.string.MSG00041, Toast.LENGTH_LONG);
	    			toast.show();
	        	}           
        	}
        	
        	System.gc();
        }
	}
	
	/**
	 * Removes the viewed player from favourites. On success it shows the same no-relation layout
	 * as unblocking, with a different confirmation message.
	 */
	public class EliminarFavoritoTask extends AsyncTask <String, Void, String> {
		
		Map<String, String> datosUser = null;
		
		public EliminarFavoritoTask(Map<String, String> pDatosUser) {
			datosUser = pDatosUser;
		}
		
		@Override
		protected String doInBackground(String... uids) {
        	
        	String resp = "";
            
            try {
    			DaoBBDD objDao = new DaoBBDD();
    			// The DAO's boolean becomes "OK" or "ERROR"; on "ERROR" the favourite frame stays
    			// visible so the user can retry.
    			if (objDao.eliminarFavorito(datosUser.get("uid"), uids[0])) {
    				resp = "OK";
    			} else {
    				resp = "ERROR";
    			}
    			
    		}catch (SocketTimeoutException e) { 
				e.printStackTrace();
				resp = "CONEX";
			}catch(ConnectTimeoutException cte) {
				cte.printStackTrace();
				resp = "CONEX";
			} catch (Exception e) {
				resp = "ERROR";
				e.printStackTrace();
			}
	        
	        return resp;
        }

        @Override
        protected void onPostExecute(String result) {
        	
    		Toast toast;
            
        	if (null == result || "ERROR".equals(result) || "CONEX".equals(result)) {
        		
        		if (null != result && "CONEX".equals(result)) {
        			toast = Toast.makeText(getApplicationContext(), R.string.MSG00018, Toast.LENGTH_SHORT);
        		} else {
        			toast = Toast.makeText(getApplicationContext(), R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
        		}
    			
    			toast.show();
        		
        	} else {
	        	
	        	if (null != result && "OK".equals(result)) {
	        		
	        		frmAniadirFavorito.setVisibility(View.VISIBLE);
	        		frmBloquear.setVisibility(View.VISIBLE);
	        		
	        		//Añadir Favorito
					btnAniadirFavorito = (ImageButton) findViewById(R.id.btnAniadirFavorito);		    		 
					btnAniadirFavorito.setOnClickListener(new View.OnClickListener() {	 
						public void onClick(View arg0) {
							new AniadirFavoritoTask(datosUser).execute(idUsuario);							
						}
					});
					
					//Bloquear
					btnBloquear = (ImageButton) findViewById(R.id.btnBloquear);		    		 
					btnBloquear.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {							
							new BloquearUsuarioTask(datosUser).execute(idUsuario);							
						}
					});
	        		
					frmDesbloquear.setVisibility(View.GONE);
	    	    	frmEliminarFavorito.setVisibility(View.GONE);
	        		
	        		toast = Toast.makeText(getApplicationContext(), R.string.MSG00040, Toast.LENGTH_LONG);
	    			toast.show();
	        	}           
        	}
        	
        	System.gc();
        }
	}

}
