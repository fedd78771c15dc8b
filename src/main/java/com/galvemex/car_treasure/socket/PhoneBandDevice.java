/*
 * Holds one bound device's IMEI, plate number, frame number and activation flag, all set by the
 * constructor and read through getters. The fields are package-private, so classes in this package
 * can still change them.
 */
package com.galvemex.car_treasure.socket;

public class PhoneBandDevice {
    /**
     * 是否已激活
     */
    boolean activated;
    String frameNumber;
    /**
     * 设备IMEI号
     */
    String imei;

    String plateNumber;


    /**
     * The argument order differs from the field order; callers must pass imei, plateNumber,
     * frameNumber, activated.
     */
    public PhoneBandDevice(String imei, String plateNumber, String frameNumber, boolean activated) {
        this.imei = imei;
        this.plateNumber = plateNumber;
        this.frameNumber = frameNumber;
        this.activated = activated;
    }

    public boolean isActivated() {
        return activated;
    }


    public String getFrameNumber() {
        return frameNumber;
    }

    public String getImei() {
        return imei;
    }

    public String getPlateNumber() {
        return plateNumber;
    }
}
