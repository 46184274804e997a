/*
 * Exposes one permission name string as a constant nested under permission.
 */
package com.lorvelin.iastana;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.gcm.permission.C2D_MESSAGE";
    }
}
