/*
 * Declares the app's custom cloud-to-device message permission as a constant.
 */
package com.calnedex.cincoenraya;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.calnedex.cincoenraya.permission.C2D_MESSAGE";
    }
}
