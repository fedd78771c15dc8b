/*
 * Pairs a tboxid with a cph value, both set by the two-argument constructor and changeable later
 * through setters.
 */
package com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam;

public class UpdateTboxInfo {

    /**
     * 保温箱id
     */
    private String tboxid;

    /**
     * 车牌号
     */
    private String cph;

    /**
     * Order is tboxid then cph; both are Strings, so swapping them still compiles.
     */
    public UpdateTboxInfo(String tboxid, String cph) {
        this.tboxid = tboxid;
        this.cph = cph;
    }

    public String getTboxid() {
        return tboxid;
    }

    public void setTboxid(String tboxid) {
        this.tboxid = tboxid;
    }

    public String getCph() {
        return cph;
    }

    public void setCph(String cph) {
        this.cph = cph;
    }

    @Override
    public String toString() {
        return "UpdateTboxInfo{" +
                "tboxid='" + tboxid + '\'' +
                ", cph='" + cph + '\'' +
                '}';
    }
}
