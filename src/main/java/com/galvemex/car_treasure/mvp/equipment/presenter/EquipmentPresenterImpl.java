/*
 * Connects an EquipmentView to an EquipmentModel. Each action reads its inputs, such as mobile,
 * vin and tboxid, from the view when it is called, starts the model request and turns the
 * callbacks into view updates. bindUser and sendCommand count a reply as success only when errcode
 * is 0; otherwise they toast the returned errmsg. Transport failures show fixed messages. Every
 * action except getCurrentState shows the loading indicator on onStart and hides it on onFinish.
 */
package com.galvemex.car_treasure.mvp.equipment.presenter;

import android.content.Context;

import com.galvemex.car_treasure.model.BaseModel;
import com.galvemex.car_treasure.model.CarLocation;
import com.galvemex.car_treasure.model.CarState;
import com.galvemex.car_treasure.mvp.BaseModelListener;
import com.galvemex.car_treasure.mvp.equipment.model.EquipmentModel;
import com.galvemex.car_treasure.mvp.equipment.model.EquipmentModelImpl;
import com.galvemex.car_treasure.mvp.equipment.view.EquipmentView;

public class EquipmentPresenterImpl implements EquipmentPresenter  {
    private EquipmentModel equipmentModel;
    private EquipmentView equipmentView;

    public EquipmentPresenterImpl(Context context, EquipmentView equipmentView) {
        // The context is used only to build the model; only the view is kept.
        equipmentModel = new EquipmentModelImpl(context.getApplicationContext());
        this.equipmentView = equipmentView;
    }

    @Override
    public void bindUser(int what) {
        BaseModelListener baseModelListener = new BaseModelListener(){

            @Override
            public void onSuccess(int what, BaseModel baseModel) {

                // For example, errcode 0 toasts "device connected" and then calls bindUserSuccess;
                // any other value toasts errmsg and skips bindUserSuccess.
                if(baseModel.getErrcode() == 0){
                    equipmentView.showToastMsg("设备连接成功！");
                    equipmentView.bindUserSuccess();
                }else{
                    equipmentView.showToastMsg(baseModel.getErrmsg());
                }
            }

            @Override
            public void onFailed(int what) {
                equipmentView.showToastMsg("设备连接失败，请稍后重新尝试连接!");
            }

            @Override
            public void onStart(int what) {
                equipmentView.showLoading();
            }

            @Override
            public void onFinish(int what) {
                equipmentView.hideLoading();
            }
        };

        // The view's fields are read now, so they must already hold their values when bindUser is
        // called.
        equipmentModel.bindUser(what, equipmentView.getMobile(), equipmentView.getVin(), equipmentView.getTboxId(), baseModelListener );
    }

    @Override
    public void getCurrentState(int what) {
        EquipmentModelImpl.CarListener carListener = new EquipmentModelImpl.CarListener(){

            @Override
            public void onSuccess(int what, CarState carState) {
                // The CarState goes to the view as it is, with no null check.
                equipmentView.getCurrentStateSuccess(carState);
            }

            @Override
            public void onFailed(int what) {
                equipmentView.showToastMsg("获取状态失败");
            }

            // Status reads show no loading indicator, so both bracket callbacks are left empty.
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onFinish(int what) {

            }
        };

        equipmentModel.getCurrentState(what, equipmentView.getTboxId(), carListener);
    }

    @Override
    public void sendCommand(int what, String command) {

        BaseModelListener baseModelListener = new BaseModelListener() {

            // A command that succeeds gives the user no message; only errors are shown.
            @Override
            public void onSuccess(int what, BaseModel baseModel) {
                // A non-zero error code means the command did not take effect.
                if(baseModel.getErrcode() != 0){
                    equipmentView.showToastMsg(baseModel.getErrmsg());
                }
            }

            @Override
            public void onFailed(int what) {
                equipmentView.showToastMsg("指令发送失败，请稍后重新尝试!");
            }

            @Override
            public void onStart(int what) {
                equipmentView.showLoading();
            }

            @Override
            public void onFinish(int what) {
                equipmentView.hideLoading();
            }
        };

        equipmentModel.sendCommand(what, equipmentView.getTboxId(), command, baseModelListener);
    }

    @Override
    public void readCurrentLocation(int what) {
        EquipmentModelImpl.CarLocationListener carLocationListener = new EquipmentModelImpl.CarLocationListener(){

            @Override
            public void onSuccess(int what, CarLocation carLocation) {
                // A null location is sent to readCurrentLocationFailed, so the view sees the same
                // outcome as for a transport failure.
                if(carLocation != null){
                    equipmentView.readCurrentLocationSuccess(carLocation);
                }else{
                    equipmentView.readCurrentLocationFailed();
                }
            }

            @Override
            public void onFailed(int what) {
                // Failure gives no toast; the view decides what to show.
                equipmentView.readCurrentLocationFailed();
            }

            @Override
            public void onStart(int what) {
                equipmentView.showLoading();
            }

            @Override
            public void onFinish(int what) {
                equipmentView.hideLoading();
            }
        };

        // The tboxid is read from the view when the call is made.
        equipmentModel.readCurrentLocation(what, equipmentView.getTboxId(), carLocationListener);
    }
}
