/*
 * Declares the user actions a presenter runs: login, registration, sending a check code and
 * changing the password.
 */
package com.galvemex.car_treasure.mvp.user.presenter;

public interface UserPresenter {
    void login(int loginWhat);

    void regist(int registWhat, int loginWhat);

    void sendCheckCode(int what);

    void changePassword(int what);
}
