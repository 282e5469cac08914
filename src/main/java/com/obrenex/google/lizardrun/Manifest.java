package com.obrenex.google.lizardrun;

/**
 * The C2D permission name is this app's package name followed by ".permission.C2D_MESSAGE".
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission used to ensure that only we receive
         * C2D messages
         */
        public static final String C2D_MESSAGE = "com.obrenex.google.lizardrun.permission.C2D_MESSAGE";
    }
}
