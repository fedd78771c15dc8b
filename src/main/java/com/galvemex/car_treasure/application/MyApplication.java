/*
 * Process-wide setup run when the app starts: it stores itself for static access, initialises the
 * HTTP library, the map SDK and the push service, starts DBService, and sets logging and push
 * debug output from AppConfig.IS_DEBUG before configuring analytics. It also holds a list of
 * function-usage statistic entries that callers can read and replace.
 */
package com.galvemex.car_treasure.application;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.galvemex.car_treasure.common.AppConfig;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam.AddFunctionalStatistics;
import com.galvemex.car_treasure.service.DBService;
import com.galvemex.nohttp.Logger;
import com.galvemex.nohttp.NoHttp;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    private static MyApplication instance;
    private List<AddFunctionalStatistics.DetailBean> detailList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;

        NoHttp.init(this);

        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(this);

        // 初始化极光推送
        JPushInterface.init(this);

        // 启动后台服务
        startService(new Intent(this, DBService.class));

        // LOG
        Logger.setTagAndDebug(AppConfig.TAG, AppConfig.IS_DEBUG);
        // 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(AppConfig.IS_DEBUG);

        // 开启加密
        AnalyticsConfig.enableEncrypt(true);
        // 开启手动统计
        MobclickAgent.openActivityDurationTrack(false);

    }

    public static MyApplication getInstance(){
        return instance;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by every holder of the
     * reference.
     */
    public List<AddFunctionalStatistics.DetailBean> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<AddFunctionalStatistics.DetailBean> detailList) {
        this.detailList = detailList;
    }
}
