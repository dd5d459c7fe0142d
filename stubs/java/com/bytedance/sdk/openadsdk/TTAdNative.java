// Plain stand-in for the ad SDK, an ad service that is not served here: placeholders, no ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * Each load answers on the main thread: an error when the slot has no code id, else a placeholder.
 */
public final class TTAdNative {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /**
     * No request is made here: any non-empty code id gets a placeholder on the next main-thread
     * turn, whereas the SDK fetches ads from its service.
     */
    private boolean noCodeId(AdSlot slot, Runnable onError) {
        if (TextUtils.isEmpty(slot.codeId)) {
            handler.post(onError);
            return true;
        }
        return false;
    }

    /**
     * The timeout is ignored and onTimeout is never called, unlike the SDK, which calls onTimeout
     * when a splash ad doesn't load in time.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        if (!noCodeId(slot, () -> listener.onError(40006, "code id is empty"))) {
            handler.post(() -> listener.onSplashAdLoad(new TTSplashAd(context)));
        }
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (!noCodeId(slot, () -> listener.onError(40006, "code id is empty"))) {
            handler.post(() -> {
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            });
        }
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (!noCodeId(slot, () -> listener.onError(40006, "code id is empty"))) {
            handler.post(() -> listener.onNativeExpressAdLoad(
                    Collections.singletonList(new TTNativeExpressAd(context))));
        }
    }
}
