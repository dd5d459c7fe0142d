/*
 * Tests the tone tab: the slider sets the frequency to 100 + 20 times its progress, start plays a
 * sine wave through AudioTrack, and either the button or destroying the activity stops it. A
 * ShadowAudioTrack listener captures the first buffer written while playing, which must match
 * ToneGenerator.fillSineWave exactly in mono at 44100 Hz. After each stop the test checks that
 * nothing more is written.
 */
package com.zenratro.meter.two.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenratro.meter.two.MainActivity;
import com.zenratro.meter.two.TestSupport;
import com.zenratro.meter.two.ViewIds;
import com.zenratro.meter.two.media.tone.ToneGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class Tab3FragmentTest {

    @Test
    public void startPlaysTheSineWaveOfTheSliderFrequencyAndStopOrLeavingEndsIt() throws Exception {
        TestSupport.resetAds(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Tab3Fragment tab = TestSupport.page(main, Tab3Fragment.class);
        SeekBar slider = tab.getView().findViewById(ViewIds.sb_hz);
        TextView hz = tab.getView().findViewById(ViewIds.tv_hz);
        TextView button = tab.getView().findViewById(ViewIds.tv_start);
        // The listener may run on the thread that writes the audio, so captured data passes to the
        // test through atomic references.
        AtomicReference<byte[]> written = new AtomicReference<>();
        AtomicReference<AudioFormat> played = new AtomicReference<>();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, bytes, format) -> {
            // Only writes made while the track plays count, so writes before start or after stop
            // are ignored.
            if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                played.set(format);
                // compareAndSet keeps the first buffer written since the last reset to null.
                written.compareAndSet(null, bytes);
            }
        };
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            // Progress 0 gives 100 Hz and progress 37 gives 100 + 740 = 840 Hz.
            for (int progress : new int[] {0, 37}) {
                int frequency = 100 + 20 * progress;
                slider.setProgress(progress);
                assertEquals(frequency + " Hz", hz.getText().toString());
                written.set(null);
                button.performClick();
                assertTrue(TestSupport.runUntil(() -> written.get() != null, 5000));
                assertEquals("停止发射", button.getText().toString());
                assertFalse(slider.isEnabled());
                // The buffer holds a whole number of cycles: at 100 Hz, 441 samples a cycle times
                // 100 is 44100; at 840 Hz, integer division gives 52 samples a cycle, times 840 is
                // 43680.
                int size = 44100 / frequency * frequency;
                assertEquals("mono, else the tone sounds an octave up", 1, played.get().getChannelCount());
                assertEquals(44100, played.get().getSampleRate());
                assertArrayEquals(ToneGenerator.fillSineWave(new byte[size], 44100 / frequency, size), written.get());

                // The first pass stops with the button; the second destroys the activity to show
                // that leaving also stops the tone.
                if (progress == 0) {
                    button.performClick();
                    assertEquals("开始发射", button.getText().toString());
                    assertTrue(slider.isEnabled());
                } else {
                    controller.destroy();
                }
                written.set(null);
                // This runs about 300 ms of looper time, which no write may occur in.
                TestSupport.runUntil(() -> written.get() != null, 300);
                assertNull("no tone after stop or leaving", written.get());
            }
        } finally {
            // The listener is registered with ShadowAudioTrack statically, so it is removed even
            // on failure, to keep it from seeing later tests' audio.
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }
}
