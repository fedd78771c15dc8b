/*
 * HTTP methods a request can use: only GET and POST.
 */
package com.galvemex.nohttp;

public enum RequestMethod {
    GET, POST
}
