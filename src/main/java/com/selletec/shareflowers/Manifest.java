/*
 * Holds the string for the app's custom push-message permission.
 */
package com.selletec.shareflowers;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.selletec.shareflowers.permission.JPUSH_MESSAGE";
    }
}
