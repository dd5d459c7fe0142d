/*
 * Runs the app from its launcher intent under Robolectric. `start` sets the base URL property,
 * starting a local `ConfigServer` only when none is given. It then loops `open` and `waitForNext`,
 * following each screen's started intent until none comes, and finally taps every tab of the last
 * screen. `seen` and `shots` are shared across these steps, so each dialog is handled once and the
 * PNG files are numbered in the order they were taken.
 */
package com.zenratro.meter.two;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.zenratro.meter.two.dialog.PrivacyDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.ConfigServer;

/**
 * The program's start under Robolectric, its host here: `mvn -q test -Dtest=StartRun`. With the
 * config server stand-in on loopback (or the server that -Dapi.baseUrl names), it opens the activity of the manifest's launcher intent,
 * presses only what a new user would (同意, then each tab), follows the screens the app opens,
 * writes a PNG of each screen to target/screens/ and prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    /**
     * Supplies the launch intent and the shadow that records which activities the app starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Dialogs already shot and handled. The shown-dialog list is scanned on every step, so this
     * keeps each dialog from being shot or clicked twice.
     */
    private final List<Dialog> seen = new ArrayList<>();
    /**
     * Running count used as the file-name prefix, so the screens sort in the order they appeared.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // A base URL given with `-Dapi.baseUrl` takes precedence; otherwise a server is started
        // and its URL set as the property before the first activity runs. try-with-resources
        // accepts the null resource and simply skips closing it.
        boolean given = System.getProperty("api.baseUrl") != null;
        try (ConfigServer server = given ? null : new ConfigServer(0, Paths.get(ConfigServer.DATA))) {
            if (!given) {
                System.setProperty("api.baseUrl", server.baseUrl());
            }
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            // Each screen is opened and run until it starts another. The loop ends when
            // `waitForNext` returns null, leaving `activity` as the last screen reached.
            while (intent != null) {
                activity = open(intent);
                intent = waitForNext(activity);
            }
            QMUITabSegment tabs = activity.findViewById(ViewIds.tabSegment);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // The tab views are taken from the segment's first child, where index `i` is tab
                // `i`.
                tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(i));
                // Half a second of looper time lets the page switch settle before the shot.
                idle(500);
                shoot(activity.getClass().getSimpleName() + "-tab" + (i + 1), activity.getWindow().getDecorView());
            }
        }
    }

    /**
     * Sends a down and, 50 ms later, an up at the view's centre, so the view's own touch handling
     * runs as for a finger tap rather than through `performClick`.
     */
    private static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        // Needs an intent with an explicit component, whose class name is loaded and checked to be
        // an `Activity`.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== " + type.getSimpleName());
        // `setup()` takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets the app run (its own timers and the network) until it opens the next screen, or for
     * 20 s of its time; shoots the screen and each dialog that shows, and presses 同意.
     */
    private Intent waitForNext(Activity activity) throws Exception {
        // 200 steps of 100 ms of looper time make the 20 s limit; step 199 is the last chance, so
        // that step shoots the screen even without a next intent.
        for (int step = 0; step < 200; step++) {
            idle(100);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Dialogs that were shown but are already dismissed are skipped.
                if (dialog.isShowing() && !seen.contains(dialog)) {
                    seen.add(dialog);
                    shoot(dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
                    if (dialog instanceof PrivacyDialog) {
                        dialog.findViewById(R.id.positive).performClick();
                    }
                }
            }
            // `getNextStartedActivity` also removes the intent from the shadow's queue, so each
            // started screen is followed exactly once.
            Intent next = shadowOf(app).getNextStartedActivity();
            // On timeout the screen is still shot and null is returned, which ends the loop in
            // `start`.
            if (next != null || step == 199) {
                shoot(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
                return next;
            }
        }
        return null;
    }

    /**
     * Advances the main looper's clock by the given time, running the tasks that fall due. It then
     * sleeps 10 ms of real time so work on other threads, such as network calls, can post its
     * results.
     */
    private void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(10);
    }

    private void shoot(String name, View view) throws Exception {
        // `Math.max(1, …)` keeps `createBitmap` from throwing on a view that has not been laid out
        // (width or height 0).
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // `%02d` pads to two digits; for example, the third shot of `LauncherActivity` becomes
        // `target/screens/03-LauncherActivity.png`.
        File file = new File(String.format("target/screens/%02d-%s.png", ++shots, name));
        // Creates `target/screens` on the first shot; later calls find it already there.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        System.out.println(file + ": " + String.join(" | ", texts));
    }

    private static void collectTexts(View view, List<String> texts) {
        // Stops at views that are hidden, themselves or through a parent, or that have no visible
        // area on screen, skipping all their children as well.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty `TextView`s add nothing. The two QMUI views get their own branches, reading their
        // text through their own getters; a tab segment adds one entry per tab.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof QMUIQQFaceView) {
            texts.add(String.valueOf(((QMUIQQFaceView) view).getText()));
        } else if (view instanceof QMUITabSegment) {
            for (int i = 0; i < ((QMUITabSegment) view).getTabCount(); i++) {
                texts.add(String.valueOf(((QMUITabSegment) view).getTab(i).getText()));
            }
        }
        // Recurses in child order, so the printed texts follow the order the hierarchy lists them.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
