/*
 * Base for screens that show full-screen or banner ads and need to know when a full-screen ad is
 * over. Before asking AdManager to show an ad, showFullScreenAd records the requesting class name
 * in the static pendingAdClass, which AdFragment shares. When an AdCloseEvent arrives, only a
 * subscriber whose class name matches runs onAdClosed, and it clears the field. The first matching
 * subscriber that EventBus reaches wins. Dialog close events are handled on their own through the
 * per-instance adDialogPending flag.
 */
package com.zenratro.meter.two.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.zenratro.meter.two.base.BaseActivity;

/**
 * 广告Activity基类。
 * 继承此基类的Activity会在广告关闭时收到回调。
 * 使用方式：
 * 1. Activity继承此类
 * 2. 显示全屏广告：showFullScreenAd()
 * 3. 显示Banner广告：showBannerAd(container)
 * 4. 处理广告关闭回调：重写onAdClosed()方法
 */
public abstract class AdActivity extends BaseActivity {

    /**
     * 当前等待广告关闭的页面类名
     */
    public static String pendingAdClass = null;

    /**
     * 标记是否有对话框正在等待回调
     */
    protected boolean adDialogPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @Subscribe handlers below receive nothing unless this page is registered with the
        // event bus, so registration happens as soon as the activity is created.
        registerEventBus();
    }

    /**
     * 显示全屏广告
     */
    protected void showFullScreenAd() {
        // With ads turned off, the callback runs at once, so a subclass that waits on onAdClosed
        // still goes on.
        if (AdConfig.adsDisabled) {
            onAdClosed();
            return;
        }
        // This must be set before the request, because AdManager can post the close event at once
        // (for example, when the ad is skipped because it is not due), and the handler must
        // already see a match.
        pendingAdClass = getClass().getName();
        AdManager manager = AdManager.getInstance();
        // AdManager shows the ad on whichever activity was set last, so every request sets it
        // first.
        manager.setActivity(this);
        manager.showFullScreenAdIfDue();
    }

    /**
     * 显示Banner广告
     *
     * @param container 广告容器
     */
    protected void showBannerAd(ViewGroup container) {
        if (AdConfig.adsDisabled) return;
        AdManager manager = AdManager.getInstance();
        manager.setActivity(this);
        manager.showBannerAd(container);
    }

    /**
     * 广告关闭回调，子类可重写
     */
    protected void onAdClosed() {
    }

    /**
     * 对话框关闭回调，子类可重写
     */
    protected void onAdDialogClosed() {
    }

    /**
     * Runs on the main thread, so onAdClosed can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // 只处理自己触发的广告关闭事件
        if (getClass().getName().equals(pendingAdClass)) {
            pendingAdClass = null;
            onAdClosed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        // The flag is cleared before the callback runs, so later dialog close events are ignored
        // until the flag is set true again.
        if (adDialogPending) {
            adDialogPending = false;
            onAdDialogClosed();
        }
    }
}
