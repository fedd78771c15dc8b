/*
 * Read-only holder for one dealer: id, name and address. With no setters or constructor arguments,
 * its fields can only be filled reflectively, e.g. by a JSON mapper.
 */
package com.galvemex.car_treasure.internet.request_net.nohttp.user_javabean;

/**
 * GetJxsInfo 返回的一行：经销商
 */
public class JxsInfo {
    private String jxsid;
    private String jxsname;
    private String address;

    public String getJxsid() {
        return jxsid;
    }

    public String getJxsname() {
        return jxsname;
    }

    public String getAddress() {
        return address;
    }
}
