/*
 * Shows a user's game statistics as list rows, turning each Estadisticas item into one inflated
 * row. Each row has four label/value pairs for wins, draws, losses and their difference, all set
 * in an asset font. The count and item lookups read the adapter's own stored list, so the list
 * given to the constructor is what the ListView shows. The difference value is colour-coded by its
 * sign.
 */
package com.calnedex.cincoenraya.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnedex.cincoenraya.R;
import com.calnedex.cincoenraya.beans.Estadisticas;

import java.util.List;

/**
 * Clase que implementa un adaptador (Listview) para ver las
 * estadisticas del usuario
 */
public final class AdaptadorEstadisticas extends ArrayAdapter<Estadisticas> {


	/**
	 * Lista que almacena los datos a mostrar
	 */
	List<Estadisticas> lstEstadisticas = null;
	
	/**
	 * Recurso asociado a la lista
	 */
	int layoutResourceId;
	
	/**
	 * COntexto de la lista
	 */
	Activity context;


	/**
	 * Constructor principal de la clase
	 * @param context
	 * @param layoutResourceId
	 * @param lstEstadisticas
	 */
	public AdaptadorEstadisticas(Activity context, int layoutResourceId,
			List<Estadisticas> lstEstadisticas) {
		// The same list object goes to ArrayAdapter and to the field, so the base class and the
		// overrides below share one list.
		super(context, layoutResourceId, lstEstadisticas);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.lstEstadisticas = lstEstadisticas;
	}

	/**
	 * Devuelve el tamaño de la lista
	 */
	public int getCount() {
		// A null list would throw here, and an empty list gives no rows.
		return lstEstadisticas.size();
	}

	/**
	 * Devuelve un objeto Estadisticas de la lista de acuerdo a la posición
	 */
	public Estadisticas getItem(int position) {
		// A position outside the list makes List.get throw IndexOutOfBoundsException.
		return lstEstadisticas.get(position);
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {

		
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call, because convertView is never reused.
		View item = inflater.inflate(R.layout.list_estadistica, null);
		item.setPadding(10, 5, 5, 5);
		
		//Obtengo el registro
		Estadisticas objItem = getItem(position);
			
		// The font is reloaded from assets on each call, and the file name must match an existing
		// asset.
		Typeface font = Typeface.createFromAsset(context.getAssets(), "Ranchers_Regular.ttf");
		
		TextView LblLitGanadas = (TextView) item.findViewById(R.id.LblLitGanadas);
		TextView LblValorGanadas = (TextView) item.findViewById(R.id.LblValorGanadas);
		TextView LblLitEmpatadas= (TextView) item.findViewById(R.id.LblLitEmpatadas);
		TextView LblValorEmpatadas= (TextView) item.findViewById(R.id.LblValorEmpatadas);
		TextView LblLitPerdidas = (TextView) item.findViewById(R.id.LblLitPerdidas);
		TextView LblValorPerdidas = (TextView) item.findViewById(R.id.LblValorPerdidas);
		TextView LblLitDiferencia = (TextView) item.findViewById(R.id.LblLitDiferencia);
		TextView LblValorDiferencia = (TextView) item.findViewById(R.id.LblValorDiferencia);
		
		LblLitGanadas.setTypeface(font);
		LblLitEmpatadas.setTypeface(font);
		LblLitPerdidas.setTypeface(font);
		LblLitDiferencia.setTypeface(font);
		
		LblValorGanadas.setTypeface(font);
		LblValorEmpatadas.setTypeface(font);
		LblValorPerdidas.setTypeface(font);
		LblValorDiferencia.setTypeface(font);
		
		 LblLitGanadas.setText(context.getString(R.string.victorias));	
		 LblValorGanadas.setText(String.valueOf(objItem.getiTotPartidasGanadas()));	 
 
		 LblLitEmpatadas.setText(context.getString(R.string.empates));
		 LblValorEmpatadas.setText(String.valueOf(objItem.getiTotPartidasEmpatadas()));
	  	  
		 LblLitPerdidas.setText(context.getString(R.string.derrotas));
		 LblValorPerdidas.setText(String.valueOf(objItem.getiTotPartidasPerdidas()));
	
		 LblLitDiferencia.setText(context.getString(R.string.dif_));

		 // Draws play no part in the difference: 7 wins and 3 losses give 4.
		 int iDife = objItem.getiTotPartidasGanadas() - objItem.getiTotPartidasPerdidas();
		 // Each branch below sets this text again.
		 LblValorDiferencia.setText(String.valueOf(iDife));
		
			// A positive value gets a plus sign and yellow, so it shows "+4". A negative value
			// already carries its minus: 2 wins and 5 losses show "-3" in red. Zero shows "0" in
			// white.
			if(iDife > 0){
				
				LblValorDiferencia.setTextColor(Color.YELLOW);
				LblValorDiferencia.setText("+"+String.valueOf(iDife));
			
			}else if(iDife < 0){
			
				LblValorDiferencia.setTextColor(Color.RED);				
				LblValorDiferencia.setText(String.valueOf(iDife));
			
			}else{
				LblValorDiferencia.setTextColor(Color.WHITE);
				LblValorDiferencia.setText(String.valueOf(iDife));
			}
			
		return item;
		

	}


	
	
}
