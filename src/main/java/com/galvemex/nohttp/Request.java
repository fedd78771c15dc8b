package com.galvemex.nohttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * An HTTP request: URL, method, form parameters and connect timeout; {@link #parse} turns the
 * body into the result type.
 */
public abstract class Request<T> {

    private final String url;
    private final RequestMethod method;
    private final List<String[]> params = new ArrayList<>();
    private int connectTimeout = 10000;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** Adds a form parameter (sent in the body for POST, in the query for GET). */
    public void add(String key, String value) {
        params.add(new String[]{key, value});
    }

    /** Connect timeout in ms; it also bounds each read. */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    String url() {
        return url;
    }

    RequestMethod method() {
        return method;
    }

    int connectTimeout() {
        return connectTimeout;
    }

    /** Parameters as application/x-www-form-urlencoded, UTF-8. */
    String encodedParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    protected abstract T parse(byte[] body, String charset) throws UnsupportedEncodingException;
}
