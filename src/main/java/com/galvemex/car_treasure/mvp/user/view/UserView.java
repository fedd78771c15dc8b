/*
 * Defines what a user screen gives the presenter: its form fields, plus the callbacks used to
 * report login, check code and password-change results.
 */
package com.galvemex.car_treasure.mvp.user.view;

import com.galvemex.car_treasure.model.Add.User;
import com.galvemex.car_treasure.mvp.BaseView;

public interface UserView extends BaseView {

    String getMobile();

    String getPassword();

    String getCode();

    String getTruename();

    String getUsername();

    void clearView();

    void loginSuccess(User user);

    void sendCheckCodeSuccess();

    void sendCheckCodeFailed();

    void findPasswordSuccess();
}
