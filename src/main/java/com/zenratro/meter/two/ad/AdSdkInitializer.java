/*
 * Starts the ad SDK once, with a config built from AdConfig's app id, and afterwards hands out the
 * SDK's manager. initSdk must run before getAdManager, and so before AdManager.getInstance;
 * otherwise getAdManager throws. The flag is set right after TTAdSdk.init is called, before the
 * callback reports success or failure, so a repeat initSdk call is ignored in either case.
 */
package com.zenratro.meter.two.ad;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zenratro.meter.two.App;

/**
 * 穿山甲SDK初始化管理类。
 * 负责SDK的初始化配置，提供静态方法获取AdManager。
 */
public class AdSdkInitializer {

    private static boolean initialized = false;

    /**
     * The app id is read here, at init time, so later AdConfig.setAppId calls do not reach the
     * SDK.
     */
    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAppId())
                .directDownloadNetworkType(4, 1)
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false)
                .needClearTaskReset()
                .build();
    }

    private static void init(TTAdSdk.InitCallback callback) {
        if (!initialized) {
            TTAdSdk.init(App.getContext(), buildConfig(), callback);
            // The flag is set as soon as init is called, whatever result the callback later
            // reports.
            initialized = true;
        }
    }

    public static TTAdManager getAdManager() {
        if (!initialized) {
            // Thrown whenever initSdk has not run yet, which includes a first
            // AdManager.getInstance call made too early.
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * 初始化SDK，只执行一次
     */
    public static void initSdk(TTAdSdk.InitCallback callback) {
        init(callback);
    }
}
