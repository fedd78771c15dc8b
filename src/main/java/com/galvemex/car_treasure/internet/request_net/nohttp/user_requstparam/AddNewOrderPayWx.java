/*
 * Holds the same six string fields as AddNewOrderPay, with the same constructor order and
 * accessors, but as a separate type that shares no code with it, so a change to one class does not
 * reach the other.
 */
package com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam;

public class AddNewOrderPayWx {


    private String userid;
    /**
     * amount is stored as text exactly as passed; nothing here parses or checks it.
     */
    private String amount;
    private String paycontent;
    private String brandname;
    /**
     * 保温箱id
     */
    private String tboxid;

    private String spid;

    /**
     * Arguments run userid, amount, paycontent, brandname, tboxid, spid; since all are Strings,
     * the compiler cannot catch a misordered call.
     */
    public AddNewOrderPayWx(String userid, String amount, String paycontent, String brandname, String tboxid, String spid) {
        this.userid = userid;
        this.amount = amount;
        this.paycontent = paycontent;
        this.brandname = brandname;
        this.tboxid = tboxid;
        this.spid = spid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaycontent() {
        return paycontent;
    }

    public void setPaycontent(String paycontent) {
        this.paycontent = paycontent;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getTboxid() {
        return tboxid;
    }

    public void setTboxid(String tboxid) {
        this.tboxid = tboxid;
    }

    public String getSpid() {
        return spid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    @Override
    public String toString() {
        // The label AddNewOrderPayWx is the only thing that tells this output apart from
        // AddNewOrderPay's.
        return "AddNewOrderPayWx{" +
                "userid='" + userid + '\'' +
                ", amount='" + amount + '\'' +
                ", paycontent='" + paycontent + '\'' +
                ", brandname='" + brandname + '\'' +
                ", tboxid='" + tboxid + '\'' +
                ", spid='" + spid + '\'' +
                '}';
    }
}
