/*
 * Runs a network speed test screen. Tapping the start button flips a running flag: turning it on
 * calls showFullScreenAd, and the SpeedTester is only started later from onAdClosed, while turning
 * it off stops the tester at once. A listener set in onFirstLoad writes each reading into text
 * views, keeps a running minimum and maximum, and resets the button label on finish or error.
 * Views are reached through an id cache that is emptied, and the listener detached, when the view
 * is destroyed.
 */
package com.zenratro.meter.two.fragment;

import android.view.View;
import android.widget.TextView;

import com.zenratro.meter.two.R;
import com.zenratro.meter.two.ViewIds;
import com.zenratro.meter.two.ad.AdFragment;
import com.zenratro.meter.two.media.SpeedTester;

import java.util.HashMap;

/**
 * 网络测速 界面 Fragment
 *
 */
public final class Tab2Fragment extends AdFragment {
    /**
     * Created lazily on first lookup; a null result from findViewById is stored too, but a null
     * entry reads as a miss, so that id is looked up again next time.
     */
    private HashMap<Integer, View> viewCache;
    private final SpeedTester measurer = new SpeedTester();
    private double minValue;
    private double maxValue;
    private boolean running;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache drops references to the destroyed view tree, so a recreated view is
        // looked up fresh instead of through stale entries.
        clearViewCache();
        // A running test ends with the view, and no reading is delivered to views that are gone.
        measurer.stop();
        measurer.setListener(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void onFirstLoad() {
        measurer.setListener(new SpeedTester.SpeedListener() {
            @Override
            public void onProgress(double speedStart, double speed) {
                ((TextView) findCachedView(ViewIds.tv_content)).setText(measurer.formatMb(speedStart));
                ((TextView) findCachedView(ViewIds.tv_value2)).setText(measurer.formatMb(speed));
                // Zero serves as "not yet set", so the first reading always becomes the minimum;
                // for readings 5, 3, 4 the minimum shown goes 5, then 3, and stays 3.
                if (minValue == 0 || minValue > speedStart) {
                    minValue = speedStart;
                    ((TextView) findCachedView(ViewIds.tv_value1)).setText(measurer.formatMb(minValue));
                }
                if (maxValue == 0 || maxValue < speedStart) {
                    maxValue = speedStart;
                    ((TextView) findCachedView(ViewIds.tv_value3)).setText(measurer.formatMb(maxValue));
                }
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFinished() {
                // Clearing the flag here keeps the toggle in step, so the next tap starts a new
                // test instead of stopping one that has ended.
                running = false;
                ((TextView) findCachedView(ViewIds.tv_start)).setText("开始测试");
            }

            @Override
            public void onError() {
                running = false;
                ((TextView) findCachedView(ViewIds.tv_start)).setText("开始测试");
                showLoadingDialog(findCachedView(ViewIds.tv_start), "网络连接失败，请重试！");
            }
        });

        ((TextView) findCachedView(ViewIds.tv_start)).setOnClickListener(view -> {
            // The flag is flipped before branching, so after the flip true means a start was asked
            // for and false means a stop.
            running = !running;
            if (!running) {
                measurer.stop();
                ((TextView) findCachedView(ViewIds.tv_start)).setText("开始测试");
            } else {
                // The test is not started here; onAdClosed starts it.
                showFullScreenAd();
            }
        });
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        ((TextView) findCachedView(ViewIds.tv_start)).post(() -> {
            measurer.start();
            ((TextView) findCachedView(ViewIds.tv_start)).setText("停止测试");
        });
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Looks up a view of the fragment's layout by id, caching the result.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            // With no view (before creation or after destruction) nothing is cached, so a later
            // call tries the lookup again.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
