/*
 * Shows pending game challenges as rows whose buttons depend on whether this device's user created
 * the game. The creator sees a waiting label and a Cancel button, which runs RechazarPartidaTask
 * with tipo 0. The challenged user sees Accept and Reject: Reject runs the same task with tipo 1,
 * and Accept picks the first turn at random and runs AceptarPartidaTask. Each task calls DaoBBDD,
 * then notifies the other player and either opens the game, broadcasts ACTION_VIEW, or shows an
 * error toast.
 */
package com.calnedex.cincoenraya.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calnedex.cincoenraya.JuegoActivity;
import com.calnedex.cincoenraya.R;
import com.calnedex.cincoenraya.UserFunctions;
import com.calnedex.cincoenraya.beans.Partida;
import com.calnedex.cincoenraya.library.CincoEnRaya;
import com.calnedex.cincoenraya.library.DaoBBDD;

import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public final class AdaptadorPartidaAceptacion extends ArrayAdapter<Partida> {

	int layoutResourceId;
	Activity context;
	List<Partida> list_partida = null;

	public AdaptadorPartidaAceptacion(Activity context, int layoutResourceId, List<Partida> list_partida) {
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
		item = context.getLayoutInflater().inflate(R.layout.list_partida_aceptacion, null);

		item.setPadding(10, 5, 5, 5);

		// This is final because the click listeners capture it to build the task arguments.
		final Partida objPartida = getItem(position);

		Typeface fontText =  Typeface.createFromAsset(context.getAssets(),"Ranchers_Regular.ttf");
		TextView lblTitulo = null;
		lblTitulo = (TextView) item.findViewById(R.id.LblTitulo);

		TextView lblPartidaOc = null;
		lblPartidaOc = (TextView) item.findViewById(R.id.LblPartidaOC);

		TextView LblRetoDe = null;
		LblRetoDe = (TextView) item.findViewById(R.id.LblRetoDe);

		TextView LblEsperaAcep = null;
		LblEsperaAcep = (TextView) item.findViewById(R.id.LblEsperaAcep);
		
		Button btnAceptar = (Button) item.findViewById(R.id.btnAceptar);
		Button btnRechazar = (Button) item.findViewById(R.id.btnRechazar);


		lblTitulo.setTypeface(fontText);
		LblRetoDe.setTypeface(fontText);
		LblEsperaAcep.setTypeface(fontText);
		btnAceptar.setTypeface(fontText);
		btnRechazar.setTypeface(fontText);

		lblTitulo.setText(objPartida.getTitulo());
		lblPartidaOc.setText(objPartida.getIdPartida());

		//Si el usuario es el lanzador, mostramos en espera y boton cancelar
		//sino el retador, mostramos retador de aceptar o rechazar
		if(objPartida.isCreador()) {
			btnAceptar.setVisibility(View.GONE);
			LblEsperaAcep.setVisibility(View.VISIBLE);
			btnRechazar.setText(context.getString(R.string.cancelar));
			btnRechazar.setVisibility(View.VISIBLE);
			btnRechazar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// tipo 0 marks a cancel from the creator row; the notification goes to idUser2
					// with message key MSG00011.
					new RechazarPartidaTask(objPartida.getIdPartida(),objPartida.getIdUser2(),0).execute();

				}
			});
			
		}else {
			
			// LblRetoDe is made visible only here; the creator branch leaves it as the layout sets
			// it.
			LblRetoDe.setVisibility(View.VISIBLE);
			btnAceptar.setVisibility(View.VISIBLE);
			btnRechazar.setVisibility(View.VISIBLE);
			LblEsperaAcep.setVisibility(View.GONE);


			btnAceptar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					//Cogemos de forma aleatoria si el turno va a ser del lanzador
					//o del contrincante
					String turno = "";

					//0 o 1 + 1
					int randomNum = ((int) (Math.random()*2) ) + 1;

					// Math.random()*2 lies in [0, 2), the cast gives 0 or 1, and the +1 makes 1 or
					// 2. A 1 gives the first turn to idUser1 and a 2 gives it to idUser2, each
					// about half the time.
					if(1 == randomNum) {
						turno = objPartida.getIdUser1();

					}else {
						turno =objPartida.getIdUser2();
					}
					
					
					// idUserDispositivo is passed so onPostExecute can tell whether the chosen
					// turn belongs to the user on this device.
					new AceptarPartidaTask(objPartida.getIdPartida(), turno,objPartida.getIdUserDispositivo(),objPartida.getIdUser1()).execute();


				}
			});

			btnRechazar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// tipo 1 sends the notification to idUser1 with message key MSG00012.
					new RechazarPartidaTask(objPartida.getIdPartida(),objPartida.getIdUser1(),1).execute();

				}
			});
		}

		return item;
	}

	/**
	 * Rejects or cancels the game through DaoBBDD, then notifies the other player, with tipo
	 * choosing the message key.
	 */
	public class RechazarPartidaTask extends AsyncTask<String, Void, String> {

		String idPartida = "";
		String idUser = "";
		int tipo = 0;
		
		
		public RechazarPartidaTask(String idPartida,String idUser, int tipo) {

			this.idPartida = idPartida;
			this.idUser = idUser;
			this.tipo = tipo;
		}

		@Override
		protected String doInBackground(String... arg0) {


			String result = "";
			try {

				DaoBBDD objDao = new DaoBBDD();

				if(objDao.rechazarPartida(idPartida)) {

					result = "OK";


					// The notification runs in the same try as the rejection. If it throws, the OK
					// already set is replaced by CONEX or ERROR even though rechazarPartida
					// returned true.
					CincoEnRaya appVar = (CincoEnRaya) context.getApplicationContext();
					
					UserFunctions userFunction = new UserFunctions();
					if(tipo ==0) {
						userFunction.notificarPartida(idUser, appVar.getIdUser(), idPartida, "MSG00011");
						
					}else {
						userFunction.notificarPartida(idUser, appVar.getIdUser(), idPartida, "MSG00012");

					}
			
					


				}else {
					result = "ERROR";
				}

			}catch (SocketTimeoutException e) {
				e.printStackTrace();
				result = "CONEX";

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				result = "CONEX";

			} catch (Exception e) {
				e.printStackTrace();
				result = "ERROR";
			}

			return result;

		}

		@Override
		protected void onPostExecute(String result) {

			Toast toast = null;
			// CONEX shows MSG00018, and ERROR or null shows the generic message. Any other result,
			// in practice OK, sends an ordered ACTION_VIEW broadcast and shows nothing.
			if(result == null || "ERROR".equals(result) || "CONEX".equals(result)){
				if (result != null && "CONEX".equals(result)) {
					toast = Toast.makeText(AdaptadorPartidaAceptacion.this.context, R.string.MSG00018, Toast.LENGTH_SHORT);

				}else {
					toast = Toast.makeText(AdaptadorPartidaAceptacion.this.context, R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
				}

				toast.show();

			}else {

				Intent i = new Intent(Intent.ACTION_VIEW);
				AdaptadorPartidaAceptacion.this.context.sendOrderedBroadcast(i, null);

			}
		}

	}
	
	
	/**
	 * Accepts the game with the chosen turn, notifies idUser1 with MSG00010, then opens the game
	 * or broadcasts depending on whose turn it is.
	 */
	public class AceptarPartidaTask extends AsyncTask<String, Void, String> {

		String idPartida = "";
		String turno = "";
		String userDispositivo ="";
		String idUser1 ="";
		
		public AceptarPartidaTask(String idPartida,String turno, String userDispositivo, String idUser1) {

			this.idPartida = idPartida;
			this.turno = turno;
			this.userDispositivo =userDispositivo;
			this.idUser1 =idUser1;
		}

		@Override
		protected String doInBackground(String... arg0) {


			String result = "";
			try {

				DaoBBDD objDao = new DaoBBDD();

				// aceptarPartida receives the turn user chosen in getView; as in the reject task,
				// an exception from the notification overwrites OK with CONEX or ERROR.
				if(objDao.aceptarPartida(idPartida,turno)) {

					result = "OK";
					
					CincoEnRaya appVar = (CincoEnRaya) context.getApplicationContext();
					UserFunctions userFunction = new UserFunctions();
					userFunction.notificarPartida(idUser1, appVar.getIdUser(), idPartida, "MSG00010");
					
				}else {
					result = "ERROR";
				}

			}catch (SocketTimeoutException e) {
				e.printStackTrace();
				result = "CONEX";

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				result = "CONEX";

			} catch (Exception e) {
				e.printStackTrace();
				result = "ERROR";
			}

			return result;

		}

		@Override
		protected void onPostExecute(String result) {

			Toast toast = null;
			if(result == null || "ERROR".equals(result) || "CONEX".equals(result)){
				if (result != null && result.equals("CONEX")) {
					toast = Toast.makeText(AdaptadorPartidaAceptacion.this.context, R.string.MSG00018, Toast.LENGTH_SHORT);

				}else {
					toast = Toast.makeText(AdaptadorPartidaAceptacion.this.context, R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
				}

				toast.show();

			}else {

				// Example: the device user is idUser2 and the random pick was 2, so turno equals
				// userDispositivo and JuegoActivity opens with the game id while this screen
				// finishes. With a pick of 1 the turn belongs to idUser1 and only the broadcast is
				// sent.
				if(turno.equals(userDispositivo)) {

					Intent juego = new Intent(context, JuegoActivity.class);
					juego.putExtra("idPartida",idPartida);
					juego.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(juego);
					context.finish();



				}else {

					Intent i = new Intent(Intent.ACTION_VIEW);
					AdaptadorPartidaAceptacion.this.context.sendOrderedBroadcast(i, null);

				}
			}
		}

	}

}
