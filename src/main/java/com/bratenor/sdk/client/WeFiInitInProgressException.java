package com.bratenor.sdk.client;

/**
 * Thrown when a bind or init of the client is still running.
 */
public class WeFiInitInProgressException extends Exception {

    private static final long serialVersionUID = 1L;

    public WeFiInitInProgressException(String msg) {
        super(msg);
    }

    public WeFiInitInProgressException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
