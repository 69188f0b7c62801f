package com.calnedex.cincoenraya.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnedex.cincoenraya.R;
import com.calnedex.cincoenraya.beans.OpcionFacebook;

import java.util.List;

/**
 * Clase que implementa un adaptador para la selección de una opción de Facebook
 *
 */
public final class AdaptadorFacebook  extends
ArrayAdapter<OpcionFacebook> {
	
	/**
	 * Lista que almacena los datos a mostrar
	 */
	List<OpcionFacebook> list_facebook = null;
	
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
	 * @param list_facebook
	 */
	public AdaptadorFacebook(Activity context, int layoutResourceId,
			List<OpcionFacebook> list_facebook) {
		super(context, layoutResourceId, list_facebook);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.list_facebook = list_facebook;
	}

	/**
	 * Devuelve el tamaño de la lista
	 */
	public int getCount() {
		return list_facebook.size();
	}

	/**
	 * Devuelve un objeto OpcionFacebook de la lista de acuerdo a la posición
	 */
	public OpcionFacebook getItem(int position) {
		// A position outside 0..getCount()-1 throws IndexOutOfBoundsException.
		return list_facebook.get(position);
	}

	
	/**
	 * Inflates a fresh list_facebook row per call and, unlike the other adapters, keeps the
	 * layout's default font.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = context.getLayoutInflater();
		View item = inflater.inflate(R.layout.list_facebook, null);
		item.setPadding(10, 10, 10, 10);

		// Obtengo el registro
		OpcionFacebook objOpcionFacebook = getItem(position);

		ImageView imgOpcion = (ImageView) item.findViewById(R.id.imgOpcion);
		// getImgOpcion must return a drawable resource id, not a bitmap or other value.
		imgOpcion.setImageResource(objOpcionFacebook.getImgOpcion());
		
		TextView lblTexto =(TextView) item.findViewById(R.id.lblTexto);
		lblTexto.setText(objOpcionFacebook.getTexto());
		
		return item;

	}

}
