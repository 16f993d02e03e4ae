// Stand-in for MPAndroidChart 2.x (not served): Legend. The app always disables it, so the chart
// draws no legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        SQUARE
    }

    // Nothing is drawn, so the legend's settings keep nothing.
    public void setForm(LegendForm form) {
    }

    public void setFormSize(float size) {
    }

    public void setMaxSizePercent(float maxSize) {
    }
}
