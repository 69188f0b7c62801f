package com.calnedex.cincoenraya.beans;

/**
 * Immutable game entry. All fields are final and are set only in the constructor.
 */
public final class Partida {
    
    private final String titulo;
    private final String subtitulo;
    private final String idPartida;
    private final boolean blnCreador;
    private final String idUser1;
    private final String idUser2;
    private final String idUserDispositivo;
    private final String msgsPendientes;
    private final boolean blnPartidaRapida;
    
    /**
     * Constructor de la clase Partida.
     * @param tit
     * @param sub
     * @param idPartida 
     * @param creador
     * @param idUser1
     * @param idUser2
     * @param idUserDisp
     * @param msgs
     * @param rapida 
     * 
     */
    public Partida(String tit, String sub, String idPartida,boolean creador,
                String idUser1,String idUser2,String idUserDisp,String msgs,boolean rapida)
    {
        // The constructor takes six strings and two booleans. idUser1, idUser2, idUserDisp and
        // msgs are adjacent strings, so swapping any two of them still compiles but swaps the
        // data.
        titulo              = tit;
        subtitulo           = sub;
        this.idPartida      = idPartida;
        // creador and rapida sit apart in the parameter list, the fourth and ninth arguments. Both
        // are booleans, so passing one in place of the other also compiles.
        this.blnCreador     = creador;
        this.idUser1        = idUser1;
        this.idUser2        = idUser2;
        // The device user is kept apart from the two players, and nothing here checks that it
        // matches either of them.
        this.idUserDispositivo = idUserDisp;
        this.msgsPendientes = msgs;
        this.blnPartidaRapida = rapida;
    }

    /**
     * Getter para obtener el título.
     * @return Titulo
     */
    public String getTitulo() {
        return titulo;
    }

    /**
     * Getter para obtener el subtítulo.
     * @return Subtitulo
     */
    public String getSubtitulo() {
        return subtitulo;
    }

    /**
     * Getter para obtener el id de la partida.
     * @return IdPartida
     */
    public String getIdPartida() {
        return idPartida;
    }

    /**
     * Getter para obtener el indicador de creador de la Partida
     * @return True si es el creador, false caso contrario.
     */
    public boolean isCreador() {
        return blnCreador;
    }

    /**
     * Getter para obtener el Id del primer Jugador de la Partida.
     * @return String idUser1
     */
    public String getIdUser1() {
        return idUser1;
    }

    /**
     * Getter para obtener el Id del segundo Jugador de la Partida.
     * @return String idUser2
     */
    public String getIdUser2() {
        return idUser2;
    }

    /**
     * Getter para obtener el Id del Usuario del Dispositivo.
     * @return String del Usuario del Dispositivo
     */
    public String getIdUserDispositivo() {
        return idUserDispositivo;
    }
    
    /**
     * Getter para obtener los mensajes pendientes para el
     * Usuario en la Partida
     * @return String con los mensajes pendientes.
     */
    public String getMsgsPendientes() {
        return msgsPendientes;
    }
    
    /**
     * Getter para obtener el tipo de partida 
     * @return Boolean  true = Rapida 
     *                  false = Normal
     */
    public boolean isPartidaRapida() {
        return blnPartidaRapida;
    }
    
}
