/*
 * Drives a tone generator screen. A seek bar sets the frequency as progress × 20 + 100 Hz. Tapping
 * start flips a running flag: on, it calls showFullScreenAd, and onAdClosed locks the seek bar and
 * builds a new TonePlayer at the current frequency; off, it stops and discards the player and
 * unlocks the bar. The player is also stopped when the fragment itself is destroyed, and views
 * come through an id cache cleared with the view.
 */
package com.zenratro.meter.two.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenratro.meter.two.R;
import com.zenratro.meter.two.ViewIds;
import com.zenratro.meter.two.ad.AdFragment;
import com.zenratro.meter.two.media.tone.TonePlayer;

import java.util.HashMap;

/**
 * 频率发生器 界面 Fragment
 *
 */
@SuppressLint("SetTextI18n")
public final class Tab3Fragment extends AdFragment {
    private HashMap<Integer, View> viewCache;
    private boolean running;
    /**
     * Starts at 320, the value progress 11 would give; this holds only until the seek bar first
     * reports a change.
     */
    private int frequency = 320;
    private TonePlayer generator;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab3;
    }

    @Override
    protected void onFirstLoad() {
        ((SeekBar) findCachedView(ViewIds.sb_hz)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Linear mapping, for example progress 0 gives 100 Hz and progress 11 gives 320
                // Hz.
                frequency = ((progress * 20) + 100);
                ((TextView) findCachedView(ViewIds.tv_hz)).setText(frequency + " Hz");
            }
        });
        ((TextView) findCachedView(ViewIds.tv_start)).setOnClickListener(view -> {
            // After the flip, true means start was requested; the tone begins only in onAdClosed.
            running = !running;
            if (running) {
                showFullScreenAd();
            } else {
                if (generator != null) {
                    generator.stopPlayback();
                    // Dropping the reference makes startGenerator build a fresh player on the next
                    // run.
                    generator = null;
                }
                ((TextView) findCachedView(ViewIds.tv_start)).setText("开始发射");
                ((SeekBar) findCachedView(ViewIds.sb_hz)).setEnabled(true);
            }
        });
    }

    private void startGenerator() {
        // Any earlier player is stopped first, so two tones never play together when this runs
        // twice.
        if (generator != null) {
            generator.stopPlayback();
        }
        generator = null;

        // The frequency is fixed when the player is built, which is why the seek bar is disabled
        // while it plays.
        generator = new TonePlayer(frequency);
        generator.setChannelVolume(true, true);
        generator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped in onDestroy, not onDestroyView, so the tone can outlast the view
        // until the fragment itself is destroyed.
        if (generator != null) {
            generator.stopPlayback();
        }
        generator = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        ((TextView) findCachedView(ViewIds.tv_start)).post(() -> {
            ((TextView) findCachedView(ViewIds.tv_start)).setText("停止发射");
            ((SeekBar) findCachedView(ViewIds.sb_hz)).setEnabled(false);
            // Runs after the label and seek bar updates in the same posted task.
            startGenerator();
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
            // Before the view exists or after it is destroyed, the method returns null without
            // caching, and callers cast the result directly.
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
