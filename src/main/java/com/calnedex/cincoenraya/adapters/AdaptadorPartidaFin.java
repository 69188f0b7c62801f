package com.calnedex.cincoenraya.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnedex.cincoenraya.R;
import com.calnedex.cincoenraya.beans.Partida;

import java.util.List;

/**
 * One row per game; getCount and getItem read the list given to the constructor, so that list must
 * not be null.
 */
public final class AdaptadorPartidaFin extends ArrayAdapter<Partida> {
	 // Declaracion de los atributos
	 int layoutResourceId;
	 Activity context;
	 List<Partida> list_partida = null;
	 
	 // Constructor
	 public AdaptadorPartidaFin(Activity context, int layoutResourceId, List<Partida> list_partida ) {
		 super(context, layoutResourceId,list_partida);
	     this.layoutResourceId = layoutResourceId;
	     this.context = context;
	     this.list_partida = list_partida;
	 }
	 
	 @Override
	 public int getCount() {
		 // A null list fails here, not in the superclass.
		 return list_partida.size();
	 }
	 
	 @Override
	 public Partida getItem( int position) {
		 return list_partida.get(position);
	 }
	 
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 
		 // Inflamos la clase XML que define la vista de los item
		 View item = context.getLayoutInflater().inflate(R.layout.list_partida_fin, null);
	     // Añadimos un padding
    	 item.setPadding(10, 5, 5, 5);
	     
    	 // Obtenemos objeto para colocar los datos
         Partida objPartida = getItem(position);
         // Colocamos la fuente del texto
         Typeface FontText = Typeface.createFromAsset(context.getAssets(), "Ranchers_Regular.ttf");
			
         // Capturamos las vistas
         TextView LblTitulo       	 = (TextView)item.findViewById(R.id.LblTitulo);
		 TextView LblSubtitulo       = (TextView)item.findViewById(R.id.LblSubTitulo);
		 TextView LblPartidaOC       = (TextView)item.findViewById(R.id.LblPartidaOC);
		 TextView txtMsgsPendientes  = (TextView)item.findViewById(R.id.txtMsgsPendientes);
		 ImageView imgMsgsPendientes = (ImageView)item.findViewById(R.id.imgMsgsPendientes);
		 ImageView imgPartidaRapida  = (ImageView)item.findViewById(R.id.imgPartidaRapida);
		 
		 // Asignamos la fuente del texto
		 LblTitulo.setTypeface(FontText);
		 // Only these three labels get the custom font; the game id label keeps the layout's own.
		 LblSubtitulo.setTypeface(FontText);
		 txtMsgsPendientes.setTypeface(FontText);
		 
    	 // Colocamos los valores en cada parte de la vista
		 LblTitulo.setText(objPartida.getTitulo());
		 LblSubtitulo.setText(objPartida.getSubtitulo());
		 LblPartidaOC.setText(objPartida.getIdPartida());
		 
		 // Mostramos la imagen si es partida rapida
		 if(objPartida.isPartidaRapida()){
			 imgPartidaRapida.setVisibility( View.VISIBLE );
		 }
		 else{
			 imgPartidaRapida.setVisibility( View.GONE );
		 }
		 
		 // Si hay mensajes Pendientes
		 if(objPartida.getMsgsPendientes() != null && !objPartida.getMsgsPendientes().trim().equals("")){
			 txtMsgsPendientes.setVisibility(View.VISIBLE);
			 imgMsgsPendientes.setVisibility(View.VISIBLE);
			 txtMsgsPendientes.setText(objPartida.getMsgsPendientes());
		 }
		 else{
			 txtMsgsPendientes.setVisibility(View.GONE);
			 imgMsgsPendientes.setVisibility(View.GONE);
		 }
		 
		 return item;
	}
}
