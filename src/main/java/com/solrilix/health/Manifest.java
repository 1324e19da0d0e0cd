/*
 * Exposes the app's custom push-message permission name as a string constant.
 */
package com.solrilix.health;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.solrilix.health.permission.JPUSH_MESSAGE";
    }
}
