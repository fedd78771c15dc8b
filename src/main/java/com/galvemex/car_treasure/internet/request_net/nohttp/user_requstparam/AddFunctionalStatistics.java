/*
 * Builds the body of a feature-usage statistics upload. The phone, time, app name and company are
 * fixed at construction, and a list of DetailBean entries carries one count per device and
 * feature. Only a DetailBean's count can change afterwards.
 */
package com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam;

import java.util.List;

/**
 * 功能使用统计：手机号、时间（秒）、应用名、车企、各功能的使用次数
 */
public class AddFunctionalStatistics {

    private String phone;
    private long date;
    private String appname;
    private String company;
    /**
     * Stores the caller's list reference, so later additions or count changes in that list show in
     * this body.
     */
    private List<DetailBean> detail;

    public AddFunctionalStatistics(String phone, long date, String appname, String company, List<DetailBean> detail) {
        this.phone = phone;
        this.date = date;
        this.appname = appname;
        this.company = company;
        this.detail = detail;
    }

    /**
     * 一条统计：设备（enginecode）、功能名、次数
     */
    public static class DetailBean {
        private String enginecode;
        private String features;
        private int num;

        public DetailBean(String enginecode, String features, int num) {
            this.enginecode = enginecode;
            this.features = features;
            this.num = num;
        }

        public String getEnginecode() {
            return enginecode;
        }

        public String getFeatures() {
            return features;
        }

        public int getNum() {
            return num;
        }

        /**
         * The only setter: the count can be updated in place while the engine code and feature
         * name stay fixed.
         */
        public void setNum(int num) {
            this.num = num;
        }
    }
}
