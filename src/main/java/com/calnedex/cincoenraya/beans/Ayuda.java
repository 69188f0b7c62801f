package com.calnedex.cincoenraya.beans;

/**
 * Opción de la lista de ayuda: un código, su título y la URL que abre.
 */
public final class Ayuda {
    
    private final int codigo;
    private final String titulo;
    private final String url;
    
    /**
     * Constructor de la clase Ayuda
     * @param cod código de la opción
     * @param tit título que se muestra
     * @param dir URL de la opción
     */
    public Ayuda(int cod, String tit, String dir){
        
        this.codigo = cod;
        this.titulo = tit;
        this.url    = dir;
        
    }

    /**
     * Método para obtener el código de la opción
     * @return código de la opción
     */
    public int getCodigo() {
        return codigo;
    }

    /**
     * Método para obtener el título de la opción
     * @return título de la opción
     */
    public String getTitulo() {
        return titulo;
    }

    /**
     * Método para obtener la URL de la opción
     * @return URL de la opción
     */
    public String getUrl() {
        return url;
    }
    
}
