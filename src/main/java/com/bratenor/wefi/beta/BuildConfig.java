package com.bratenor.wefi.beta;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.bratenor.airvoice";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "weFiAirvoice";
    public static final int VERSION_CODE = 70000149;
    public static final String VERSION_NAME = "7.0.0.149";
}
