/*
 * Fills a byte buffer with an 8-bit unsigned sine wave that repeats every samplesPerCycle samples.
 */
package com.zenratro.meter.two.media.tone;

public class ToneGenerator {
    public static byte[] fillSineWave(byte[] buffer, int samplesPerCycle, int bufferSize) {
        final int max_amplitude = 127;
        double angle;
        for (int i = 0; i < bufferSize; i++) {
            angle = (i % samplesPerCycle) * 1.0 / samplesPerCycle * 6.283;
            // (1 − sin) × 127 spans 0 to 254 around a midpoint of 127, and 6.283 approximates 2π;
            // with 100 samples per cycle, i = 25 gives an angle near π/2 and a value of 0.
            buffer[i] = (byte) ((1 - Math.sin(angle)) * max_amplitude);
        }
        return buffer;
    }
}
