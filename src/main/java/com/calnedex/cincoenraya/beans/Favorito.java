package com.calnedex.cincoenraya.beans;

/**
 * Immutable record of a relation from idUsuario to idUsuRelacionado. All fields are final and are
 * set only in the constructor.
 */
public final class Favorito {
    
    //DATOS
    
    private final String idUsuario;
    private final String idUsuRelacionado;
    private final String nick;
    private final int indRelacion;
    private final int indEstado;
    
    /**
     * Constructor de la clase Favorito.
     * @param user
     * @param userrel
     * @param nick
     * @param relacion
     * @param estado
     */
    public Favorito(String user, String userrel, String nick, int relacion, int estado){
        
        this.idUsuario           = user;
        this.idUsuRelacionado    = userrel;
        this.nick                = nick;
        // Both indicators are ints with no range check. relacion comes before estado, and swapping
        // the two arguments still compiles.
        this.indRelacion         = relacion;
        this.indEstado           = estado;
        
    }

    /**
     * Método para obtener el id del usuario
     * @return id del usuario
     */
    public String getIdUsuario() {
        return idUsuario;
    }

    /**
     * Método para obtener el id del usuario relacionado
     * @return id del usuario relacionado
     */
    public String getIdUsuRelacionado() {
        return idUsuRelacionado;
    }

    /**
     * Método para obtener el nick
     * @return nick del usuario
     */
    public String getNick() {
        return nick;
    }

    /**
     * Método para obtener el indicador de la relación.
     * @return indicador de la relación
     */
    public int getIndRelacion() {
        return indRelacion;
    }

    /**
     * Método para obtener el indicador de estado de la relación
     * @return Indicador de estado de la relación
     */
    public int getIndEstado() {
        return indEstado;
    }

    
}
