/*
 * A singleton around the ad SDK's native loader that loads and shows full-screen video ads and
 * banner ads. Callers set the target activity with setActivity before showing an ad, because the
 * full-screen show calls and the dislike dialog use that field. showFullScreenAdIfDue counts
 * requests in AdConfig and either shows an ad or posts AdCloseEvent at once. A shown ad posts the
 * event when it closes and then preloads the next ad into fullScreenAd, which the next due show
 * uses and clears. Waiting pages hear about the close through the default EventBus.
 */
package com.zenratro.meter.two.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zenratro.meter.two.App;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 广告管理单例类。
 * 封装穿山甲SDK的广告加载和展示逻辑，
 * 广告关闭时通过EventBus发送事件通知调用方。
 */
public class AdManager {

    private static AdManager instance;
    /**
     * Created from the SDK manager. It is null only if createAdNative returned null, and
     * getInstance tries again in that case.
     */
    private TTAdNative adNative;
    private Activity activity;
    /**
     * A preloaded ad that is not yet shown. It is filled by loadFullScreenAd(false) and cleared
     * when that ad closes.
     */
    private TTFullScreenVideoAd fullScreenAd;

    private AdManager() {
        // This throws if the SDK has not been initialized, so AdSdkInitializer.initSdk must run
        // before the first getInstance call.
        adNative = AdSdkInitializer.getAdManager().createAdNative(App.getContext());
    }

    /**
     * 发送广告关闭事件，通知调用方
     */
    private void postAdCloseEvent() {
        EventBus.getDefault().post(new AdCloseEvent());
    }

    public static AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        // adNative为空时重新创建
        if (instance.adNative == null) {
            instance.adNative = AdSdkInitializer.getAdManager().createAdNative(App.getContext());
        }
        return instance;
    }

    /**
     * 加载全屏视频广告，showWhenLoaded为true时加载完成后立即展示
     */
    public void loadFullScreenAd(final boolean showWhenLoaded) {
        // The code id is read on every load, so the current AdConfig value is always used.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFullScreenCodeId())
                .setDownloadType(0)
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "全屏视频广告，" + code + " : " + message);
                // 如果要求加载后立即展示但加载失败，发送关闭事件通知调用方
                if (showWhenLoaded) {
                    postAdCloseEvent();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
                // A preloaded ad is only stored here; its interaction listener is attached later,
                // by showFullScreenVideoAd, when it is shown.
                if (!showWhenLoaded) {
                    fullScreenAd = fullScreenVideoAd;
                } else {
                    // 立即展示
                    fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d("广告TAG", "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("广告TAG", "Callback --> FullVideoAd close");
                            // The close event is posted before the preload starts, so the waiting
                            // page resumes without waiting for the next load.
                            postAdCloseEvent();
                            // 预加载下一个广告
                            loadFullScreenAd(false);
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("广告TAG", "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                        }
                    });
                    // Shows on the activity set most recently, which AdActivity and AdFragment set
                    // just before the request.
                    fullScreenVideoAd.showFullScreenVideoAd(activity);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd fullScreenVideoAd) {
            }
        });
    }

    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }
    /**
     * 展示Banner广告
     *
     * @param container 广告容器
     */
    public void showBannerAd(final ViewGroup container) {
        // Either switch can block banners: adsEnabled set to false or adsDisabled set to true
        // suppresses them.
        if (!AdConfig.adsEnabled || AdConfig.adsDisabled) return;

        // Asks for up to three ads, with an accepted express view size of 600 by 90.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerCodeId())
                .setSupportDeepLink(true)
                .setDownloadType(0)
                .setAdCount(3)
                .setExpressViewAcceptedSize(600, 90)
                .build();

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad is used; the others are ignored.
                if (ads.get(0) == null) return;

                TTNativeExpressAd expressAd = ads.get(0);
                // The carousel interval is in milliseconds: 15 * 1000 = 15000, which is 15
                // seconds.
                expressAd.setSlideIntervalTime(15 * 1000);

                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int adType) {
                    }

                    @Override
                    public void onAdShow(View view, int adType) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The ad view is added only after it renders. removeAllViews first means
                        // repeated calls replace the banner rather than stack several.
                        if (container != null) {
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }
                });

                // 设置不喜欢的反馈对话框
                DislikeInfo dislikeInfo = expressAd.getDislikeInfo();
                // The custom dialog is attached only when there is at least one reason to list.
                if (dislikeInfo != null && dislikeInfo.getFilterWords() != null
                        && !dislikeInfo.getFilterWords().isEmpty()) {
                    AdDislikeDialog dialog = new AdDislikeDialog(activity, dislikeInfo);
                    dialog.setListener(new AdDislikeDialog.FilterWordListener() {
                        @Override
                        public void onFilterWordSelected(FilterWord filterWord) {
                            // Picking any reason removes the banner from its container.
                            container.removeAllViews();
                        }
                    });
                    dialog.setPromptListener(new AdDislikeDialog.PromptListener() {
                    });
                    expressAd.setDislikeDialog(dialog);
                }

                // Rendering drives onRenderSuccess or onRenderFail; the banner appears only
                // through onRenderSuccess.
                expressAd.render();
            }
        });
    }

    /**
     * 展示全屏视频广告（带间隔控制）
     */
    public void showFullScreenAdIfDue() {
        // When nothing can be shown, the close event is still posted, so the caller's onAdClosed
        // runs straight away.
        if (adNative == null || !AdConfig.adsEnabled || AdConfig.adsDisabled) {
            postAdCloseEvent();
            return;
        }
        // Trace with an interval of 8: on call 1 the counter goes from 0 to 1 and an ad shows.
        // Calls 2 to 9 raise the counter from 2 up to 9, and at 9 (interval + 1) it resets to 0.
        // So calls 10, 19 and so on show ads again, with eight skipped requests between shows.
        if (AdConfig.fullScreenCounter == 0) {
            AdConfig.fullScreenCounter++;
            showFullScreenVideoAd();
        } else {
            AdConfig.fullScreenCounter++;
            if (AdConfig.fullScreenCounter == AdConfig.fullScreenInterval + 1) {
                AdConfig.fullScreenCounter = 0;
            }
            postAdCloseEvent();
        }
    }

    private void showFullScreenVideoAd() {
        // With no preloaded ad, one is loaded and shown when it arrives. That path posts the close
        // event itself, either on error or when the ad closes.
        if (fullScreenAd == null) {
            loadFullScreenAd(true);
        } else {
            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("广告TAG", "Callback --> FullVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("广告TAG", "Callback --> FullVideoAd close");
                    // The field is cleared before the next preload, so the ad that was just shown
                    // is not reused; the preload then fills the field again.
                    fullScreenAd = null;
                    postAdCloseEvent();
                    loadFullScreenAd(false);
                }

                @Override
                public void onVideoComplete() {
                    Log.d("广告TAG", "Callback --> FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                }
            });
            fullScreenAd.showFullScreenVideoAd(activity);
        }
    }
}
