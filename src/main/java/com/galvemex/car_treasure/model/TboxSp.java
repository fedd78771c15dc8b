/*
 * Holds one record made of tid, spmc, originprice, price, valid, ttime, brandname and describe as
 * strings, plus a checked flag; toString prints all nine fields.
 */
package com.galvemex.car_treasure.model;

public class TboxSp extends BaseModel {

    /**
     * No constructor is declared, so the default one leaves every string null and checked false.
     */
    private String tid;
    private String spmc;
    private String originprice;
    /**
     * Prices are strings, so arithmetic or ordering needs parsing first; compared as text, "10.5"
     * sorts before "9" because '1' is less than '9'.
     */
    private String price;
    private String valid;
    private String ttime;
    private String brandname;
    private String describe;
    /**
     * checked is not derived from the other fields, and only setChecked changes it.
     */
    private boolean checked;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getSpmc() {
        return spmc;
    }

    public void setSpmc(String spmc) {
        this.spmc = spmc;
    }

    public String getOriginprice() {
        return originprice;
    }

    public void setOriginprice(String originprice) {
        this.originprice = originprice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getTtime() {
        return ttime;
    }

    public void setTtime(String ttime) {
        this.ttime = ttime;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "TboxSp{" +
                "tid='" + tid + '\'' +
                ", spmc='" + spmc + '\'' +
                ", originprice='" + originprice + '\'' +
                ", price='" + price + '\'' +
                ", valid='" + valid + '\'' +
                ", ttime='" + ttime + '\'' +
                ", brandname='" + brandname + '\'' +
                ", describe='" + describe + '\'' +
                ", checked=" + checked +
                '}';
    }
}
