package com.calnedex.cincoenraya.beans;

/**
 * Mutable holder for one user's game totals and points. Every value is stored as given, with no
 * check.
 */
public final class Estadisticas {
    
    private String idUsuario;
    
    private int    iTotPartidasJugadas;
    
    private int    iTotPartidasGanadas;
    
    private int    iTotPartidasPerdidas;
    
    private int    iTotPartidasEmpatadas;
    
    private int    iPuntos;
    
    /**
     * Constructor de la clase Estadisticas
     * @param idUser
     * @param iPartidasJugadas
     * @param iPartidasGanadas
     * @param iPartidasPerdidas
     * @param iPartidasEmpatadas
     * @param iPuntos
     */
    public Estadisticas(String idUser,
                        int iPartidasJugadas,
                        int iPartidasGanadas,
                        int iPartidasPerdidas,
                        int iPartidasEmpatadas,
                        int iPuntos){
        
            this.idUsuario              = idUser;
            // Nothing here keeps jugadas equal to ganadas plus perdidas plus empatadas. For
            // example, 10, 6, 3, 1 is consistent, but 10, 6, 3, 0 is accepted just the same.
            this.iTotPartidasJugadas    = iPartidasJugadas;
            this.iTotPartidasGanadas    = iPartidasGanadas;
            this.iTotPartidasPerdidas   = iPartidasPerdidas;
            this.iTotPartidasEmpatadas  = iPartidasEmpatadas;
            // The parameter iPuntos shadows the field. Without "this.", the value would be
            // assigned to the parameter and the field would stay 0. The same applies in
            // setiPuntos.
            this.iPuntos                = iPuntos;
    }
    
    /**
     * GETTER y SETTER del Id del Usuario
     */
    public String getIdUsuario()
    {
        return this.idUsuario;
    }
    
    public void setIdUsuario(String idUser)
    {
        this.idUsuario = idUser;
    }
    
    /**
     * GETTER y SETTER del total de partidas jugadas
     */
    public int getiTotPartidasJugadas()
    {
        return this.iTotPartidasJugadas;
    }
    
    public void setiTotPartidasJugadas(int iPartidas)
    {
        this.iTotPartidasJugadas = iPartidas;
    }

    /**
     * GETTER y SETTER del total de partidas ganadas
     */
    public int getiTotPartidasGanadas()
    {
        return this.iTotPartidasGanadas;
    }
    
    public void setiTotPartidasGanadas(int iPartidas)
    {
        this.iTotPartidasGanadas = iPartidas;
    }

    /**
     * GETTER y SETTER del total de partidas perdidas.
     */
    public int getiTotPartidasPerdidas() 
    {
        return iTotPartidasPerdidas;
    }

    public void setiTotPartidasPerdidas(int iPartidas) 
    {
        this.iTotPartidasPerdidas = iPartidas;
    }

    /**
     * GETTER y SETTER del total de partidas empatadas.
     */
    public int getiTotPartidasEmpatadas() 
    {
        return iTotPartidasEmpatadas;
    }

    public void setiTotPartidasEmpatadas(int iPartidas) 
    {
        this.iTotPartidasEmpatadas = iPartidas;
    }

    /**
     * GETTER y SETTER del total de puntos de la cuenta
     */
    public int getiPuntos() 
    {
       return iPuntos;
    }

    public void setiPuntos(int iPuntos) 
    {
       this.iPuntos = iPuntos;
    }
  
}
