package com.galvemex.nohttp.error;

/**
 * Connect or read timed out.
 */
public class TimeoutError extends Exception {

    public TimeoutError(String message) {
        super(message);
    }
}
