/*
 * Checks AudioRecorder's smoothing from its start of 40: 50 moves it a fifth of the way, to 42,
 * while 42.2 and then 42 each move it by the minimum of 0.1.
 */
package com.zenratro.meter.two.media;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AudioRecorderTest {

    @Test
    public void volumeMovesAFifthOfTheWayButAtLeastATenth() {
        AudioRecorder recorder = new AudioRecorder();
        recorder.updateVolume(50);
        assertEquals(42, recorder.getVolume(), 1e-4);
        recorder.updateVolume(42.2f);
        assertEquals(42.1, recorder.getVolume(), 1e-4);
        recorder.updateVolume(42);
        assertEquals(42, recorder.getVolume(), 1e-4);
    }
}
