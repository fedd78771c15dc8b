/*
 * Wraps one tboxid, given either to the constructor or later through setTboxid.
 */
package com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam;

public class ReadCurrentLocation {

    public ReadCurrentLocation(String tboxid) {
        this.tboxid = tboxid;
    }

    private String tboxid;
    /**
     * Leaves tboxid null until setTboxid is called.
     */
    public ReadCurrentLocation() {
    }

    public String getTboxid() {
        return tboxid;
    }

    public void setTboxid(String tboxid) {
        this.tboxid = tboxid;
    }
}
