/*
 * Holds five strings (mobile, vin, tboxid, cph and appname), set together by the constructor
 * declared above the fields, each with its own getter and setter.
 */
package com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam;

public class BindUser {

    /**
     * All parameters are Strings, so callers must keep the order mobile, vin, tboxid, cph,
     * appname. CommonDataManager.bindUser builds its own JSON with only mobile, vin and tboxid, so
     * cph and appname set here do not reach that request.
     */
    public BindUser(String mobile, String vin, String tboxid, String cph, String appname) {
        this.mobile = mobile;
        this.vin = vin;
        this.tboxid = tboxid;
        this.cph = cph;
        this.appname = appname;
    }

    /**
     * 手机号
     */
    private String mobile;
    /**
     * 车架号
     */
    private String vin;
    /**
     * 保温箱id
     */
    private String tboxid;
    /**
     * 车牌号
     */
    private String cph;
    /**
     * 应用
     */
    private String appname;

    public String getCph() {
        return cph;
    }

    public void setCph(String cph) {
        this.cph = cph;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getTboxid() {
        return tboxid;
    }

    public void setTboxid(String tboxid) {
        this.tboxid = tboxid;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }
}
