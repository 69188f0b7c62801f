package com.calnedex.cincoenraya.beans;

/**
 * Immutable pair that is read back exactly as given. Both estado and version are strings, so any
 * comparison between versions is textual unless the caller parses them.
 */
public final class EstadoApp {
    
    private final String estado;    
    private final String version;
    
    /**
     * Constructor de la clase EstadoApp
     * @param estado
     * @param version
     */
    public EstadoApp(String estado,String version){
        
        this.estado     = estado;
        this.version    = version;
        
    }
    
    /**
     * Método para obtener el estado de la aplicación.
     * @return Estado en el que se encuentra la aplicación
     */
    public String getEstado(){
        
        return(this.estado);
        
    }
    
    /**
     * Método para obtener la versión de la aplicación.
     * @return Versión de la aplicación
     */
    public String getVersion(){
        
        return(this.version);
        
    }
    
}
