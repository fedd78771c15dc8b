/*
 * View for device operations: supplies the string inputs for requests and receives results, on top
 * of BaseView's loading and toast methods.
 */
package com.galvemex.car_treasure.mvp.equipment.view;

import com.galvemex.car_treasure.model.CarLocation;
import com.galvemex.car_treasure.model.CarState;
import com.galvemex.car_treasure.mvp.BaseView;

public interface EquipmentView extends BaseView {

    String getMobile();

    String getVin();

    String getTboxId();

    String getCph();

    /**
     * Called only after bind returns errcode 0.
     */
    void bindUserSuccess();

    void getCurrentStateSuccess(CarState carState);

    //重新定位成功
    void readCurrentLocationSuccess(CarLocation carLocation);

    //重新定位失败
    void readCurrentLocationFailed();

}
