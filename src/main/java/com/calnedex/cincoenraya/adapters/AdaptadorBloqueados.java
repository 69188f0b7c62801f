package com.calnedex.cincoenraya.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calnedex.cincoenraya.PerfilOtroActivity;
import com.calnedex.cincoenraya.R;
import com.calnedex.cincoenraya.beans.Favorito;
import com.calnedex.cincoenraya.library.DaoBBDD;

import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Clase que implementa un adaptador (Listview) para los usuarios bloqueados
 */
public final class AdaptadorBloqueados extends
ArrayAdapter<Favorito> {
	
	/**
	 * ProgressDialog
	 */
	ProgressDialog progressDialog;

	/**
	 * Lista que almacena los datos a mostrar
	 */
	List<Favorito> lstBloqueados = null;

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
	 * @param lstBloqueados
	 */
	public AdaptadorBloqueados(Activity context, int layoutResourceId,
			List<Favorito> lstBloqueados) {
		super(context, layoutResourceId, lstBloqueados);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.lstBloqueados = lstBloqueados;
	}

	/**
	 * Devuelve el tamaño de la lista 
	 */
	public int getCount() {
		return lstBloqueados.size();
	}

	/**
	 * Devuelve un objeto Favorito de la lista de acuerdo a la posición
	 */
	public Favorito getItem(int position) {
		return lstBloqueados.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = context.getLayoutInflater();
		View item = inflater.inflate(R.layout.list_bloqueados, null);
		item.setPadding(10, 5, 5, 5);

		final Typeface fontText = Typeface.createFromAsset(context.getAssets(), "Ranchers_Regular.ttf");

		// Declared final so the click listeners below can capture it.
		final Favorito objItem = getItem(position);
		
		//DAtos personales del usuario
		TextView LblName = (TextView) item.findViewById(R.id.LblName);
		LblName.setTextColor(Color.BLACK);
		LblName.setTypeface(fontText);
		LblName.setText(objItem.getNick());

		//BOton que desbloquea al usuario de la lista de bloqueados
		ImageButton btnDesbloquear = (ImageButton) item.findViewById(R.id.btnDesbloquear);

		btnDesbloquear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				//LLamada al metodo que desbloquea al usuario
				new DesbloquearUsuarioTask(objItem.getIdUsuario()).execute(objItem.getIdUsuRelacionado());
				
			}
		});
		
		//Boton que abre el perfil del usuario
		ImageButton btnPerson = (ImageButton) item.findViewById(R.id.btnPerson);

		btnPerson.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				//Abre el perfil del usuario y cierra la actividad actual
				Intent perfilOtro = new Intent(context,PerfilOtroActivity.class);
				perfilOtro.putExtra("idUsuario", objItem.getIdUsuRelacionado());
				perfilOtro.putExtra("nick", objItem.getNick());
				perfilOtro.putExtra("origen", "FavoritosActivity");
				// If PerfilOtroActivity is already in the task, the activities above it are
				// cleared rather than a second copy being stacked.
				perfilOtro.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(perfilOtro);

				// Finishing after the start means back does not return to this list.
				context.finish();

			}
		});

		return item;

	}

	/**
	 * Tarea que desbloquea un usuario de la lista de bloqueados
	 *
	 */
	public class DesbloquearUsuarioTask extends AsyncTask<String, Void, String> {

		/**
		 * id del usuario
		 */
		String idUsuario;

		/**
		 * Constructor principal de la clase
		 * @param idUsuario
		 */
		public DesbloquearUsuarioTask (String idUsuario) {
			super();
			this.idUsuario = idUsuario;
		}

		/**
		 * Returns "OK" only when desbloquearUsuario reports true. A false result stays "ERROR",
		 * and both timeout types map to "CONEX".
		 */
		@Override
		protected String doInBackground(String... arg0) {

			String resp = "ERROR";

			try{	

				DaoBBDD objDao = new DaoBBDD();
				// idUsuario is the row's getIdUsuario() and arg0[0] its getIdUsuRelacionado(), so
				// execute must be given exactly that one argument.
				boolean bValor = objDao.desbloquearUsuario(idUsuario, arg0[0]);

				if (bValor) {
					resp = "OK";
				}
			}catch (SocketTimeoutException e) {
				e.printStackTrace();
				resp = "CONEX";
			} catch (ConnectTimeoutException e) {
				resp = "CONEX";
				e.printStackTrace();
			}
			catch(Exception e) {
				resp = "ERROR";
				e.printStackTrace();
			}

			return resp;

		}


		/**
		 * Runs on the UI thread. A null result falls into the generic error message.
		 */
		@Override
		protected void onPostExecute(String result) {

			Toast toast;
			
			// Si se produce error mostramos el mensaje de error.
			if (result == null || "ERROR".equals(result) || "CONEX".equals(result))  {

				// Control de error de conexión
				if ( result != null && "CONEX".equals(result)) {
					
					toast = Toast.makeText(context, R.string.MSG00018, Toast.LENGTH_SHORT);
					
				} else { 
					
					toast = Toast.makeText(context, R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
					
				}
				toast.show();
			} else if (result != null && "OK".equals(result)) {

				
				// The broadcast carries only the ACTION_VIEW action, with no data or extras, so
				// receivers can match on that action alone.
				Intent i = new Intent(Intent.ACTION_VIEW);				
				
				context.sendOrderedBroadcast(i, null);
				
				toast = Toast.makeText(context, R.string.MSG00041, Toast.LENGTH_LONG);		
				toast.show();
			
			}
		}

	}	


}
