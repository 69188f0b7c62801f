/*
 * Shows the signed-in user's favourites list and a separate blocked list, both fetched from the
 * server by a background task. onCreate sets up the header, fonts, an optional banner ad and the
 * exit button. When a connection is detected, it reads the user from the local database, shows a
 * blocking progress dialog and starts ObtenerFavoritosTask in initial-load mode. While the
 * activity is resumed, a broadcast receiver registered for ACTION_VIEW fades the list out and
 * restarts the task in reload mode. The task resolves the server URL and fetches the entries off
 * the UI thread; onPostExecute splits them between two adapters and runs the entry animations.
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
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.calnedex.cincoenraya.adapters.AdaptadorBloqueados;
import com.calnedex.cincoenraya.adapters.AdaptadorFavoritos;
import com.calnedex.cincoenraya.beans.Favorito;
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

/**
 * Fields set in onCreate are read later by the receiver and the task; appVar, db, datosUser and
 * progressDialog are only assigned when a connection was detected at creation time.
 */
@SuppressLint("ShowToast")
public class FavoritosActivity extends Activity {
	
	/**
	 * Header layer, hidden at start and made visible only in onPostExecute, where it slides into
	 * place.
	 */
	private RelativeLayout capaCabecera;
	private DatabaseHandler db; 
	/**
	 * Created and shown only for the initial load; onPostExecute dismisses it when blnCargaInicial
	 * is true, and onDestroy dismisses it if it is still showing.
	 */
	private ProgressDialog progressDialog;
	private CincoEnRaya appVar;
	private ConnectionDetector cd;
	/**
	 * User details from the local database; the task passes its "uid" entry to the DAO.
	 */
	private Map<String, String> datosUser;
	/**
	 * Looked up from the layout in onPostExecute after a successful fetch; the receiver animates
	 * it before each reload.
	 */
	private ListView LstvFavoritos;
	private ListView LstvBloqueados;
	private TextView lblBloqueados;
	private ImageButton btnSalir;
	/**
	 * Stays null unless a connection was detected and the test-mode constant is "NO" or "TEST", so
	 * every lifecycle method checks for null before forwarding to it.
	 */
	private AdView adView;
	private LinearLayout lytPublicidad;
	private TextView txtCabecera;
	
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Any exception during setup is logged and shows the generic error toast, leaving the
    	// activity open with whatever views were already configured.
    	try {
    		
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.favoritos);
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        
	        capaCabecera = (RelativeLayout) findViewById(R.id.capaCabecera);
	        lblBloqueados = (TextView) findViewById(R.id.lblBloqueados);
	        
	        // Header and blocked label start hidden so that onPostExecute can reveal them with its
	        // animations.
	        capaCabecera.setVisibility(View.GONE);
	        lblBloqueados.setVisibility(View.GONE);
	                
