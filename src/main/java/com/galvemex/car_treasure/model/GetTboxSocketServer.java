/*
 * Holds a reply made of a numeric error code, a message, a tbox id and a server address split into
 * IP text and a port number; toString prints all five.
 */
package com.galvemex.car_treasure.model;

public class GetTboxSocketServer {

    /**
     * As primitives, ErrorCode and ServerPort read 0 when never set, so a 0 cannot be told apart
     * from a missing value.
     */
    private int ErrorCode;
    private String Message;
    private String TboxId;
    private String ServerIp;
    private int ServerPort;

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getTboxId() {
        return TboxId;
    }

    public void setTboxId(String TboxId) {
        this.TboxId = TboxId;
    }

    public String getServerIp() {
        return ServerIp;
    }

    public void setServerIp(String ServerIp) {
        this.ServerIp = ServerIp;
    }

    public int getServerPort() {
        return ServerPort;
    }

    public void setServerPort(int ServerPort) {
        this.ServerPort = ServerPort;
    }

    @Override
    public String toString() {
        return "GetTboxSocketServer{" +
                "ErrorCode=" + ErrorCode +
                ", Message='" + Message + '\'' +
                ", TboxId='" + TboxId + '\'' +
                ", ServerIp='" + ServerIp + '\'' +
                ", ServerPort=" + ServerPort +
                '}';
    }
}
