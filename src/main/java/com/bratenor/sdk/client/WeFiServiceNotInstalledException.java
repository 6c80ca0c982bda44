package com.bratenor.sdk.client;

/**
 * Declared by init for a host app that holds no engine service.
 */
public class WeFiServiceNotInstalledException extends Exception {

    private static final long serialVersionUID = 1L;

    public WeFiServiceNotInstalledException() {
        super("WeANDSF service not installed");
    }

    public WeFiServiceNotInstalledException(String msg) {
        super(msg);
    }
}
