// Stand-in for MPAndroidChart 2.x (not served): YAxis, the value range and its labels.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {

    /** Room above the highest value, in percent of the range. */
    private float spaceTop = 10f;
    private float spaceBottom = 10f;
    private boolean startAtZero = true;
    private int labelCount = 6;
    private boolean forceLabels = false;

    public float axisMinimum;
    public float axisMaximum;

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void setStartAtZero(boolean enabled) {
        startAtZero = enabled;
    }

    /** count labels (2 to 25); force puts them exactly from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** Sets axisMinimum and axisMaximum from the data's range. */
    public void calculate(float dataMin, float dataMax) {
        float min = startAtZero ? Math.min(0f, dataMin) : dataMin;
        float max = startAtZero ? Math.max(0f, dataMax) : dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            max = max + 1f;
            if (!startAtZero) {
                min = min - 1f;
            }
            range = Math.abs(max - min);
        }
        axisMaximum = max + range / 100f * spaceTop;
        axisMinimum = startAtZero ? min : min - range / 100f * spaceBottom;
    }

    /** The label values, lowest first, none above axisMaximum. */
    public List<Float> getLabelValues() {
        List<Float> values = new ArrayList<Float>();
        float step = (axisMaximum - axisMinimum) / (labelCount - 1);
        if (!forceLabels && step > 0f) {
            // round the step up to 1, 2 or 5 times a power of ten, as an axis is read
            double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
            double n = step / magnitude;
            step = (float) ((n > 5 ? 10 : n > 2 ? 5 : n > 1 ? 2 : 1) * magnitude);
        }
        for (int i = 0; i < labelCount && axisMinimum + step * i <= axisMaximum; i++) {
            values.add(axisMinimum + step * i);
        }
        return values;
    }
}
