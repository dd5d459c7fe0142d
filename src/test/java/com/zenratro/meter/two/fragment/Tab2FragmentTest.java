/*
 * Tests the speed tab against a local DownloadServer: stopping and restarting, a download of
 * unknown length, a late answer to a stopped test, leaving the screen during a test, a server that
 * refuses connections, and how readings are shown. Each test points the app at its server through
 * the speedtest.url property before pressing start, then polls with TestSupport.runUntil, because
 * the downloads run off the main thread. The last test feeds readings straight into the fragment's
 * SpeedTester listener, which it reaches by reflection.
 */
package com.zenratro.meter.two.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;


import com.zenratro.meter.two.MainActivity;
import com.zenratro.meter.two.TestSupport;
import com.zenratro.meter.two.ViewIds;
import com.zenratro.meter.two.media.SpeedTester;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.DownloadServer;

@RunWith(RobolectricTestRunner.class)
public class Tab2FragmentTest {
    /**
     * The controller is kept so that a test can drive the activity's lifecycle, as
     * leavingDuringATestStopsIt does.
     */
    private ActivityController<MainActivity> controller;
    private Tab2Fragment tab;

    @Before
    public void setUp() {
        TestSupport.resetAds(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        tab = TestSupport.page(controller.get(), Tab2Fragment.class);
    }

    private TextView view(int id) {
        return tab.getView().findViewById(id);
    }

    private String text(int id) {
        return view(id).getText().toString();
    }

    @Test
    public void downloadsFromTheServerStopsAndStartsAgainToTheEnd() throws Exception {
        // 3 MB at 1 MB a second.
        try (DownloadServer server = new DownloadServer(0, 3 << 20, 1 << 20)) {
            // The property is set before the first click, so the test reads this url when it
            // starts.
            System.setProperty("speedtest.url", server.url());
            TextView start = view(ViewIds.tv_start);
            start.performClick();
            // This waits up to 30 s for the first reading to replace the initial 0.
            assertTrue(TestSupport.runUntil(() -> !text(ViewIds.tv_content).equals("0"), 30000));
            assertEquals("停止测试", text(ViewIds.tv_start));
            // The label changes at once on the click, with no looper run needed.
            start.performClick();
            assertEquals("开始测试", text(ViewIds.tv_start));
            // Started again at once, so a stopped download that went on would add to this one.
            start.performClick();
            // The restarted test must run to its end, which puts the label back, within 100 s.
            assertTrue(TestSupport.runUntil(() -> text(ViewIds.tv_start).equals("开始测试"), 100000));
            for (int id : new int[] {ViewIds.tv_value1, ViewIds.tv_value2, ViewIds.tv_value3}) {
                double mb = Double.parseDouble(text(id));
                // The bounds lie around the server's 1 MB a second, with slack for timing: two
                // downloads adding together would push a reading over the top bound.
                assertTrue(text(id), mb > 0.2 && mb < 1.5);
            }
        }
    }

    @Test
    public void aDownloadOfUnknownLengthShowsProgressAndEnds() throws Exception {
        // 1 MB served at half a MB a second.
        try (DownloadServer server = new DownloadServer(0, 1 << 20, 1 << 19)) {
            server.withoutLength = true;
            System.setProperty("speedtest.url", server.url());
            view(ViewIds.tv_start).performClick();
            // Both must hold: the test has ended, and the highest reading is above 0.2 MB.
            assertTrue(TestSupport.runUntil(() -> text(ViewIds.tv_start).equals("开始测试")
                    && Double.parseDouble(text(ViewIds.tv_value3)) > 0.2, 100000));
        }
    }

    @Test
    public void aLateAnswerToAStoppedTestLeavesTheNextOneToEnd() throws Exception {
        try (DownloadServer server = new DownloadServer(0, 3 << 20, 1 << 20)) {
            // The stopped test's answer comes while the next test downloads.
            server.firstAnswerDelayMillis = 1500;
            System.setProperty("speedtest.url", server.url());
            TextView start = view(ViewIds.tv_start);
            start.performClick();
            // This always runs the full 200 ms of looper time, only to let the first download get
            // under way before it is stopped.
            TestSupport.runUntil(() -> false, 200);
            start.performClick();
            // The stop and the new start come back to back, so the late answer arrives during the
            // new test.
            start.performClick();
            assertTrue(TestSupport.runUntil(() -> text(ViewIds.tv_start).equals("开始测试"), 100000));
        }
    }

    @Test
    public void leavingDuringATestStopsIt() throws Exception {
        try (DownloadServer server = new DownloadServer(0, 3 << 20, 1 << 20)) {
            System.setProperty("speedtest.url", server.url());
            view(ViewIds.tv_start).performClick();
            assertTrue(TestSupport.runUntil(() -> !text(ViewIds.tv_content).equals("0"), 30000));
            // The activity is left mid-download; the test passes if nothing later throws.
            controller.pause().stop().destroy();
            // The timer reports once a second; a reading that still came would go to views that are gone.
            Thread.sleep(1500);
            // This runs whatever the timer posted during the sleep, so a reading delivered to
            // destroyed views would fail here.
            TestSupport.runUntil(() -> false, 100);
        }
    }

    @Test
    public void aStoppedServerShowsTheErrorAndTheButtonStartsAgain() throws Exception {
        // Nothing listens on the port, so each connection is refused.
        System.setProperty("speedtest.url", "http://127.0.0.1:" + TestSupport.deadPort() + "/file");
        // The test runs twice to show that the button works again after a failure; each run adds
        // one dialog, so run n waits for n shown dialogs.
        for (int shown = 1; shown <= 2; shown++) {
            view(ViewIds.tv_start).performClick();
            // The lambda needs an effectively final copy of the loop counter.
            int n = shown;
            assertTrue(TestSupport.runUntil(() -> ShadowDialog.getShownDialogs().size() == n, 30000));
            assertEquals("开始测试", text(ViewIds.tv_start));
        }
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, "网络连接失败，请重试！", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the latest dialog carries the network-failure message.
        assertEquals(1, found.size());
    }

    @Test
    public void readingsShowInMbAndMinAndMaxFollowTheRule() throws Exception {
        // Reflection reaches the private measurer and then its listener, so readings can be fed in
        // without any network.
        Field field = Tab2Fragment.class.getDeclaredField("measurer");
        field.setAccessible(true);
        Object tester = field.get(tab);
        field = SpeedTester.class.getDeclaredField("listener");
        field.setAccessible(true);
        SpeedTester.SpeedListener listener = (SpeedTester.SpeedListener) field.get(tester);
        int mb = 1 << 20;
        // With 5, 3 and 8 MB a second, the min is 3.00 and the max is 8.00, shown in MB with two
        // decimals.
        for (double speed : new double[] {5 * mb, 3 * mb, 8 * mb}) {
            listener.onProgress(speed, speed);
        }
        assertEquals("3.00 8.00", text(ViewIds.tv_value1) + " " + text(ViewIds.tv_value3));
        // A reading of 0 counts as unset, so the next reading replaces it as the min.
        listener.onProgress(0, 0);
        // Shown in MB, 1234567 bytes gives 1.1773, shown rounded as 1.18 in tv_content and as the
        // new min; 1572864 gives exactly 1.50 in tv_value2; the max stays 8.00.
        listener.onProgress(1234567, 1572864);
        assertEquals("1.18 1.50 1.18 8.00", text(ViewIds.tv_content) + " " + text(ViewIds.tv_value2)
                + " " + text(ViewIds.tv_value1) + " " + text(ViewIds.tv_value3));
    }
}
