package com.calnedex.cincoenraya.beans;

/**
 * Mutable list item made of an option number, an image resource id and a label.
 */
public final class OpcionFacebook {
    
    //DATOS
    
    private int    iOpcion;
    private int    imgOpcion;
    private String strTexto;
    
    /**
     * Función CONSTRUCTORA de la clase Opción Facebook a partir
     * de los parametros que recibo.
     * 
     * @param opcion
     * @param resimg
     * @param text
     */
    public OpcionFacebook(int opcion,int resimg,String text){
        
        // The option number is stored as given, and nothing here prevents two items from sharing
        // it.
        this.iOpcion    = opcion;
        // resimg is stored unchecked, so a wrong id only fails when something loads the image.
        this.imgOpcion  = resimg;
        // Null text is accepted and returned by getTexto as is.
        this.strTexto   = text;
        
    }
    
    /**
     * Método para obtener la opción de la lista.
     * 
     * @return opción de la lista
     */
    public int getOpcion(){
        return(this.iOpcion);
    }

    /**
     * Método para obtener el id del recurso de la imagen.
     * 
     * @return id del recurso de la imagen
     */
    public int getImgOpcion(){
        return(this.imgOpcion);
    }
    
    /**
     * Método para obtener el texto del item de la lista.
     * 
     * @return Texto del item.
     */
    public String getTexto(){
        
        return(this.strTexto);
    
    }
      
    /**
     * Setter para cambiar el valor de la opción de la lista.
     * @param opcion 
     */
    public void setOpcion(int opcion)
    {
        iOpcion = opcion;
    }

    /**
     * Setter para cambiar el id de la imagen del recurso del Item
     * @param resimg 
     */
    public void setImgOpcion(int resimg)
    {
        imgOpcion = resimg;
    }

    /**
     * Setter para cambiar el texto del Item de la Lista
     * @param texto 
     */
    public void setTexto(String texto)
    {
        strTexto = texto;
    }
    
}
