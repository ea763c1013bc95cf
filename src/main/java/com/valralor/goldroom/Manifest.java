/*
 * Declares the app's own permission names for cloud-to-device messaging and push receipt, each
 * prefixed with the package name.
 */
package com.valralor.goldroom;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.valralor.goldroom.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.valralor.goldroom.permission.MIPUSH_RECEIVE";
    }
}
