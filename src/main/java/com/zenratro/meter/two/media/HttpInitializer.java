/*
 * Configures the app-wide RxHttp stack once from an Application. It builds an OkHttp client with a
 * file-backed cookie store and 10-second connect, read and write timeouts. It also turns on debug
 * logging and sets a disk response cache under the external cache directory.
 */
package com.zenratro.meter.two.media;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

public class HttpInitializer {
    //okhttp
    private static final Integer TIME_OUT = 10;
    private static final OkHttpClient mOkHttpClient = new OkHttpClient.Builder().build();

    public static void setup(Application app) {
        File cookie = new File(app.getExternalCacheDir(),
                "RxHttpCookie");
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieStore(cookie))
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
        RxHttp.init(okHttpClient);
        RxHttp.setDebug(true, true);
        // The cache is capped at 100000 bytes; with REQUEST_NETWORK_FAILED_READ_CACHE the network
        // is tried first, and a cached response is used only when the request fails.
        File cache = new File(app.getExternalCacheDir(), "RxHttpCache");
        // 设置请求缓存
        RxHttpPlugins.setCache(cache, 100000L, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // Leaves the "time" parameter out of the cache key, so requests that differ only in that
        // value share one cache entry.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }
}
