/*
 * Shows each game of a list as a row with title, subtitle, the game id in the LblPartidaOC view
 * and a pending-messages badge, with texts in the Ranchers font from assets. getCount and getItem
 * read the list given to the constructor directly.
 */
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

public final class AdaptadorPartida extends ArrayAdapter<Partida> {

	int layoutResourceId;
	Activity context;
	List<Partida> list_partida = null;

	public AdaptadorPartida(Activity context, int layoutResourceId, List<Partida> list_partida) {
		super(context, layoutResourceId, list_partida);

		this.layoutResourceId = layoutResourceId;

		this.context = context;
		this.list_partida = list_partida;

	}

	@Override
	public int getCount()
	{
		return list_partida.size();

	}

	@Override
	public Partida getItem(int position)
	{
		return list_partida.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		View item = null;
		// A new row is inflated on every call and convertView is not reused, so every visibility
		// below is set explicitly on both branches.
		item = context.getLayoutInflater().inflate(R.layout.list_partida, null);

		item.setPadding(10, 5, 5, 5);

		Partida objPartida = getItem(position);

		Typeface fontText =  Typeface.createFromAsset(context.getAssets(),"Ranchers_Regular.ttf");
		TextView lblTitulo = null;
		lblTitulo = (TextView) item.findViewById(R.id.LblTitulo);

		TextView lblSubtitulo = null;
		lblSubtitulo = (TextView) item.findViewById(R.id.LblSubTitulo);

		TextView lblPartidaOc = null;
		lblPartidaOc = (TextView) item.findViewById(R.id.LblPartidaOC);

		TextView txtMsgsPendientes = null;
		txtMsgsPendientes = (TextView) item.findViewById(R.id.txtMsgsPendientes);
		txtMsgsPendientes.setTypeface(fontText);
		
		ImageView imgMsgsPendientes = (ImageView) item.findViewById(R.id.imgMsgsPendientes);
		
		lblTitulo.setTypeface(fontText);
		lblSubtitulo.setTypeface(fontText);

		lblTitulo.setText(objPartida.getTitulo());
		lblSubtitulo.setText(objPartida.getSubtitulo());
		lblPartidaOc.setText(objPartida.getIdPartida());
		
		// The badge text and icon appear only for text that is non-null and not blank after
		// trimming. For example "3" shows both, while null, "" or "  " set both to GONE so they
		// take no space.
		if(objPartida.getMsgsPendientes() != null && !"".equals(objPartida.getMsgsPendientes().trim())) {
			txtMsgsPendientes.setVisibility(View.VISIBLE);
			imgMsgsPendientes.setVisibility(View.VISIBLE);
			txtMsgsPendientes.setText(objPartida.getMsgsPendientes());
		}else {
			txtMsgsPendientes.setVisibility(View.GONE);
			imgMsgsPendientes.setVisibility(View.GONE);
		}

		return item;
	}

}
