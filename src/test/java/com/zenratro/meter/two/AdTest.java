/*
 * Follows the ad flow through the app. A config fetched from a local `ConfigServer` enables ads,
 * the splash fills and ends by itself, the main banner closes through `AdDislikeDialog`, a tab's
 * start button affects only that tab, and full-screen requests follow
 * `AdConfig.fullScreenInterval`. Each test first calls `TestSupport.resetAds(false)`.
 * `TestSupport.runUntil` with a condition that never holds serves as a fixed wait of looper time.
 */
package com.zenratro.meter.two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zenratro.meter.two.activity.LauncherActivity;
import com.zenratro.meter.two.ad.AdConfig;
import com.zenratro.meter.two.ad.AdDislikeDialog;
import com.zenratro.meter.two.ad.AdManager;
import com.zenratro.meter.two.ad.AdSdkInitializer;
import com.zenratro.meter.two.fragment.Tab2Fragment;
import com.zenratro.meter.two.fragment.Tab3Fragment;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    @Test
    public void splashThenBannerAndATabsAdReachesOnlyThatTab() throws Exception {
        TestSupport.resetAds(false);
        LauncherActivity launcher;
        // The server only has to live until the splash container holds its one child; the wait for
        // the next screen runs after it is closed.
        try (ConfigServer server = new ConfigServer(0, Paths.get(ConfigServer.DATA))) {
            System.setProperty("api.baseUrl", server.baseUrl());
            launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            ViewGroup splash = launcher.findViewById(R.id.splash_container);
            // One child in `splash_container` is the sign that the splash ad was added.
            assertTrue(TestSupport.runUntil(() -> splash.getChildCount() == 1, 10000));
        }
        assertTrue("the splash ends by itself",
                TestSupport.runUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null, 5000));

        // Built from the intent the launcher started, so `MainActivity` opens as it would in the
        // app.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        MainActivity main = controller.get();
        ViewGroup banner = main.findViewById(ViewIds.bannerContainer);
        TestSupport.runUntil(() -> false, 4000);
        // One child after the 4 s wait means the banner loaded. Child 1 of that child is then
        // clicked as its close control, which opens the dislike dialog.
        assertEquals(1, banner.getChildCount());
        ((ViewGroup) banner.getChildAt(0)).getChildAt(1).performClick();
        Dialog dislike = ShadowDialog.getLatestDialog();
        assertTrue(dislike instanceof AdDislikeDialog && dislike.isShowing());
        ListView reasons = dislike.findViewById(R.id.lv_dislike_custom);
        assertEquals("the nested reasons are flattened", 4, reasons.getAdapter().getCount());
        // Clicking row 0 picks a reason; only the position is used, so the view argument can be
        // null.
        reasons.performItemClick(null, 0, 0);
        assertEquals("a reason clears the banner", 0, banner.getChildCount());

        Tab3Fragment tab3 = TestSupport.page(main, Tab3Fragment.class);
        Tab2Fragment tab2 = TestSupport.page(main, Tab2Fragment.class);
        // Tabs 2 and 3 share the `tv_start` id, so each is looked up inside its own fragment's
        // view.
        TextView start3 = tab3.getView().findViewById(ViewIds.tv_start);
        start3.performClick();
        TestSupport.runUntil(() -> false, 4000);
        // After the wait, only tab 3's label has changed; tab 2 keeps its idle text.
        assertEquals("停止发射", start3.getText().toString());
        assertEquals("开始测试", ((TextView) tab2.getView().findViewById(ViewIds.tv_start)).getText().toString());
        // Stops tab 3 again before the activity is destroyed.
        start3.performClick();
        controller.destroy();
    }

    @Test
    public void oneFullScreenAdThenIntervalRequestsSkipped() throws Exception {
        TestSupport.resetAds(false);
        // Interval 2 and a code id are set directly, with no fetched config.
        AdConfig.fullScreenInterval = 2;
        AdConfig.setFullScreenCodeId("945");
        // The SDK is started with a callback that ignores both outcomes; the test only watches
        // dialogs.
        AdSdkInitializer.initSdk(new TTAdSdk.InitCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String message) {
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.runUntil(() -> false, 4000);
        AdManager manager = AdManager.getInstance().setActivity(main);
        StringBuilder shown = new StringBuilder();
        // Each of the four requests records `S` when a new dialog is showing 100 ms later and `-`
        // otherwise. The following 4 s wait lets a shown ad close before the next request.
        for (int request = 0; request < 4; request++) {
            Dialog before = ShadowDialog.getLatestDialog();
            manager.showFullScreenAdIfDue();
            TestSupport.runUntil(() -> false, 100);
            Dialog latest = ShadowDialog.getLatestDialog();
            // `latest != before` catches a new dialog, and `isShowing` rules out one that is
            // already dismissed.
            shown.append(latest != before && latest.isShowing() ? 'S' : '-');
            TestSupport.runUntil(() -> false, 4000);
            // Boolean autoboxing makes this compare `Boolean.TRUE` with the result of `isShowing`.
            assertNotEquals("each ad closes", true, latest.isShowing());
        }
        assertEquals("after the ad MainActivity showed at start, two skipped, one shown, skipping again",
                "--S-", shown.toString());
    }
}
