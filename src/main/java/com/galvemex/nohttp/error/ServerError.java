package com.galvemex.nohttp.error;

/**
 * HTTP 5xx: the server failed.
 */
public class ServerError extends Exception {

    public ServerError(String message) {
        super(message);
    }
}
