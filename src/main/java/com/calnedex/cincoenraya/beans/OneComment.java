package com.calnedex.cincoenraya.beans;

/**
 * Mensaje del chat de una partida: el lado en que se muestra, su texto y su fecha.
 */
public final class OneComment {
    
    private final boolean left;
    private final String texto;
    private final String fechahora;
    
    /**
     * Constructor de la clase OneComment
     * @param izq true si el mensaje es del contrario (a la izquierda)
     * @param txt texto del mensaje
     * @param fecha fecha y hora del mensaje
     */
    public OneComment(boolean izq, String txt, String fecha){
        
        this.left      = izq;
        this.texto     = txt;
        this.fechahora = fecha;
        
    }

    /**
     * Método para saber si el mensaje va a la izquierda (del contrario)
     * @return true si es del contrario
     */
    public boolean isLeft() {
        return left;
    }

    /**
     * Método para obtener el texto del mensaje
     * @return texto del mensaje
     */
    public String getTexto() {
        return texto;
    }

    /**
     * Método para obtener la fecha y hora del mensaje
     * @return fecha y hora del mensaje
     */
    public String getFechahora() {
        return fechahora;
    }
    
}
