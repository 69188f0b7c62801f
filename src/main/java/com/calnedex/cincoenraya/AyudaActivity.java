/*
 * Builds a portrait-only help screen. When the device is online, it loads a banner ad and fills a
 * one-row list whose entry opens an email chooser for customer service; when offline, it shows a
 * toast instead of the list. The header and data layers are hidden first, then slid in from above
 * and from the right. The exit button and the back key both return to the dashboard. The lifecycle
 * callbacks report to Google Analytics and pause, resume or destroy the ad view.
 */
package com.calnedex.cincoenraya;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.calnedex.cincoenraya.adapters.AdaptadorAyuda;
import com.calnedex.cincoenraya.beans.Ayuda;
import com.calnedex.cincoenraya.library.CincoEnRaya;
import com.calnedex.cincoenraya.util.ConnectionDetector;
import com.calnedex.cincoenraya.util.Utilidades;

import java.util.ArrayList;
import java.util.List;

public class AyudaActivity extends Activity {
	private TextView txtCabecera;
	private ImageButton btnSalir;
	private RelativeLayout capaCabecera;
	private LinearLayout capaDatos;
	private List<Ayuda> lstAyuda;
	private ListView lstvAyuda;
	/**
	 * Static, so it is shared by every instance of this activity; it is replaced on each onCreate,
	 * and the ad check and the list check both read it.
	 */
	private static ConnectionDetector cd;
	private LinearLayout lytPublicidad;
	
	/**
	 * Stays null when offline or when the mode constant is neither "NO" nor "TEST", which is why
	 * every lifecycle method null-checks it.
	 */
	private com.google.android.gms.ads.AdView adView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// One try covers the whole setup: any exception, such as a missing font asset, skips the
		// remaining steps and shows the generic error toast, so the screen can be left partly
		// built.
		try{
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.ayuda);
	        
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        
	        capaCabecera = (RelativeLayout) findViewById(R.id.capaCabecera);
			capaDatos = (LinearLayout) findViewById(R.id.capaDatos);
	        
			// Both layers stay hidden until their slide-in animations are attached, then are made
			// visible again below.
			capaCabecera.setVisibility(View.GONE);
			capaDatos.setVisibility(View.GONE);
			
			
			/*
			 * *******************************************************************************************
			 * *******************************************************************************************
			 * Publicidad de Tipo Calidad
			 **********************************************************************************************
			    *******************************************************************************************
			 */
			cd = new ConnectionDetector(getApplicationContext()); 
			
			if (cd.isConnectingToInternet()){
				lytPublicidad = (LinearLayout) findViewById(R.id.lytPublicidad);
				// The constant sits on the right of equals, so a null mode value simply loads no
				// ad. "NO" sends a plain request and "TEST" sends one registered to the listed
				// test devices.
				if("NO".equals(CommonUtilities.NRO_DISPOSITIVOS_TEST)){
					adView = new com.google.android.gms.ads.AdView(this);
				    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
				    lytPublicidad.addView(adView);
				    adView.bringToFront();
				    com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
					adView.loadAd(adRequest);
				}else if ("TEST".equals(CommonUtilities.NRO_DISPOSITIVOS_TEST)){
					adView = new com.google.android.gms.ads.AdView(this);
				    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
				    lytPublicidad.addView(adView);
				    adView.bringToFront();
				    com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
				    .addTestDevice("1FA1630FF8E4D2364B989418CAFECADC") // ASUS TRANSFORMER PAD
				    .addTestDevice("466BA14A668009BCDF2AB258D0A16B71") // NEXUS 5
				    .addTestDevice("6F305A053783782D1B1EEA0F17750389") // HTC S3
				    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB") // HTC DESIRE
				    .addTestDevice("D7F778EEB6F526BD63C589FA4686D2D4") // SAMSUNG GALAXY NOTE
				    .build();
					adView.loadAd(adRequest);
				}
			}
			/*
			 * *******************************************************************************************
			 * *******************************************************************************************
			 * Fin de Publicidad de Tipo Calidad
			 **********************************************************************************************
			    *******************************************************************************************
			 */
			
			//..Obtiene el Tracker.
			CincoEnRaya application = (CincoEnRaya) getApplication();
			// The returned tracker is not kept.
			application.getTracker(CincoEnRaya.TrackerName.APP_TRACKER);
	        
	        txtCabecera = (TextView) findViewById(R.id.textCabecera);
		 	
		 	Typeface font = Typeface.createFromAsset(getAssets(), "gloriahallelujah.ttf");
		 	txtCabecera.setTypeface(font);
	        
