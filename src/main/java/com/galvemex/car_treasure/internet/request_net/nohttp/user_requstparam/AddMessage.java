/*
 * Carries the nine string values of a submitted message: tboxid, bz, messageid, mtype, message,
 * userid, id and the two Location fields. One constructor sets all nine, and the other sets the
 * first seven and leaves Location_X and Location_Y null. Every field has a getter and setter, and
 * toString prints all of them.
 */
package com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam;

// 提交信息
public class AddMessage {


    /**
     * 一次性保温箱id
     */
    private String tboxid;
    /**
     * 标志：0、仅知识问答，1、仅知识库，2、知识问答+知识库
     */
    private String bz;
    /**
     * 补浦消息id（文字识别 getkey）
     */
    private String messageid;
    /**
     * 消息类型
     */
    private String mtype;
    /**
     * 消息内容
     */
    private String message;
    /**
     * 当前操作人
     */
    private String userid;
    /**
     * 消息id或者自定义序列
     */
    private String id;

    /**
     * 经度
     */
    private String Location_X;
    /**
     * 纬度
     */
    private String Location_Y;

    /**
     * Parameter order is tboxid, bz, messageid, mtype, message, userid, id, then location_X and
     * location_Y; all are Strings, so swapped arguments still compile and land in the wrong
     * fields.
     */
    public AddMessage(String tboxid, String bz, String messageid, String mtype, String message, String userid, String id, String location_X, String location_Y) {
        this.tboxid = tboxid;
        this.bz = bz;
        this.messageid = messageid;
        this.mtype = mtype;
        this.message = message;
        this.userid = userid;
        this.id = id;
        // The fields Location_X and Location_Y differ from the parameters only in case, which is
        // why these two assignments need no this prefix.
        Location_X = location_X;
        Location_Y = location_Y;
    }

    /**
     * Use this form when no position is sent; both Location fields stay null until setLocation_X
     * or setLocation_Y is called.
     */
    public AddMessage(String tboxid, String bz, String messageid, String mtype, String message, String userid, String id) {
        this.tboxid = tboxid;
        this.bz = bz;
        this.messageid = messageid;
        this.mtype = mtype;
        this.message = message;
        this.userid = userid;
        this.id = id;
    }

    public String getTboxid() {
        return tboxid;
    }

    public void setTboxid(String tboxid) {
        this.tboxid = tboxid;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocation_X() {
        return Location_X;
    }

    public void setLocation_X(String location_X) {
        Location_X = location_X;
    }

    public String getLocation_Y() {
        return Location_Y;
    }

    public void setLocation_Y(String location_Y) {
        Location_Y = location_Y;
    }

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an object built by the
        // seven-argument constructor ends with Location_X='null', Location_Y='null'.
        return "AddMessage{" +
                "tboxid='" + tboxid + '\'' +
                ", bz='" + bz + '\'' +
                ", messageid='" + messageid + '\'' +
                ", mtype='" + mtype + '\'' +
                ", message='" + message + '\'' +
                ", userid='" + userid + '\'' +
                ", id='" + id + '\'' +
                ", Location_X='" + Location_X + '\'' +
                ", Location_Y='" + Location_Y + '\'' +
                '}';
    }
}
