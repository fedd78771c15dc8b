/*
 * Requests for a device: binding a user by mobile, vin and tboxid, reading the current state and
 * location, and sending a command; results come back through the listener, tagged with the what
 * code.
 */
package com.galvemex.car_treasure.mvp.equipment.model;

import com.galvemex.car_treasure.mvp.BaseModelListener;

public interface EquipmentModel {

    //绑定设置
    void bindUser(int what, String mobile, String vin, String tboxid, BaseModelListener baseModelListener);

    //获取当前设备状态
    void getCurrentState(int what, String tboxid, EquipmentModelImpl.CarListener carListener);

    //发送指令
    void sendCommand(int what, String tboxid, String command, BaseModelListener baseModelListener);

    //读取当前车位置
    void readCurrentLocation(int what, String tboxid, EquipmentModelImpl.CarLocationListener carLocationListener);

}
