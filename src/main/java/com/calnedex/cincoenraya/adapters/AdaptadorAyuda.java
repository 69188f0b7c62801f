package com.calnedex.cincoenraya.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnedex.cincoenraya.R;
import com.calnedex.cincoenraya.beans.Ayuda;

import java.util.List;

/**
 * Clase que implementa un adaptador para la selección del tipo de ayuda
 *
 */

public final class AdaptadorAyuda  extends
ArrayAdapter<Ayuda> {

	/**
	 * Lista que almacena los datos a mostrar
	 */
	List<Ayuda> listayuda = null;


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
	 * 
	 * @param context
	 * @param layoutResourceId
	 * @param listayuda
	 */
	public AdaptadorAyuda(Activity context, int layoutResourceId,
			List<Ayuda> listayuda) {
		super(context, layoutResourceId, listayuda);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.listayuda = listayuda;
	}

	/**
	 * Devuelve el tamaño de la lista
	 */
	public int getCount() {
		// A null list passed to the constructor fails here.
		return listayuda.size();
	}

	/**
	 * Devuelve un objeto Ayuda de la lista de acuerdo a la posición
	 */
	public Ayuda getItem(int position) {
		// A position outside 0..getCount()-1 throws IndexOutOfBoundsException.
		return listayuda.get(position);
	}


	/**
	 * Builds a fresh list_ayuda row on every call and never reuses convertView, so nothing from an
	 * earlier row carries over.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = context.getLayoutInflater();
		View item = inflater.inflate(R.layout.list_ayuda, null);
		item.setPadding(10, 10, 10, 10);

		Ayuda objAyuda = getItem(position);

		// The font file must be in assets; createFromAsset throws if it is missing.
		Typeface fontText = Typeface.createFromAsset(context.getAssets(), "Ranchers_Regular.ttf");
		
		TextView lblTitulo = (TextView) item.findViewById(R.id.LblTitulo);

		lblTitulo.setTypeface(fontText);
		lblTitulo.setText(objAyuda.getTitulo());
		

		return item;


	}


}
