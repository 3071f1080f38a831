package com.pelvobex.android.ink;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * The constant holds the full permission name, prefixed by the app package.
     */
    public static final class permission {
        /**
         * Permission to receive Google Cloud Messaging.
         */
        public static final java.lang.String C2D_MESSAGE="com.pelvobex.android.ink.permission.C2D_MESSAGE";
    }
}
