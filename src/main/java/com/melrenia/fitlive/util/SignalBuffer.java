/*
 * Holds a fixed-size ring buffer of doubled samples and their step-to-step differences, plus
 * public baseline, peak and timing fields that other code reads and writes.
 */
package com.melrenia.fitlive.util;

public class SignalBuffer {
    public int capacity = 8000;

    public static double minValue = Double.MIN_VALUE;
    public static double maxValue = Double.MAX_VALUE;

    /**
     * values and deltas are sized from capacity at construction, so changing capacity later would
     * break the modulo indexing.
     */
    public double[] values = new double[capacity];
    public long writeIndex = 0;

    public double[] deltas = new double[capacity];

    public long sampleCount = 0;

    public int windowSize = 12;

    // 基线
    public double baseline = 0;
    public double offset = 0;
    public double threshold = 0.5;

    public long lastPeakIndex = -1;
    public long lastValleyIndex = -1;
    public double scale = 107;
    public double ratio = 2;

    public long lastPeakTime = -1;
    public long lastBeatTime = -1;

    public void addSample(double x) {
        // Slot of the previous sample. At writeIndex 0 this wraps to 7999, which still holds 0.0,
        // so input 1.5 stores 3.0 with delta 3.0.
        int previousIndex = (int) ((writeIndex + capacity - 1) % capacity);
        double value = x * 2;
        values[(int) (writeIndex % capacity)] = value;
        deltas[(int) (writeIndex % capacity)] = value - values[previousIndex];
        writeIndex++;
    }

    /**
     * Clears detection state, including the static min and max shared by all instances; stored
     * samples, writeIndex and sampleCount are kept.
     */
    public void reset() {
        minValue = Double.MIN_VALUE;
        maxValue = Double.MAX_VALUE;
        baseline = 0;
        offset = 0;
        threshold = 0.5;
        scale = 107;
        ratio = 2;
        lastPeakIndex = -1;
        lastValleyIndex = -1;

        lastPeakTime = -1;
        lastBeatTime = -1;
    }

}
