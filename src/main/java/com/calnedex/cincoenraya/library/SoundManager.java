package com.calnedex.cincoenraya.library;

import android.content.Context;
import android.media.MediaPlayer;

import com.calnedex.cincoenraya.beans.Ajustes;

public class SoundManager {
	Ajustes objAjustes = null;
	boolean sonidoActivo = false;
	
	private final Context pContext;
	
	/**
	 * The context must be the CincoEnRaya application, or the cast fails.
	 */
	public SoundManager( Context context) {
		
	 //Herramienta utilizada para almacenar y recuperar variables y objetos globales
     final CincoEnRaya appState = ((CincoEnRaya)context);
      
     //Si el objeto no es nulo lo recuperamos y comprobamos si el sonido esta activo
     if( appState != null &&
    		( (CincoEnRaya) context).getAjustes() != null ) {
    	 objAjustes = ( (CincoEnRaya) context).getAjustes();
      
     		// Sound plays only when getIndSonido() is 0. The setting is read once here, so later
     		// changes do not reach this instance.
     		if (objAjustes.getIndSonido() == 0){
     			sonidoActivo = true;
     		} 
     }
     pContext = context;
	}

    public void play(int idSonido) {	
    	
    	if (sonidoActivo){
	    	 //tocar audio
	    	 MediaPlayer reproSonido = MediaPlayer.create(pContext,idSonido);	 
	         // Each player is released when its sound ends.
	         reproSonido.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	         	public void onCompletion(MediaPlayer mp) {
	         		mp.release();
	         	}
	         });
	         reproSonido.start();		
		}
    	
   }

}
