package com.garrizo.ttmrj.sea;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public final static class permission {
        /**
         * Generated from the app manifest, so this string must equal the permission declared
         * there.
         */
        public final static String C2D_MESSAGE = "com.puzzlegame.me.permission.C2D_MESSAGE";
    }
}
