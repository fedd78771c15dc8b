package com.galvemex.nohttp;

/**
 * Result of a request: the parsed body.
 */
public class Response<T> {

    private final T result;

    Response(T result) {
        this.result = result;
    }

    /** The body. */
    public T get() {
        return result;
    }

    @Override
    public String toString() {
        return String.valueOf(result);
    }
}
