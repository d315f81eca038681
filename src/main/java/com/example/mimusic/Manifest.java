/*
 * Holds the app's custom permission name as a string constant, nested under Manifest.permission.
 */
package com.example.mimusic;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.example.mimusic.permission.JPUSH_MESSAGE";
    }
}
