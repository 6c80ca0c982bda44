package com.bratenor.sdk.client;

/**
 * Thrown when the service no longer knows this client (it answered INVALID_CLIENT).
 */
public class WeFiInvalidClientException extends Exception {

    private static final long serialVersionUID = 1L;

    public WeFiInvalidClientException() {
        super("Invalid client - the service does not know this client");
    }
}
