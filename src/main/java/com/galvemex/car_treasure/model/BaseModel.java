package com.galvemex.car_treasure.model;

/**
 * Common reply head: errcode 0 means success, errmsg is the text to show otherwise.
 * Gson maps the JSON keys "errcode" and "errmsg" to these fields.
 */
public class BaseModel {

    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
