package com.calnedex.cincoenraya.beans;

/**
 * Immutable pair of a relation code and a game count. Neither value is range-checked.
 */
public final class Relacion {
    
    private final int iRelacion;
    private final int iNumPartidas;
    
    /**
     * Constructor de la clase Relacion.
     * @param relacion El tipo de relación con el Usuario.
     * @param partidas Número de partidas con otro usuario. 
     **/
    public Relacion(int relacion,int partidas){
        
        this.iRelacion      = relacion;
        // Both parameters are ints, so swapping relacion and partidas still compiles.
        this.iNumPartidas   = partidas;
    }

    /**
     * Getter para obtener la relación de un Usuario.
     * @return iRelacion
     */
    public int getRelacion() {
        return iRelacion;
    }

    /**
     * Getter para obtener el número de partidas un usuario contra otro.
     * @return iNumPartidas
     */
    public int getNumPartidas() {
        return iNumPartidas;
    }
    
}
