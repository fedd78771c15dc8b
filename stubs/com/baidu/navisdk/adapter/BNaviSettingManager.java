// Stand-in for the Baidu Navi SDK's BNaviSettingManager: keeps the navigation settings the app sets.
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {
    private static int dayNightMode;
    private static int showTotalRoadConditionBar;
    private static int voiceMode;
    private static int powerSaveMode;
    private static int realRoadCondition;

    public static void setDayNightMode(int mode) {
        dayNightMode = mode;
    }

    public static int getDayNightMode() {
        return dayNightMode;
    }

    public static void setShowTotalRoadConditionBar(int mode) {
        showTotalRoadConditionBar = mode;
    }

    public static int getShowTotalRoadConditionBar() {
        return showTotalRoadConditionBar;
    }

    public static void setVoiceMode(int mode) {
        voiceMode = mode;
    }

    public static int getVoiceMode() {
        return voiceMode;
    }

    public static void setPowerSaveMode(int mode) {
        powerSaveMode = mode;
    }

    public static int getPowerSaveMode() {
        return powerSaveMode;
    }

    public static void setRealRoadCondition(int mode) {
        realRoadCondition = mode;
    }

    public static int getRealRoadCondition() {
        return realRoadCondition;
    }
}
