package com.galvemex.nohttp.error;

/**
 * I/O failure on the connection (refused, reset, ...).
 */
public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }
}
