/*
 * Describes one journey as text fields for start and end dates, a travel code, metres, start and
 * end coordinates, power cost, suddenacc, suddenbrake, suddenturn and a drive score, plus two
 * Baidu map LatLng points. Every value is stored exactly as given, with no parsing or checking.
 * The two LatLng fields are separate state that callers fill themselves.
 */
package com.galvemex.car_treasure.model;

import com.baidu.mapapi.model.LatLng;

public class JourneyLocationList {
    private String startdate;
    private String enddate;
    private String travelcode;
    /**
     * Numeric-looking values, including metres and the coordinates, are kept as String, so callers
     * must parse them and handle null or non-numeric text.
     */
    private String metres;
    private String startx;
    private String starty;
    private String endx;
    private String endy;
    private String powercost;
    private String suddenacc;
    private String suddenbrake;
    private String suddenturn;
    private String drivescore;
    /**
     * startLl and endLl are not derived from startx/starty or endx/endy, and no setter updates the
     * other side, so the two stay consistent only if the caller sets both.
     */
    private LatLng startLl;
    private LatLng endLl;

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getTravelcode() {
        return travelcode;
    }

    public void setTravelcode(String travelcode) {
        this.travelcode = travelcode;
    }

    public String getMetres() {
        return metres;
    }

    public void setMetres(String metres) {
        this.metres = metres;
    }

    public String getStartx() {
        return startx;
    }

    public void setStartx(String startx) {
        this.startx = startx;
    }

    public String getStarty() {
        return starty;
    }

    public void setStarty(String starty) {
        this.starty = starty;
    }

    public String getEndx() {
        return endx;
    }

    public void setEndx(String endx) {
        this.endx = endx;
    }

    public String getEndy() {
        return endy;
    }

    public void setEndy(String endy) {
        this.endy = endy;
    }

    public String getPowercost() {
        return powercost;
    }

    public void setPowercost(String powercost) {
        this.powercost = powercost;
    }

    public String getSuddenacc() {
        return suddenacc;
    }

    public void setSuddenacc(String suddenacc) {
        this.suddenacc = suddenacc;
    }

    public String getSuddenbrake() {
        return suddenbrake;
    }

    public void setSuddenbrake(String suddenbrake) {
        this.suddenbrake = suddenbrake;
    }

    public String getSuddenturn() {
        return suddenturn;
    }

    public void setSuddenturn(String suddenturn) {
        this.suddenturn = suddenturn;
    }

    public String getDrivescore() {
        return drivescore;
    }

    public void setDrivescore(String drivescore) {
        this.drivescore = drivescore;
    }

    public LatLng getStartLl() {
        return startLl;
    }

    public void setStartLl(LatLng startLl) {
        this.startLl = startLl;
    }

    public LatLng getEndLl() {
        return endLl;
    }

    public void setEndLl(LatLng endLl) {
        this.endLl = endLl;
    }
}
