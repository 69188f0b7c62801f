package com.calnedex.cincoenraya.beans;

/**
 * Mutable tally of games won and lost against someone. The counts are stored as given, and the
 * setters accept any int, including negatives.
 */
public final class Versus {
    
    //DATOS
    
    private int iGanadas;
    private int iPerdidas;
    
    /**
     * Función CONSTRUCTORA para la clase Versus
     * 
     * @param ganadas
     * @param perdidas
     */
    public Versus(int ganadas,int perdidas){
        
        this.iGanadas  = ganadas;
        // Both parameters are ints, so passing the losses first still compiles and swaps the two
        // tallies.
        this.iPerdidas = perdidas;
        
    }

    /**
     * Función GETTER para obtener el literal 'ganadas' del Versus
     * @return partidas a favor
     */
    public int getGanadas() {
        return iGanadas;
    }

    /**
     * Función GETTER para obtener el literal 'perdidas' del Versus
     * @return partidas en contra
     */
    public int getPerdidas() {
        return iPerdidas;
    }
    
    /**
     * SETTER para poner las partidas ganadas
     * @param ganadas
     */
    public void setGanadas(int ganadas){
        this.iGanadas = ganadas;
    }
    
    /**
     * SETTER para poner las partidas perdidas
     * @param perdidas
     */
    public void setPerdidas(int perdidas){
        this.iPerdidas = perdidas;
    }
    
}
