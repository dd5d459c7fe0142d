/*
 * Walks the first launch with no reachable config server: StartActivity shows a dialog whose
 * positive button starts LauncherActivity, the launcher then starts MainActivity with ads switched
 * off because it got no code id, and the main screen shows four tabs in a fixed order.
 */
package com.zenratro.meter.two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.zenratro.meter.two.activity.LauncherActivity;
import com.zenratro.meter.two.activity.StartActivity;
import com.zenratro.meter.two.ad.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartReachesTheFourTabsWithTheConfigServerDown() throws Exception {
        // Ads start enabled here, so the later check proves that the launcher itself turns them
        // off.
        TestSupport.resetAds(false);
        // Nothing listens on that loopback port, so any request to this base url is refused, as
        // when the server is down.
        System.setProperty("api.baseUrl", "http://127.0.0.1:" + TestSupport.deadPort() + "/m/");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Setup has already shown the dialog, and clicking its positive button is what starts the
        // launcher.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        Intent launcherIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcherIntent.getComponent().getClassName());

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launcherIntent).setup().get();
        // The launcher's work finishes off the main thread, so the test keeps running the main
        // looper for up to 10 s until an activity has been started.
        assertTrue(TestSupport.runUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null, 10000));
        Intent mainIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertTrue("no code id, so ads are off", AdConfig.adsDisabled);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        QMUITabSegment tabs = main.findViewById(ViewIds.tabSegment);
        String[] titles = {"分贝仪", "测网速", "声波清理", "我的"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTab(i).getText().toString());
        }
    }
}
