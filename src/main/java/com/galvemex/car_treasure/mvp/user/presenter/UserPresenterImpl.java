/*
 * Connects a UserView to a UserModel. Each action builds an anonymous listener, reads its inputs
 * from the view, and passes both to the model. The listener's callbacks then become loading,
 * toast, clearing and success calls on the view. Each callback receives a what number, which the
 * listener compares with the values given here to tell requests apart. regist uses this to run a
 * login after a successful registration with the same listener. In login, a what of 1 is handled
 * as a silent request that shows no toasts.
 */
package com.galvemex.car_treasure.mvp.user.presenter;

import android.content.Context;

import com.galvemex.car_treasure.model.Add.User;
import com.galvemex.car_treasure.model.BaseModel;
import com.galvemex.car_treasure.mvp.BaseModelListener;
import com.galvemex.car_treasure.mvp.user.model.UserModel;
import com.galvemex.car_treasure.mvp.user.model.UserModelImpl;
import com.galvemex.car_treasure.mvp.user.view.UserView;

public class UserPresenterImpl implements UserPresenter {

    private UserView userView;
    private UserModel userModel;

    /**
     * Builds its own UserModelImpl from the context; the view and model are kept for the
     * presenter's lifetime and shared by every listener.
     */
    public UserPresenterImpl(Context context, UserView userView) {
        userModel = new UserModelImpl(context);
        this.userView = userView;
    }

    @Override
    public void login(int loginWhat) {
        UserModelImpl.LoginListener loginListener = new UserModelImpl.LoginListener() {
            @Override
            public void onStart(int what) {
                userView.showLoading();
            }

            @Override
            public void onSuccess(int what, User model) {
                // A null reply clears the view with no toast, even for a visible login.
                if (model != null) {
                    if (model.getErrcode() == 0) {
                        // what == 1 is a silent background login: no toast
                        if (what != 1) {
                            userView.showToastMsg("登录成功！");
                        }
                        userView.loginSuccess(model);
                    } else {
                        // On a server error code, a silent login just clears the view, while a
                        // normal one shows the server's message.
                        if (what == 1) {
                            userView.clearView();
                        } else {
                            userView.showToastMsg(model.getErrmsg());
                        }
                    }
                } else {
                    userView.clearView();
                }
            }

            @Override
            public void onFailed(int what) {
                userView.clearView();
                // The view is cleared on every failure; the toast is skipped only for the silent
                // what of 1.
                if (what != 1) {
                    userView.showToastMsg("登录失败，请稍后重新登录！");
                }
            }

            @Override
            public void onFinish(int what) {
                userView.hideLoading();
            }
        };
        // Mobile and password are read from the view now, when the request starts, not when the
        // callback runs.
        userModel.login(loginWhat, userView.getMobile(), userView.getPassword(), loginListener);
    }

    @Override
    public void regist(final int registWhat, final int loginWhat) {
        UserModelImpl.LoginListener loginListener = new UserModelImpl.LoginListener() {
            @Override
            public void onStart(int what) {
                // Loading is shown only for the registration step; during the follow-up login it
                // is still visible.
                if (what == registWhat) {
                    userView.showLoading();
                }
            }

            @Override
            public void onSuccess(int what, User model) {
                if (what == registWhat) {
                    if (model != null && model.getErrcode() == 0) {
                        // registration succeeded: log in right away with the same listener
                        userModel.login(loginWhat, userView.getMobile(), userView.getPassword(), this);
                    } else {
                        // Loading is hidden here because onFinish hides it only for loginWhat, so
                        // a rejected registration would otherwise leave it shown.
                        userView.hideLoading();
                        userView.showToastMsg(model != null ? model.getErrmsg() : "注册失败！");
                    }
                } else if (what == loginWhat) {
                    if (model != null && model.getErrcode() == 0) {
                        userView.loginSuccess(model);
                    } else {
                        // No hideLoading here; onFinish for loginWhat takes care of it.
                        userView.showToastMsg(model != null ? model.getErrmsg() : "登录失败，请稍后重新登录！");
                    }
                }
            }

            @Override
            public void onFailed(int what) {
                // The view is cleared for any what. The toast reads as a registration failure even
                // when the login step failed.
                userView.clearView();
                if (what == loginWhat || what == registWhat) {
                    userView.hideLoading();
                    userView.showToastMsg("注册失败！");
                }
            }

            @Override
            public void onFinish(int what) {
                // onFinish for registWhat leaves loading visible, since the chained login may
                // still be running.
                if (what == loginWhat) {
                    userView.hideLoading();
                }
            }
        };
        // The model receives mobile, password, check code, real name and user name, in that order.
        userModel.regist(registWhat, userView.getMobile(), userView.getPassword(), userView.getCode(), userView.getTruename(), userView.getUsername(), loginListener);
    }

    @Override
    public void sendCheckCode(int what) {
        BaseModelListener listener = new BaseModelListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSuccess(int what, BaseModel baseModel) {
                // Errcode 0 means the code was sent. Any other code, like a failed request, is
                // reported to the view as sendCheckCodeFailed.
                if (baseModel.getErrcode() == 0) {
                    userView.sendCheckCodeSuccess();
                } else {
                    userView.sendCheckCodeFailed();
                }
            }

            @Override
            public void onFailed(int what) {
                userView.sendCheckCodeFailed();
            }

            @Override
            public void onFinish(int what) {

            }
        };
        userModel.sendCheckCode(what, userView.getMobile(), listener);
    }

    @Override
    public void changePassword(int what) {
        // Works like login: loading is shown around the request. On success, findPasswordSuccess
        // runs before the confirmation toast.
        BaseModelListener listener = new BaseModelListener() {
            @Override
            public void onStart(int what) {
                userView.showLoading();
            }

            @Override
            public void onSuccess(int what, BaseModel baseModel) {
                if (baseModel.getErrcode() == 0) {
                    userView.findPasswordSuccess();
                    userView.showToastMsg("新密码设置成功！");
                } else {
                    userView.showToastMsg(baseModel.getErrmsg());
                }
            }

            @Override
            public void onFailed(int what) {
                // The view is cleared before the failure toast is shown.
                userView.clearView();
                userView.showToastMsg("修改密码失败，请稍后重新尝试！");
            }

            @Override
            public void onFinish(int what) {
                userView.hideLoading();
            }
        };
        // The argument order here is mobile, code, password, unlike regist, which passes the
        // password before the code.
        userModel.changePassword(what, userView.getMobile(), userView.getCode(), userView.getPassword(), listener);
    }
}
