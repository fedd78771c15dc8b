package com.galvemex.car_treasure.model;

/**
 * The message JSON that the dealer web page sends to AddMessageNotDec (same keys as AddMessage);
 * only the type and text are read back.
 */
public class ServiceData {

    private String mtype;
    private String message;

    public String getMtype() {
        return mtype;
    }

    public String getMessage() {
        return message;
    }
}
