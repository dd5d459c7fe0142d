/*
 * Runs a sound level meter screen. Tapping the start view asks for RECORD_AUDIO, and
 * toggleRecording then either stops an active recording or shows a full-screen ad. Once the ad
 * closes, onAdClosed creates a temp .amr file and startRecording begins capture. While recording,
 * a main-looper Handler samples the recorder's amplitude every 100 ms, converts it to decibels and
 * updates the current, minimum, maximum and midpoint texts. Views come from a lazily built
 * id-to-View cache that is cleared when the view hierarchy goes away.
 */
package com.zenratro.meter.two.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenratro.meter.two.App;
import com.zenratro.meter.two.R;
import com.zenratro.meter.two.ViewIds;
import com.zenratro.meter.two.ad.AdFragment;
import com.zenratro.meter.two.media.AudioRecorder;
import com.zenratro.meter.two.media.FileUtils;
import com.zenratro.meter.two.media.PermissionHelper;

import java.io.File;
import java.util.HashMap;

public final class Tab1Fragment extends AdFragment {

    private final AudioRecorder recorder = new AudioRecorder();
    /**
     * Last raw amplitude read from the recorder; the first sample overwrites the starting value.
     */
    private float currentLevel = 10000;
    /**
     * minLevel and maxLevel use 0 to mean "not yet set", so the first valid sample sets both.
     */
    private float maxLevel;
    private float minLevel;
    /**
     * The single message id for the sampling loop; hasMessages checks it so only one loop stays
     * pending.
     */
    private final int sampleMessageWhat = 4097;
    private final long sampleIntervalMs = 100L;
    private boolean recording;
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab1;
    }

    @Override
    protected void onFirstLoad() {
        ((TextView) findCachedViewById(ViewIds.tv_start)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PermissionHelper.requestPermission(Tab1Fragment.this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public final void onGranted() {
                        Tab1Fragment.onRecordPermissionGranted(Tab1Fragment.this);
                    }
                }, "android.permission.RECORD_AUDIO");
            }
        });
    }

    public static final void onRecordPermissionGranted(Tab1Fragment fragment) {
        fragment.toggleRecording();
    }

    public static final void startRecordingWith(Tab1Fragment fragment, File file) {
        fragment.startRecording(file);
    }

    /**
     * Each message handles one sample and schedules the next; once recording turns false nothing
     * reschedules, and the loop stops.
     */
    private final Handler sampleHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // If a sample message is already queued, this one does nothing, so an extra
            // sendEmptyMessageDelayed cannot start a parallel loop.
            if (!hasMessages(sampleMessageWhat) && recording) {
                currentLevel = recorder.getAmplitude();
                // Skips zero, whose log10 would be negative infinity, and very large readings; the
                // loop still reschedules, so sampling continues.
                if (currentLevel > 0 && currentLevel < 1000000) {
                    // Amplitude to decibels: an amplitude of 1000 gives 20 × 3 = 60, and 10000
                    // gives 80.
                    recorder.updateVolume((20 * (float) Math.log10(currentLevel)));
                    if (minLevel == 0 || minLevel > recorder.getVolume()) {
                        minLevel = recorder.getVolume();
                        ((TextView) findCachedViewById(ViewIds.tv_value1)).setText(String.valueOf((int) minLevel));
                    }
                    // The midpoint shown next is (min + max) / 2, so a minimum of 40 and a maximum
                    // of 80 display 60.
                    if (maxLevel == 0 || maxLevel < recorder.getVolume()) {
                        maxLevel = recorder.getVolume();
                        ((TextView) findCachedViewById(ViewIds.tv_value3)).setText(String.valueOf((int) maxLevel));
                    }
                    ((TextView) findCachedViewById(ViewIds.tv_value2)).setText(String.valueOf((int) ((minLevel + maxLevel) / 2)));

                    ((TextView) findCachedViewById(ViewIds.tv_content)).setText(String.valueOf((int) recorder.getVolume()));
                }
                sendEmptyMessageDelayed(sampleMessageWhat, sampleIntervalMs);
            }
        }
    };


    /**
     * Stopping happens at once, but starting waits for the ad to close, because recording begins
     * from onAdClosed.
     */
    private void toggleRecording() {
        if (recording) {
            recording = false;
            recorder.delete();
            ((TextView) findCachedViewById(ViewIds.tv_start)).setText("开始测试");
        } else {
            showFullScreenAd();
        }
    }

    /**
     * A false return from start() and a thrown exception both end with a message on the start
     * view; recording stays false and no sampling is scheduled.
     */
    private void startRecording(@NonNull File output) {
        try {
            recorder.setOutputFile(output);
            if (recorder.start()) {
                // The first sample is queued before recording is set, but it fires 100 ms later on
                // the same main thread, so recording is true by then.
                sampleHandler.sendEmptyMessageDelayed(sampleMessageWhat, sampleIntervalMs);
                recording = true;
                ((TextView) findCachedViewById(ViewIds.tv_start)).setText("停止测试");
            } else {
                showLoadingDialog(findCachedViewById(ViewIds.tv_start), "启动录音失败");
            }
        } catch (Exception e) {
            showLoadingDialog(findCachedViewById(ViewIds.tv_start), "录音机已被占用或录音权限被禁止");
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // Stops and deletes an active recording before the fragment is destroyed, so the recorder
        // is not left running.
        if (recording) {
            recording = false;
            recorder.delete();
        }
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing once the view is destroyed stops views from the old hierarchy being returned
        // for a new one.
        clearViewCache();
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        ((TextView) findCachedViewById(ViewIds.tv_start)).post(new Runnable() {
            @Override
            public final void run() {
                App context = App.getContext();
                // Every session writes to the same temp.amr path under the app's temp directory; a
                // null from createFile means the file could not be made.
                File file = FileUtils.createFile(context.getTempPath() + "/temp.amr");
                if (file != null) {
                    startRecordingWith(Tab1Fragment.this, file);
                } else {
                    showLoadingDialog(findCachedViewById(ViewIds.tv_start), "创建文件失败");
                }
            }
        });
    }

    public void clearViewCache() {
        HashMap<Integer, View> map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Checks the cache first and falls back to findViewById on the fragment root. It returns null
     * when the fragment has no view, and an id that is not found is stored as null and searched
     * again on the next call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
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
