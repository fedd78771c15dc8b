/*
 * Runs each device request by wrapping the caller's listener in an HttpCallback and passing it to
 * the CommonDataManager singleton. On success the response string is parsed with GsonParseUtil
 * into a BaseModel, CarState or CarLocation and handed to the listener. onFailed, onStart and
 * onFinish are forwarded unchanged. Nothing is checked here: error codes and null results are left
 * to the presenter.
 */
package com.galvemex.car_treasure.mvp.equipment.model;

import android.content.Context;

import com.galvemex.car_treasure.manager.CommonDataManager;
import com.galvemex.car_treasure.model.BaseModel;
import com.galvemex.car_treasure.model.CarLocation;
import com.galvemex.car_treasure.model.CarState;
import com.galvemex.car_treasure.mvp.BaseModelListener;
import com.galvemex.car_treasure.util.GsonParseUtil;
import com.galvemex.library.nohttp.HttpCallback;
import com.galvemex.nohttp.Response;

public class EquipmentModelImpl implements EquipmentModel {
    private Context context;

    public EquipmentModelImpl(Context context) {
        // Keeping the application context, not the one passed in, stops this object from holding a
        // reference to the caller's activity.
        this.context = context.getApplicationContext();
    }


    @Override
    public void bindUser(int what, String mobile, String vin, String tboxid, final BaseModelListener listener) {
        // The callback's own what parameter shadows the method's, so listeners get the code the
        // callback reports.
        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSuccess(int what, Response<String> response) {
                //错误码处理
                BaseModel baseModel = GsonParseUtil.parseBase(response.get());
                // The errcode is not examined here; every parsed BaseModel goes to onSuccess,
                // whatever its code.
                listener.onSuccess(what, baseModel);
            }

            @Override
            public void onFailed(int what) {
                listener.onFailed(what);
            }

            @Override
            public void onStart(int what) {
                listener.onStart(what);
            }

            @Override
            public void onFinish(int what) {
                listener.onFinish(what);
            }
        };
        // This only starts the request; all results arrive later through callback.
        CommonDataManager.getInstance(context).bindUser(what, mobile, vin, tboxid, callback);
    }

    @Override
    public void getCurrentState(int what, String tboxid, final CarListener listener) {

        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSuccess(int what, Response<String> response) {
                CarState carState = GsonParseUtil.parseCarState(response.get());
                // The parse result is passed on as it is, with no null check.
                listener.onSuccess(what, carState);
            }

            @Override
            public void onFailed(int what) {
                listener.onFailed(what);
            }

            @Override
            public void onStart(int what) {
                listener.onStart(what);
            }

            @Override
            public void onFinish(int what) {
                listener.onFinish(what);
            }
        };
        // Same wrapping as bindUser, but the listener is a CarListener typed for CarState.
        CommonDataManager.getInstance(context).getCurrentState(what, tboxid, callback);
    }

    @Override
    public void sendCommand(int what, String tboxid, String command, final BaseModelListener listener) {

        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSuccess(int what, Response<String> response) {
                //错误码处理
                BaseModel baseModel = GsonParseUtil.parseBase(response.get());
                listener.onSuccess(what, baseModel);
            }

            @Override
            public void onFailed(int what) {
                listener.onFailed(what);
            }

            @Override
            public void onStart(int what) {
                listener.onStart(what);
            }

            @Override
            public void onFinish(int what) {
                listener.onFinish(what);
            }
        };
        // The command string is passed through unchanged; the reply is parsed like bindUser's.
        CommonDataManager.getInstance(context).sendCommand(what, tboxid, command, callback);
    }

    @Override
    public void readCurrentLocation(int what, String tboxid, final CarLocationListener listener) {

        HttpCallback<String> callback = new HttpCallback<String>(){
            @Override
            public void onSuccess(int what, Response<String> response) {
                CarLocation carLocation = GsonParseUtil.parseCarLocation(response.get());
                // A null CarLocation is passed on too; the presenter treats it as a failure.
                listener.onSuccess(what, carLocation);
            }

            @Override
            public void onFailed(int what) {
                listener.onFailed(what);
            }

            @Override
            public void onStart(int what) {
                listener.onStart(what);
            }

            @Override
            public void onFinish(int what) {
                listener.onFinish(what);
            }
        };

        CommonDataManager.getInstance(context).readCurrentLoaction(what, tboxid, callback);

    }

    /**
     * Mirrors BaseModelListener with a CarState result; used by getCurrentState.
     */
    public interface CarListener {
        void onSuccess(int what, CarState carState);

        void onFailed(int what);

        void onStart(int what);

        void onFinish(int what);
    }

    /**
     * Mirrors BaseModelListener with a CarLocation result; used by readCurrentLocation.
     */
    public interface CarLocationListener {
        void onSuccess(int what, CarLocation carLocation);
        void onFailed(int what);
        void onStart(int what);
        void onFinish(int what);
    }

}
