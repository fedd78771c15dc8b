/*
 * Device actions a view can trigger; each call takes the what code that tags its request.
 */
package com.galvemex.car_treasure.mvp.equipment.presenter;

public interface EquipmentPresenter {

    //设备绑定
    void bindUser(int what);
    //获取当前设备状态
    void getCurrentState(int what);
    //发送指令
    void sendCommand(int what, String command);
    // 重新定位
    void readCurrentLocation(int what);

}
