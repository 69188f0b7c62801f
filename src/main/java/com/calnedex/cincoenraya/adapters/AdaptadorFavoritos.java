/*
 * Shows the user's favourite players as list rows, each with a nick, an activity LED and three
 * buttons. Challenge shows a blocking progress dialog and runs CrearNuevaPartidaTask. That task
 * checks the relation and game-count limits, creates the game, notifies the rival, and returns a
 * status code that onPostExecute turns into a toast or a jump to the dashboard. Delete runs
 * EliminarFavoritoTask, and the profile button opens the other user's profile and finishes this
 * screen. The progressDialog field is the state shared between the challenge click, which creates
 * it, and the task's onPostExecute, which dismisses it.
 */
package com.calnedex.cincoenraya.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnedex.cincoenraya.DashboardActivity;
import com.calnedex.cincoenraya.PerfilOtroActivity;
import com.calnedex.cincoenraya.R;
import com.calnedex.cincoenraya.UserFunctions;
import com.calnedex.cincoenraya.beans.Ajustes;
import com.calnedex.cincoenraya.beans.Favorito;
import com.calnedex.cincoenraya.beans.Relacion;
import com.calnedex.cincoenraya.library.CincoEnRaya;
import com.calnedex.cincoenraya.library.DaoBBDD;
import com.calnedex.cincoenraya.library.DatabaseHandler;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public final class AdaptadorFavoritos extends ArrayAdapter<Favorito> {
	private static final String KEY_SUCCESS = "success";

	
	int layoutResourceId;
	Activity context;
	/**
	 * This is the same list given to the superclass, and getCount and getItem read it directly, so
	 * the caller's list decides row count and order.
	 */
	List<Favorito> lstFavoritos = null;
	/**
	 * The Retar click creates and shows a dialog here on the UI thread, and
	 * CrearNuevaPartidaTask.onPostExecute dismisses it; the field only ever holds the most
	 * recently created dialog.
	 */
	ProgressDialog progressDialog;
	


	public AdaptadorFavoritos(Activity context, int layoutResourceId, List<Favorito> lstFavoritos) {
		super(context, layoutResourceId, lstFavoritos);

		this.layoutResourceId = layoutResourceId;

		this.context = context;
		this.lstFavoritos = lstFavoritos;

	}

	@Override
	public int getCount()
	{
		return lstFavoritos.size();

	}

	@Override
	public Favorito getItem(int position)
	{
		// position must lie in 0..size-1, otherwise List.get throws IndexOutOfBoundsException.
		return lstFavoritos.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		View item = null;
		// A fresh row is inflated with no parent on every call and convertView is ignored, so
		// nothing carries over from a recycled row; setPadding below takes pixels.
		item = context.getLayoutInflater().inflate(R.layout.list_favoritos, null);
		item.setPadding(10, 5, 5, 5);

		Typeface fontText =  Typeface.createFromAsset(context.getAssets(),"Ranchers_Regular.ttf");
		final Favorito objItem = getItem(position);

		TextView LblName = null;
		LblName = (TextView) item.findViewById(R.id.LblName);
		LblName.setTextColor(Color.BLACK);
		LblName.setTypeface(fontText);
		LblName.setText(objItem.getNick());

		ImageView imgActividad = (ImageView) item.findViewById(R.id.imgActividad);
		// Only an estado of exactly 1 shows the green LED; 0, 2 or any other value shows grey.
		if(1 == objItem.getIndEstado()) {
			imgActividad.setBackgroundResource(R.drawable.ledgreen);
		}else {
			imgActividad.setBackgroundResource(R.drawable.ledgrey);
		}

		ImageButton btnRetar = null;
		btnRetar =  (ImageButton) item.findViewById(R.id.btnRetar);
		btnRetar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The dialog cannot be cancelled by the back key or an outside touch, so the user
				// stays blocked until onPostExecute dismisses it.
				progressDialog = new ProgressDialog(AdaptadorFavoritos.this.context);
				progressDialog.setTitle(null);
				progressDialog.setIcon(null);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(getContext().getString(R.string.MSG00047));
				progressDialog.show();

				// execute gets no arguments; the task reads everything from the Favorito captured
				// for this row.
				new CrearNuevaPartidaTask(objItem).execute();

			}
		});

		ImageButton btnEliminar = null;
		btnEliminar =  (ImageButton) item.findViewById(R.id.btnEliminar);
		btnEliminar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// The row's own user id goes to the constructor and the related user's id arrives
				// as arg0[0] in doInBackground; eliminarFavorito needs both.
				new EliminarFavoritoTask(objItem.getIdUsuario()).execute(objItem.getIdUsuRelacionado());

			}
		});

		ImageButton btnPerson = null;
		btnPerson =  (ImageButton) item.findViewById(R.id.btnPerson);
		btnPerson.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {

				Intent perfilOtro = new Intent(context, PerfilOtroActivity.class);
				perfilOtro.putExtra("idUsuario", objItem.getIdUsuRelacionado());
				perfilOtro.putExtra("nick", objItem.getNick());
				perfilOtro.putExtra("origen", "FavoritosActivity");
				// CLEAR_TOP together with finish() keeps this list screen from staying under the
				// profile screen.
				perfilOtro.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(perfilOtro);
				context.finish();
			}
		});


		return item;
	}
	
	

	
	/**
	 * doInBackground runs off the UI thread and touches no views. The value it returns is one of
	 * OK, CONEX, ERROR0001, ERROR0002, ERROR0006 or ERROR0007, which onPostExecute maps to a toast
	 * or, for OK, to the dashboard.
	 */
	public class CrearNuevaPartidaTask extends AsyncTask<String, Void, String> {

		Favorito objFavorito;
		
		public CrearNuevaPartidaTask(Favorito objFavorito) {

			this.objFavorito = objFavorito;
		}

		@Override
		protected String doInBackground(String... arg0) {

			String respuesta = "";
			DaoBBDD objDao = new DaoBBDD();

			
			try {

				UserFunctions userFunction = new UserFunctions();
				DatabaseHandler db = new DatabaseHandler(AdaptadorFavoritos.this.context);
				// The uid and name stored in the local user table identify the challenger for the
				// limit checks, the game creation and the notification.
				Map<String,String> datosUser = db.getUserDetails();
				String userUid = datosUser.get("uid"); 
				String userNick = datosUser.get("name"); 

				

				//Obtenemos los ajustes del usuario
				Ajustes objAjustesUser = null;
				// If the application holds no Ajustes, the getIndSoloAmigos call throws
				// NullPointerException, and the generic catch turns it into ERROR0001.
				CincoEnRaya appVar = (CincoEnRaya) context.getApplicationContext();
				objAjustesUser = appVar.getAjustes();

				//Según el indicador de solo amigos, comprobamos la relación con el retado y el máximo de 10 partidas
				if(objAjustesUser.getIndSoloAmigos() == 0) {

					// With the indicator at 0, only a relation value of exactly 1 allows the
					// challenge; any other value gives ERROR0001.
					Relacion objRelacion = objDao.obtenerRelacion(objFavorito.getIdUsuRelacionado(), userUid);

					if(1 == objRelacion.getRelacion()) {
						// Comprobamos máximo 10
						if(objRelacion.getNumPartidas() < 10) {

							//Comprobamos el número de partidas entre usuarios (máximo 30)
							int[] numPartidas = null;
							// Index 0 and index 1 are tested separately, so the error code can
							// tell which count reached the limit.
							numPartidas = objDao.obtenerNumeroPartidas(userUid, objFavorito.getIdUsuRelacionado());

							// Example: [12, 29] creates the game; [30, 5] or [30, 30] gives
							// ERROR0006; [5, 30] falls to the last else and gives ERROR0007.
							if(numPartidas[0] < 30 && numPartidas[1] < 30 )
							{
								//Damos de alta la partida
								userFunction = new UserFunctions();
								JSONObject json = userFunction.altaPartida(userUid,userNick,objFavorito.getIdUsuRelacionado(),objFavorito.getNick());


								// org.json's getString throws JSONException when the key is
								// absent, and parseInt throws on non-numeric text. Both end in the
								// generic catch as ERROR0001, so only a success value of 1 yields
								// OK.
								if(json.getString(KEY_SUCCESS) != null) {

									if(1 == Integer.parseInt(json.getString(KEY_SUCCESS))){
										respuesta = "OK";

										//Notificamos al contrincante que lanzamos un reto
										String idPartida = json.getString("unique_id"); 
										userFunction = new UserFunctions();
										// By this point respuesta is already OK and the game exists, so a failed
										// notification is only logged.
										try {
											// The message key MSG00005 goes to the rival along
											// with the challenger's uid and the new game's
											// unique_id.
											userFunction.notificarPartida(objFavorito.getIdUsuRelacionado(), userUid, idPartida,"MSG00005");
										} catch (Exception e) {
											e.printStackTrace();
										}

									}else {	
										respuesta = "ERROR0001";
									} 
								}else {
									respuesta = "ERROR0001";
								}
							}else if (numPartidas[0] >= 30 && numPartidas[1] >= 30){
								respuesta = "ERROR0006";

							}else if(numPartidas[0] >= 30){

								respuesta = "ERROR0006";

							}else{

								respuesta = "ERROR0007";

							}
						}else {
							// ERROR0002 means the relation already counts 10 or more games.
							respuesta = "ERROR0002";
						}	

					}else {
						respuesta = "ERROR0001";
					}

				}else { 

					// When the indicator is not 0 the relation test is looser: any value except 2
					// passes, and the limit checks after it match the other branch.
					Relacion objRelacion = objDao.obtenerRelacion(objFavorito.getIdUsuRelacionado(), userUid);


					if(2 != objRelacion.getRelacion()) {
						// Comprobamos máximo 10
						if(objRelacion.getNumPartidas() < 10) {

							//Comprobamos el número de partidas entre usuarios (máximo 30)
							int[] numPartidas = null;
							numPartidas = objDao.obtenerNumeroPartidas(userUid, objFavorito.getIdUsuRelacionado());

							if(numPartidas[0] < 30 && numPartidas[1] < 30 )
							{
								//Damos de alta la partida
								userFunction = new UserFunctions();
								JSONObject json = userFunction.altaPartida(userUid,userNick,objFavorito.getIdUsuRelacionado(),objFavorito.getNick());


								if(json.getString(KEY_SUCCESS) != null) {

									if(1 == Integer.parseInt(json.getString(KEY_SUCCESS))){
										respuesta = "OK";

										//Notificamos al contrincante que lanzamos un reto
										String idPartida = json.getString("unique_id"); 
										userFunction = new UserFunctions();
										try {
											userFunction.notificarPartida(objFavorito.getIdUsuRelacionado(), userUid, idPartida,"MSG00005");
										} catch (Exception e) {
											e.printStackTrace();
										}


									}else {	
										respuesta = "ERROR0001";
									} 
								}else {
									respuesta = "ERROR0001";
								}
							}else if (numPartidas[0] >= 30 && numPartidas[1] >= 30){
								respuesta = "ERROR0006";

							}else if(numPartidas[0] >= 30){

								respuesta = "ERROR0006";

							}else{

								respuesta = "ERROR0007";

							}
						}else {
							respuesta = "ERROR0002";
						}	

					}else {
						respuesta = "ERROR0001";
					}

				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				respuesta = "CONEX";
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				respuesta = "CONEX";
			} catch (Exception e) {
				e.printStackTrace();
				respuesta = "ERROR0001";

			}
			
			return respuesta;

		}

		@Override
		protected void onPostExecute(String result) {

			//Cerramos el progreso
			progressDialog.dismiss();
			Toast toast = null;
			// null, empty, ERROR0001 and CONEX share one branch: CONEX shows MSG00018 and the
			// others show MSG00014.
			if(result == null || "".equals(result) || "ERROR0001".equals(result) ||"CONEX".equals(result)){
				if (result != null && "CONEX".equals(result)) {
					toast = Toast.makeText(AdaptadorFavoritos.this.context, R.string.MSG00018, Toast.LENGTH_SHORT);

				}else {
					toast = Toast.makeText(AdaptadorFavoritos.this.context, R.string.MSG00014, Toast.LENGTH_SHORT);
				}

				toast.show();

			}else {
				// ERROR0002 shows MSG00015 as a short toast, while ERROR0006 and ERROR0007 show
				// MSG00016 and MSG00017 as long toasts.
				if("ERROR0002".equals(result)){
					

					toast = Toast.makeText(AdaptadorFavoritos.this.context, R.string.MSG00015, Toast.LENGTH_SHORT);
					toast.show();

				}else if("ERROR0006".equals(result)){
					

					toast = Toast.makeText(AdaptadorFavoritos.this.context, R.string.MSG00016, Toast.LENGTH_LONG);
					toast.show();

				}else if("ERROR0007".equals(result)){

					toast = Toast.makeText(AdaptadorFavoritos.this.context, R.string.MSG00017, Toast.LENGTH_LONG);
					toast.show();

				}else if("OK".equals(result)) {

					// Success shows no toast; the dashboard opens with CLEAR_TOP and this screen
					// finishes.
					Intent dashboard = new Intent(context, DashboardActivity.class);
			        dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        context.startActivity(dashboard);
			        context.finish();
				}
			}
			
		}

		

	}
	
	
	


	/**
	 * Deletes the favourite link between idUsuario and the id passed to execute, returning OK,
	 * ERROR or CONEX.
	 */
	public class EliminarFavoritoTask extends AsyncTask<String, Void, String> {

		String idUsuario;
		
		
		public EliminarFavoritoTask(String idUsuario) {
			this.idUsuario = idUsuario;
		}

		@Override
		protected String doInBackground(String... arg0) {

			String result = "";
			try {
				DaoBBDD objDao = new DaoBBDD();

				// arg0[0] is required: executing with no argument throws
				// ArrayIndexOutOfBoundsException, and the generic catch turns that into ERROR.
				if(objDao.eliminarFavorito(this.idUsuario,arg0[0])) {

					result = "OK";
				}else {
					result = "ERROR";
				}

			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				result = "CONEX";

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				result = "CONEX";

			} catch (Exception e) {
				e.printStackTrace();
				result =  "ERROR";
			}

			return result;

		}

		@Override
		protected void onPostExecute(String result) {

			Toast toast = null;
			// CONEX maps to MSG00018, while ERROR and null map to the generic MSGERRORGEN message.
			if(result == null || "ERROR".equals(result) || "CONEX".equals(result)){
				if (result != null && result.equals("CONEX")) {
					toast = Toast.makeText(AdaptadorFavoritos.this.context, R.string.MSG00018, Toast.LENGTH_SHORT);

				}else {
					toast = Toast.makeText(AdaptadorFavoritos.this.context, R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
				}
				toast.show();

			}else {

				if(result != null && result.equals("OK")){

					// On success an ordered broadcast of a bare ACTION_VIEW intent is sent with no
					// required permission, then MSG00013 is shown; the adapter's own list is not
					// changed here.
					Intent i = new Intent(Intent.ACTION_VIEW);
					AdaptadorFavoritos.this.context.sendOrderedBroadcast(i, null);
					toast = Toast.makeText(AdaptadorFavoritos.this.context, R.string.MSG00013, Toast.LENGTH_LONG);
					toast.show();



				}

			}
		}


	}

}
