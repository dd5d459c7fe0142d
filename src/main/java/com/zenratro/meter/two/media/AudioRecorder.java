/*
 * Records microphone audio as AMR-NB in a 3GP container to a file the caller sets, and exposes the
 * recorder's peak amplitude plus a smoothed volume value. The caller sets outputFile and then
 * calls start. getAmplitude is polled, and its value is fed through updateVolume, whose smoothed
 * result getVolume returns. stop releases the MediaRecorder and resets volume to 40; delete also
 * removes the file.
 */
package com.zenratro.meter.two.media;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {

    public File outputFile;
    public boolean recording = false;
    private MediaRecorder recorder;
    private float volume = 40;
    /**
     * stop resets volume to 40 but leaves smoothVolume unchanged, so the next updateVolume
     * continues from the last smoothed value.
     */
    private float smoothVolume = 40;

    public float getVolume() {
        return volume;
    }

    /**
     * getMaxAmplitude reports the peak since the previous call. This returns 0 if that call throws
     * IllegalArgumentException, and 5 when there is no recorder.
     */
    public float getAmplitude() {
        if (recorder != null) {
            try {
                return recorder.getMaxAmplitude();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return 0;
        } else {
            return 5;
        }
    }

    public void updateVolume(float volume) {
        // step towards the new value by at least 0.5, damped by 0.2
        float delta = volume - smoothVolume;
        // From 40, an input of 60 gives delta 20, step 20 and a new value of 44. An input of 40.1
        // is raised to the minimum step of 0.5, giving 40.1. An input equal to the current value
        // takes the else branch, with step -0.5, so it drifts down by 0.1.
        float step = volume > smoothVolume ? Math.max(delta, 0.5f) : Math.min(delta, -0.5f);
        smoothVolume = smoothVolume + step * 0.2f;
        this.volume = smoothVolume;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public void delete() {
        stop();
        if (outputFile != null) {
            FileUtils.deleteFile(outputFile.getAbsolutePath());
            outputFile = null;
        }
    }

    /**
     * Returns false when no output file is set. MediaRecorder needs this setter order: source,
     * then format, then encoder, then file, then prepare.
     */
    public boolean start() {
        if (outputFile == null) {
            return false;
        }
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recording = true;
            return true;
        } catch (IOException e) {
            // The recorder is reset and released here, before the reference is cleared.
            recorder.reset();
            recorder.release();
            recorder = null;
            recording = false;
            e.printStackTrace();
        } catch (IllegalStateException e) {
            // stop releases the recorder here, because recording is still false when prepare or
            // start fails.
            stop();
            recording = false;
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Safe to call repeatedly. recorder.stop is only attempted after a successful start.
     */
    public void stop() {
        if (recorder != null) {
            if (recording) {
                try {
                    // MediaRecorder.stop throws if no valid audio was captured. That is caught so
                    // the recorder is still released and cleared below.
                    recorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            recorder.release();
            recorder = null;
            recording = false;
        }
        volume = 40;
    }

}
