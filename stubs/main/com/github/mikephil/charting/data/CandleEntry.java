// Stand-in for MPAndroidChart 2.x (not served): CandleEntry; the app only tests for it and reads
// its high value.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private float high;

    public CandleEntry(int xIndex, float high) {
        super(high, xIndex);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
