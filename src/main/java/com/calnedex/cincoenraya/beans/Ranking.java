package com.calnedex.cincoenraya.beans;

/**
 * Mutable ranking row. Every field, including posicion and puntos, is a string.
 */
public final class Ranking {
    
    private String posicion;
    private String idUsuario;
    private String nick;
    private String puntos;
    private String codPais;
    
    /**
     * Constructor de la clase Ranking.
     * @param pos
     * @param user
     * @param nick
     * @param puntos
     * @param pais
     */
    public Ranking(String pos,String user,String nick,String puntos,String pais){
        
        // Text order differs from numeric order: "10" sorts before "2". Any ordering by posicion
        // or puntos needs the value parsed first.
        this.posicion   = pos;
        this.idUsuario  = user;
        this.nick       = nick;
        // Points are stored as given, so non-numeric text is accepted.
        this.puntos     = puntos;
        // The country code is stored as received. The constructor argument is named pais while the
        // field and accessors use codPais.
        this.codPais    = pais;
                
    }

    /**
     * Método para obtener el String de la Posición del Ranking.
     * @return String de la posición.
     */
    public String getPosicion() {
        return posicion;
    }

    /**
     * Método para obtener el String del Id del Usuario.
     * @return String del idUsuario.
     */
    public String getIdUsuario() {
        return idUsuario;
    }

    /**
     * Método para obtener el String del Nick del Usuario.
     * @return String del nick del usuario
     */
    public String getNick() {
        return nick;
    }

    /**
     * Método para obtener el String de los puntos del ranking.
     * @return String de los puntos
     */
    public String getPuntos() {
        return puntos;
    }

    /**
     * Método para obtener el String del país del ranking.
     * @return String del país del ranking
     */
    public String getCodPais() {
        return codPais;
    }

    /**
     * Método para cambiar el String de la posición del ranking.
     * @param posicion
     */
    public void setPosicion(String posicion) {
        this.posicion = posicion;
    }

    /**
     * Método para cambiar el String del Id del Usuario.
     * @param idUsuario
     */
    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    /**
     * Método para cambiar el String del nick del usuario del ranking.
     * @param nick
     */
    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * Método para cambiar el String de los puntos del ranking.
     * @param puntos
     */
    public void setPuntos(String puntos) {
        this.puntos = puntos;
    }

    /**
     * Método para cambiar el String del pais del ranking.
     * @param codPais
     */
    public void setCodPais(String codPais) {
        this.codPais = codPais;
    }
    
}
