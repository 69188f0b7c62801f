package com.calnedex.cincoenraya;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.calnedex.cincoenraya.beans.Ajustes;
import com.calnedex.cincoenraya.library.CincoEnRaya;
import com.calnedex.cincoenraya.library.DaoBBDD;
import com.calnedex.cincoenraya.library.DatabaseHandler;
import com.calnedex.cincoenraya.library.PasswordGenerator;
import com.calnedex.cincoenraya.util.ConnectionDetector;
import com.calnedex.cincoenraya.util.Utilidades;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * LoginActivity
 * 
 * Clase que se encarga de mostrar la pantalla de inicio de sesión en la
 * aplicación juego.
 */
public class LoginActivity extends Activity {

	private ProgressDialog progressDialog;

	private ConnectionDetector cd;

	private Dialog recuperarPass;

	private Button btnLogin;

	private Button btnLinkToRegister;

	private Button btnRecuperarContrasena;

	private EditText inputEmail;

	private EditText inputPassword;

	private TextView txtEMail;
	
	private TextView txtPass;

	private TextView txtCabecera;
	
	private RelativeLayout capaCabecera;

	private DatabaseHandler db;

	private Typeface font;

	private Typeface fontText;

	// JSON Response node names
	private final String KEY_SUCCESS = "success";

	private final String KEY_UID = "uid";

	private final String KEY_NAME = "name";

	private final String KEY_EMAIL = "email";

	private final String KEY_CODPAIS = "codPais";
	
	private final String KEY_CREATED_AT = "created_at";

	private String email = "";
	
	private String idUsuario = "";
	
	private String password = "";
	
	private String codPais = "";
	
	private CincoEnRaya appVar;

	final Context contexto = this;

