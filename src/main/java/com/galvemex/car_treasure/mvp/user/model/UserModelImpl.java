/*
 * Runs account requests the same way as the device model: each listener is wrapped in an
 * HttpCallback and passed to the CommonDataManager singleton, and successful responses are parsed
 * before being forwarded. login and regist parse a User. changePassword parses a BaseModel through
 * GsonParseUtil.parseBase, and sendCheckCode parses one directly with GsonUtil.parseJson. Only
 * login has a side effect: it logs the reply and saves the raw response under the "user"
 * preference.
 */
package com.galvemex.car_treasure.mvp.user.model;

import android.content.Context;

import com.galvemex.car_treasure.manager.CommonDataManager;
import com.galvemex.car_treasure.model.Add.User;
import com.galvemex.car_treasure.model.BaseModel;
import com.galvemex.car_treasure.mvp.BaseModelListener;
import com.galvemex.car_treasure.util.GsonParseUtil;
import com.galvemex.car_treasure.util.GsonUtil;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.library.nohttp.HttpCallback;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.nohttp.Response;

public class UserModelImpl implements UserModel {

    private Context context;

    public UserModelImpl(Context context) {
        // Only the application context is kept, so this object holds no activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void login(int what, String mobile, String password, final LoginListener listener) {

        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSuccess(int what, Response<String> response) {
                LogUtil.e("login response received");
                // This is saved before parsing, so the preference holds the raw body whatever
                // parseUser then returns or throws.
                PrefUtil.putString(context, "user", response.get());

                User user = GsonParseUtil.parseUser(response.get());
                // The parsed User, possibly null, goes to the listener unchecked.
                listener.onSuccess(what, user);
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

        // This only starts the request; the callback above delivers the outcome.
        CommonDataManager.getInstance(context).userLog(what, mobile, password, callback);

    }

    @Override
    public void regist(int what, String mobile, String password, String code, String truename, String username, final LoginListener listener) {

        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSuccess(int what, Response<String> response) {
                // Unlike login, registration does not store the response in the "user" preference.
                User user = GsonParseUtil.parseUser(response.get());
                listener.onSuccess(what, user);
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

        // Every registration field is passed straight through; none is checked here.
        CommonDataManager.getInstance(context).userRegister(what, mobile, password, code, truename, username, callback);

    }

    @Override
    public void sendCheckCode(int what, String phoneno, final BaseModelListener listener) {

        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSuccess(int what, Response<String> response) {
                // This uses GsonUtil.parseJson straight into BaseModel rather than
                // GsonParseUtil.parseBase, which the other BaseModel requests use.
                BaseModel baseModel = GsonUtil.parseJson(response.get(), BaseModel.class);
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

        CommonDataManager.getInstance(context).sendCheckCode(what, phoneno, callback);

    }

    @Override
    public void changePassword(int what, String phoneno, String code, String newpwd, final BaseModelListener listener) {

        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSuccess(int what, Response<String> response) {
                //错误码处理
                BaseModel baseModel = GsonParseUtil.parseBase(response.get());
                // The errcode is left for the caller to check; any parsed result counts as
                // onSuccess here.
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
        // The check code and the new password travel in the same request.
        CommonDataManager.getInstance(context).userChangePasswordCheckCode(what, phoneno, code, newpwd, callback);
    }

    /**
     * Shared by login and regist; it mirrors BaseModelListener with a User result.
     */
    public interface LoginListener {
        void onSuccess(int what, User user);

        void onFailed(int what);

        void onStart(int what);

        void onFinish(int what);
    }
}
