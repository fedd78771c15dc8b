/*
 * Carries one snapshot of vehicle readings, all kept as strings, built from JSON text by
 * objectFromData and read back through plain getters. The static parser first checks the text with
 * org.json, then hands the re-serialized object to Gson. Gson fills the private fields directly by
 * reflection, not through the setters. Because Gson matches JSON keys against field names by
 * default, the capitalised names here are the keys expected in the input. The setters and getters
 * only copy values in and out; nothing here converts or validates them.
 */
package com.galvemex.car_treasure.model;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CarState extends BaseModel{

    /**
     * Field names double as JSON keys for Gson, so renaming one, even by changing its case, leaves
     * that value null after parsing.
     */
    private String Date;
    private String Time;
    private String Engine;
    private String HandBrake;
    private String Brake;
    private String Gear;
    private String Lock;
    private String Windows;
    private String ACC;
    private String GPS;
    private String Light;
    private String FrontDefrost;
    private String RearDefrost;
    private String ACState;
    private String Ctmp;
    private String WindSpeed;
    private String SeatHeating;
    private String Sim;
    private String Power;
    private String InnerTmp;
    private String ExternalTmp;
    private String Mileage;
    private String Speed;
    private String Latitude;
    private String Longitude;
    private String Elevation;
    private String LightAlert;

    public String getLightAlert() {
        return LightAlert;
    }

    public void setLightAlert(String lightAlert) {
        LightAlert = lightAlert;
    }

    /**
     * 将JSON解析成{@link CarState}
     */
    public static CarState objectFromData(String json) {
        // Stays null unless parsing succeeds, and that null is what callers get back on bad input.
        CarState result=null;
        try {
            // Building a JSONObject first rejects text that is not a JSON object, such as an array
            // or truncated input, by throwing JSONException before Gson sees it.
            JSONObject jb=new JSONObject(json);
            // toString re-serializes the checked object; Gson then creates a CarState and sets
            // each field whose key matches, leaving absent keys null and skipping unknown ones.
            result = new Gson().fromJson(jb.toString(), CarState.class);
        } catch (JSONException e) {
            // The error is only printed, so the caller sees a null return and must test for it.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The setters and getters below are plain copies with no checks, and Gson does not call them
     * when parsing.
     */
    public void setEngine(String Engine) {
        this.Engine = Engine;
    }

    public void setHandBrake(String HandBrake) {
        this.HandBrake = HandBrake;
    }

    public void setBrake(String Brake) {
        this.Brake = Brake;
    }

    public void setGear(String Gear) {
        this.Gear = Gear;
    }

    public void setLock(String Lock) {
        this.Lock = Lock;
    }

    public void setWindows(String Windows) {
        this.Windows = Windows;
    }

    public void setACC(String ACC) {
        this.ACC = ACC;
    }

    public void setGPS(String GPS) {
        this.GPS = GPS;
    }

    public void setLight(String Light) {
        this.Light = Light;
    }

    public void setFrontDefrost(String FrontDefrost) {
        this.FrontDefrost = FrontDefrost;
    }

    public void setRearDefrost(String RearDefrost) {
        this.RearDefrost = RearDefrost;
    }

    public void setACState(String ACState) {
        this.ACState = ACState;
    }

    public void setCtmp(String Ctmp) {
        this.Ctmp = Ctmp;
    }

    public void setWindSpeed(String WindSpeed) {
        this.WindSpeed = WindSpeed;
    }

    public void setSeatHeating(String SeatHeating) {
        this.SeatHeating = SeatHeating;
    }

    public void setSim(String Sim) {
        this.Sim = Sim;
    }

    public void setPower(String Power) {
        this.Power = Power;
    }

    public void setInnerTmp(String InnerTmp) {
        this.InnerTmp = InnerTmp;
    }

    public void setExternalTmp(String ExternalTmp) {
        this.ExternalTmp = ExternalTmp;
    }

    public void setMileage(String Mileage) {
        this.Mileage = Mileage;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public void setSpeed(String Speed) {
        this.Speed = Speed;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }

    public void setElevation(String Elevation) {
        this.Elevation = Elevation;
    }

    public String getEngine() {
        return Engine;
    }

    public String getHandBrake() {
        return HandBrake;
    }

    public String getBrake() {
        return Brake;
    }

    public String getGear() {
        return Gear;
    }

    public String getLock() {
        return Lock;
    }

    public String getWindows() {
        return Windows;
    }

    public String getACC() {
        return ACC;
    }

    public String getGPS() {
        return GPS;
    }

    public String getLight() {
        return Light;
    }

    public String getFrontDefrost() {
        return FrontDefrost;
    }

    public String getRearDefrost() {
        return RearDefrost;
    }

    public String getACState() {
        return ACState;
    }

    public String getCtmp() {
        return Ctmp;
    }

    public String getWindSpeed() {
        return WindSpeed;
    }

    public String getSeatHeating() {
        return SeatHeating;
    }

    public String getSim() {
        return Sim;
    }

    public String getPower() {
        return Power;
    }

    public String getInnerTmp() {
        return InnerTmp;
    }

    public String getExternalTmp() {
        return ExternalTmp;
    }

    public String getMileage() {
        return Mileage;
    }

    public String getDate() {
        return Date;
    }

    public String getTime() {
        return Time;
    }

    public String getSpeed() {
        return Speed;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getElevation() {
        return Elevation;
    }
}
