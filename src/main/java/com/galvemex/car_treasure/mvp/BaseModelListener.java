/*
 * Callbacks for a request whose result is a BaseModel, each tagged with the caller's what code.
 */
package com.galvemex.car_treasure.mvp;

import com.galvemex.car_treasure.model.BaseModel;

public interface BaseModelListener {

    void onSuccess(int what, BaseModel baseModel);

    void onFailed(int what);

    void onStart(int what);

    void onFinish(int what);

}
