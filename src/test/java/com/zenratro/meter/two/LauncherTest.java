/*
 * Runs `LauncherActivity` against a local `ConfigServer` or an unreachable port, and checks how
 * the fetched config sets `AdConfig` (ad switch, code ids, intervals) and whether analytics start.
 * `launch` runs the screen until it starts another. The two `launchWith` overloads wrap it with a
 * server on a given data file, or on one written from `closeAd` and two channel entries.
 * `AdConfig`'s fields are static, so state carries over between launches within a test.
 */
package com.zenratro.meter.two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenratro.meter.two.activity.LauncherActivity;
import com.zenratro.meter.two.ad.AdConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import rxhttp.wrapper.param.RxHttp;

import stubs.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Runs LauncherActivity until it opens the next screen and returns that screen's class name.
     */
    private static String launch() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Up to 10 s of looper time for the launcher to fetch its config and move on.
        assertTrue(TestSupport.runUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null, 10000));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    private static String launchWith(Path data) throws Exception {
        // The property is set before the activity is built so the app requests this server; the
        // server closes once the next screen is known.
        try (ConfigServer server = new ConfigServer(0, data)) {
            System.setProperty("api.baseUrl", server.baseUrl());
            return launch();
        }
    }

    private static String launchWith(int closeAd, String huawei, String meizu) throws Exception {
        // A temporary file holds one config under the package name, with code 200, `closeAd` and
        // one entry per channel. Only the two entries filled from the parameters vary.
        Path data = Files.createTempFile("config", ".json");
        Files.write(data, String.format("{\"com.zenratro.meter.two\": {\"code\": 200, \"closeAd\": %d, \"obj\": "
                + "{\"appName\": \"51\", \"huawei\": \"%s\", \"vivo\": \"94\", \"oppo\": \"95\", \"meizu\": \"%s\", "
                + "\"baidu\": \"4\"}}}", closeAd, huawei, meizu).getBytes("UTF-8"));
        return launchWith(data);
    }

    @Test
    public void fetchedConfigTurnsAdsOnAndTheSplashLeadsToMain() throws Exception {
        TestSupport.resetAds(false);
        // The default data file turns ads on and supplies these code ids and intervals.
        assertEquals(MainActivity.class.getName(), launchWith(Paths.get(ConfigServer.DATA)));
        assertFalse(AdConfig.adsDisabled);
        assertEquals("887100001", AdConfig.getRewardCodeId());
        assertEquals("945100002", AdConfig.getFullScreenCodeId());
        assertEquals("945100004", AdConfig.getBannerCodeId());
        assertEquals(2, AdConfig.fullScreenInterval);
        assertEquals(6, AdConfig.splashInterval);
        // Analytics are detected only through log lines under the `UMConfigure` tag.
        assertFalse("analytics started through Umeng", ShadowLog.getLogsForTag("UMConfigure").isEmpty());
    }

    @Test
    public void closeAdAndTheChannelRuleDecideWhetherAdsShow() throws Exception {
        TestSupport.resetAds(false);
        // The third argument's "3" becomes `fullScreenInterval`; the later "not a number" case
        // shows it is that entry that is parsed.
        launchWith(1, "887", "3");
        assertTrue("closeAd 1 on the huawei channel", AdConfig.adsDisabled);
        assertTrue("no analytics without ads", ShadowLog.getLogsForTag("UMConfigure").isEmpty());
        assertEquals(3, AdConfig.fullScreenInterval);

        // With `closeAd` -1 the decision passes to the channel entry.
        launchWith(-1, "1.1", "3");
        assertTrue("closeAd -1: the channel's entry 1.1 turns ads off", AdConfig.adsDisabled);

        launchWith(-1, "887", "not a number");
        assertFalse("closeAd -1: any other entry leaves them on", AdConfig.adsDisabled);
        // The interval is still 3 from the previous launch because `AdConfig` is static and a
        // value that fails to parse leaves it unchanged; the splash interval comes from the "4"
        // entry in the template.
        assertEquals("an interval that does not parse is kept", 3, AdConfig.fullScreenInterval);
        assertEquals(4, AdConfig.splashInterval);
    }

    @Test
    public void aDownServerIsTriedThreeTimesThenMainOpensWithoutAds() throws Exception {
        TestSupport.resetAds(false);
        AtomicInteger requests = new AtomicInteger();
        // Replaces the HTTP client with one that counts every request before passing it on, so
        // retries become visible.
        RxHttp.init(new OkHttpClient.Builder().addInterceptor(chain -> {
            requests.incrementAndGet();
            return chain.proceed(chain.request());
        }).build());
        // Points the app at a port from `TestSupport.deadPort`, so every request fails.
        System.setProperty("api.baseUrl", "http://127.0.0.1:" + TestSupport.deadPort() + "/m/");
        assertEquals(MainActivity.class.getName(), launch());
        // Three requests in all, after which the app opens `MainActivity` and keeps ads off.
        assertEquals(3, requests.get());
        assertTrue(AdConfig.adsDisabled);
    }
}
