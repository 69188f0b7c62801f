package com.calnedex.cincoenraya.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.regex.Pattern;

/**
 * Utilidades
 * 
 * Funciones de apoyo comunes a las pantallas.
 */
public final class Utilidades {

	// Patrón de una dirección de correo electrónico
	private static final Pattern PATRON_EMAIL = Pattern.compile(
			"[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

	private Utilidades() {
	}

	/**
	 * Devuelve true si el texto es una dirección de correo electrónico.
	 */
	public static boolean checkEmail(String email) {
		return PATRON_EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * Ajusta la altura de la lista a la suma de sus filas, para que se vea
	 * entera dentro de un layout con scroll.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adaptador = listView.getAdapter();
		if (adaptador == null) {
			return;
		}
		int alturaTotal = 0;
		for (int i = 0; i < adaptador.getCount(); i++) {
			View fila = adaptador.getView(i, null, listView);
			fila.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			alturaTotal += fila.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = alturaTotal + (listView.getDividerHeight() * (adaptador.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
}
