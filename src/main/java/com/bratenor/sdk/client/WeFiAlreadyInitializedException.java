package com.bratenor.sdk.client;

/**
 * Thrown by init when the client is already initialized (unregister first).
 */
public class WeFiAlreadyInitializedException extends Exception {

    private static final long serialVersionUID = 1L;

    public WeFiAlreadyInitializedException(String msg) {
        super(msg);
    }
}
