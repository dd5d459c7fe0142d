/*
 * Process-wide ad settings held in static fields: the SDK app id, the code ids for each ad slot,
 * two on/off switches and the counters that space out full-screen ads. AdManager and
 * AdSdkInitializer read these values at the moment they build a request or a config. A setter
 * therefore affects only later loads, and setAppId affects only an SDK start that has not happened
 * yet. The counters are plain static ints that AdManager updates without locking.
 */
package com.zenratro.meter.two.ad;

/**
 * 广告配置类，管理广告ID和显示频率。
 */
public class AdConfig {

    /** AppID */
    private static String appId = "1";
    /** Banner广告代码位ID */
    private static String bannerCodeId = "";
    /** 激励广告代码位ID */
    private static String rewardCodeId = "";
    /** 全屏广告代码位ID */
    private static String fullScreenCodeId = "";

    /** 是否启用广告功能 */
    public static boolean adsEnabled = true;
    /** 关闭广告后不再显示任何广告 */
    public static boolean adsDisabled = false;

    /** 全屏广告显示间隔（两次展示之间跳过的次数） */
    public static int fullScreenInterval = 8;
    /** 全屏广告计数器 */
    public static int fullScreenCounter = 0;

    /** 开屏广告显示间隔 */
    public static int splashInterval = 6;
    /** 开屏广告计数器 */
    public static int splashCounter = 0;

    /**
     * 获取AppID
     */
    public static String getAppId() {
        return appId;
    }

    /**
     * 获取Banner广告代码位ID
     */
    public static String getBannerCodeId() {
        return bannerCodeId;
    }

    /**
     * 获取激励广告代码位ID
     */
    public static String getRewardCodeId() {
        return rewardCodeId;
    }

    /**
     * 获取全屏广告代码位ID
     */
    public static String getFullScreenCodeId() {
        return fullScreenCodeId;
    }

    /**
     * AdSdkInitializer.buildConfig reads this value once, when initSdk first runs, so a later
     * change never reaches the SDK.
     */
    public static void setAppId(String appId) {
        AdConfig.appId = appId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        AdConfig.bannerCodeId = bannerCodeId;
    }

    /**
     * 传入的值不会被保存
     */
    public static void setSplashCodeId(String codeId) {
    }

    public static void setRewardCodeId(String rewardCodeId) {
        AdConfig.rewardCodeId = rewardCodeId;
    }

    /**
     * Each full-screen load reads the id afresh, so a new id applies from the next load or preload
     * onward.
     */
    public static void setFullScreenCodeId(String fullScreenCodeId) {
        AdConfig.fullScreenCodeId = fullScreenCodeId;
    }

}
