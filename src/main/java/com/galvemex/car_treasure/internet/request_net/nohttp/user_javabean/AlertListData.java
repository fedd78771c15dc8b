/*
 * Bean for one alert entry: an alert id and a time kept as a string, with getters, setters and a
 * toString that prints both fields.
 */
package com.galvemex.car_treasure.internet.request_net.nohttp.user_javabean;

public class AlertListData {
    private String alertid;
    private String ttime;

    @Override
    public String toString() {
        return "AlertListData{" +
                "alertid='" + alertid + '\'' +
                ", ttime='" + ttime + '\'' +
                '}';
    }

    public String getAlertid() {
        return alertid;
    }

    public void setAlertid(String alertid) {
        this.alertid = alertid;
    }

    public String getTtime() {
        return ttime;
    }

    public void setTtime(String ttime) {
        this.ttime = ttime;
    }
}
