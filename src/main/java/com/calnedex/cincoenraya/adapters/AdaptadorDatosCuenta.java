package com.calnedex.cincoenraya.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnedex.cincoenraya.R;
import com.calnedex.cincoenraya.beans.Cuenta;

import java.util.List;

/**
* Clase que implementa un adaptador para mostrar los datos de la cuenta
*/
public final class AdaptadorDatosCuenta  extends
ArrayAdapter<Cuenta> {

	/**
	 * Lista que almacena los datos a mostrar
	 */
	List<Cuenta> lstDatosCuenta = null;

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
	 * @param lstDatosCuenta
	 */
	public AdaptadorDatosCuenta(Activity context, int layoutResourceId,
			List<Cuenta> lstDatosCuenta) {
		super(context, layoutResourceId, lstDatosCuenta);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.lstDatosCuenta = lstDatosCuenta;
	}

	/**
	 * Devuelve el tamaño de la lista
	 */
	public int getCount() {
		return lstDatosCuenta.size();
	}

	/**
	 * Devuelve un objeto Cuenta de la lista de acuerdo a la posición
	 */
	public Cuenta getItem(int position) {
		// A position outside 0..getCount()-1 throws IndexOutOfBoundsException.
		return lstDatosCuenta.get(position);
	}

	/**
	 * Inflates a fresh list_cuenta row on every call and never reuses convertView, so each row
	 * shows only the label and value of its own Cuenta.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = context.getLayoutInflater();
		View item = inflater.inflate(R.layout.list_cuenta, null);
		item.setPadding(10, 5, 5, 5);

		// Obtengo el registro
		Cuenta objItem = getItem(position);

		// The font file must be in assets; createFromAsset throws if it is missing.
		Typeface font = Typeface.createFromAsset(context.getAssets(), "Ranchers_Regular.ttf");
		
		TextView LblLiteral = (TextView) item.findViewById(R.id.LblLiteral);
		LblLiteral.setTypeface(font);
		LblLiteral.setText(objItem.getLiteral());

		TextView LblValor = (TextView) item.findViewById(R.id.LblValor);
		LblValor.setTypeface(font);
		LblValor.setText(objItem.getValor());

		return item;
		
	}

}
