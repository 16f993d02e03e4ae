// Stand-in for MPAndroidChart 2.x (not served): BarDataSet.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    /** Share of each x slot left empty between bars, in percent. */
    private float barSpace = 15f;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setBarSpacePercent(float percent) {
        barSpace = percent;
    }

    public float getBarSpacePercent() {
        return barSpace;
    }
}
