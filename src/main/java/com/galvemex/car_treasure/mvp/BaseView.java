/*
 * Common view operations the presenters call: a loading indicator and toast messages.
 */
package com.galvemex.car_treasure.mvp;

/**
 * BaseView 接口，所有其他View继承该接口
 */
public interface BaseView {

    void showLoading();

    void hideLoading();

    void showToastMsg(String msg);
}
