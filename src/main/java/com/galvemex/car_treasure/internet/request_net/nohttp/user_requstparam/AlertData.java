/*
 * Holds a tboxid and a time range kept in t1 and t2, read through start- and end-time accessors
 * named differently from the fields.
 */
package com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam;

public class AlertData {

    private String tboxid;
    private String t1;
    private String t2;

    // Note the argument order: end time first, then start time, then tbox id
    public AlertData(String t2, String t1, String tboxid) {
        // Example: new AlertData("B", "A", "id") stores "A" in t1, returned by getStartTime, and
        // "B" in t2.
        this.tboxid = tboxid;
        this.t1 = t1;
        this.t2 = t2;
    }

    public String getStartTime() {
        return t1;
    }

    public void setStartTime(String t1) {
        this.t1 = t1;
    }

    public String getTboxId() {
        return tboxid;
    }

    public void setTboxId(String tboxid) {
        this.tboxid = tboxid;
    }

    public String getEndTime() {
        return t2;
    }

    public void setEndTime(String t2) {
        this.t2 = t2;
    }
}