	        //VERIFICAMOS SI EXISTE CONEXION A INTERNET
	        cd = new ConnectionDetector(getApplicationContext());
	        // A banner is only requested when a connection is detected; offline, no AdView is
	        // created.
	        if(cd.isConnectingToInternet()){
	        
		      	//SE ACTIVA PUBLICIDAD
				lytPublicidad = (LinearLayout) findViewById(R.id.lytPublicidad);
				// The constant selects the request: "NO" builds a plain request, "TEST" registers
				// the listed test devices, and any other value leaves lytPublicidad without a
				// banner.
				if("NO".equals(CommonUtilities.NRO_DISPOSITIVOS_TEST)){
					
				    //Creamos el objeto pero no añadimos el Device ID para el modo test  			
				    adView = new AdView(this);
					adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				    adView.setAdSize(AdSize.SMART_BANNER);
			
				    lytPublicidad.addView(adView);
				    adView.bringToFront();
				
				    AdRequest adRequest = new AdRequest.Builder().build();    
					adView.loadAd(adRequest);
				
				}else if("TEST".equals(CommonUtilities.NRO_DISPOSITIVOS_TEST)){
					
				    //Creamos el objeto añadiendo el Device ID para el modo test  			
				    adView = new AdView(this);
				    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				    adView.setAdSize(AdSize.SMART_BANNER);
				
				    lytPublicidad.addView(adView);
				    adView.bringToFront();	
				    
				    /**
				     * ***********Instrucciones para usar el modo TEST*************
				     * 
				     * Para agregar chapas nuevas de pruebas solo hay que detectarlas desde el LogCat para agregarlas dentro del metodo AddTestDevice()
				     * 
				     * Si quieres desactivar el modo prueba hay que ir al archivo CommonUtilities.java y cambiar el valor de la constante NRO_DISPOSITIVOS_TEST
				     *  
				     */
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
	        
			//ANALYTICS
			CincoEnRaya application = (CincoEnRaya) getApplication();
    		// The returned tracker is not kept; screen start and stop are reported separately in
    		// onStart and onStop.
    		application.getTracker(CincoEnRaya.TrackerName.APP_TRACKER);
	        
			//SE CARGA LA TIPOGRAFÌA PERSONALIZADA
	        txtCabecera = (TextView) findViewById(R.id.textCabecera);
			// Typeface.createFromAsset throws if an asset is missing, which falls into the outer
			// catch before the exit button is wired.
			Typeface font = Typeface.createFromAsset(getAssets(), "gloriahallelujah.ttf");
			Typeface fontText = Typeface.createFromAsset(getAssets(), "Ranchers_Regular.ttf");
			txtCabecera.setTypeface(font);
			lblBloqueados.setTypeface(fontText);
			
			//Inicializamos botones			
			btnSalir = (ImageButton)findViewById(R.id.btnSalir);
			
			//Damos acciones 
			btnSalir.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// FLAG_ACTIVITY_CLEAR_TOP brings back an existing dashboard and clears the
					// activities above it instead of stacking a new copy; this activity then
					// finishes itself.
					Intent goBack = new Intent(getApplicationContext(),DashboardActivity.class);
					goBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(goBack);
					FavoritosActivity.this.finish();
				}
			});
	        
	        
	        //VERIFICAMOS SI EXISTE CONEXION A INTERNET
	        if(cd.isConnectingToInternet()){
	        
		        // The application object is kept so the task can read and cache the server URL
		        // across activities.
		        appVar = (CincoEnRaya) getApplicationContext();	    	
		         
		        db = new DatabaseHandler(getApplicationContext());
		        	        
		        //Obtenemos los datos del usuario
		        datosUser = db.getUserDetails();
		        
				//SE CONFIGURA LA BARRA DE PROGRESO
				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle(null);
				progressDialog.setIcon(null);
				// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses
				// it.
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(getString(R.string.MSG00019));
				// The dialog is shown before the task starts; the task runs with blnCargaInicial
				// true, which is what makes its onPostExecute dismiss it.
				progressDialog.show();
		        
		        //INVOCAMOS LA TAREA
				new ObtenerFavoritosTask(true).execute();
				
	        }else{
	        	
	        	// Offline, no task runs and the lists stay empty; only the connection message is
	        	// shown.
	        	Toast toast1 = Toast.makeText(getApplicationContext(), R.string.MSG00018, Toast.LENGTH_LONG);
	        	toast1.show();
	        }
	        
    	}catch(Exception e){
	         e.printStackTrace();
	         Toast toast1 = Toast.makeText(getApplicationContext(), R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
	         toast1.show();
    	}

    }
	 
    /**
     * Back behaves exactly like the exit button, returning to the dashboard rather than the
     * previous activity.
     */
    @Override
    public void onBackPressed() {
    	
		Intent goBack = new Intent(getApplicationContext(),DashboardActivity.class);
		goBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(goBack);
		FavoritosActivity.this.finish();
    }
            
    @Override
    protected void onResume() {
        super.onResume();
        // Resume the AdView.
        if(adView!=null){
	        adView.resume();	
        }
              
        // Registered here and unregistered in onPause, so reloads happen only in the foreground;
        // the pair must stay balanced or unregisterReceiver throws IllegalArgumentException.
        this.registerReceiver(receiver, new IntentFilter(Intent.ACTION_VIEW));
    }
 
    @Override
    protected void onPause() {
        // Pause the AdView.
        if(adView!=null){
	        adView.pause();        
        }
        
        super.onPause();
        
        this.unregisterReceiver(receiver);
    }
    
    @Override
    public void onStart(){
    	super.onStart();
    	// Screen start and stop are reported to Google Analytics together with the visible
    	// lifecycle.
    	GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
      super.onStop();
      GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
	     
	@Override
    public void onDestroy() {
        // Destroy the AdView.
        if(adView!=null){
	        adView.destroy();	
        }
        
        super.onDestroy();
        
	    // Dismissing here avoids a leaked window if the activity is destroyed before the task
	    // finishes.
	    if (progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
	    }
		
		System.gc();
    }

    /**
    * Recarga la lista de favoritos al recibir un ACTION_VIEW
    */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent) {
    	
    		try{
    			
            	// The list fades out over one second; fillAfter keeps it transparent until the
            	// reload's onPostExecute sets the fade-in.
            	Animation animation = new AlphaAnimation(1.0f, 0.0f);
        		animation.setDuration(1000);
        		animation.setFillAfter(true);
        		LstvFavoritos.setAnimation(animation);
            	
                //INVOCAMOS LA TAREA
                new ObtenerFavoritosTask(false).execute();
        	} catch (Exception exc) {	
        		exc.printStackTrace();
        		Toast toast1 = Toast.makeText(getApplicationContext(), R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
                toast1.show();
        	}
        }
    };	
    
    /**
     * Asynctask para obtener los favoritos y los bloqueados del usuario
     * 
     */
    public class ObtenerFavoritosTask extends AsyncTask<String, Void, String> {

	    /**
	     * Created for each run in doInBackground and cleared in its finally block.
	     */
	    DaoBBDD objDao;
	    List<Favorito> lstFavoritos;
		/**
		 * True for the load started in onCreate (dialog and slide animations), false for receiver
		 * reloads (fade-in only).
		 */
		boolean blnCargaInicial = false;
    	
    	public ObtenerFavoritosTask(boolean blnCargaInicial){
    		this.blnCargaInicial = blnCargaInicial;
    	}
    	
        /**
         * Returns "" on success, "CONEX" on a socket or connect timeout and "ERROR" on any other
         * exception; onPostExecute branches on these strings and reads the fetched entries from
         * lstFavoritos.
         */
        @Override
        protected String doInBackground(String... values) {	        	
        	String resp = "";
	    	JSONParser jsonParser = new JSONParser();

	        try {
	        	// The server URL is resolved in order: the static CommonUtilities.SERVER_URL if
	        	// non-empty, else the URL cached on the application, else a downloaded text file.
	        	// For example, on a first run with both empty the file is downloaded, and a later
	        	// run in the same process finds the static value set and skips both.
	        	if(CommonUtilities.SERVER_URL == null || "".equals(CommonUtilities.SERVER_URL)){
	        		
	        		if(appVar.getStrURL() != null && !"".equals(appVar.getStrURL())){
	        			CommonUtilities.SERVER_URL = appVar.getStrURL();        			
	        		}else{
	        			//Obtenemos la URL del archivo de texto
		        		String url = jsonParser.DescargarTexto("https://apps.example/URL5ER.txt");

	        			// The downloaded text is stored in both places, so later runs, including
	        			// those from other activities, skip the download.
	        			CommonUtilities.SERVER_URL = url;
	        			appVar.setStrURL(url);
	        		}
	        	}

	        	// The DAO is built only after the URL is resolved, and it queries by the user's
	        	// uid.
	        	objDao = new DaoBBDD();
	            
	            //********************************************************************
	            //OBTENIENDO QUIENES ME HAN AGREGADO (LOS GANCHOS)
	            //********************************************************************
	            lstFavoritos = objDao.obtenerFavoritos(datosUser.get("uid"));
				
	        } catch (SocketTimeoutException e) {
	        	e.printStackTrace();
	        	return "CONEX";
	        } catch(ConnectTimeoutException cte){
	        	cte.printStackTrace();
	        	return "CONEX";	        	
			}catch (Exception exc) {	
				exc.printStackTrace();
				return "ERROR";
			} finally {
				// This finally block runs on success and on each error return, so every run drops
				// its DAO.
				objDao = null;
			} 
	        
	        // resp is still "" here, which onPostExecute treats as success.
	        return resp;
        } 

        @Override
        protected void onPostExecute(String result) {
        	// Both lists are created before the try block so that the animation code and the catch
        	// can see them; they stay empty if the fetch failed.
        	List<Favorito> lstFavoritosReal = new ArrayList<Favorito>();
    		List<Favorito> lstBloqueados = new ArrayList<Favorito>();
        	try {	        	
	            if(result != null && !"ERROR".equals(result) && !"CONEX".equals(result)){
	            	
	            	LstvFavoritos = (ListView) findViewById( R.id.LstvFavoritos );
	            	LstvBloqueados = (ListView) findViewById( R.id.LstvBloqueados );

	            	// A null or empty result still attaches an empty favourites adapter, hides the
	            	// blocked section and shows the MSG00023 toast.
	            	if(lstFavoritos != null && lstFavoritos.size() > 0){
	            	//********************************************************************
	            	//FILTRANDO LOS RELACIONADOS Y OBTENIENDO LOS BLOQUEADOS
	            	//********************************************************************
	            	int iReg = lstFavoritos.size();				
					for(int i=0;i<iReg;i++){
						Favorito objFavorito = lstFavoritos.get(i);
						// An indRelacion of 1 goes to favourites and any other value to blocked;
						// for example, the values 1, 0, 1 give two favourites and one blocked
						// entry.
						if(1==objFavorito.getIndRelacion()){
							lstFavoritosReal.add(objFavorito);
						}else{
							lstBloqueados.add(objFavorito);
						}				
					}
					
					//********************************************************************
					//OBTENIENDO LOS FAVORITOS
					//********************************************************************
					AdaptadorFavoritos adaptador = new AdaptadorFavoritos(FavoritosActivity.this, R.layout.list_favoritos, lstFavoritosReal);
					LstvFavoritos.setAdapter(adaptador);	
					// Heights are computed from the adapter's rows, so this call must follow
					// setAdapter.
					Utilidades.setListViewHeightBasedOnChildren(LstvFavoritos);
					
					//********************************************************************
					//OBTENIENDO LOS BLOQUEDOS
					//********************************************************************
					if(lstBloqueados.size() > 0){
						
						// The blocked list and its label are shown only when at least one blocked
						// entry exists.
						LstvBloqueados.setVisibility(View.VISIBLE);
						lblBloqueados.setVisibility(View.VISIBLE);
						
						AdaptadorBloqueados adaptador2 = new AdaptadorBloqueados(FavoritosActivity.this, R.layout.list_bloqueados, lstBloqueados);
						LstvBloqueados.setAdapter(adaptador2);	
						Utilidades.setListViewHeightBasedOnChildren(LstvBloqueados);
						
					}else{
						
						LstvBloqueados.setVisibility(View.GONE);
						lblBloqueados.setVisibility(View.GONE);
						
					}
	            	}else{
	            		AdaptadorFavoritos adaptador = new AdaptadorFavoritos(FavoritosActivity.this, R.layout.list_favoritos, lstFavoritosReal);
	    				LstvFavoritos.setAdapter(adaptador);	
	    				Utilidades.setListViewHeightBasedOnChildren(LstvFavoritos);
						
						LstvBloqueados.setVisibility(View.GONE);
						lblBloqueados.setVisibility(View.GONE);
						
			            Toast toast1 = Toast.makeText(getApplicationContext(), R.string.MSG00023, Toast.LENGTH_SHORT);
			            toast1.show();						
	            	}
	            }else{
	            	Toast toast1;
	            	
	            	// "CONEX" shows the same connection message as the offline case in onCreate;
	            	// "ERROR" shows the generic error.
	            	if(result != null && "CONEX".equals(result)){
	            		toast1 = Toast.makeText(getApplicationContext(), R.string.MSG00018, Toast.LENGTH_SHORT);
	            	}else{
	            		toast1 = Toast.makeText(getApplicationContext(), R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
	            	}
	                toast1.show();
	            }
	            
				// On the initial load, the dialog is dismissed whatever the result, and the entry
				// animations run.
				if(blnCargaInicial){
					progressDialog.dismiss();
		        	
		    		// The header slides 80 pixels down from above into its place.
		    		Animation animation1 = new TranslateAnimation(0, 0, -80, 0);
		    		animation1.setDuration(1000);
		    		animation1.setFillAfter(true);
		    		
		    		if(lstFavoritosReal != null && lstFavoritosReal.size() > 0){
		        		Display display = getWindowManager().getDefaultDisplay(); 
		        		// The lists slide in from the right edge, starting offset by the display
		        		// width in pixels; on a display 1080 wide they start at x = 1080 and move
		        		// to 0.
		        		int width = display.getWidth();
		        		
		            	Animation animation = new TranslateAnimation(width, 0, 0, 0);
		        		animation.setDuration(1000);
		        		animation.setFillAfter(true);
		        		LstvFavoritos.setAnimation(animation);
		        		
		        		if(lstBloqueados != null && lstBloqueados.size() > 0){
		        			
		                	// One shared animation object makes the label and both lists move
		                	// together.
		                	lblBloqueados.setAnimation(animation);
		                	LstvBloqueados.setAnimation(animation);
		                	
		        		}
		        	}
		    		
					capaCabecera.setAnimation(animation1);
					capaCabecera.setVisibility(View.VISIBLE);	
					
				}else{
					
	            	// On a reload, the list fades back in, reversing the receiver's fade-out.
	            	Animation animation = new AlphaAnimation(0.0f, 1.0f);
					animation.setDuration(1000);
					animation.setFillAfter(true);
					LstvFavoritos.setAnimation(animation);
					
				}
            
        	} catch (Exception exc) {	
        		exc.printStackTrace();
        		
        		// The dialog is non-cancelable, so it is still dismissed on failure, and the
        		// header is revealed as on success.
        		if(blnCargaInicial){
					progressDialog.dismiss();
				}

        		Animation animation = new TranslateAnimation(0, 0, -80, 0);
        		animation.setDuration(1000);
        		animation.setFillAfter(true);
				capaCabecera.setAnimation(animation);
				capaCabecera.setVisibility(View.VISIBLE);	
				
        		Toast toast1 = Toast.makeText(getApplicationContext(), R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
                toast1.show();
        	}finally{
    			// As in onDestroy, a collection is requested after every run.
    			System.gc();	
        	}
        }
    }
}
