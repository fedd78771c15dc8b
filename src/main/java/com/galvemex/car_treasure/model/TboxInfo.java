/*
 * Describes one tbox record with ten text fields and two UI flags, clicked and checked, and lets
 * Android pass it between components as a Parcelable. writeToParcel flattens the fields in a fixed
 * order. The protected Parcel constructor, reached through CREATOR, reads them back in that same
 * order. toString dumps every field.
 */
package com.galvemex.car_treasure.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TboxInfo extends BaseModel implements Parcelable {
    private String socketserver;
    private String tboxid;
    private String cph;
    private String equipment;
    private String phone;
    private String softversion;
    private String tboxtime;
    private String jxsid;
    private String jxsname;
    private String vin;
    /**
     * Both flags travel through the parcel as well, so selection state survives being passed
     * along; each defaults to false.
     */
    private boolean clicked;
    private boolean checked;

    /**
     * The empty constructor leaves all strings null and both flags false, for callers that fill
     * the object through setters.
     */
    public TboxInfo() {
    }

    @Override
    public String toString() {
        return "TboxInfo{" +
                "socketserver='" + socketserver + '\'' +
                ", tboxid='" + tboxid + '\'' +
                ", cph='" + cph + '\'' +
                ", equipment='" + equipment + '\'' +
                ", phone='" + phone + '\'' +
                ", softversion='" + softversion + '\'' +
                ", tboxtime='" + tboxtime + '\'' +
                ", jxsid='" + jxsid + '\'' +
                ", jxsname='" + jxsname + '\'' +
                ", vin='" + vin + '\'' +
                ", clicked=" + clicked +
                ", checked=" + checked +
                '}';
    }

    public String getSocketserver() {
        return socketserver;
    }

    public void setSocketserver(String socketserver) {
        this.socketserver = socketserver;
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

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSoftversion() {
        return softversion;
    }

    public void setSoftversion(String softversion) {
        this.softversion = softversion;
    }

    public String getTboxtime() {
        return tboxtime;
    }

    public void setTboxtime(String tboxtime) {
        this.tboxtime = tboxtime;
    }

    public String getJxsid() {
        return jxsid;
    }

    public void setJxsid(String jxsid) {
        this.jxsid = jxsid;
    }

    public String getJxsname() {
        return jxsname;
    }

    public void setJxsname(String jxsname) {
        this.jxsname = jxsname;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Reads must mirror writeToParcel exactly: ten strings, then two bytes. Adding or reordering a
     * field on only one side shifts every later value into the wrong field.
     */
    protected TboxInfo(Parcel in) {
        socketserver = in.readString();
        tboxid = in.readString();
        cph = in.readString();
        equipment = in.readString();
        phone = in.readString();
        softversion = in.readString();
        tboxtime = in.readString();
        jxsid = in.readString();
        jxsname = in.readString();
        vin = in.readString();
        // The 1 written for true maps back to true, and any non-zero byte would too.
        clicked = in.readByte() != 0;
        checked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so unset fields come back as null.
        dest.writeString(socketserver);
        dest.writeString(tboxid);
        dest.writeString(cph);
        dest.writeString(equipment);
        dest.writeString(phone);
        dest.writeString(softversion);
        dest.writeString(tboxtime);
        dest.writeString(jxsid);
        dest.writeString(jxsname);
        dest.writeString(vin);
        // Each boolean goes out as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (clicked ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances; createFromParcel delegates
     * to the Parcel constructor, and newArray returns an empty typed array of the requested size.
     */
    public static final Creator<TboxInfo> CREATOR = new Creator<TboxInfo>() {
        @Override
        public TboxInfo createFromParcel(Parcel in) {
            return new TboxInfo(in);
        }

        @Override
        public TboxInfo[] newArray(int size) {
            return new TboxInfo[size];
        }
    };
}
