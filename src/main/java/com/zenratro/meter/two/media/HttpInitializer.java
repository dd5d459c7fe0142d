package com.zenratro.meter.two.media;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import k.e_2;
import k.f.b.b;
import k.f.i.p;

import okhttp3.OkHttpClient;

public class HttpInitializer {
    //okhttp
    private static final Integer TIME_OUT = 10;
    private static final OkHttpClient mOkHttpClient = new OkHttpClient.Builder().build();

    public static void setup(Application app) {
        File cookie = new File(app.getExternalCacheDir(),
                "RxHttpCookie");
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new k.f.e.a(cookie))
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
        p.m(okHttpClient);
        p.p(true, true);
        File cache = new File(app.getExternalCacheDir(), "RxHttpCache");
        // 设置请求缓存
        e_2.h(cache, 100000L, b.REQUEST_NETWORK_FAILED_READ_CACHE);
        e_2.j("time");
    }
}