			btnSalir = (ImageButton)findViewById(R.id.btnSalir);
	        
	        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing dashboard and drops the activities above
	        // it. finish() then removes this screen in case it was not above the dashboard.
	        btnSalir.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		Intent intent = new Intent(getApplicationContext(),DashboardActivity.class);
	        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
	                startActivity(intent);
	                finish();
	        	}
			});
	        
	        @SuppressWarnings("deprecation")
			Display display = getWindowManager().getDefaultDisplay(); 
	        // The width is in pixels and serves as the start offset for the data layer's slide.
	        @SuppressWarnings("deprecation")
			int width = display.getWidth();  // deprecated
	        
			// Animacion de entrada de la cabecera desde arriba
			Animation animCabecera = new TranslateAnimation(0, 0, -80, 0);
			animCabecera.setDuration(1000);
			animCabecera.setFillAfter(true);

			// Animacion de entrada de los datos desde la derecha
			Animation animDatos = new TranslateAnimation(width, 0, 0, 0);
			animDatos.setDuration(1000);
			animDatos.setFillAfter(true);
			
			// Neither animation has a start time set, so each one runs when its view is next
			// drawn, which happens after the views are made visible below.
			capaCabecera.setAnimation(animCabecera);
			capaDatos.setAnimation(animDatos);

			// Hacemos visible de nuevo la capa de los datos del formulario de nuevo
			capaCabecera.setVisibility(View.VISIBLE);
			capaDatos.setVisibility(View.VISIBLE);
	        
	        if (cd.isConnectingToInternet()){
	        	
		    	// The list is rebuilt on every onCreate and holds a single entry with code 2 and
		    	// an empty URL.
		    	lstAyuda = new ArrayList<Ayuda>();
		    	
		    	lstAyuda.add(new Ayuda(2, getString(R.string.atencion_al_cliente), ""));

		    	lstvAyuda = (ListView) findViewById(R.id.LstAyuda);
		    	
		    	AdaptadorAyuda adaptador=new AdaptadorAyuda(this, R.layout.list_ayuda, lstAyuda);
		    	lstvAyuda.setAdapter(adaptador);
		    	
		    	lstvAyuda.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                @Override
	                public void onItemClick(final AdapterView<?> parent, final View view,
	                                        final int position, final long id) {
	                	
	                	// The row is read back through the ListView's adapter at the clicked
	                	// position.
	                	final Ayuda objAyuda = (Ayuda)lstvAyuda.getItemAtPosition(position);
	                	
	                	// Codigo 2: atencion al cliente por correo
	                	if (2 == objAyuda.getCodigo()){
	                		
	                		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	                		emailIntent.setType("text/plain");

	                		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "contacto@empresa.example" });
	                		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.MSG00054));
	                		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.MSG00053));
	                            
	                		startActivity(Intent.createChooser(emailIntent, ""));
	                		
	                	}else{
	                		// Any other code opens the entry's URL with ACTION_VIEW.
	                		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(objAyuda.getUrl()));  
		                    startActivity(browserIntent); 
	                	}
	                	
	                }
	           });
		    	
		        // Runs only after the adapter is set, so the helper is given a list that already
		        // has its rows.
		        Utilidades.setListViewHeightBasedOnChildren(lstvAyuda);
	        }else{
				/************************************/
				/* MENSAJE */
				Toast toast = Toast.makeText(getApplicationContext(), R.string.MSG00018, Toast.LENGTH_LONG);
				toast.show();
			}
		}catch (Exception e) {
			e.printStackTrace();
			/************************************/
			/* MENSAJE */
			Toast toast = Toast.makeText(getApplicationContext(), R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
			toast.show();
		}
    }
    
    @Override
	public void onBackPressed() {
    	// Follows the same path as the exit button, so both ways out land on the dashboard.
    	Intent intent = new Intent(getApplicationContext(),DashboardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
        startActivity(intent);
        finish();
	}
    
    @Override
    public void onStart() {
      super.onStart();
      // Paired with reportActivityStop in onStop, so the analytics library sees when this activity
      // is visible.
      GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
      super.onStop();
      GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
  
    @Override
	 public void onPause() {
		// The ad is paused only in "NO" mode. The null check covers the offline case, where no ad
		// view exists.
		if("NO".equals(CommonUtilities.NRO_DISPOSITIVOS_TEST)){
			/* Pausamos la publicidad */
			if(adView!=null){  adView.pause();}
		}
		// The ad is paused before super.onPause(), whereas onResume calls super first and then
		// resumes the ad.
		super.onPause();
	}
    
    @Override
	 public void onResume() {
    	super.onResume();
		if("NO".equals(CommonUtilities.NRO_DISPOSITIVOS_TEST)){
			/* Reanudamos la publicidad */
			if(adView!=null){  adView.resume();}
		}
	}
    
 	@Override
 	 public void onDestroy() {
 		// The ad view is destroyed before super.onDestroy(), and only in "NO" mode.
 		if("NO".equals(CommonUtilities.NRO_DISPOSITIVOS_TEST)){
 			/* Destruimos la publicidad */
 			if(adView!=null){  adView.destroy();}
 		}
 		super.onDestroy();
 		// Only asks the runtime to collect garbage after the ad view is released; the runtime may
 		// ignore the request.
 		System.gc();
 	}
}
