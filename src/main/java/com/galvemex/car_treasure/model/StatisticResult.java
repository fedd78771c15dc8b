/*
 * Holds an integer error code and a message text; the code reads 0 and the message null until they
 * are set.
 */
package com.galvemex.car_treasure.model;

public class StatisticResult {

    private int ErrCode;
    private String Message;

    public int getErrCode() {
        return ErrCode;
    }

    public void setErrCode(int ErrCode) {
        this.ErrCode = ErrCode;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

}
