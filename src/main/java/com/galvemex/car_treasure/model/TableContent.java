/*
 * Plain mutable row of the NOTICE table, with a getter and setter per column and no checks.
 * DBOperation copies cursor columns into it one by one and writes it back through ContentValues.
 */
package com.galvemex.car_treasure.model;

/**
 * One row of the NOTICE table (notice.data.NoticeDatabaseHelper): tid, title, describe, picurl,
 * html, flag, requesttime, ifshow, type. flag 1 = read.
 */
public class TableContent {

    /**
     * Key that DBOperation.insert deduplicates on and updateItem matches; a second insert with the
     * same tid is ignored.
     */
    private int tid;
    private String title;
    private String describe;
    private String picurl;
    private String html;
    /**
     * 0 is unread and 1 is read; only rows of type "1" count toward the unread total.
     */
    private int flag;
    private String requesttime;
    /**
     * Stored and returned as a string; DBOperation does not interpret it.
     */
    private String ifshow;
    /**
     * "1" is a notice and "2" a dealer activity, compared as strings in queries.
     */
    private String type;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getRequesttime() {
        return requesttime;
    }

    public void setRequesttime(String requesttime) {
        this.requesttime = requesttime;
    }

    public String getIfshow() {
        return ifshow;
    }

    public void setIfshow(String ifshow) {
        this.ifshow = ifshow;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
