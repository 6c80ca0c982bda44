package com.bratenor.sdk.client;

/**
 * Thrown when a request needs a bound and initialized client and this one is not.
 */
public class WeFiNotInitializedException extends Exception {

    private static final long serialVersionUID = 1L;

    public WeFiNotInitializedException() {
        super("Client not initialized");
    }

    public WeFiNotInitializedException(String msg) {
        super(msg);
    }
}
