package com.calnedex.cincoenraya.beans;

/**
 * Holds one user's settings. Each indicator is a bare int stored as given, with no range or value
 * check.
 */
public final class Ajustes {
    
    //DATOS
    
    private String  idUsuario;
    
    /**
     * These five indicators are the notification and play options. Each one has its own setter, so
     * an instance can change after it is built.
     */
    private int     indNotific;
    private int     indSonidoNotif;
    private int     indVibraNotif;
    private int     indConfJugada;
    private int     indSoloAmigos;
    
    /**
     * These three are set the same way as the ones above and are not range-checked either.
     */
    private int     indSonido;
    private int     indNovedades;
    private int     indEstadoOnline;
    
    /**
     * Función CONSTRUCTORA de la clase Ajustes a partir
     * de los parametros que recibo.
     * 
     * @param idUser
     * @param not
     * @param sonidonoti
     * @param vibrnoti
     * @param conf
     * @param amigos
     * @param son
     * @param nove
     * @param estadoon
     */
    public Ajustes(String idUser,int not,int sonidonoti,int vibrnoti,int conf,int amigos,int son,int nove,int estadoon){
    
        // All eight indicators are ints, so swapping two arguments still compiles. Callers must
        // keep the order notific, sonidoNotif, vibraNotif, confJugada, soloAmigos, sonido,
        // novedades, estadoOnline.
        this.idUsuario          = idUser;
        this.indNotific         = not;
        this.indSonidoNotif     = sonidonoti;
        this.indVibraNotif      = vibrnoti;
        this.indConfJugada      = conf;
        this.indSoloAmigos      = amigos;
        
        this.indSonido          = son;
        this.indNovedades       = nove;
        this.indEstadoOnline    = estadoon;                 
    }

    /**
     * GETTER para recoger el Id del Usuario
     * @return id del usuario
     */
    public String getIdUsuario() {
        return idUsuario;
    }
    
    /**
     * GETTER para recoger el indicador 'indNotific'
     * @return indicador de las notificaciones
     */
    public int getIndNotific() {
        return indNotific;
    }

    /**
     * GETTER para recoger el indicador 'indSonidoNotif'
     * @return indicador del sonido de las notificaciones
     */
    public int getIndSonidoNotif() {
        return indSonidoNotif;
    }

    /**
     * GETTER para recoger el indicador 'indVibraNotif'
     * @return indicador de la vibración de las notificaciones
     */
    public int getIndVibraNotif() {
        return indVibraNotif;
    }

    /**
     * GETTER para recoger el indicador 'indConfJugada'
     * @return indicador de la confirmación de la jugada
     */
    public int getIndConfJugada() {
        return indConfJugada;
    }

    /**
     * GETTER para recoger el indicador 'indSoloAmigos'
     * @return indicador de 'jugar sólo con amigos'
     */
    public int getIndSoloAmigos() {
        return indSoloAmigos;
    }

    /**
     * GETTER para recoger el indicador 'indSonido'
     * @return indicador de sonidos en el juego
     */
    public int getIndSonido() {
        return indSonido;
    }

    /**
     * GETTER para recoger el indicador 'indNovedades'
     * @return indicador de las novedades
     */
    public int getIndNovedades() {
        return indNovedades;
    }

    /**
     * GETTER para recoger el indicador 'indEstadoOnline'
     * @return indicador del estado "Mostrar estado como online"
     */
    public int getIndEstadoOnline() {
        return indEstadoOnline;
    }
    
    /**
     * SETTER para PONER el Id del Usuario
     * @param idUs
     */
    public void setIdUsuario(String idUs) {
        // The id has a setter, so it cannot be treated as a fixed key for this object.
        this.idUsuario = idUs;
    }
    
    /**
     * SETTER para PONER el indicador 'indNotific'
     * @param not
     */
    public void setIndNotific(int not) {
        this.indNotific = not;
    }

    /**
     * SETTER para PONER el indicador 'indSonidoNotif'
     * @param sonnotif
     */
    public void setIndSonidoNotif(int sonnotif) {
        this.indSonidoNotif = sonnotif;
    }

    /**
     * SETTER para PONER el indicador 'indVibraNotif'
     * @param vibra
     */
    public void setIndVibraNotif(int vibra) {
        this.indVibraNotif = vibra;
    }

    /**
     * SETTER para PONER el indicador 'indConfJugada'
     * @param jugada
     */
    public void setIndConfJugada(int jugada) {
        this.indConfJugada = jugada;
    }

    /**
     * SETTER para PONER el indicador 'indSoloAmigos'
     * @param amigos
     */
    public void setIndSoloAmigos(int amigos) {
        this.indSoloAmigos = amigos;
    }

    /**
     * SETTER para PONER el indicador 'indSonido'
     * @param sonido
     */
    public void setIndSonido(int sonido) {
        this.indSonido = sonido;
    }

    /**
     * SETTER para PONER el indicador 'indNovedades'
     * @param novedades
     */
    public void setIndNovedades(int novedades) {
        this.indNovedades = novedades;
    }

    /**
     * SETTER para PONER el indicador 'indEstadoOnline'
     * @param online
     */
    public void setIndEstadoOnline(int online) {
        this.indEstadoOnline = online;
    }
    
}
