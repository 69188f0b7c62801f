/*
 * Builds one row of a ranking list for each position. getView inflates the list_ranking layout,
 * takes that position's Ranking from the list given to the constructor and shows its position and
 * points beside localized labels. All four texts use the Ranchers_Regular font loaded from the app
 * assets. getCount and getItem read the same list directly, so the rows always follow that list's
 * current size and order.
 */
package com.calnedex.cincoenraya.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnedex.cincoenraya.R;
import com.calnedex.cincoenraya.beans.Ranking;

import java.util.List;

public final class AdaptadorRanking extends ArrayAdapter<Ranking> {
	 // Declaracion de los atributos
	 int layoutResourceId;
	 Activity context;
	 /**
	  * Same list handed to the superclass, kept here so getCount and getItem can index it
	  * directly.
	  */
	 List<Ranking> lstRanking = null;
	 
	 // Constructor
	 public AdaptadorRanking(Activity context, int layoutResourceId, List<Ranking> lstRanking ) {
		 super(context, layoutResourceId,lstRanking);
	     this.layoutResourceId = layoutResourceId;
	     this.context		   = context;
	     this.lstRanking 	   = lstRanking;
	 }
	 
	 @Override
	 public int getCount() {
		 return lstRanking.size();
	 }
	 
	 @Override
	 public Ranking getItem( int position) {
		 return lstRanking.get(position);
	 }
	 
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 
		 // Inflamos la clase XML que define la vista de los item
		 View item = context.getLayoutInflater().inflate(R.layout.list_ranking, null);
	     // Añadimos un padding
    	 item.setPadding(10, 5, 5, 5);
	     
    	 // Obtenemos objeto para colocar los datos
         Ranking objRanking = getItem(position);
         // Colocamos la fuente del texto
         Typeface FontText = Typeface.createFromAsset(context.getAssets(), "Ranchers_Regular.ttf");
			
         // Capturamos las vistas
		 TextView LblLitPosGeneral 	  = (TextView)item.findViewById(R.id.LblLitPosGeneral);
		 TextView LblLitPuntosGeneral = (TextView)item.findViewById(R.id.LblLitPuntosGeneral);
		 TextView LblValorPosGeneral  = (TextView)item.findViewById(R.id.LblValorPosGeneral);
		 TextView LblValorPuntosGeneral = (TextView)item.findViewById(R.id.LblValorPuntosGeneral);
       	 
		 // Asignamos la fuente y los valores del texto
		 LblLitPosGeneral.setTypeface(FontText);
		 // Labels come from string resources; only the values next to them come from the Ranking.
		 LblLitPosGeneral.setText(context.getString(R.string.posicion));
		 LblValorPosGeneral.setTypeface(FontText);
		 // Appends the ordinal sign º, so a position of 3 shows as "3º".
		 LblValorPosGeneral.setText(objRanking.getPosicion()+ "\u00ba");
		 LblLitPuntosGeneral.setTypeface(FontText);
		 LblLitPuntosGeneral.setText(context.getString(R.string.puntuacion));
		 LblValorPuntosGeneral.setTypeface(FontText);
		 LblValorPuntosGeneral.setText(objRanking.getPuntos());
		 
		 return item;
	}
}
