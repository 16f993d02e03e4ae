// Stand-in for MPAndroidChart 2.x (not served): Legend. The app always disables it, so the chart
// draws no legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        SQUARE
    }

    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;
    private float maxSizePercent = 0.95f;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setMaxSizePercent(float maxSize) {
        maxSizePercent = maxSize;
    }
}
