package com.calnedex.cincoenraya;

import android.content.Context;

import com.calnedex.cincoenraya.beans.Ajustes;
import com.calnedex.cincoenraya.beans.Estadisticas;
import com.calnedex.cincoenraya.library.DatabaseHandler;
import com.calnedex.cincoenraya.library.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 
 * Funciones de usuario principales que se realizan conectando con el servidor Android
 *
 */
public final class UserFunctions {
		
    private JSONParser jsonParser;
         
    //Cambiar esta URL para el nuevo servidor Android
    private static final String URLconnect = CommonUtilities.SERVER_URL;
         
    //tag json utilizado para identificar una solicitud JSON desde el servidor Android
    private static final String login_tag = "login";
    private static final String register_tag = "register";
    private static final String actualizarPass= "actualizarPass";
    private static final String actualizarPassPorEmail= "actualizarPassPorEmail";
    private static final String comprobarNick= "comprobarNick";
    private static final String obtenerNick= "obtenerNick";
    private static final String altaPartida = "altaPartida";
    private static final String obtenerPartidas = "obtenerPartidas";
    private static final String altaPartidaConfirm = "altaPartidaConfirm";
    private static final String altaPartidaFastConfirm = "altaPartidaFastConfirm";
    private static final String obtenerPartidasTurno = "obtenerPartidasTurno";
    private static final String obtenerDatosPartida = "obtenerDatosPartida";
    private static final String actualizarPartida = "actualizarPartida";
    private static final String aceptarPartida = "aceptarPartida";
    private static final String rechazarPartida = "rechazarPartida";
    private static final String finalizarPartidaPorTiempo = "finalizarPartidaPorTiempo";
    private static final String finalizarPartidaV2 = "finalizarPartidaV2";
    private static final String crearEstadisticasAjustes = "crearEstadisticasAjustes";
    private static final String obtenerEstadisticas = "obtenerEstadisticas";
    private static final String obtenerEstadisticasMensual = "obtenerEstadisticasMensual";
    private static final String actualizarEstadisticas = "actualizarEstadisticas";
    private static final String actualizarEstadisticasMensuales = "actualizarEstadisticasMensuales";
    private static final String buscarPartidaAleatoria = "buscarPartidaAleatoria";
    private static final String buscarPartidaAleatoriaFast = "buscarPartidaAleatoriaFast";
    private static final String altaUsuarioEspera = "altaUsuarioEspera";
    private static final String altaUsuarioEsperaFast = "altaUsuarioEsperaFast";
    private static final String borrarPartidaAleatoriaFast = "borrarPartidaAleatoriaFast";
    private static final String obtenerPartidasEnEspera = "obtenerPartidasEnEspera";
    private static final String obtenerPosicionRanking = "obtenerPosicionRanking";
    private static final String obtenerPosicionRankingMensual = "obtenerPosicionRankingMensual";
    private static final String obtenerEstadoUsuario = "obtenerEstadoUsuario";
    private static final String obtenerListaRanking = "obtenerListaRanking";
    private static final String obtenerListaRankingMensual = "obtenerListaRankingMensual";
    private static final String notificarTurno = "notificarTurno";
    private static final String notificarPartida = "notificarPartida";
    private static final String notificarPartidaEnEspera = "notificarPartidaEnEspera";
    private static final String notificarPartidaFastEnEspera = "notificarPartidaFastEnEspera";
    private static final String notificarChat = "notificarChat";
    private static final String notificar = "notificar";
    private static final String eliminarPartidasFinalizadas = "eliminarPartidasFinalizadas";
    private static final String getDeviceByEmail = "getDeviceByEmail";
    private static final String actualizarDevice = "actualizarDevice";
    private static final String comprobarMail = "comprobarMail";
    private static final String obtenerUsuarios = "obtenerUsuarios";
    private static final String aniadirFavorito = "aniadirFavorito";
    private static final String bloquearUsuario = "bloquearUsuario";
    private static final String eliminarFavorito = "eliminarFavorito";
    private static final String desbloquearUsuario = "desbloquearUsuario";
    private static final String obtenerRelacion = "obtenerRelacion";
    private static final String obtenerFavoritos = "obtenerFavoritos";
    private static final String obtenerAjustes = "obtenerAjustes";
    private static final String modificarAjustes = "modificarAjustes";
    private static final String obtenerMensajesChat = "obtenerMensajesChat";
    private static final String registrarMensajeChat = "registrarMensajeChat";
    private static final String obtenerFechaHora = "obtenerFechaHora";
    private static final String marcarMensajesVistos = "marcarMensajesVistos";
    private static final String obtenerMensajesChatNoVistos = "obtenerMensajesChatNoVistos";
    private static final String usuarioActivo = "usuarioActivo";
    private static final String usuarioInactivo = "usuarioInactivo";
    private static final String obtenerNumeroPartidas = "obtenerNumeroPartidas";
    private static final String obtenerEstadoApp = "obtenerEstadoApp";
    private static final String obtenerGanadores = "obtenerGanadores";
    private static final String obtenerEstadisticasVersus = "obtenerEstadisticasVersus";
    private static final String obtenerPais = "obtenerPais";
    private static final String actualizarPais = "actualizarPais";
    private static final String controlEstadoUsuario = "controlEstadoUsuario";
         
