/*
 * Pairs an integer error code with a file name; the constructor sets both and the setters can
 * change them. toString prints them together.
 */
package com.galvemex.car_treasure.model;

public class ResponseJpg {
    private int errcode;
    private String filename;

    /**
     * This is the only constructor and it needs both values, so no instance exists without an
     * explicit code.
     */
    public ResponseJpg(int errcode, String filename) {
        this.errcode = errcode;
        this.filename = filename;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    @Override
    public String toString() {
        return "ResponseJpg{" +
                "errcode=" + errcode +
                ", filename='" + filename + '\'' +
                '}';
    }
}
