package com.calnedex.cincoenraya.beans;

/**
 * Immutable pair of a literal and its value. Both fields are final and are set only in the
 * constructor, and null is accepted for either.
 */
public final class Cuenta {
    
    //DATOS
    
    private final String literal;    
    private final String valor;
    
    /**
     * Constructor de la clase Cuenta
     * @param lit literal de la Cuenta
     * @param val valor del literal
     */
    public Cuenta(String lit,String val){
        
        this.literal = lit;
        this.valor   = val;
        
    }

    /**
     * Método para obtener el literal de la Cuenta
     * @return literal de la Cuenta
     */
    public String getLiteral() {
        return literal;
    }

    /**
     * Método para obtener el valor del Literal
     * @return El valor del Literal
     */
    public String getValor() {
        return valor;
    }
    
}