    //constructor 
    public UserFunctions(){
        jsonParser = new JSONParser();
    }
         
    /**
     * 
     * loginUser
     * Conecta con el servidor Android si las credenciales son correctas devuelve el objecto Usuario correspondiente
     * @param email
     * @param password
     * @return
     * @throws Exception
     */
    public JSONObject loginUser(String email, String password) throws Exception{
    	   	
    	//Construyo lista de parámetros
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", login_tag));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));
        

        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
        
        //devuelve json devuelto del servidor.
        return json;
    }
    
    
    
    /**
     * 
     * registerUser
     * Registra un usuario en el sistema devuelve el usuario si no hay error en el registro si lo hay devuelve un error personalizado
     * @param name
     * @param email
     * @param password
     * @param codPais
     * @return
     * @throws Exception
     */
    public JSONObject registerUser(String name, String email, String password, String codPais) throws Exception{
              
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", register_tag));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("codPais", codPais));

             
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
     
    /**
     * 
     * isUserLoggedIn
     * Comprueba si existe un usuario registrado en el dispositivo
     * @param context
     * @return
     */
    public boolean isUserLoggedIn(Context context){
        DatabaseHandler db = new DatabaseHandler(context);
        int count = db.getRowCount();
        if(count > 0){
            //si el usuario esta registrado
            return true;
        }
        return false;
    }
          
    /**
     * 
     * logoutUser
     * Borra los datos del usuario de las tablas
     * @param context
     * @return
     */
    public boolean logoutUser(Context context){
        DatabaseHandler db = new DatabaseHandler(context);
        db.resetTables();
        return true;
    }
    
    /**
     * 
     * actualizarPass
     * Actualizar password de un usuario
     * @param idUser
     * @param nuevaPass
     * @return
     * @throws Exception
     */
    public JSONObject actualizarPass(String idUser, String nuevaPass) throws Exception{
               
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", actualizarPass));
        params.add(new BasicNameValuePair("idUser", idUser));
        params.add(new BasicNameValuePair("nuevaPass", nuevaPass));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * actualizarPassPorEmail
     * Actualizar password de un usuario utilizando el email
     * @param email
     * @param nuevaPass
     * @return
     * @throws Exception
     */
    public JSONObject actualizarPassPorEmail(String email, String nuevaPass) throws Exception{
               
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", actualizarPassPorEmail));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("nuevaPass", nuevaPass));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * comprobarNick
     * Comprueba si el nick existe ya en el sistema
     * @param nick
     * @return
     * @throws Exception
     */
    public JSONObject comprobarNick(String nick) throws Exception{

    	//Construyo lista de parametros
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("tag", comprobarNick));
    	params.add(new BasicNameValuePair("nick", nick));
        
    	JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
    	 
    	//return json
    	return json;
    }
    
    /**
     * 
     * obtenerNick
     * Obtiene el nick asociado a un usuario
     * @param idUser
     * @return
     * @throws Exception
     */
    public JSONObject obtenerNick(String idUser) throws Exception{
               
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerNick));
        params.add(new BasicNameValuePair("idUser", idUser));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * altaPartida
     * Da de alta las partidas
     * @param uid1
     * @param nick1
     * @param uid2
     * @param nick2
     * @return
     * @throws Exception
     */
    public JSONObject altaPartida(String uid1, String nick1, String uid2, String nick2) throws Exception{
               
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", altaPartida));
        params.add(new BasicNameValuePair("uid1", uid1));
        params.add(new BasicNameValuePair("nick1", nick1));
        params.add(new BasicNameValuePair("uid2", uid2));
        params.add(new BasicNameValuePair("nick2", nick2));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * altaPartidaConfirm
     * Da de alta las partidas
     * @param uid1
     * @param nick1
     * @param uid2
     * @param nick2
     * @param tUltTurnoPart
     * @param idPartidaEspera
     * @return
     * @throws Exception
     */
    public JSONObject altaPartidaConfirm(String uid1, String nick1, String uid2, String nick2, String tUltTurnoPart,
    		String idPartidaEspera) throws Exception{
               
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", altaPartidaConfirm));
        params.add(new BasicNameValuePair("uid1", uid1));
        params.add(new BasicNameValuePair("nick1", nick1));
        params.add(new BasicNameValuePair("uid2", uid2));
        params.add(new BasicNameValuePair("nick2", nick2));
        params.add(new BasicNameValuePair("turno", tUltTurnoPart));
        params.add(new BasicNameValuePair("idPartidaEspera", idPartidaEspera));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * altaPartidaFastConfirm
     * Da de alta las partidas para el modo rapido
     * @param uid1
     * @param nick1
     * @param uid2
     * @param nick2
     * @param tUltTurnoPart
     * @param idPartidaEspera
     * @return
     * @throws Exception
     */
    public JSONObject altaPartidaFastConfirm(String uid1, String nick1, String uid2, String nick2, String tUltTurnoPart,
    		String idPartidaEspera) throws Exception{
               
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", altaPartidaFastConfirm));
        params.add(new BasicNameValuePair("uid1", uid1));
        params.add(new BasicNameValuePair("nick1", nick1));
        params.add(new BasicNameValuePair("uid2", uid2));
        params.add(new BasicNameValuePair("nick2", nick2));
        params.add(new BasicNameValuePair("turno", tUltTurnoPart));
        params.add(new BasicNameValuePair("idPartidaEspera", idPartidaEspera));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * obtenerPartidas
     * Obtiene las partidas del usuario
     * @param user
     * @param indEstadoOnline
     * @return
     * @throws Exception
     */
    public JSONObject obtenerPartidas(String user, int indEstadoOnline) throws Exception{
         
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerPartidas));
        params.add(new BasicNameValuePair("user", user));
        params.add(new BasicNameValuePair("indEstadoOnline", String.valueOf(indEstadoOnline)));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * obtenerPartidasTurno
     * Obtiene las partidas donde realmente es el turno del usuario
     * @param user
     * @return
     * @throws Exception
     */
    public JSONObject obtenerPartidasTurno(String user) throws Exception{
         
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerPartidasTurno));
        params.add(new BasicNameValuePair("user", user));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * obtenerDatosPartida
     * Recupera los datos de la partida de BD
     * @param idPartida
     * @return
     * @throws Exception
     */
    public JSONObject obtenerDatosPartida(String idPartida) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerDatosPartida));
        params.add(new BasicNameValuePair("idPartida", idPartida));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * actualizarPartida
     * Actualiza la partida con los nuevos datos
     * @param idPartida
     * @param tUltTurnoPart
     * @param stbBolas
     * @param posicionActual
     * @return
     * @throws Exception
     */
    public JSONObject actualizarPartida(String idPartida, String tUltTurnoPart, 
    		String stbBolas, int posicionActual) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", actualizarPartida));
        params.add(new BasicNameValuePair("idPartida", idPartida));
        params.add(new BasicNameValuePair("turno", tUltTurnoPart));
        params.add(new BasicNameValuePair("datosPartida", stbBolas));
        params.add(new BasicNameValuePair("posicion", String.valueOf(posicionActual)));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * aceptarPartida
     * Acepta la partida de BD marcando el campo correspondiente
     * @param idPartida
     * @param turno
     * @return
     * @throws Exception
     */
    public JSONObject aceptarPartida(String idPartida, String turno) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", aceptarPartida));
        params.add(new BasicNameValuePair("idPartida", idPartida));
        params.add(new BasicNameValuePair("turno", turno));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * rechazarPartida
     * Rechaza la partida
     * @param idPartida
     * @return
     * @throws Exception
     */
    public final JSONObject rechazarPartida(String idPartida) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", rechazarPartida));
        params.add(new BasicNameValuePair("idPartida", idPartida));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * finalizarPartidaPorTiempo
     * Da un gana por tiempo
     * @param idPartida
     * @param idGanador
     * @param idPerdedor
     * @param strPosVictoria
     * @param tipoVictoria
     * @param puntos
     * @param stbDatos
     * @param posicion
     * @param blnEmpate
     * @return
     * @throws Exception
     */
    public final JSONObject finalizarPartidaPorTiempo(String idPartida, String idGanador, String idPerdedor, 
    		String strPosVictoria, String tipoVictoria, int puntos, String stbDatos, int posicion,
    		boolean blnEmpate) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", finalizarPartidaPorTiempo));
        params.add(new BasicNameValuePair("idPartida", idPartida));
        params.add(new BasicNameValuePair("idGanador", idGanador));
        params.add(new BasicNameValuePair("idPerdedor", idPerdedor));
        params.add(new BasicNameValuePair("posVictoria", strPosVictoria));
        params.add(new BasicNameValuePair("tipoVictoria", tipoVictoria));
        params.add(new BasicNameValuePair("puntos", String.valueOf(puntos)));
        params.add(new BasicNameValuePair("stbDatos", stbDatos));
        params.add(new BasicNameValuePair("posicion", String.valueOf(posicion)));
        params.add(new BasicNameValuePair("blnEmpate", String.valueOf(blnEmpate)));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * finalizarPartidaV2
     * Da un gana por partida
     * @param idPartida
     * @param idGanador
     * @param idPerdedor
     * @param strPosVictoria
     * @param tipoVictoria
     * @param puntos
     * @param stbDatos
     * @param posicion
     * @param blnEmpate
     * @return
     * @throws Exception
     */
    public final JSONObject finalizarPartidaV2(String idPartida, String idGanador, String idPerdedor, 
    		String strPosVictoria, String tipoVictoria, int puntos, String stbDatos, int posicion,
    		boolean blnEmpate) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", finalizarPartidaV2));
        params.add(new BasicNameValuePair("idPartida", idPartida));
        params.add(new BasicNameValuePair("idGanador", idGanador));
        params.add(new BasicNameValuePair("idPerdedor", idPerdedor));
        params.add(new BasicNameValuePair("posVictoria", strPosVictoria));
        params.add(new BasicNameValuePair("tipoVictoria", tipoVictoria));
        params.add(new BasicNameValuePair("puntos", String.valueOf(puntos)));
        params.add(new BasicNameValuePair("stbDatos", stbDatos));
        params.add(new BasicNameValuePair("posicion", String.valueOf(posicion)));
        params.add(new BasicNameValuePair("blnEmpate", String.valueOf(blnEmpate)));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * crearEstadisticasAjustes
     * Crea las estadisticas y ajustes de un usuario
     * @param idUsuario
     * @param nick
     * @return
     * @throws Exception
     */
    public final JSONObject crearEstadisticasAjustes(String idUsuario, String nick) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", crearEstadisticasAjustes));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        params.add(new BasicNameValuePair("nick", nick));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * obtenerEstadisticas
     * Obtiene las estadisticas
     * @param idUsuario
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerEstadisticas(String idUsuario) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerEstadisticas));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * obtenerEstadisticasMensual
     * Obtiene las estadisticas mensuales
     * @param idUsuario
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerEstadisticasMensual(String idUsuario) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerEstadisticasMensual));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * actualizarEstadisticas
     * Actualiza las estadisticas de los usuarios
     * @param estadisticasUser1
     * @param estadisticasUser2
     * @return
     * @throws Exception
     */
    public final JSONObject actualizarEstadisticas(Estadisticas estadisticasUser1, 
    		Estadisticas estadisticasUser2) throws Exception{
                   
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", actualizarEstadisticas));
        params.add(new BasicNameValuePair("idUsuario1", estadisticasUser1.getIdUsuario()));
        params.add(new BasicNameValuePair("totPartidasJugadas1", String.valueOf(estadisticasUser1.getiTotPartidasJugadas())));
        params.add(new BasicNameValuePair("totPartidasGanadas1", String.valueOf(estadisticasUser1.getiTotPartidasGanadas())));
        params.add(new BasicNameValuePair("totPartidasPerdidas1", String.valueOf(estadisticasUser1.getiTotPartidasPerdidas())));
        params.add(new BasicNameValuePair("totPartidasEmpatadas1", String.valueOf(estadisticasUser1.getiTotPartidasEmpatadas())));
        params.add(new BasicNameValuePair("puntos1", String.valueOf(estadisticasUser1.getiPuntos())));
        params.add(new BasicNameValuePair("idUsuario2", estadisticasUser2.getIdUsuario()));
        params.add(new BasicNameValuePair("totPartidasJugadas2", String.valueOf(estadisticasUser2.getiTotPartidasJugadas())));
        params.add(new BasicNameValuePair("totPartidasGanadas2", String.valueOf(estadisticasUser2.getiTotPartidasGanadas())));
        params.add(new BasicNameValuePair("totPartidasPerdidas2", String.valueOf(estadisticasUser2.getiTotPartidasPerdidas())));
        params.add(new BasicNameValuePair("totPartidasEmpatadas2", String.valueOf(estadisticasUser2.getiTotPartidasEmpatadas())));
        params.add(new BasicNameValuePair("puntos2", String.valueOf(estadisticasUser2.getiPuntos())));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * actualizarEstadisticasMensuales
     * Actualiza las estadisticas mensuales de los usuarios
     * @param estadisticasUser1
     * @param estadisticasUser2
     * @return
     * @throws Exception
     */
    public final JSONObject actualizarEstadisticasMensuales(Estadisticas estadisticasUser1, 
    		Estadisticas estadisticasUser2) throws Exception{
                   
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", actualizarEstadisticasMensuales));
        params.add(new BasicNameValuePair("idUsuario1", estadisticasUser1.getIdUsuario()));
        params.add(new BasicNameValuePair("totPartidasJugadas1", String.valueOf(estadisticasUser1.getiTotPartidasJugadas())));
        params.add(new BasicNameValuePair("totPartidasGanadas1", String.valueOf(estadisticasUser1.getiTotPartidasGanadas())));
        params.add(new BasicNameValuePair("totPartidasPerdidas1", String.valueOf(estadisticasUser1.getiTotPartidasPerdidas())));
        params.add(new BasicNameValuePair("totPartidasEmpatadas1", String.valueOf(estadisticasUser1.getiTotPartidasEmpatadas())));
        params.add(new BasicNameValuePair("puntos1", String.valueOf(estadisticasUser1.getiPuntos())));
        params.add(new BasicNameValuePair("idUsuario2", estadisticasUser2.getIdUsuario()));
        params.add(new BasicNameValuePair("totPartidasJugadas2", String.valueOf(estadisticasUser2.getiTotPartidasJugadas())));
        params.add(new BasicNameValuePair("totPartidasGanadas2", String.valueOf(estadisticasUser2.getiTotPartidasGanadas())));
        params.add(new BasicNameValuePair("totPartidasPerdidas2", String.valueOf(estadisticasUser2.getiTotPartidasPerdidas())));
        params.add(new BasicNameValuePair("totPartidasEmpatadas2", String.valueOf(estadisticasUser2.getiTotPartidasEmpatadas())));
        params.add(new BasicNameValuePair("puntos2", String.valueOf(estadisticasUser2.getiPuntos())));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * buscarPartidaAleatoria
     * Comprueba si existe una partida aleatoria en espera
     * @param idUsuario
     * @return
     * @throws Exception
     */
    public final JSONObject buscarPartidaAleatoria(String idUsuario) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", buscarPartidaAleatoria));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
                 
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * buscarPartidaAleatoriaFast
     * Comprueba si existe una partida aleatoria en espera en modo rapido
     * @param idUsuario
     * @return
     * @throws Exception
     */
    public final JSONObject buscarPartidaAleatoriaFast(String idUsuario) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", buscarPartidaAleatoriaFast));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
                 
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * altaUsuarioEspera
     * Da de alta al usuario autoemparejamiento aleatorio
     * @param idUsuario 
     * @param nick 
     * @return
     * @throws Exception
     */
    public final JSONObject altaUsuarioEspera(String idUsuario, String nick) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", altaUsuarioEspera));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        params.add(new BasicNameValuePair("nick", nick));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * altaUsuarioEsperaFast
     * Da de alta al usuario autoemparejamiento aleatorio modo rapido
     * @param idUsuario 
     * @param nick
     * @return
     * @throws Exception
     */
    public final JSONObject altaUsuarioEsperaFast(String idUsuario, String nick) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", altaUsuarioEsperaFast));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        params.add(new BasicNameValuePair("nick", nick));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * borrarPartidaAleatoriaFast
     * Borra el registro de la partida aleatoria en espera modo rapido
     * @param idPartida
     * @return
     * @throws Exception
     */
    public final JSONObject borrarPartidaAleatoriaFast(String idPartida) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", borrarPartidaAleatoriaFast));
        params.add(new BasicNameValuePair("unique_id", idPartida));
                 
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * obtenerPartidasEnEspera
     * Obtiene las partidas en espera del Usuario
     * @param idUsuario
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerPartidasEnEspera(String idUsuario) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerPartidasEnEspera));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * obtenerPosicionRanking
     * Obtiene la posicion del usuario en el ranking
     * @param idUsuario
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerPosicionRanking(String idUsuario) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerPosicionRanking));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * obtenerPosicionRankingMensual
     * Obtiene la posicion mensual del usuario en el ranking
     * @param idUsuario
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerPosicionRankingMensual(String idUsuario) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerPosicionRankingMensual));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * obtenerEstadoUsuario
     * Obtiene estado del usuario
     * @param idUsuario
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerEstadoUsuario(String idUsuario) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerEstadoUsuario));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * obtenerListaRanking
     * Obtiene la lista ranking global
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerListaRanking() throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerListaRanking));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * obtenerListaRankingMensual
     * Obtiene la lista ranking mensual
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerListaRankingMensual() throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerListaRankingMensual));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * notificarTurno
     * Notifica mediante gcm que es el turno del usuario
     * @param idUsuario
     * @param idContrario
     * @param idPartida
     * @param mensaje
     * @param strPosAct
     * @throws Exception
     */
    public final void notificarTurno(String idUsuario, String idContrario, String idPartida, 
    		String mensaje, String strPosAct) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", notificarTurno));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        params.add(new BasicNameValuePair("idContrario", idContrario));
        params.add(new BasicNameValuePair("idPartida", idPartida));
        params.add(new BasicNameValuePair("posicion", strPosAct));
        params.add(new BasicNameValuePair("mensaje", mensaje));
          
        jsonParser.getJSONFromUrl(URLconnect, params);
    }
    
    /**
     * 
     * notificarPartida
     * Notifica mediante gcm que es la partida se ha introducido vs un usuario registrado
     * @param idUsuario
     * @param idContrario
     * @param idPartida
     * @param mensaje
     * @throws Exception
     */
    public final void notificarPartida(String idUsuario, String idContrario, String idPartida, 
    		String mensaje) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", notificarPartida));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        params.add(new BasicNameValuePair("idContrario", idContrario));
        params.add(new BasicNameValuePair("idPartida", idPartida));
        params.add(new BasicNameValuePair("mensaje", mensaje));
          
        jsonParser.getJSONFromUrl(URLconnect, params);
    }
    
    /**
     * 
     * notificarPartidaEnEspera
     * Notifica mediante gcm que es la partida se ha introducido en espera
     * @param idUsuario
     * @param idContrario
     * @param idPartida
     * @throws Exception
     */
    public final void notificarPartidaEnEspera(String idUsuario, String idContrario, String idPartida) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", notificarPartidaEnEspera));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        params.add(new BasicNameValuePair("idContrario", idContrario));
        params.add(new BasicNameValuePair("idPartida", idPartida));
          
        jsonParser.getJSONFromUrl(URLconnect, params);
    }
    
    /**
     *
     * notificarPartidaFastEnEspera
     * Notifica mediante gcm que es la partida se ha introducido en espera modo rapido
     * @param idUsuario
     * @param idContrario
     * @param idPartida
     * @param strCodPais
     * @throws Exception
     */
    public final void notificarPartidaFastEnEspera(String idUsuario, String idContrario, String idPartida, String strCodPais) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", notificarPartidaFastEnEspera));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        params.add(new BasicNameValuePair("idContrario", idContrario));
        params.add(new BasicNameValuePair("idPartida", idPartida));
        params.add(new BasicNameValuePair("strCodPais", strCodPais));
          
        jsonParser.getJSONFromUrl(URLconnect, params);
    }
    
    /**
     * notificar
     * Envia una notificacion con un mensaje al usuario
     * @param idUsuario
     * @param mensaje
     * @throws Exception
     */
    public final void notificar(String idUsuario, String mensaje) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", notificar));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        params.add(new BasicNameValuePair("mensaje", mensaje));
          
        jsonParser.getJSONFromUrl(URLconnect, params);
    }
    /**
     *
     * notificarChat
     * @param idPartida
     * @param idContrario
     * @param idUsuario
     * @param mensaje
     * @throws Exception
     */
    public final void notificarChat(String idPartida, String idContrario, String idUsuario, String mensaje) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", notificarChat));
        params.add(new BasicNameValuePair("idPartida", idPartida));
        params.add(new BasicNameValuePair("idContrario", idContrario));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        params.add(new BasicNameValuePair("mensaje", mensaje));
          
        jsonParser.getJSONFromUrl(URLconnect, params);
    }
   
    
    /**
     * 
     * eliminarPartidasFinalizadas
     * Elimina las partidas finalizadas del usuario parámetro idUsuario
     * @param idUsuario
     * @return
     * @throws Exception
     */
    public final JSONObject eliminarPartidasFinalizadas(String idUsuario) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", eliminarPartidasFinalizadas));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
              
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * obtenerDeviceRegistrado
     * Obtiene el device registrado de un usuario segun el email
     * @param email
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerDeviceRegistrado(String email) throws Exception{
     
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", getDeviceByEmail));
        params.add(new BasicNameValuePair("email", email));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * actualizarDevice
     * Actualiza el device del usuario con el nuevo registro gcm
     * @param userUid
     * @param email
     * @param regId
     * @return
     * @throws Exception
     */
    public JSONObject actualizarDevice(String userUid, String email, String regId) throws Exception{
               
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", actualizarDevice));
        params.add(new BasicNameValuePair("idUsuario", userUid));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("gcm_regid", regId));
        
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
      
    /**
     * 
     * comprobarMail
     * Comprueba si existe el mail enviado por parametro
     * @param email
     * @return
     * @throws Exception
     */
    public final JSONObject comprobarMail(String email) throws Exception{
         
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", comprobarMail));
        params.add(new BasicNameValuePair("email", email));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
     
    /**
     * 
     * obtenerUsuarios
     * Obtiene los usuarios segun el nick
     * @param cadena
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerUsuarios(String cadena) throws Exception{
         
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerUsuarios));
        params.add(new BasicNameValuePair("name", cadena));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
     
    /**
     * 
     * aniadirFavorito
     * Añade a un usuario como amigo en la relacion de parametros
     * @param idUsuario
     * @param idUsuarioRelacionado
     * @param nickFav
     * @return
     * @throws Exception
     */
    public final JSONObject aniadirFavorito(String idUsuario, String idUsuarioRelacionado, 
    		String nickFav) throws Exception{
         
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", aniadirFavorito));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        params.add(new BasicNameValuePair("idUsuarioRelacionado", idUsuarioRelacionado));
        params.add(new BasicNameValuePair("nick", nickFav));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * bloquearUsuario
     * Bloquea un usuario en la relacion de parametros
     * @param idUsuario
     * @param idUsuarioRelacionado
     * @param nickBloq
     * @return
     * @throws Exception
     */
    public final JSONObject bloquearUsuario(String idUsuario, String idUsuarioRelacionado, 
    		String nickBloq) throws Exception{
         
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", bloquearUsuario));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        params.add(new BasicNameValuePair("idUsuarioRelacionado", idUsuarioRelacionado));
        params.add(new BasicNameValuePair("nick", nickBloq));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
     
    /**
     * 
     * eliminarFavorito
     * Elimina a un usuario de la lista de favorito
     * @param idUsuario
     * @param idUsuarioRelacionado
     * @return
     * @throws Exception
     */
    public final JSONObject eliminarFavorito(String idUsuario, String idUsuarioRelacionado) throws Exception{
         
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", eliminarFavorito));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        params.add(new BasicNameValuePair("idUsuarioRelacionado", idUsuarioRelacionado));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * desbloquearUsuario
     * Desbloquea a un usuario bloqueado
     * @param idUsuario
     * @param idUsuarioRelacionado
     * @return
     * @throws Exception
     */
    public final JSONObject desbloquearUsuario(String idUsuario, String idUsuarioRelacionado) throws Exception{
         
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", desbloquearUsuario));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        params.add(new BasicNameValuePair("idUsuarioRelacionado", idUsuarioRelacionado));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * obtenerRelacion
     * Obtiene la relacion del usuario actual con el de parametro
     * @param idUsuario
     * @param idUsuarioRelacionado
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerRelacion(String idUsuario, String idUsuarioRelacionado) throws Exception{
         
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerRelacion));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        params.add(new BasicNameValuePair("idUsuarioRelacionado", idUsuarioRelacionado));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * obtenerFavoritos
     * Obtiene los favoritos del usuario actual
     * @param idUsuario
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerFavoritos(String idUsuario) throws Exception{
         
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerFavoritos));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * obtenerAjustes
     * Obtenemos el objecto Ajustes correspodiente al usuario
     * @param idUsuario
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerAjustes(String idUsuario) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerAjustes));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * modificarAjustes
     * Modifica los ajustes del usuario
     * @param objAjustes
     * @return
     * @throws Exception
     */
    public final JSONObject modificarAjustes(Ajustes objAjustes) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", modificarAjustes));
        params.add(new BasicNameValuePair("idUsuario", objAjustes.getIdUsuario()));
        params.add(new BasicNameValuePair("indNotific", String.valueOf(objAjustes.getIndNotific())));
        params.add(new BasicNameValuePair("indSonidoNotif", String.valueOf(objAjustes.getIndSonidoNotif())));
        params.add(new BasicNameValuePair("indVibraNotif", String.valueOf(objAjustes.getIndVibraNotif())));
        params.add(new BasicNameValuePair("indConfJugada", String.valueOf(objAjustes.getIndConfJugada())));
        params.add(new BasicNameValuePair("indSoloAmigos", String.valueOf(objAjustes.getIndSoloAmigos())));
        params.add(new BasicNameValuePair("indSonido", String.valueOf(objAjustes.getIndSonido())));
        params.add(new BasicNameValuePair("indNovedades", String.valueOf(objAjustes.getIndNovedades())));
        params.add(new BasicNameValuePair("indEstadoOnline", String.valueOf(objAjustes.getIndEstadoOnline())));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * obtenerMensajesChat
     * Obtiene todos los mensajes de una partida
     * @param idPartida
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerMensajesChat(String idPartida) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerMensajesChat));
        params.add(new BasicNameValuePair("idPartida", idPartida));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * registrarMensajeChat
     * Registra un mensaje del chat de la partida 
     * @param idPartida
     * @param idUsuario
     * @param cadenaMensaje
     * @return
     * @throws Exception
     */
    public final JSONObject registrarMensajeChat(String idPartida, String idUsuario, 
    		String cadenaMensaje) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", registrarMensajeChat));
        params.add(new BasicNameValuePair("idPartida", idPartida));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
        params.add(new BasicNameValuePair("texto", cadenaMensaje));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * obtenerFechaHora
     * Obtiene fecha y hora del servidor
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerFechaHora() throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerFechaHora));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * marcarMensajesVistos
     * Marca como vistos los mensajes de la partida enviados por el contrario
     * @param idPartida
     * @param idContrario
     * @return
     * @throws Exception 
     */
    public final JSONObject marcarMensajesVistos(String idPartida, String idContrario) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", marcarMensajesVistos));
        params.add(new BasicNameValuePair("idPartida", idPartida));
        params.add(new BasicNameValuePair("idContrario", idContrario));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * 
     * obtenerMensajesChatNoVistos
     * Obtiene los mensajes sin ver de la partida
     * @param idPartida
     * @param idUsuario
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerMensajesChatNoVistos(String idPartida, String idUsuario) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerMensajesChatNoVistos));
        params.add(new BasicNameValuePair("idPartida", idPartida));
        params.add(new BasicNameValuePair("idContrario", idUsuario));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    public final JSONObject usuarioActivo(String idUsuario) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", usuarioActivo));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    public final JSONObject usuarioInactivo(String idUsuario) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", usuarioInactivo));
        params.add(new BasicNameValuePair("idUsuario", idUsuario));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * obtenerNumeroPartidas
     * 
     * @param idUser1
     * @param idUser2
     * @return
     * @throws Exception
     */
    public JSONObject obtenerNumeroPartidas(String idUser1, String idUser2) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerNumeroPartidas));
        params.add(new BasicNameValuePair("idUsuario1", idUser1));
        params.add(new BasicNameValuePair("idUsuario2", idUser2));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * obtenerEstadoApp
     * Obtiene el estado de la aplicacion
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerEstadoApp() throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerEstadoApp));
        params.add(new BasicNameValuePair("app", "5ER"));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * obtenerGanadores
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerGanadores() throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerGanadores));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * obtenerEstadisticasVersus
     * Obtiene el versus entre los 2 usuarios introducidos por parametros
     * @param idUser1
     * @param idUser2
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerEstadisticasVersus(String idUser1, String idUser2) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerEstadisticasVersus));
        params.add(new BasicNameValuePair("idUsuario1", idUser1));
        params.add(new BasicNameValuePair("idUsuario2", idUser2));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * obtenerPais
     * Obtiene el pais del usuario introducido por parametros
     * @param idUser
     * @return
     * @throws Exception
     */
    public final JSONObject obtenerPais(String idUser) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", obtenerPais));
        params.add(new BasicNameValuePair("idUsuario", idUser));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * actualizarPais
     * Actualiza el nuevo pais del usuario
     * @param userUid
     * @param codPais
     * @return
     * @throws Exception
     */
    public final JSONObject actualizarPais(String userUid, String codPais) throws Exception{
               
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", actualizarPais));
        params.add(new BasicNameValuePair("userUid", userUid));
        params.add(new BasicNameValuePair("codPais", codPais));
        
        //Hacemos la llamada al servicio
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
    /**
     * controlEstadoUsuario
     * Controla el estado del usuario en el servidor
     * @param idUser
     * @return
     * @throws Exception
     */
    public final JSONObject controlEstadoUsuario(String idUser) throws Exception{
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", controlEstadoUsuario));
        params.add(new BasicNameValuePair("idUsuario", idUser));
         
        JSONObject json = jsonParser.getJSONFromUrl(URLconnect, params);
         
        //return json
        return json;
    }
    
}
