/*
 * Collects incoming y values in a shared list and redraws the grid and trace. setLinePoint may run
 * off the UI thread: it appends under a lock and posts an invalidate every everyNPointRefresh-th
 * point, while onDraw reads the list under the same lock. The setters only change fields, so their
 * effect shows on the next draw.
 */
package com.melrenia.fitlive.ui.ecg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 实时波形：心电纸网格上画一条折线。
 * 调用者传入的 y 已映射到 0..maxYNumber（屏幕 y 向下增大，中线为 maxYNumber / 2），这里按控件高度缩放。
 * 横向最多 maxPointAmount 个点，满了丢掉最旧的 removedPointNum 个点向左滚动；
 * removedPointNum 为 0 时不丢点，新点从左边另起一行画在原图上。
 */
public class ECGView extends View {

    private int maxPointAmount = 500;
    private float maxYNumber = 900;
    private int removedPointNum = 20;
    // 网格：横向每小格 everyNPoint 个点，纵向每小格 effticeValue 个 y 单位，每 5 小格一大格
    private int everyNPoint = 5;
    private int effticeValue = 50;
    // 每收到 everyNPointRefresh 个点重画一次
    private int everyNPointRefresh = 2;
    private String title = "";

    /**
     * Shared between setLinePoint and onDraw; every access synchronizes on the list itself.
     */
    private final ArrayList<Float> points = new ArrayList<Float>();
    /**
     * Counts every point ever added, regardless of removals, and only sets the redraw pace.
     */
    private int pointCount = 0;

    private final Paint gridPaint = new Paint();
    private final Paint boldGridPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final Paint titlePaint = new Paint();
    private final Path path = new Path();

    public ECGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setColor(Color.rgb(0xF6, 0xC9, 0xC9));
        gridPaint.setStrokeWidth(1);
        boldGridPaint.setColor(Color.rgb(0xE8, 0x8E, 0x8E));
        boldGridPaint.setStrokeWidth(2);
        linePaint.setColor(Color.rgb(0x1A, 0x1A, 0x1A));
        linePaint.setStrokeWidth(3);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        titlePaint.setColor(Color.rgb(0x1A, 0x1A, 0x1A));
        titlePaint.setTextSize(36);
        titlePaint.setAntiAlias(true);
    }

    public void setMaxPointAmount(int maxPointAmount) {
        this.maxPointAmount = maxPointAmount;
    }

    public void setMaxYNumber(float maxYNumber) {
        this.maxYNumber = maxYNumber;
    }

    public void setRemovedPointNum(int removedPointNum) {
        this.removedPointNum = removedPointNum;
    }

    public void setEveryNPoint(int everyNPoint) {
        this.everyNPoint = everyNPoint;
    }

    public void setEffticeValue(int effticeValue) {
        this.effticeValue = effticeValue;
    }

    public void setEveryNPointRefresh(int everyNPointRefresh) {
        this.everyNPointRefresh = everyNPointRefresh;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLinePoint(float y) {
        synchronized (points) {
            // With the defaults 500 and 20, a full list drops its first 20 points and then
            // appends, going from 500 to 481.
            if (removedPointNum > 0 && points.size() >= maxPointAmount) {
                points.subList(0, Math.min(removedPointNum, points.size())).clear();
            }
            points.add(y);
        }
        pointCount++;
        // everyNPointRefresh must be non-zero, or the modulo throws ArithmeticException; with 2,
        // every second point triggers a redraw.
        if (pointCount % everyNPointRefresh == 0) {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // maxPointAmount must be non-zero for the modulo below. With width 1000 and 500 points,
        // points are 2 px apart; with height 900 and maxYNumber 900, each y unit is 1 px.
        float xStep = (float) width / maxPointAmount;
        float yScale = height / maxYNumber;

        canvas.drawColor(Color.rgb(0xFF, 0xF7, 0xF7));
        // A cell is everyNPoint points wide and effticeValue y units tall: in the example above
        // that is 2 x 5 = 10 px by 1 x 50 = 50 px.
        float cellWidth = xStep * everyNPoint;
        float cellHeight = yScale * effticeValue;
        // The positive-size checks keep the loops from running forever on a step of zero.
        if (cellWidth > 0) {
            int i = 0;
            for (float x = 0; x <= width; x += cellWidth, i++) {
                // The first line and every fifth one after it use the bold paint, marking the
                // large squares.
                canvas.drawLine(x, 0, x, height, i % 5 == 0 ? boldGridPaint : gridPaint);
            }
        }
        if (cellHeight > 0) {
            int i = 0;
            for (float y = 0; y <= height; y += cellHeight, i++) {
                canvas.drawLine(0, y, width, y, i % 5 == 0 ? boldGridPaint : gridPaint);
            }
        }

        path.reset();
        synchronized (points) {
            for (int i = 0; i < points.size(); i++) {
                // i % maxPointAmount maps an index to a column, so when the list holds more than
                // maxPointAmount points, as it can with removedPointNum 0, index 500 returns to x
                // 0 and moveTo starts a new subpath instead of drawing a line back across.
                float x = (i % maxPointAmount) * xStep;
                float y = points.get(i) * yScale;
                if (i % maxPointAmount == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
        }
        canvas.drawPath(path, linePaint);

        if (title != null && !title.equals("")) {
            // The baseline sits 4 px below the text size, e.g. 40 for size 36, so the title fits
            // under the top edge.
            canvas.drawText(title, 10, titlePaint.getTextSize() + 4, titlePaint);
        }
    }
}
