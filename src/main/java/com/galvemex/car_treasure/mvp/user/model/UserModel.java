/*
 * Account requests: login and registration report a User through LoginListener, while sending a
 * check code and changing the password report a BaseModel; every result is tagged with the what
 * code.
 */
package com.galvemex.car_treasure.mvp.user.model;

import com.galvemex.car_treasure.mvp.BaseModelListener;

public interface UserModel {

    //登錄
    void login(int what, String mobile, String password, UserModelImpl.LoginListener loginListener);
    //注册
    void regist(int what, String mobile, String password, String code, String truename, String username, UserModelImpl.LoginListener loginListener);
    //获取验证码
    void sendCheckCode(int what, String phoneno, BaseModelListener baseModelListener);
    //修改密码
    void changePassword(int what, String phoneno, String code, String newpwd, BaseModelListener baseModelListener);

}
