package com.zenratro.meter.two;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenratro.meter.two.ad.AdActivity;
import com.zenratro.meter.two.ad.AdConfig;
import com.zenratro.meter.two.ad.AdManager;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: runs the main looper while other threads work, and resets the static ad
 * state that outlives a test.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Runs the main looper 50 ms of its time at a time until the condition holds; false after
     * maxMillis of its time.
     */
    public static boolean runUntil(BooleanSupplier condition, long maxMillis) throws InterruptedException {
        for (long t = 0; t < maxMillis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(5);
        }
        return condition.getAsBoolean();
    }

    /**
     * The page of that type among the fragments the activity created.
     */
    public static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * A loopback port where nothing listens.
     */
    public static int deadPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Also drops the default EventBus and the AdManager, which would otherwise keep the pages and
     * the application of earlier tests.
     */
    public static void resetAds(boolean disabled) {
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(AdManager.class, "instance", null);
        AdConfig.adsDisabled = disabled;
        AdConfig.fullScreenInterval = 8;
        AdConfig.fullScreenCounter = 0;
        AdConfig.setRewardCodeId("");
        AdConfig.setFullScreenCodeId("");
        AdConfig.setBannerCodeId("");
        AdActivity.pendingAdClass = null;
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
