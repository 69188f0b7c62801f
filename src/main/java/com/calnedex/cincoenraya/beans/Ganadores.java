package com.calnedex.cincoenraya.beans;

/**
 * Mutable holder for the first three places of one aniomes. Points are kept as strings, so sorting
 * them as text would put "900" after "1000".
 */
public final class Ganadores {
    
    private String aniomes;
    
    private String nickPrimero;
    private String nickSegundo;
    private String nickTercero;
    
    private String puntosPrimero;
    private String puntosSegundo;
    private String puntosTercero;
    
    private String paisPrimero;
    private String paisSegundo;
    private String paisTercero;
    
    /**
     * Constructor de la clase Ganadores.
     * 
     * @param aniomes
     * @param nick1
     * @param nick2
     * @param nick3
     * @param puntos1
     * @param puntos2
     * @param puntos3
     * @param pais1
     * @param pais2
     * @param pais3
     */
    
    public Ganadores(String aniomes, String nick1, String nick2, String nick3, 
        String puntos1, String puntos2, String puntos3, 
        String pais1, String pais2, String pais3){
        
        // The constructor parameters are grouped by field, not by place: nick1 to nick3, then
        // puntos1 to puntos3, then pais1 to pais3. Passing nick1, puntos1, pais1, nick2 and so on
        // still compiles, because all ten are strings, but it mixes up the data.
        this.aniomes            = aniomes;
        
        // The suffixes 1, 2 and 3 map to Primero, Segundo and Tercero in every group.
        this.nickPrimero        = nick1;
        this.nickSegundo        = nick2;
        this.nickTercero        = nick3;
        
        // Points are stored as the strings received, with no numeric check, so a value like "abc"
        // is accepted.
        this.puntosPrimero      = puntos1;
        this.puntosSegundo      = puntos2;
        this.puntosTercero      = puntos3;
        
        // Country values are stored as received, and their format is not checked.
        this.paisPrimero        = pais1;
        this.paisSegundo        = pais2;
        this.paisTercero        = pais3;
    }

    /**
     * Getter para obtener el Año-Mes.
     * @return String Año-Mes
     */
    public String getAniomes() {
        return aniomes;
    }

    /**
     * Setter para Cambiar el Año-Mes.
     * @param aniomes 
     */
    public void setAniomes(String aniomes) {
        // Every field has a setter, so one instance can be reused for another aniomes.
        this.aniomes = aniomes;
    }

    /**
     * Getter para obtener el Nick del primera posición del Ranking.
     * @return String Nick del primero del Año-Mes
     */
    public String getNickPrimero() {
        return nickPrimero;
    }

    /**
     * Setter para Cambiar el Nick del Primer Clasificado del Ranking.
     * @param nickPrimero 
     */
    public void setNickPrimero(String nickPrimero) {
        this.nickPrimero = nickPrimero;
    }

    /**
     * Getter para obtener el Nick del Segundo clasificado del Ranking.
     * @return String Nick del Segundo clasificado.
     */
    public String getNickSegundo() {
        return nickSegundo;
    }

    /**
     * Setter para cambiar el nick del Segundo clasificado del Ranking.
     * @param nickSegundo 
     */
    public void setNickSegundo(String nickSegundo) {
        this.nickSegundo = nickSegundo;
    }

    /**
     * Getter para obtener el Nick del Tercer clasificado del Ranking.
     * @return String Nick del Tercer clasificado del Ranking.
     */
    public String getNickTercero() {
        return nickTercero;
    }

    /**
     * Setter para cambiar el Nick del Tercer clasificado del Ranking.
     * @param nickTercero 
     */
    public void setNickTercero(String nickTercero) {
        this.nickTercero = nickTercero;
    }

    /**
     * Getter para obtener los puntos del Primer Clasificado del Ranking.
     * @return String puntos del Primero del Ranking
     */
    public String getPuntosPrimero() {
        return puntosPrimero;
    }

    /**
     * Setter para cambiar los puntos del Ranking del Primero clasificado.
     * @param puntosPrimero 
     */
    public void setPuntosPrimero(String puntosPrimero) {
        this.puntosPrimero = puntosPrimero;
    }

    /**
     * Getter para obtener los puntos del Ranking del Segundo clasificado.
     * @return String puntos del segundo clasificado del Ranking
     */
    public String getPuntosSegundo() {
        return puntosSegundo;
    }

    /**
     * Setter para cambiar los puntos del Ranking del segundo clasificado.
     * @param puntosSegundo 
     */
    public void setPuntosSegundo(String puntosSegundo) {
        this.puntosSegundo = puntosSegundo;
    }

    /**
     * Getter para obtener los puntos del Ranking del Tercer clasificado.
     * @return String puntos del tercer clasificado del Ranking
     */
    public String getPuntosTercero() {
        return puntosTercero;
    }

    /**
     * Setter para cambiar los puntos del Ranking del tercer clasificado.
     * @param puntosTercero 
     */
    public void setPuntosTercero(String puntosTercero) {
        this.puntosTercero = puntosTercero;
    }
    
    /**
     * Getter para obtener el país del ganador del Primer puesto.
     * @return String del país del ganador de la primera posición
     */
    public String getPaisPrimero() {
        return paisPrimero;
    }

    /**
     * Setter para cambiar el país del primer clasificado del Ranking.
     * @param paisPrimero 
     */
    public void setPaisPrimero(String paisPrimero) {
        this.paisPrimero = paisPrimero;
    }

    /**
     * Getter para obtener el país del ganador de la Segunda posición.
     * @return String del país del ganador de la segunda posición
     */
    public String getPaisSegundo() {
        return paisSegundo;
    }

    /**
     * Setter para cambiar el país del segundo clasificado del Ranking.
     * @param paisSegundo 
     */
    public void setPaisSegundo(String paisSegundo) {
        this.paisSegundo = paisSegundo;
    }

    /**
     * Getter para obtener el país del ganador de la tercera posición.
     * @return String del país del ganador de la tercera posición
     */
    public String getPaisTercero() {
        return paisTercero;
    }

    /**
     * Setter para cambiar el país del Tercer clasificado del Ranking.
     * @param paisTercero 
     */
    public void setPaisTercero(String paisTercero) {
        this.paisTercero = paisTercero;
    }

    
    
}
