package com.galvemex.car_treasure.model.Add;

import com.galvemex.car_treasure.model.BaseModel;
import com.galvemex.car_treasure.model.TboxInfo;

import java.util.List;

/**
 * Login / register reply: the account and the devices bound to it.
 * JSON keys: errcode, errmsg, username, truename, imgurl, tboxinfo (array of TboxInfo).
 */
public class User extends BaseModel {

    private String username;
    private String truename;
    private String imgurl;
    private List<TboxInfo> tboxinfo;

    public String getUsername() {
        return username;
    }

    public String getTruename() {
        return truename;
    }

    public String getImgurl() {
        return imgurl;
    }

    public List<TboxInfo> getTboxinfo() {
        return tboxinfo;
    }

    public void setTboxinfo(List<TboxInfo> tboxinfo) {
        this.tboxinfo = tboxinfo;
    }
}
