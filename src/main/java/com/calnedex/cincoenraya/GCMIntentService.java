/*
 * Receives GCM callbacks and turns each pushed message into either a broadcast to the open screen
 * or a status-bar notification. Registration changes are handed to ServerUtilities. onMessage
 * gathers the intent extras and passes them to the six-argument generateNotification, which maps
 * the message code to text, loads the user's Ajustes and picks a path from the class name of the
 * foreground activity. onDeletedMessages uses the two-argument overload instead. Both overloads
 * cast the Context to CincoEnRaya and use its cached Ajustes; the main one also reads the current
 * game id and fills the static CommonUtilities.SERVER_URL before it handles the message.
 */
package com.calnedex.cincoenraya;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.calnedex.cincoenraya.beans.Ajustes;
import com.calnedex.cincoenraya.library.CincoEnRaya;
import com.calnedex.cincoenraya.library.DaoBBDD;
import com.calnedex.cincoenraya.library.DatabaseHandler;
import com.calnedex.cincoenraya.library.JSONParser;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * {@link IntentService} responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
        // The base class receives this sender id string for GCM registration.
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // The base class calls this once GCM issues a registration id, and the id is passed on
        // unchanged.
        ServerUtilities.register(context, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        ServerUtilities.unregister(context, registrationId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
    	// msg and idPartida are read without a default, so a missing extra arrives as null; a null
    	// msg matches no code below and is handled as chat text.
    	String msg = intent.getExtras().getString("msg");
        String idPartida = intent.getExtras().getString("idPartida");
        // Optional extras default to "", which is what gets forwarded when the sender leaves them
        // out.
        String idUsuario = "";
        String posicion = "";
    	String codPais = "";
        
        if (intent.getExtras().getString("idUsuario") != null) {
        	idUsuario = intent.getExtras().getString("idUsuario");
        }
        
        if (intent.getExtras().getString("posicion") != null) {
        	posicion = intent.getExtras().getString("posicion");
        }
        
        if (intent.getExtras().getString("codPais") != null) {
        	codPais = intent.getExtras().getString("codPais");
        }
        
        generateNotification(context, msg, idPartida, idUsuario, posicion, codPais);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        // total is the count passed by the base class, formatted into the gcm_deleted string
        // resource.
        String message = getString(R.string.gcm_deleted, total);
        try {
        	// The overload declares throws Exception; here it is printed and swallowed so the
        	// callback returns normally.
        	generateNotification(context, message);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    @Override
    public void onError(Context context, String errorId) {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // The base class result is returned unchanged; it decides whether the failed registration
        // is retried.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Issues a notification to inform the user that server has sent a message.
     */
    private static void generateNotification(Context context, String message, String idPartida, String idUsuario, String posicion, String codPais) {
    	
    	// Any exception thrown in the body ends the method: it is printed, and its message is
    	// shown as a long Toast.
    	try {
    		
    		// classname stays "" unless this process is in the foreground; "" matches none of the
    		// activity names tested later, so the final else branches post a notification.
    		String classname = "";
    		List<String> lstPartidas = null;
    		// Holds the notification text built for each message code; the chat path rebuilds it
    		// from scratch.
    		StringBuffer stbMensaje = new StringBuffer(256);
    		String nickContrario = "";
    	    
    		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    		
    	    // The class name of the top activity decides whether the open screen gets a broadcast
    	    // or a status-bar notification is posted. With the app in the background, or no task
    	    // listed, classname stays "" and a notification is posted.
    	    List<ActivityManager.RunningTaskInfo> lstTareas = am.getRunningTasks(1);
    	    for (ActivityManager.RunningAppProcessInfo objProceso : am.getRunningAppProcesses()) {
    	    	// All three must hold: the process is this app's own pid, it is in the foreground,
    	    	// and at least one running task was returned.
    	    	if (objProceso.pid == android.os.Process.myPid() && objProceso.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && !lstTareas.isEmpty()) {
    	    		classname = lstTareas.get(0).topActivity.getClassName();
    	    	}
    	    }
    	    
    	    // The cast requires context to be the CincoEnRaya application object; the flags below
    	    // record which message case matched and steer the routing further down.
    	    CincoEnRaya appVar = (CincoEnRaya) context;
    	    boolean blnBienvenida = false;
    	    boolean blnChat = false;
    	    boolean blnCancelada = false;
    	    boolean blnNueva = false;
    	    boolean blnPartidaRapida = false;
    	    
    	    JSONParser jsonParser = new JSONParser();
    	    
    	    // SERVER_URL is static and shared by the app. When empty it is filled from the value
    	    // cached on CincoEnRaya; only when that is also empty is the text downloaded, and the
    	    // result is stored in both places, so later calls skip the download.
    	    if (CommonUtilities.SERVER_URL == null || "".equals(CommonUtilities.SERVER_URL)) {
    	    	if (appVar.getStrURL() != null && !"".equals(appVar.getStrURL())) {
    	    		CommonUtilities.SERVER_URL = appVar.getStrURL();
    	    	} else {
    	    		String url = jsonParser.DescargarTexto("https://apps.example/URL5ER.txt");
    	    		
    	    		CommonUtilities.SERVER_URL = url;
    	    		appVar.setStrURL(url);
    	    	}
    	    }
    	    
    	    // Each known code is replaced by the string resource of the same name. MSG00005 puts
    	    // the opponent nick before the text and sets blnNueva; MSG00006 to MSG00012 put it
    	    // after; MSG00011 and MSG00012 also set blnCancelada.
    	    if (message != null && "MSG00001".equals(message)) {
    	    	message = context.getString(R.string.MSG00001);
    	    	blnBienvenida = true;
    	    	stbMensaje.append(message);
    	    } else if (message != null && "MSG00005".equals(message)) {
    	    	message = context.getString(R.string.MSG00005);
    	    	DaoBBDD objDao = new DaoBBDD();
    	    	// idUsuario is "" when the extra was missing, and the lookup still runs with that
    	    	// value.
    	    	nickContrario = objDao.obtenerNick(idUsuario);
    	    	stbMensaje.append(nickContrario);
    	    	stbMensaje.append(' ');
    	    	stbMensaje.append(message);
    	    	blnNueva = true;
    	    } else if (message != null && "MSG00006".equals(message)) {
    	    	message = context.getString(R.string.MSG00006);
    	    	DaoBBDD objDao = new DaoBBDD();
    	    	nickContrario = objDao.obtenerNick(idUsuario);
    	    	stbMensaje.append(message);
    	    	stbMensaje.append(' ');
    	    	stbMensaje.append(nickContrario);
    	    } else if (message != null && "MSG00007".equals(message)) {
    	    	message = context.getString(R.string.MSG00007);
    	    	DaoBBDD objDao = new DaoBBDD();
    	    	nickContrario = objDao.obtenerNick(idUsuario);
    	    	stbMensaje.append(message);
    	    	stbMensaje.append(' ');
    	    	stbMensaje.append(nickContrario);
    	    } else if (message != null && "MSG00008".equals(message)) {
    	    	message = context.getString(R.string.MSG00008);
    	    	DaoBBDD objDao = new DaoBBDD();
    	    	nickContrario = objDao.obtenerNick(idUsuario);
    	    	stbMensaje.append(message);
    	    	stbMensaje.append(' ');
    	    	stbMensaje.append(nickContrario);
    	    } else if (message != null && "MSG00009".equals(message)) {
    	    	message = context.getString(R.string.MSG00009);
    	    	DaoBBDD objDao = new DaoBBDD();
    	    	nickContrario = objDao.obtenerNick(idUsuario);
    	    	stbMensaje.append(message);
    	    	stbMensaje.append(' ');
    	    	stbMensaje.append(nickContrario);
    	    } else if (message != null && "MSG00010".equals(message)) {
    	    	message = context.getString(R.string.MSG00010);
    	    	DaoBBDD objDao = new DaoBBDD();
    	    	nickContrario = objDao.obtenerNick(idUsuario);
    	    	stbMensaje.append(message);
    	    	stbMensaje.append(' ');
    	    	stbMensaje.append(nickContrario);
    	    } else if (message != null && "MSG00011".equals(message)) {
    	    	message = context.getString(R.string.MSG00011);
    	    	DaoBBDD objDao = new DaoBBDD();
    	    	nickContrario = objDao.obtenerNick(idUsuario);
    	    	stbMensaje.append(message);
    	    	stbMensaje.append(' ');
    	    	stbMensaje.append(nickContrario);
    	    	blnCancelada = true;
    	    } else if (message != null && "MSG00012".equals(message)) {
    	    	message = context.getString(R.string.MSG00012);
    	    	DaoBBDD objDao = new DaoBBDD();
    	    	nickContrario = objDao.obtenerNick(idUsuario);
    	    	stbMensaje.append(message);
    	    	stbMensaje.append(' ');
    	    	stbMensaje.append(nickContrario);
    	    	blnCancelada = true;
    	    } else if (message != null && "MSG00013".equals(message)) {
    	    	// MSG00013 keeps message as the raw code, which the SalaEsperaActivity test below
    	    	// compares against, and leaves stbMensaje empty; the nick is only needed for that
    	    	// broadcast.
    	    	DaoBBDD objDao = new DaoBBDD();
    	    	nickContrario = objDao.obtenerNick(idUsuario);
    	    } else if (message != null && "MSG00014".equals(message)) {
    	    	// blnPartidaRapida only suppresses the fallback notification; no text is built.
    	    	blnPartidaRapida = true;
    	    } else {
    	    	// Any other value, null included, is treated as chat text and kept as it arrived.
    	    	blnChat = true;
    	    }
    	    
            // Recuperamos los ajustes
            Ajustes objAjustes = null;
            
            // The cached Ajustes is used when present; otherwise it is loaded through the uid in
            // the local user details and is not stored back on appVar.
            if (appVar != null && appVar.getAjustes() != null) {
            	objAjustes = appVar.getAjustes();
            } else {
            	DatabaseHandler db = new DatabaseHandler(context);
                Map<String, String> datosUser = db.getUserDetails();
                
                DaoBBDD objDao = new DaoBBDD();
                objAjustes = objDao.obtenerAjustes(datosUser.get("uid"));            	
            }
    	    
            // A chat message reaches an open screen only when that screen shows the same game as
            // appVar.getIdPartida(); in every other case a notification that opens ChatActivity is
            // posted.
            if (blnChat) {
            	
            	String idPartidaView = appVar.getIdPartida();
            	
            	// ChatActivity receives the text itself with isLeft set to true; the two game
            	// screens only receive tipo CHAT.
            	if ("com.calnedex.cincoenraya.ChatActivity".equals(classname) && (idPartidaView.equals(idPartida))) { 
            		
            		Intent i = new Intent(Intent.ACTION_VIEW);
                	i.putExtra("isLeft", true);
                	i.putExtra("mensaje", message);
                	// setPackage limits delivery to receivers inside this app's package.
                	i.setPackage(context.getPackageName());
                	context.sendOrderedBroadcast(i, null);
                	
                } else if ("com.calnedex.cincoenraya.JuegoActivity".equals(classname) && (idPartidaView.equals(idPartida))) {
                	
                	Intent i = new Intent(Intent.ACTION_VIEW);
                	i.putExtra("tipo", "CHAT");
                	i.setPackage(context.getPackageName());
                	context.sendOrderedBroadcast(i, null);
                	
                } else if ("com.calnedex.cincoenraya.JuegoRapidoActivity".equals(classname) && (idPartidaView.equals(idPartida))) {
                	
                	Intent i = new Intent(Intent.ACTION_VIEW);
                	i.putExtra("tipo", "CHAT");
                	i.setPackage(context.getPackageName());
                	context.sendOrderedBroadcast(i, null);
                	
                } else {
                	
                	// A value of 0 for getIndNotific, getIndSonidoNotif and getIndVibraNotif turns
                	// on the notification, its sound and its vibration respectively.
                	if (objAjustes.getIndNotific() == 0) {
	            		int icon = 0;
	            		
	            		// Android 5 and later use the white silhouette icono_notif_w.
	            		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	            			icon = R.drawable.icono_notif_w;
	            		} else {
	            			icon = R.drawable.icono_notif;
	            		}
	            		
	                    long when = System.currentTimeMillis();
	                    NotificationManager notificationManager = (NotificationManager)
	                            context.getSystemService(Context.NOTIFICATION_SERVICE);
	                    
	                    // The nick is fetched again here because the chat case skipped the lookup
	                    // in the code mapping above.
	                    DaoBBDD objDao = new DaoBBDD();
	            		nickContrario = objDao.obtenerNick(idUsuario);
	                    
	                    // Generate message
	                    stbMensaje = new StringBuffer(256);
	            		// The text becomes nick, dice and message separated by spaces; for nick p1
	            		// and message hola it reads "p1 <dice> hola".
	            		stbMensaje.append(nickContrario);
	            		stbMensaje.append(' ');
	            		stbMensaje.append(context.getString(R.string.dice));
	            		stbMensaje.append(' ');
	            		stbMensaje.append(message);
	            		
	                    Notification notification =
	                            new Notification(icon, stbMensaje.toString(), when);
	                    String title = context.getString(R.string.app_name);
	                    
	                    // Tapping opens ChatActivity on this game with the sender as idContrario;
	                    // CLEAR_TOP reuses an existing instance in the task.
	                    Intent notificationIntent = new Intent(context, ChatActivity.class);
	                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    notificationIntent.putExtra("idPartida", idPartida);
	                    notificationIntent.putExtra("idContrario", idUsuario);
	                    
	                    // Notification id: last 9 digits of the ASCII codes of the game id
	                    StringBuffer stbIdPartida = new StringBuffer(23);
	            		int intIdPartida = 0;
	            		
	            		try {
	            			byte bytes[] = idPartida.getBytes("US-ASCII");
	        				for (int i = 0, leng = bytes.length; i < leng; i++) {
	        			        stbIdPartida.append(bytes[i]);
	        			    }
	        				
	        				// Each ASCII byte of idPartida is appended as its decimal value, and
	        				// the last 9 digits become the notification id. For example, "12345"
	        				// gives "4950515253", and its last 9 digits are 950515253. Nine digits
	        				// always fit in an int; a shorter id uses all its digits.
	        				intIdPartida = Integer.parseInt(stbIdPartida.toString().substring(Math.max(0, stbIdPartida.toString().length() - 9), stbIdPartida.toString().length()));
	        				
	            		} catch (UnsupportedEncodingException e) {
	            			e.printStackTrace();
	            		}
	            		
	                    // The game-derived id as request code gives each game's chat its own
	                    // PendingIntent; FLAG_UPDATE_CURRENT refreshes it with the latest extras.
	                    PendingIntent intent = PendingIntent.getActivity(context, intIdPartida,
	                            notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	                    
	                    // The title is the app name, and the body repeats the ticker text.
	                    notification.setLatestEventInfo(context, title, stbMensaje.toString(), intent);
	                    // FLAG_AUTO_CANCEL removes the notification once it is tapped.
	                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
	                    
	                    if (objAjustes.getIndSonidoNotif() == 0) {
	                    	notification.defaults |= Notification.DEFAULT_SOUND;
	                    }
	                    
	                    if (objAjustes.getIndVibraNotif() == 0) {
	                    	notification.defaults |= Notification.DEFAULT_VIBRATE;
	                    }
	                    
	                    // Because the id comes from the game id, a newer chat message for the same
	                    // game replaces the earlier notification instead of adding another.
	                    notificationManager.notify(intIdPartida, notification);
	            	}
                }
            } else {
            	
            	String idPartidaView = appVar.getIdPartida();
            	
	    	    // With blnBienvenida set on DashboardActivity, none of the later tests match
	    	    // either, so the code falls through to the final else and posts a notification.
	    	    if ("com.calnedex.cincoenraya.DashboardActivity".equals(classname) && !blnBienvenida) { 
	    	    	Intent i = new Intent(Intent.ACTION_VIEW);
	    	    	i.setPackage(context.getPackageName());
	            	context.sendOrderedBroadcast(i, null);
	    	    } else if ("com.calnedex.cincoenraya.JuegoActivity".equals(classname)) {
	    	    	
	    	    	// A message for another game on JuegoActivity matches this branch but does
	    	    	// nothing: no broadcast and no notification.
	    	    	if (idPartidaView.equals(idPartida)) {
	            		Intent i = new Intent(Intent.ACTION_VIEW);
		            	i.putExtra("tipo", "TURNO");
		            	i.setPackage(context.getPackageName());
		            	context.sendOrderedBroadcast(i, null);
	            	} 
	            } else if ("com.calnedex.cincoenraya.ChatActivity".equals(classname) && (idPartidaView.equals(idPartida))) {
	    	    	// No hago nada
	            } else if ("com.calnedex.cincoenraya.SalaEsperaActivity".equals(classname) && ("MSG00013".equals(message))) {
	            	
	            	// Only MSG00013 is delivered to SalaEsperaActivity, as a plain unordered
	            	// broadcast with the nick, game id and country code; other codes on that
	            	// screen fall through to a notification.
	            	Intent i = new Intent(Intent.ACTION_VIEW);
	            	i.putExtra("nickContrario", nickContrario);
	            	i.putExtra("idPartida", idPartida);
	            	i.putExtra("codPais", codPais);
	            	i.setPackage(context.getPackageName());
	            	context.sendBroadcast(i);
	            } else if ("com.calnedex.cincoenraya.JuegoRapidoActivity".equals(classname)) {
	            	// As with JuegoActivity, a message for another game on this screen is dropped
	            	// silently.
	            	if (idPartidaView.equals(idPartida)) {
	            		Intent i = new Intent(Intent.ACTION_VIEW);
	                	i.putExtra("tipo", "TURNO");
	                	i.setPackage(context.getPackageName());
	                	context.sendBroadcast(i);
	            	}                
	            } else {
	            	
	            	// blnPartidaRapida suppresses the notification even when notifications are
	            	// enabled.
	            	if (objAjustes.getIndNotific() == 0 && (!blnPartidaRapida)) {
	            		
	            		int icon = 0;
	            		
	            		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	            			icon = R.drawable.icono_notif_w;
	            		} else {
	            			icon = R.drawable.icono_notif;
	            		}
	                    
	                    long when = System.currentTimeMillis();
	                    NotificationManager notificationManager = (NotificationManager)
	                            context.getSystemService(Context.NOTIFICATION_SERVICE);
	                    Notification notification =
	                            new Notification(icon, stbMensaje.toString(), when);
	                    String title = context.getString(R.string.app_name);
	                    
	                    PendingIntent intent;
	                    Intent notificationIntent;
	                    
	                    // idUser is only used to look up games when the message carries no game
	                    // id.
	                    String idUser = appVar.getIdUser();
	                    
	                    // The tap target is chosen here. MSG00001, the cancelled codes and
	                    // MSG00005 open DashboardActivity. A message with a game id opens
	                    // JuegoActivity on that game. Without a game id, the games from
	                    // obtenerPartidasTurno decide: exactly one opens JuegoActivity on it, and
	                    // zero, several or a failed lookup open DashboardActivity.
	                    if (!blnBienvenida && !blnCancelada && !blnNueva) {
	                    	
	                    	if (idPartida != null && !"".equals(idPartida)) {
	                    		notificationIntent = new Intent(context, JuegoActivity.class);
	                    		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                        notificationIntent.putExtra("idPartida", idPartida);
	                    	} else {
	                    		DaoBBDD objDao = new DaoBBDD();
	    	            		
	    	            		try {
	    	            			// A failure here leaves lstPartidas null, which selects
	    	            			// DashboardActivity below.
	    	            			lstPartidas = objDao.obtenerPartidasTurno(idUser);
	    	            		} catch (Exception e) {
	    	            			e.printStackTrace();
	    	            		}
	    	            		
	    	            		if (lstPartidas != null && (1 == lstPartidas.size()) && !blnBienvenida) {
	    	            			notificationIntent = new Intent(context, JuegoActivity.class);
	    	            			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	    	                notificationIntent.putExtra("idPartida", idPartida);
	    	    	                // Both extras use the key idPartida, so this second put
	    	    	                // replaces the first and the single game from the list is what
	    	    	                // JuegoActivity receives.
	    	    	                notificationIntent.putExtra("idPartida", lstPartidas.get(0));
	    	            		} else {
	    	            			notificationIntent = new Intent(context, DashboardActivity.class);
	    	            			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	            		}
	                    	}
	                    } else {
	                    	notificationIntent = new Intent(context, DashboardActivity.class);
	                    	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    }
	                    
	                    // Notification id: last 9 digits of the ASCII codes of the game id
	                    StringBuffer stbIdPartida = new StringBuffer(23);
	            		int intIdPartida = 0;
	            		
	            		// The welcome message, and a message without a game, skip the id derivation, so intIdPartida stays 0.
	            		if (!blnBienvenida && idPartida != null && !"".equals(idPartida)) {
	            			try {
		            			byte bytes[] = idPartida.getBytes("US-ASCII");
		        				for (int i = 0, leng = bytes.length; i < leng; i++) {
		        			        stbIdPartida.append(bytes[i]);
		        			    }
		        				
		        				// Same derivation as in the chat path, so a turn notification and
		        				// a chat notification for one game share an id.
		        				intIdPartida = Integer.parseInt(stbIdPartida.toString().substring(Math.max(0, stbIdPartida.toString().length() - 9), stbIdPartida.toString().length()));
		        				
		            		} catch (UnsupportedEncodingException e) {
		            			e.printStackTrace();
		            		}
	            		}
	            		
	                    // FLAG_ONE_SHOT lets the PendingIntent fire only once, unlike the chat
	                    // path's FLAG_UPDATE_CURRENT; every notification without a game id uses
	                    // request code 0.
	                    intent = PendingIntent.getActivity(context, intIdPartida,
	                            notificationIntent, PendingIntent.FLAG_ONE_SHOT);
	                    notification.setLatestEventInfo(context, title, stbMensaje.toString(), intent);
	                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
	                    
	                    if (objAjustes.getIndSonidoNotif() == 0) {
	                    	notification.defaults |= Notification.DEFAULT_SOUND;
	                    }
	                    
	                    if (objAjustes.getIndVibraNotif() == 0) {
	                    	notification.defaults |= Notification.DEFAULT_VIBRATE;
	                    }
	                    
	                    // Notifications without a game id all use id 0 and replace each other;
	                    // those with one replace any earlier notification for that game, whether
	                    // chat or turn.
	                    notificationManager.notify(intIdPartida, notification);
	            	}
	            }
            }
    	    
    	} catch (Exception e) {
    		e.printStackTrace();
    		Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();	
    	}
        
    }

    private static void generateNotification(Context context, String message) throws Exception {
    	
    	// Only the cached Ajustes is read from appVar; this overload does not fill SERVER_URL or
    	// look at the foreground activity.
    	CincoEnRaya appVar = (CincoEnRaya) context;
    	
    	// Recuperamos los ajustes
        Ajustes objAjustes = appVar.getAjustes();
        
    	// The settings cached on the application are used; after a restart they are read through
    	// the uid stored in the local user details, as in the main path.
    	if (objAjustes == null) {
    		objAjustes = new DaoBBDD().obtenerAjustes(new DatabaseHandler(context).getUserDetails().get("uid"));
    	}
    	// Sound and vibration follow the same Ajustes switches as the main overload, and the text
    	// is used exactly as passed in.
    	if (objAjustes.getIndNotific() == 0) {
    		
    		int icon = 0;
    		
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    			icon = R.drawable.icono_notif_w;
    		} else {
    			icon = R.drawable.icono_notif;
    		}
    		
            long when = System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification =
                    new Notification(icon, message, when);
            String title = context.getString(R.string.app_name);

            Intent notificationIntent = new Intent(context, DashboardActivity.class);
            // set intent so it does not start a new activity
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with no flags gives the same PendingIntent to DashboardActivity on
            // every call.
            PendingIntent intent =
                    PendingIntent.getActivity(context, 0, notificationIntent, 0);
            notification.setLatestEventInfo(context, title, message, intent);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (objAjustes.getIndSonidoNotif() == 0) {
            	notification.defaults |= Notification.DEFAULT_SOUND;
            }
            
            if (objAjustes.getIndVibraNotif() == 0) {
            	notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            
            Date now = new Date();
            // The int cast keeps only the low 32 bits of the millisecond time; for example
            // 4294967301 becomes 5, and the result can be negative. Successive calls get different
            // ids, so these notifications stack instead of replacing one another.
            long uniqueId = now.getTime();
            
            notificationManager.notify((int)uniqueId, notification);
    	}
    }

}
