// Stand-in for MPAndroidChart 2.x (not served): MarkerView, the pop-up layout drawn at the
// highlighted entry.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Fills the layout for the entry; called before every draw. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Where the layout's left edge goes, relative to the entry's x position. */
    public abstract int getXOffset();

    /** Where the layout's top edge goes, relative to the entry's y position. */
    public abstract int getYOffset();

    /** Lays the content out at its own size and draws it with its offsets from (posX, posY). */
    public void draw(Canvas canvas, float posX, float posY) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        posX += getXOffset();
        posY += getYOffset();
        canvas.translate(posX, posY);
        draw(canvas);
        canvas.translate(-posX, -posY);
    }
}