	/**
	 * onCreate
	 * 
	 * @param savedInstanceState
	 *            Estado guardado de la activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.login);
	
			((CincoEnRaya) getApplication()).getTracker(
		    CincoEnRaya.TrackerName.APP_TRACKER);
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	
			// Importing all assets like buttons, text fields
			capaCabecera = (RelativeLayout)findViewById(R.id.capaCabecera);
			inputEmail = (EditText) findViewById(R.id.loginEmail);
			inputPassword = (EditText) findViewById(R.id.loginPassword);
			btnLinkToRegister = (Button) findViewById(R.id.btnLinkToRegisterScreen);
			btnRecuperarContrasena = (Button) findViewById(R.id.btnRecuperarContrasena);
			btnLogin = (Button) findViewById(R.id.btnLogin);
			txtEMail = (TextView) findViewById(R.id.txtEMail);		
			txtPass = (TextView) findViewById(R.id.txtPass);
			txtCabecera = (TextView) findViewById(R.id.textCabecera);
	
			font = Typeface.createFromAsset(getAssets(), "gloriahallelujah.ttf");
			fontText = Typeface.createFromAsset(getAssets(),
					"Ranchers_Regular.ttf");
	
			txtCabecera.setTypeface(font);
			inputEmail.setTypeface(fontText);
			inputPassword.setTypeface(fontText);
			btnLinkToRegister.setTypeface(fontText);
			btnRecuperarContrasena.setTypeface(fontText);
			btnLogin.setTypeface(fontText);
			txtEMail.setTypeface(fontText);
			txtPass.setTypeface(fontText);
	
			progressDialog = new ProgressDialog(this);
	
			recuperarPass = new Dialog(contexto, R.style.FullHeightDialog);
	
			// Event Listener de la acción Login
			btnLogin.setOnClickListener(new View.OnClickListener() {
	
				public void onClick(View view) {
	
					// instanciamos de nuevo el objeto ConnectionDetector con el
					// contexto de la activity actual.
					cd = new ConnectionDetector(getApplicationContext());
	
					// Si hay conexión
					if (cd.isConnectingToInternet()) {
	
						email = inputEmail.getText().toString();
						password = inputPassword.getText().toString();
						if ((email != null) && (password != null)
								&& !"".equals(email.trim())
								&& !"".equals(password.trim())) {
	
							if (true == Utilidades.checkEmail(email)) {
	
								new LoginTask().execute();
	
							} else {
	
								Toast toast = Toast.makeText(
										getApplicationContext(),
										R.string.MSG00026, Toast.LENGTH_LONG);
	
								toast.show();
								inputEmail.setSelection(0, email.length());
								inputEmail.requestFocus();
							}
	
						} else {
	
							Toast toast = Toast.makeText(getApplicationContext(),
									R.string.email_pass_vacios,
									Toast.LENGTH_LONG);
	
							// Mostramos mensaje de usuario y contraseña vacios.
							toast.show();
						}
	
					} else {
	
						Toast toast = Toast.makeText(getApplicationContext(),
								R.string.MSG00018, Toast.LENGTH_LONG);
	
						toast.show();
					}
				}
			});
	
			// Event Listener de la acción ir a pantalla de registro de usuario.
			btnLinkToRegister.setOnClickListener(new View.OnClickListener() {
	
				public void onClick(View view) {
	
					Intent i = new Intent(getApplicationContext(),
							RegisterActivity.class);
					startActivity(i);
					// Cerramos la Activity
					finish();
				}
			});
	
			// Event Listener de la acción ir a la pantalla de recuperar
			// contraseña.
			btnRecuperarContrasena.setOnClickListener(new View.OnClickListener() {
	
				public void onClick(View view) {
	
					recuperarPass.setContentView(R.layout.recuperar_pass);
					recuperarPass.setTitle(getString(R.string.recuperacion_de_contrasena));
					recuperarPass.setCancelable(true);
	
					TextView txtInformacion = (TextView) recuperarPass
							.findViewById(R.id.txtInformacion);
					TextView txtInformacion2 = (TextView) recuperarPass
							.findViewById(R.id.txtInformacion2);
					TextView txtTitulo = (TextView) recuperarPass
							.findViewById(R.id.txtTitulo);
					final EditText textEmailAddress = (EditText) recuperarPass
							.findViewById(R.id.email);
					Button btnAceptar = (Button) recuperarPass
							.findViewById(R.id.btnAceptar);
					Button btnCancel = (Button) recuperarPass
							.findViewById(R.id.btnCancelar);
	
					txtInformacion.setTypeface(fontText);
					txtInformacion2.setTypeface(fontText);
					txtTitulo.setTypeface(fontText);
					textEmailAddress.setTypeface(fontText);
					btnAceptar.setTypeface(fontText);
					btnCancel.setTypeface(fontText);
	
					btnAceptar.setOnClickListener(new View.OnClickListener() {
	
						public void onClick(View v) {
	
							email = textEmailAddress.getText().toString();
	
							if (true == "".equals(email)) {
	
								Toast toast = Toast.makeText(
										getApplicationContext(),
										R.string.MSG00026A, Toast.LENGTH_LONG);
	
								toast.show();
	
							} else {
	
								if (false == Utilidades.checkEmail(email)) {
	
									Toast toast = Toast.makeText(
											getApplicationContext(),
											R.string.MSG00026,
											Toast.LENGTH_LONG);
	
									toast.show();
									textEmailAddress.setSelection(0, email.length());
									textEmailAddress.requestFocus();
	
								} else {
	
	
									progressDialog.setTitle(null);
									progressDialog.setIcon(null);
									progressDialog.setCancelable(false);
									progressDialog.setCanceledOnTouchOutside(false);									
									progressDialog.setMessage(getString(R.string.MSG00046));
									// Mostramos el diálogo de progreso
									progressDialog.show();
	
									// El email es válido, generamos una nueva
									// contraseña para el usuario e informamos
									// con mensajes al usuario del proceso de
									// cambio de contraseña.
									new RecuperarPassTask().execute(email.trim());
								}
							}
						}
					});
	
					btnCancel.setOnClickListener(new View.OnClickListener() {
	
						public void onClick(View v) {
	
							recuperarPass.dismiss();
						}
					});
					recuperarPass.show();
				}
			});
			
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			Animation trasparencia = AnimationUtils.loadAnimation(this, R.anim.hyperspace);
			trasparencia.setDuration(1000);
			Animation animationCabecera = new TranslateAnimation(0, 0, -80,0);
			animationCabecera.setDuration(1000);
			animationCabecera.setFillAfter(true);
			Animation animation = new TranslateAnimation(width, 0, 0,0);
			animation.setDuration(1000);
			animation.setFillAfter(true);
			Animation animation2 = new TranslateAnimation(-width, 0, 0,0);
			animation2.setDuration(1000);
			animation2.setFillAfter(true);
	        
	        capaCabecera.setAnimation(animationCabecera);
	        inputEmail.setAnimation(trasparencia);
	        inputPassword.setAnimation(trasparencia);
	        btnLinkToRegister.startAnimation(animation); 
	        btnLogin.startAnimation(animation2);
	        btnRecuperarContrasena.startAnimation(trasparencia);
	        txtEMail.startAnimation(animation2);
	        txtPass.startAnimation(animation2);	        
	        
		} catch (Exception e) {
			
			e.printStackTrace();
			
			Toast toast = Toast.makeText(getApplicationContext(),R.string.MSGERRORGEN, Toast.LENGTH_SHORT);

			toast.show();
		}
	}

	/**
	 * onStart
	 * 
	 * Método llamado cuándo la activity es mostrada al usuario.
	 * 
	 * Se encarga de lanzar el evento analytics de inicio.
	 */
	@Override
	public void onStart() {
	
		super.onStart();
		
		// La activity es visible. Enviamos el evento start para analytics.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	/**
	 * onStop
	 * 
	 * Método llamado cuando la activity deja de estar visible al usuario.
	 * 
	 * Se encarga de lanzar el evento analytics de fin.
	 */
	@Override
	public void onStop() {
	
		super.onStop();
		
		// La activity ya no es visible. Enviamos el evento stop para analytics.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	/**
	 * onDestroy
	 * 
	 * Método llamado antes de ver destruida la activity.
	 * 
	 * Se encarga de liberar notificaciones push, y desasignar el objeto de
	 * progreso, así como llamar al garbage colector del sistema.
	 */
	@Override
	protected void onDestroy() {

		// Eliminamos las notificaciones push.
		try {
			GCMRegistrar.onDestroy(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();

		// Eliminamos el objeto de la memoria.
		if ((progressDialog != null) && progressDialog.isShowing()) {

			progressDialog.dismiss();
		}

		System.gc();
	}

	/**
	 * Clase LoginTask.
	 * 
	 * Permite realizar tareas en segundo plano de el proceso de logeo.
	 * 
	 */
	public class LoginTask extends AsyncTask<String, Void, String> {

		/**
		 * doInBackground
		 * 
		 * Realiza el proceso de conexión con el sistema, y registro en el
		 * sistema.
		 * 
		 * @see AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected String doInBackground(String... params) {

			String strResp = "";

			try {

				JSONObject json;
				UserFunctions userFunction = new UserFunctions();
				json = userFunction.loginUser(email, password);
				Ajustes objAjustes;
				DaoBBDD objDao = new DaoBBDD();

				if (json.getString(KEY_SUCCESS) != null) {

					// Nos quedamos con el resultado de la operación.
					strResp = json.getString(KEY_SUCCESS);
					if (1 == Integer.parseInt(strResp)) {

						// Guardamos en BBDD local el usuario que se ha logeado
						db = new DatabaseHandler(getApplicationContext());

						JSONObject json_user = json.getJSONObject("user");

						// Limpiamos las tablas existentes en la BBDD local.
						userFunction.logoutUser(getApplicationContext());

						// Añadimos al usuario logeado en el sistema en la BBDD
						// local.
						db.addUser(json_user.getString(KEY_NAME),
								json_user.getString(KEY_EMAIL),
								json.getString(KEY_UID),
								json_user.getString(KEY_CREATED_AT));

						// Comprobamos que el dispositivo soporta GCM.
						GCMRegistrar.checkDevice(getApplicationContext());

						// Comprobamos que el manifest está configurado para
						// las push notifications.
						GCMRegistrar.checkManifest(getApplicationContext());

						String regID = GCMRegistrar
								.getRegistrationId(getApplicationContext());
						
						// Capturamos el email del usuario.
						email = inputEmail.getText().toString();
						idUsuario = json.getString(KEY_UID);
						codPais = json_user.getString(KEY_CODPAIS);
						appVar = (CincoEnRaya)getApplicationContext();
						
						// Obtenemos los ajustes del usuario.
						objAjustes = objDao.obtenerAjustes(idUsuario);
						appVar.setAjustes(objAjustes);
						
						appVar.setIdUser(idUsuario);
						appVar.setEmail(email);
						appVar.setCodPais(codPais);
						appVar.setPublicTwitter(false);

						// Si no está registrado el usuario para las
						// notificaciones lo registramos.
						if ("".equals(regID)) {

							GCMRegistrar.register(getApplicationContext(),
									"YOUR_GCM_SENDER_ID");

						} else {

							// Si no está registrado en el servidor de
							// notificaciones
							if (!GCMRegistrar
									.isRegisteredOnServer(getApplicationContext())) {

								// Lo registramos en el servidor
								ServerUtilities.register(
										getApplicationContext(), regID);
							}
						}
					}
				}

			} catch (SocketTimeoutException e) {

				e.printStackTrace();

				strResp = "CONEX";

			} catch (ConnectTimeoutException e) {

				e.printStackTrace();

				strResp = "CONEX";

			} catch (Exception e) {

				strResp = "ERROR0002";
				e.printStackTrace();

			}

			return strResp;
		}

		/**
		 * onPostExecute
		 * 
		 * Método llamado cuándo se ha terminado el proceso de login y nos
		 * informa de su resultado.
		 * 
		 * @see AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(String result) {

			// Si el proceso de login ha terminado con éxito, no ha habido
			// errores y se ha validado de forma correcta el email, el
			// usuario entra dentro del juego.
			if ((result != null) && !"".equals(result)
					&& !"ERROR0002".equals(result)
					&& !"CONEX".equals(result)
					&& (1 == Integer.parseInt(result))) {

				Intent dashboard = new Intent(getApplicationContext(),
						DashboardActivity.class);
				// Limpiamos todo el stack de activities asociadas a
				// LoginActivity.
				dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// Cerramos la Activity de LoginActivity.
				startActivity(dashboard);
				finish();

			} else {

				Toast toast;

				// Error en el login
				if (("ERROR0002".equals(result))
						|| ("CONEX".equals(result))) {

					// Si la conexión es lenta, o se ha producido una excepción
					// en la llamada de conexión.
					if ("CONEX".equals(result)) {

						toast = Toast.makeText(getApplicationContext(),
								R.string.MSG00018, Toast.LENGTH_SHORT);

					} else {

						toast = Toast.makeText(getApplicationContext(),
								R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
					}

				} else {

					toast = Toast.makeText(getApplicationContext(),
							R.string.userpassincorrecto, Toast.LENGTH_LONG);
				}

				toast.show();
			}

			System.gc();
		}
	}

	/**
	 * Clase RecuperarPassTask.
	 * 
	 * Permite realizar tareas en segundo plano de la generación de una nueva
	 * contraseña de usuario.
	 * 
	 */
	public class RecuperarPassTask extends AsyncTask<String, Void, String> {

		/**
		 * doInBackground
		 * 
		 * Genera una nueva password para el usuario y la actualiza en el
		 * sistema.
		 * 
		 * @see AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected String doInBackground(String... params) {

			String strResp = null;

			try {

				DaoBBDD objDao = new DaoBBDD();
				
				// Comprobamos que el email es correcto y existe en el sistema.
				boolean blnResp = objDao.comprobarMail(params[0]);
				if (true == blnResp) {

					// Generamos un password aleatorio.
					String strPass = PasswordGenerator.getPassword();

					UserFunctions userFunction = new UserFunctions();

					// Actualizamos la pass del usuario.
					JSONObject json = userFunction.actualizarPassPorEmail(
							params[0], strPass);

					if (json.getString(KEY_SUCCESS) != null) {

						if (1 == Integer.parseInt(json.getString(KEY_SUCCESS))) {

							// Si la operación ha sido correcta, seteamos el
							// resultado como OK.
							strResp = "OK";

						} else {

							// Error en la operación de actualización de la pass
							// del usuario.
							strResp = "ERROR0002";
						}

					} else {

						// Error en la operación de actualización de la pass del
						// usuario.
						strResp = "ERROR0002";
					}

				} else {

					// El email no existe en el sistema.
					strResp = "ERROR0001";
				}

			} catch (SocketTimeoutException e) {

				e.printStackTrace();

				strResp = "CONEX";

			} catch (ConnectTimeoutException e) {

				e.printStackTrace();

				strResp = "CONEX";

			} catch (Exception e) {

				strResp = "ERROR0002";
				e.printStackTrace();

			}

			return strResp;
		}

		/**
		 * onPostExecute
		 * 
		 * Se encarga de notificar al usuario del resultado de la operación.
		 * 
		 * @see AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(String result) {

			// Eliminamos el diálogo de progreso.
			progressDialog.dismiss();

			// Si el proceso de cambio de pass del usuario ha terminado con
			// éxito, no ha habido errores y se ha validado de forma correcta el
			// email, el mensaje se mostrará de una forma, sino, se mostrará un
			// toast u otro en función del resultado del cambio de pass.
			if ("ERROR0001".equals(result)) {

				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.MSG00004, Toast.LENGTH_LONG);

				toast.show();

			} else {

				if (("ERROR0002".equals(result))
						|| ("CONEX".equals(result))) {

					Toast toast;

					if ("CONEX".equals(result)) {

						toast = Toast.makeText(getApplicationContext(),
								R.string.MSG00018, Toast.LENGTH_SHORT);

					} else {

						toast = Toast.makeText(getApplicationContext(),
								R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
					}

					toast.show();

				} else {

					// La operación ha sido correcta
					recuperarPass.dismiss();
					Toast toast = Toast.makeText(getApplicationContext(),
							R.string.MSG00027, Toast.LENGTH_LONG);

					toast.show();
				}
			}

			System.gc();
		}
	}
}
