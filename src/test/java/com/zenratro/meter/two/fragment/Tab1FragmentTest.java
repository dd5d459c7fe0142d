/*
 * Tests the decibel tab of MainActivity with MediaRecorder replaced by the Mic shadow: a granted
 * recording, a stop that throws, a refused permission and a start that throws. Mic's fields are
 * static, so each test reads what the test itself queued or set, and openTheMeter clears them and
 * builds a fresh MainActivity before each test. Views are looked up through the Tab1Fragment page,
 * and each click runs the main looper before any assertion.
 */
package com.zenratro.meter.two.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenratro.meter.two.App;
import com.zenratro.meter.two.MainActivity;
import com.zenratro.meter.two.R;
import com.zenratro.meter.two.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Tab1FragmentTest.Mic.class)
public class Tab1FragmentTest {

    /**
     * The microphone: the test supplies its amplitudes (0 once they run out) or makes start or stop
     * fail.
     */
    @Implements(MediaRecorder.class)
    public static class Mic extends ShadowMediaRecorder {
        /**
         * This is static because the recorder is created by the app, so the test cannot reach its
         * shadow before use; each getMaxAmplitude call takes one value.
         */
        static final ArrayDeque<Integer> amplitudes = new ArrayDeque<>();
        static boolean busy;
        static boolean tooShort;
        /**
         * The shadow of the latest recorder that was started, kept so a test can check its state
         * after the app has finished with it.
         */
        static Mic last;

        @Implementation
        protected int getMaxAmplitude() {
            return amplitudes.isEmpty() ? 0 : amplitudes.poll();
        }

        @Implementation
        protected void start() {
            // This is set before the possible throw, so even a failed start is recorded.
            last = this;
            if (busy) {
                throw new RuntimeException("start failed.");
            }
            // The call passes through to ShadowMediaRecorder so that its state tracking still
            // follows the recorder's lifecycle.
            super.start();
        }

        @Implementation
        protected void stop() {
            // The same failure is thrown on every stop while tooShort is set.
            if (tooShort) {
                throw new RuntimeException("stop failed.");
            }
            super.stop();
        }
    }

    private MainActivity main;

    @Before
    public void openTheMeter() {
        // Ads are turned off for these tests, so only the meter's own dialogs appear.
        TestSupport.resetAds(true);
        Mic.amplitudes.clear();
        Mic.busy = false;
        Mic.tooShort = false;
        // The Mic flags must be reset before the activity is built, because setup may already
        // create a recorder.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private TextView view(int id) {
        // The view is searched inside the Tab1Fragment found among the activity's fragments, so
        // ids are not matched elsewhere in the activity.
        return TestSupport.page(main, Tab1Fragment.class).requireView().findViewById(id);
    }

    private String text(int id) {
        return view(id).getText().toString();
    }

    private void click(View v) {
        v.performClick();
        // Running the looper lets the work posted by the click finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the latest dialog showing the text. */
    private static TextView shown(View v, String text) {
        // A depth-first search: the first TextView whose whole text equals the given text wins,
        // and null means no view in the tree shows it.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView dialogShows(String text) {
        // The search starts at the decor view of the latest dialog, and assertNotNull uses the
        // text as its failure message.
        TextView view = shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, view);
        return view;
    }

    private void grant() {
        // The grant is given to the application, so the fragment finds the permission present and
        // starts recording instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void grantedRecordingShowsTheReadingsAndStopDeletesTheFile() {
        grant();
        click(view(R.id.tv_start));
        assertEquals("停止测试", text(R.id.tv_start));
        File file = new File(App.getContext().getTempPath(), "temp.amr");
        assertTrue(file.exists());

        // 80, 80, 20 and 70 dB, smoothed from 40 to 48, 54.4, 47.52 and 52.02
        Mic.amplitudes.addAll(Arrays.asList(10000, 10000, 10, 3162));
        // The values show truncated: the last smoothed reading, 52.02, shows as 52; the lowest,
        // 47.52, shows as 47; and the highest, 54.4, shows as 54.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("52", text(R.id.tv_content));
        assertEquals("47", text(R.id.tv_value1));
        assertEquals("50", text(R.id.tv_value2));
        assertEquals("54", text(R.id.tv_value3));

        click(view(R.id.tv_start));
        assertEquals("开始测试", text(R.id.tv_start));
        // Stopping also removes the recording's file.
        assertFalse(file.exists());
    }

    @Test
    public void aRecordingTooShortToStopStillFreesTheMicrophone() {
        grant();
        click(view(R.id.tv_start));
        // The flag is set only after a successful start, so only the stop fails.
        Mic.tooShort = true;
        click(view(R.id.tv_start));
        assertEquals("开始测试", text(R.id.tv_start));
        // The recorder still reaches the released state after stop threw, so the microphone is
        // free again.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Mic.last.getState());
    }

    @Test
    public void refusalOffersTheSettingsPage() {
        // Nothing is granted here, so the click leads to a permission request rather than a
        // recording.
        click(view(R.id.tv_start));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Robolectric records the request but does not answer it, so the test hands the activity a
        // denial carrying the request's own code and permissions.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        dialogShows("未授予相关权限，功能无法正常使用，是否去授权？");
        // Clicking the yes choice of that dialog must open the app's details page in the system
        // settings.
        click(dialogShows("是"));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        assertEquals("开始测试", text(R.id.tv_start));
    }

    @Test
    public void aBusyRecorderShowsItsMessage() {
        grant();
        // Here start throws, so the fragment has to show its message and put the button back to
        // its start label.
        Mic.busy = true;
        click(view(R.id.tv_start));
        dialogShows("录音机已被占用或录音权限被禁止");
        assertEquals("开始测试", text(R.id.tv_start));
    }
}
