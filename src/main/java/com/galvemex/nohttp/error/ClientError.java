package com.galvemex.nohttp.error;

/**
 * HTTP 4xx: the server refused the request.
 */
public class ClientError extends Exception {

    public ClientError(String message) {
        super(message);
    }
}
