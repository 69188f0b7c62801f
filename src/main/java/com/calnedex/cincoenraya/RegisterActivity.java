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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.calnedex.cincoenraya.beans.Ajustes;
import com.calnedex.cincoenraya.library.CincoEnRaya;
import com.calnedex.cincoenraya.library.DaoBBDD;
import com.calnedex.cincoenraya.library.DatabaseHandler;
import com.calnedex.cincoenraya.util.ConnectionDetector;
import com.calnedex.cincoenraya.util.Utilidades;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	private Button btnRegister;
	private ImageButton btnSalir;
	private EditText inputFullName;
	private EditText inputEmail;
	private EditText inputPassword;
	private EditText inputConfirmPassword;
	private RelativeLayout capaCabecera;
	private TextView txtCabecera, txtNick, txtEmail, txtPass, txtRepitePass, txtPais;
	private Spinner spinnerPaises;
	private CheckBox chkNoPais;
	private Dialog avisoEmail;
	private EditText txtAvisoEmail;
	
	private String name = "", password = "", confirmPassword = "";
	private String idUsuario = "", email = "", codPais = "";
	
    private Typeface font, fontText;
    private CincoEnRaya appVar;
    // Progress Dialog
    private ProgressDialog progressDialog;

	// JSON Response node names
	private static final String KEY_SUCCESS = "success";
	private static final String KEY_ERROR = "error_msg";
	private static final String KEY_UID = "uid";
	private static final String KEY_NAME = "name";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_CREATED_AT = "created_at";
	
	// Database Helper
	private DatabaseHandler db;
	
	// Connection detector
	private ConnectionDetector cd;

	/**
	 * Kept so the listeners below, where this is the listener, can still reach the activity.
	 */
	final Context contexto=this;

	/**
	  * Called when the activity is first created.
	  */
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 
	  // Any failure while building the screen shows the generic error and leaves the activity with
	  // whatever parts were already set up.
	  try {
	  	super.onCreate(savedInstanceState);
	   setContentView(R.layout.register);
	   // Get tracker.
       ((CincoEnRaya) getApplication()).getTracker(CincoEnRaya.TrackerName.APP_TRACKER);
	   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	   capaCabecera = (RelativeLayout) findViewById(R.id.capaCabecera);
	   inputFullName = (EditText) findViewById(R.id.registerName);
	   inputEmail = (EditText) findViewById(R.id.registerEmail);
	   inputPassword = (EditText) findViewById(R.id.registerPassword);
	   inputConfirmPassword = (EditText) findViewById(R.id.confirmPassword);
	   btnSalir = (ImageButton) findViewById(R.id.btnSalir);
	   btnRegister = (Button) findViewById(R.id.btnRegister);
	   txtCabecera = (TextView) findViewById(R.id.textCabecera);
	   txtNick = (TextView) findViewById(R.id.txtNick);
	   txtEmail = (TextView) findViewById(R.id.txtEmail);
	   txtPass = (TextView) findViewById(R.id.txtPass);
	   txtRepitePass = (TextView) findViewById(R.id.txtRepitePass);
	   txtPais = (TextView) findViewById(R.id.txtPais);
	   chkNoPais = (CheckBox) findViewById(R.id.chkNoPais);
	   spinnerPaises = (Spinner) findViewById(R.id.spinnerPaises);
	   	
	   // cargamos la fuente a usar dentro de la app
	   font = Typeface.createFromAsset(getAssets(), "gloriahallelujah.ttf");
	   fontText = Typeface.createFromAsset(getAssets(), "Ranchers_Regular.ttf");
	   	
	   // asociamos la fuentes a los Views
	   txtCabecera.setTypeface(font);
	   txtNick.setTypeface(fontText);
	   txtEmail.setTypeface(fontText);
	   txtPass.setTypeface(fontText);
	   txtRepitePass.setTypeface(fontText);
	   txtPais.setTypeface(fontText);
	   inputFullName.setTypeface(fontText);
	   inputEmail.setTypeface(fontText);
	   inputPassword.setTypeface(fontText);
	   inputConfirmPassword.setTypeface(fontText);
	   btnRegister.setTypeface(fontText);
	   chkNoPais.setTypeface(fontText);
	   
	   progressDialog = new ProgressDialog(this);
	   // Built once and reused; its content and listeners are set again on each successful
	   // validation.
	   avisoEmail = new Dialog(contexto,R.style.FullHeightDialog);
	   
	   //si marca el check select quitamos la seleccion si la hubiera y deshabilitamos el
	   //spinner de paises
	   chkNoPais.setOnClickListener(new View.OnClickListener() {
			
		   public void onClick(View v) {
			   if(((CheckBox)v).isChecked()){
				   spinnerPaises.setSelection(0);
				   spinnerPaises.setEnabled(false);
			   }
			   else
				   spinnerPaises.setEnabled(true);
		   }
	   });
	   //eventos del botón de registro: validamos los datos y pedimos confirmación del email
	   btnRegister.setOnClickListener(new View.OnClickListener() {
	   	
	    public void onClick(View view) {
	    	// Connectivity is checked only when the button is tapped, not while the task runs.
	    	cd = new ConnectionDetector(getApplicationContext());
	    	
	    	if(cd.isConnectingToInternet()){
				
			     name = inputFullName.getText().toString();
				 email = inputEmail.getText().toString();
				 password = inputPassword.getText().toString();
				 confirmPassword = inputConfirmPassword.getText().toString();
				
				if((email!=null && password != null && name != null && confirmPassword != null) &&
						!"".equals(name.trim()) && !"".equals(email.trim()) && !"".equals(password.trim()) && !"".equals(confirmPassword.trim()) && 
						(!"".equals(spinnerPaises.getSelectedItem()) || chkNoPais.isChecked())){
					
					if(!chkNoPais.isChecked()){
						//obtenemos el codigo del país escogido
						String descPais = spinnerPaises.getSelectedItem().toString().trim();
						int lenPais = descPais.length();
						// Takes the two characters before the last one, so each entry must end in
						// a form like "(ES)": for "Spain (ES)", length 10, substring(7, 9) gives
						// "ES". Entries shorter than three characters cannot be parsed here.
						codPais = descPais.substring(lenPais-3, lenPais-1);
					}
					else
						codPais = "00";
					
					// Uses the untrimmed length, so surrounding spaces count towards the minimum
					// of 3.
					if(name.length()<3){
						//le indicamos que el usuario debe tener al menos 3 caracteres
						Toast toast = Toast.makeText(getApplicationContext(),
				              R.string.MSG00076, Toast.LENGTH_LONG);
				        toast.show();
				        // Selects the whole entry so the next keystroke replaces it.
				        inputFullName.setSelection(0, name.length());
				        inputFullName.requestFocus();
					}
					// Check is it valid email address
					else if (!Utilidades.checkEmail(email)) {
						//le indicamos que debe introducir un email valido
						Toast toast = Toast.makeText(getApplicationContext(),
				              R.string.MSG00042, Toast.LENGTH_LONG);
				        toast.show();
				        inputEmail.setSelection(0, email.length());
				        inputEmail.requestFocus();
					}
					// Check if password and confirm password is same
					else if (!password.equals(confirmPassword)) {
						//le indicamos que las contrasenas no coinciden
						Toast toast = Toast.makeText(getApplicationContext(),
				              R.string.MSG00043, Toast.LENGTH_LONG);
				        toast.show();
				        inputConfirmPassword.setSelection(0, confirmPassword.length());
				        inputConfirmPassword.requestFocus();
					}
					else{
						// Mostramos el aviso de confirmación del email
						avisoEmail.setContentView(R.layout.aviso_email);
						avisoEmail.setTitle(getString(R.string.confirmacion_de_email));
						avisoEmail.setCancelable(true);
						txtAvisoEmail = (EditText) avisoEmail.findViewById(R.id.email);
						TextView txtInformacion = (TextView) avisoEmail.findViewById(R.id.txtInformacion);
						TextView txtTitulo = (TextView) avisoEmail.findViewById(R.id.txtTitulo);
						Button btnCancel = (Button) avisoEmail.findViewById(R.id.btnCancelar);
					    Button btnConfirm = (Button) avisoEmail.findViewById(R.id.btnConfirmar);
					    txtAvisoEmail.setTypeface(fontText);
					    txtInformacion.setTypeface(fontText);
					    txtTitulo.setTypeface(fontText);
					    btnCancel.setTypeface(fontText);
					    btnConfirm.setTypeface(fontText);
					    
					    txtAvisoEmail.setText(email);
					    
					  //botón de confirmación
					    btnConfirm.setOnClickListener(new View.OnClickListener() {
					        @Override
					        public void onClick(View v) {
					        	
					        	// The address sent is the one in the confirmation dialog, which
					        	// the user may have edited, so it is validated again here.
					        	email = txtAvisoEmail.getText().toString();
					        	if (!Utilidades.checkEmail(email)) {
									//le indicamos que debe introducir un email valido
									Toast toast = Toast.makeText(getApplicationContext(),
							              R.string.MSG00042, Toast.LENGTH_LONG);
							        toast.show();
							        txtAvisoEmail.setSelection(0, email.length());
							        txtAvisoEmail.requestFocus();
								}
					        	else{
						        	avisoEmail.dismiss();
						        	
								    // Pop progress dialog
								    progressDialog.setTitle(null);
								    progressDialog.setIcon(null);
								    // Not cancelable, so the form cannot be resubmitted while the
								    // task runs; onPostExecute dismisses it on every path.
								    progressDialog.setCancelable(false);
								    progressDialog.setCanceledOnTouchOutside(false);
								    progressDialog.setMessage(getString(R.string.registrando_usuario));
								    progressDialog.show();
	
								    //creamos el hilo que lanzara el registro del usuario y luego veremos si el registro ha sido correcto u no
					        		new RegistroTask().execute();
					        	}
					        }
					    });
					    
					  //botón de cancelar
					    btnCancel.setOnClickListener(new View.OnClickListener() {
					        @Override
					        public void onClick(View v) {
					        	avisoEmail.dismiss(); 
					        }
					    });
					    
					    avisoEmail.show(); 
					}
				}
				else{
			        Toast toast = Toast.makeText(getApplicationContext(),
			              R.string.rellene_datos, Toast.LENGTH_LONG);
			        toast.show();
				}
	    	}
	    	else{
	    		Toast toast = Toast.makeText(getApplicationContext(),
			              R.string.MSG00018, Toast.LENGTH_LONG);
			        toast.show();
	    	}
	    }
	   });
	   
	   //boton para volver a la pantalla de login
	   btnSalir.setOnClickListener(new View.OnClickListener() {
	   	
	    public void onClick(View view) {
	    	Intent i = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(i);
			finish();
	    }
	   });
	   
	   //obtenemos el ancho del dispositivo para utilizarlo en las animaciones
	   Display display = getWindowManager().getDefaultDisplay();
	      // Read once at creation; the fields start exactly one screen width off to the side.
	      int width = display.getWidth();
	      
	   Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.hyperspace);
	   hyperspaceJumpAnimation.setDuration(1000);
	   
       // The header slides in from 80 pixels above its final place.
       Animation cabecera = new TranslateAnimation(0, 0, -80, 0);
       cabecera.setDuration(1000);
       cabecera.setFillAfter( true );
	   
       // One instance is shared by all fields on this side, so they move together; fill-after
       // keeps them at their end position.
       Animation animationFromRight = new TranslateAnimation(width, 0, 0, 0);   //parametros     valorFromX,valorToX,valorFromY,valortoY
       animationFromRight.setDuration(1000);
       animationFromRight.setFillAfter( true );
       
       Animation animationFromLeft = new TranslateAnimation(-width, 0, 0, 0);
       animationFromLeft.setDuration(1000);
       animationFromLeft.setFillAfter( true );
       
       //asignamos las animaciones a los views
       capaCabecera.setAnimation(cabecera);
       // setAnimation starts the animation when the view is first drawn, not here.
       inputFullName.setAnimation(animationFromRight);
       inputEmail.setAnimation(animationFromRight);
       inputPassword.setAnimation(animationFromRight);
       inputConfirmPassword.setAnimation(animationFromRight);
       spinnerPaises.setAnimation(animationFromRight);
       btnRegister.setAnimation(hyperspaceJumpAnimation);
       txtNick.setAnimation(animationFromLeft);
       txtEmail.setAnimation(animationFromLeft);
       txtPass.setAnimation(animationFromLeft);
       txtRepitePass.setAnimation(animationFromLeft);
       txtPais.setAnimation(animationFromLeft);
       chkNoPais.setAnimation(animationFromRight);
	   
	  } catch (Exception e) {
            e.printStackTrace();
            Toast toast = Toast.makeText(getApplicationContext(), R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
            toast.show();
        }
	 }
	 
	 
	 /**
	  * Clase Asincrona para registrar un usuario.
	  * Lanza el registro del usuario y muestra un Toast con un mensaje.
	  *
	 */
	public class RegistroTask extends AsyncTask<String, Void, String> {
		@Override
    	protected String doInBackground(String... values) {
			// Results: "1" on success, the server's error_msg text on refusal, "CONEX" on a
			// timeout, "ERROR" on any other exception.
			String res = "";
    		try{
					
				UserFunctions userFunction = new UserFunctions();
				JSONObject json = userFunction.registerUser(name, email, password, codPais);
				JSONObject json_user = null;
						// check for register response
				if(json.getString(KEY_SUCCESS) != null) {
				   res = json.getString(KEY_SUCCESS); 
				   // A non-numeric success value also throws and is reported as "ERROR".
				   if(1==Integer.parseInt(res)){
					db = new DatabaseHandler(getApplicationContext());
				    json_user = json.getJSONObject("user");
				    
				    // Clear all previous data in SQLite database
					userFunction.logoutUser(getApplicationContext());
				    // The uid is read from the top-level reply; name, email and creation date come
				    // from the nested "user" object.
				    db.addUser(json_user.getString(KEY_NAME), json_user.getString(KEY_EMAIL), json.getString(KEY_UID), json_user.getString(KEY_CREATED_AT));
				    
				    //creamos idUsuario
				    idUsuario = json.getString(KEY_UID);
				    
				    //obtenemos el nick del usuario para cargarlo luego en las estadisticas
				    String nick = json_user.getString(KEY_NAME);
				    DaoBBDD objDao = new DaoBBDD();
				    objDao.crearEstadisticasAjustes(idUsuario, nick);
						        	
					// These throw when the device or manifest cannot use GCM; that is caught below
					// as "ERROR", after the account and local user are already stored.
					GCMRegistrar.checkDevice(getApplicationContext());
					GCMRegistrar.checkManifest(getApplicationContext());
				      
					// guardamos en variables globales de la aplicación datos útiles
					// para diferentes actividades como el idUsuario el email, y los
					// ajustes por defecto
					appVar = (CincoEnRaya) getApplicationContext();
					appVar.setIdUser(idUsuario);
					appVar.setEmail(email);
					appVar.setCodPais(codPais);
					appVar.setAjustes(new Ajustes(idUsuario, 0, 0, 0, 0, 1, 0, 0, 0));
					//establecemos que no queremos twitear desde el iniciooo
					appVar.setPublicTwitter(false);
							   
					final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
							   
					//comprobamos que el dispositivo se pueda registrar en GCM ya que si ya
					//tenemos el deviceID en BBDD y el servidor de GCM lo tienen baneado 
					//podriamos tener problemas
					if ("".equals(regId)) {
						GCMRegistrar.register(getApplicationContext(), "YOUR_GCM_SENDER_ID");
					}
					else {
						// Device is already registered on GCM, check server.
						if (!GCMRegistrar.isRegisteredOnServer(getApplicationContext())) {
							ServerUtilities.register(getApplicationContext(), regId);	
						}
					}
						
				   }else{
					   res = json.getString(KEY_ERROR);
				   }
				}
    		}catch (SocketTimeoutException e) {
		    	e.printStackTrace();
		    	// Si ha cortado la conexión mostramos mensaje
		    	res = "CONEX";
		    }
			catch (ConnectTimeoutException e){
			    e.printStackTrace();
			    // Si ha cortado la conexión mostramos mensaje
			    res = "CONEX";
			} 
			catch (Exception e) {
			    // Mostramos mensaje de error
				e.printStackTrace();
			    res = "ERROR";
			}
			return res;
	}
    
		@Override
    	protected void onPostExecute(String result) {

			Toast toast;

			// Empty, "ERROR" and "CONEX" results all end here; only "CONEX" gets the connection
			// message.
			if((result == null || "".equals(result)) || "ERROR".equals(result) || "CONEX".equals(result)){
				if(result!=null && "CONEX".equals(result))
					toast = Toast.makeText(getApplicationContext(), R.string.MSG00018, Toast.LENGTH_SHORT);
				else
					toast = Toast.makeText(getApplicationContext(), R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
				toast.show();
			}else{
				// Server error codes are matched to string resources of the same name, and the
				// offending field is focused.
				if("MSG00002".equals(result)){
						// Puts the dialog-edited address back into the form so the user sees what
						// was rejected.
						inputEmail.setText(email);
						toast = Toast.makeText(getApplicationContext(),
								R.string.MSG00002, Toast.LENGTH_LONG);
						toast.show();
						inputEmail.setSelection(0, email.length());
						inputEmail.requestFocus();
				}
				else if("MSG00003".equals(result)){
						inputFullName.setSelection(0, name.length());
					    inputFullName.requestFocus();
						toast = Toast.makeText(getApplicationContext(),
								R.string.MSG00003, Toast.LENGTH_LONG);
						toast.show();
				}
	        	else if("1".equals(result)){
	        		//si todo es correcto nos movemos a la actividad de seleccion de menu
					Intent dashboard = new Intent(getApplicationContext(), DashboardActivity.class);
					// Close all views before launching Dashboard
					dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// CLEAR_TOP removes any earlier instance of the dashboard and the activities
					// above it from the stack.
					startActivity(dashboard);
					            
					// Close Register Screen
					finish();
				}
				else{
					// Any other refusal from the server gets the generic message.
					toast = Toast.makeText(getApplicationContext(), R.string.MSGERRORGEN, Toast.LENGTH_SHORT);
					toast.show();
				}
			}
	        
			// Runs after every branch, including errors, so the blocking dialog is always closed.
			progressDialog.dismiss();
			//llamos al recolector de basura
			System.gc();
        }
		
    }
	
	@Override
	public void onStart() {
	   super.onStart();
	   // Paired with reportActivityStop in onStop so analytics sees each visible period of this
	   // screen.
	   GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
	   super.onStop();
	   GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	protected void onDestroy() {
		
		try{
			//liberamos los recursos de GCMRegistrar
			GCMRegistrar.onDestroy(getApplicationContext());
		}catch (Exception e) {
			e.printStackTrace();
		}
	    
	    super.onDestroy();
	    // Closes the dialog if the activity dies while it is still showing, so its window is not
	    // left attached to a destroyed activity.
	    if (progressDialog != null && progressDialog.isShowing()) {
	    	progressDialog.dismiss();
	    }
	    //llamo al recolector de basura
	    System.gc();
	}
}
