/*
 * Plays a continuous tone on its own thread. The constructor builds a 44100 Hz mono 8-bit
 * streaming AudioTrack and fills a buffer with whole sine cycles. run starts playback and writes
 * that buffer over and over while the static running flag is true. stopPlayback clears the flag
 * and releases the track.
 */
package com.zenratro.meter.two.media.tone;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class TonePlayer extends Thread {
    /**
     * Static, so it is shared by every instance; stopping one player also ends the loop of any
     * other running player.
     */
    public static boolean running;

    AudioTrack track;
    int frequency;
    int bufferSize;
    byte[] buffer;
    int samplesPerCycle;


    public TonePlayer(int frequency) {
        // A frequency of 0 or less leaves track null, so run returns without playing.
        if (frequency > 0) {
            this.frequency = frequency;
            // Integer division rounds the period down: 1000 Hz gives 44 samples per cycle and a
            // bufferSize of 44000. That fits the 44100-byte buffer and holds exactly 1000 whole
            // cycles, so repeated writes join without a jump; the pitch played is 44100 / 44 ≈
            // 1002 Hz.
            samplesPerCycle = 44100 / frequency;
            bufferSize = samplesPerCycle * frequency;
            buffer = new byte[44100];
            track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_8BIT, bufferSize, AudioTrack.MODE_STREAM);
            running = true;
            ToneGenerator.fillSineWave(buffer, samplesPerCycle, bufferSize);
        }
    }

    private void releaseTrack() {
        if (track != null) {
            track.stop();
            track.release();
            track = null;
        }
    }


    public void setChannelVolume(boolean isLeft, boolean isRight) {
        if (track != null) {
            track.setStereoVolume(isLeft ? 1.0f : 0.0f, isRight ? 1.0f : 0.0f);
        }
    }

    public void stopPlayback() {
        running = false;
        releaseTrack();
    }

    @Override
    public void run() {
        super.run();
        if (track != null) {
            track.play();
        }
        while (running) {
            // Reads the field once into a local, so a releaseTrack on another thread between the
            // null check and the write cannot cause a NullPointerException here.
            AudioTrack current = track;
            if (current == null) {
                break;
            }
            current.write(buffer, 0, bufferSize);
        }
    }
}
