package com.galvemex.nohttp.error;

/**
 * The URL could not be parsed.
 */
public class URLError extends Exception {

    public URLError(String message) {
        super(message);
    }
}
