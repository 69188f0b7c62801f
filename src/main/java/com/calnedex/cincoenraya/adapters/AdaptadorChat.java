package com.calnedex.cincoenraya.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnedex.cincoenraya.R;
import com.calnedex.cincoenraya.beans.OneComment;

import java.util.List;

/**
 * Adaptador de los mensajes del chat de una partida: los del contrario a la
 * izquierda y los del usuario a la derecha, cada uno con su fecha.
 */
public final class AdaptadorChat extends ArrayAdapter<OneComment> {

	int layoutResourceId;
	Activity context;
	List<OneComment> lstMensajes = null;

	public AdaptadorChat(Activity context, int layoutResourceId, List<OneComment> lstMensajes) {
		super(context, layoutResourceId, lstMensajes);

		this.layoutResourceId = layoutResourceId;

		this.context = context;
		this.lstMensajes = lstMensajes;

	}

	@Override
	public int getCount()
	{
		return lstMensajes.size();

	}

	@Override
	public OneComment getItem(int position)
	{
		return lstMensajes.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout item = (LinearLayout) context.getLayoutInflater().inflate(R.layout.list_chat, null);
		item.setPadding(10, 5, 10, 5);

		OneComment objMensaje = getItem(position);

		Typeface fontText = Typeface.createFromAsset(context.getAssets(), "Ranchers_Regular.ttf");

		TextView lblTexto = (TextView) item.findViewById(R.id.LblTexto);
		TextView lblFechaHora = (TextView) item.findViewById(R.id.LblFechaHora);
		lblTexto.setTypeface(fontText);
		lblTexto.setText(objMensaje.getTexto());
		lblFechaHora.setText(objMensaje.getFechahora());

		// Los mensajes del contrario a la izquierda y los propios a la derecha
		if (objMensaje.isLeft()) {
			item.setGravity(Gravity.LEFT);
			lblTexto.setBackgroundColor(0xFFE0E0E0);
		} else {
			item.setGravity(Gravity.RIGHT);
			lblTexto.setBackgroundColor(0xFFBBDEFB);
		}

		return item;
	}
}
