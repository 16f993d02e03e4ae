/*
 * Draws a horizontally scrolling line chart of integer samples on a SurfaceView from a background
 * render thread. surfaceCreated starts a thread running run(), which loops while running is true.
 * Each pass, updateScroll moves offset by the current fling velocity, then drawFrame paints the
 * axes, ticks and data and pads the frame to about 50 ms. Touch events on the UI thread change
 * offset, touching and velocity, so the two threads share that scroll state. drawGrid must run
 * before drawData in each frame because it sets xStep and the margins that the data pass and
 * clampOffset use.
 */
package com.melrenia.fitlive.ui.ecg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;

import java.util.List;

/**
 * 绘制波形图表
 */
@SuppressLint("ClickableViewAccessibility")
public class LineChartSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable  {
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Recomputed on every frame by drawAxes as the measured size minus padding on both sides.
     */
    private int plotHeight;
    private int plotWidth;
    /**
     * Pixels per X and per Y division, set by drawGrid on every frame; xStep is also the
     * horizontal spacing between consecutive samples.
     */
    private int xStep;
    private int yStep;

    /**
     * Each sample is plotted as a fraction of valueRange; the list is read on the render thread.
     */
    private List<Integer> dataList;

    private SurfaceHolder holder;
    private Canvas canvas;
    /**
     * Loop flag for run(): set true in surfaceCreated and false in surfaceDestroyed, which ends
     * the loop after the current frame.
     */
    private boolean running;

    private int xDivisions; // X轴等分份数，即每份占多宽
    private int yDivisions; // Y轴等分份数，即每份占多高
    private int padding;// 边距离
    private int tickLength;// 刻度的长短

    private int bottomMargin;// 右侧预留宽度
    private int leftMargin;// 顶部预留高度

    private int lineColor;
    private int xAxisColor;
    private int yAxisColor;
    private int axisStrokeWidth;
    /**
     * valueRange is the sample value that reaches the top of the grid; yRange / yDivisor gives the
     * X division count (700 / 2 = 350) and valueRange / valueStep the Y division count (1000 / 50
     * = 20).
     */
    private int valueRange;
    private int yRange;
    private int valueStep;
    private int yDivisor;

    private Paint linePaint;
    private Paint axisPaint;

    // 定义触摸起始点
    private int lastTouchX;
    // 定义偏移量
    private int offset = DEFAULT_OFFSET;
    // 定义移动速度
    private int velocity = INITIAL_SCROLL;
    // 定义触摸状态
    private boolean touching = false;
    // 定义惯性滑动帧数
    private int flingFrames = 0;
    // 定义惯性加速度
    private double flingVelocity = 0;
    // 设置偏移量是否在数值内
    private boolean withinBounds = true;


    private static final int DEFAULT_WIDTH_DP = 400; // 默认宽度，单位 dp
    private static final int DEFAULT_HEIGHT_DP = 200; // 默认高度，单位 dp

    private static final int LINE_COLOR = 0xFF58AF47; // 默认线条颜色
    private static final int DEFAULT_OFFSET = 0;// 默认偏移量
    private static final int INITIAL_SCROLL = 0;// 初始移动速度
    private static final int DEFAULT_PADDING_DP = 0; // 默认内边距，单位 dp
    private static final int DEFAULT_STROKE_DP = 1; // 默认坐标轴宽度，单位 dp
    private static final int DEFAULT_Y_RANGE = 700; // 默认横坐标数值
    private static final int DEFAULT_VALUE_RANGE = 1000; // 默认纵坐标数值
    private static final int DEFAULT_Y_DIVISOR = 2; // 默认X轴每份对应的数值
    /**
     * drawFrame sleeps off the rest of this period, so the loop draws at most about 20 frames per
     * second.
     */
    private static final int FRAME_INTERVAL_MS = 50; // 帧间隔时间（毫秒）
    private static final int DEFAULT_TICK_DP = 4; // 默认参考刻度的长度

    private static final int DEFAULT_MARGIN_DP = 20; // 默认右侧预留宽度
    private static final int DEFAULT_SIDE_MARGIN_DP = 20; // 默认顶部预留高度
    private static final int DEFAULT_INNER_PADDING = 0; // 默认内边距

    public LineChartSurfaceView(Context context) {
        this(context, null);
    }

    public LineChartSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LineChartSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST (wrap_content) always gives the 400 x 200 dp default; any other mode takes the
        // spec size but never less than the default, so an exact 300 dp width still measures 400
        // dp.
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            measuredWidth = dpToPx(getContext(), DEFAULT_WIDTH_DP);
        } else {
            measuredWidth = Math.max(widthSpecSize, dpToPx(getContext(), DEFAULT_WIDTH_DP));
        }
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            measuredHeight = dpToPx(getContext(), DEFAULT_HEIGHT_DP);
        } else {
            measuredHeight = Math.max(heightSpecSize, dpToPx(getContext(), DEFAULT_HEIGHT_DP));
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private void initView() {
        holder = getHolder();
        // The render thread only starts once this callback receives surfaceCreated.
        holder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);

        lineColor = LINE_COLOR; // 线条颜色
        axisStrokeWidth = dpToPx(getContext(), DEFAULT_STROKE_DP); // 坐标轴宽度
        // Both axis colours are transparent, and drawGrid draws ticks and arrows with axisPaint
        // left on yAxisColor, so by default only the data line is visible.
        xAxisColor = Color.TRANSPARENT; // X轴颜色
        yAxisColor = Color.TRANSPARENT; // Y轴颜色
        yRange = DEFAULT_Y_RANGE; // 默认横坐标数值
        valueRange = DEFAULT_VALUE_RANGE; // 默认纵坐标数值
        yDivisor = DEFAULT_Y_DIVISOR; // X轴每份对应的数值
        valueStep = 50; // Y轴数值间隔
        padding = dpToPx(getContext(), DEFAULT_PADDING_DP); // 内边距
        tickLength = dpToPx(getContext(), DEFAULT_TICK_DP); // 参考刻度长度

        linePaint = new Paint(); // 画线笔
        axisPaint = new Paint(); // 坐标轴笔
    }

    @Override
    public void run() {
        while (running) {
            updateScroll();
            drawFrame();
        }
    }

    private void drawFrame() {
        try {
            long startTime = System.currentTimeMillis();
            canvas = holder.lockCanvas();
            canvas.drawColor(Color.parseColor("#ffffff"));
            drawBackground();
            drawData();

            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed < FRAME_INTERVAL_MS) {
                // Example: a frame that took 12 ms sleeps 38 ms; the canvas is still locked during
                // the sleep, so posting waits for the full period.
                Thread.sleep(FRAME_INTERVAL_MS - elapsed);
            }
        } catch (Exception e) {
            // Any exception, including an interrupted sleep, is printed and the loop carries on
            // with the next frame.
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void drawBackground() {
        canvas.save(); // 保存当前画布状态
        // With padding 0 the origin lands on the bottom-left corner; values go upward by drawing
        // at negative y.
        canvas.translate(padding, measuredHeight - padding); // 移动原点到坐标轴起点
        drawAxes(); // 绘制坐标轴
        drawGrid(); // 绘制网格线
        canvas.restore(); // 恢复画布状态到保存点
    }

    private void drawData() {
        canvas.save(); // 保存当前画布状态
        canvas.translate(padding, measuredHeight - padding); // 移动原点到坐标轴起点
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        if (dataList != null) {
            if (dataList.size() > 0) {
                for (int i = 1; i < dataList.size(); i++) {
                    // Height excludes the top reserve; e.g. value 500 with range 1000 and a 400 px
                    // grid gives 200, drawn at -200 because y is negated.
                    int gridHeight = plotHeight - leftMargin;
                    //先转浮点再转int保留小数数值
                    int y1 = (int) (dataList.get(i - 1) * 1.0 / valueRange * gridHeight);
                    // Sample i sits at offset + i * xStep, so a negative offset scrolls earlier
                    // samples off past the Y axis.
                    int x1 = offset + (i - 1) * xStep;
                    int y2 = (int) (dataList.get(i) * 1.0 / valueRange * gridHeight);
                    int x2 = offset + (i) * xStep;

                    // A segment is drawn only when both ends lie strictly between the Y axis and
                    // the right reserve; one straddling either edge is skipped, not cut.
                    if (x1 > 0 && x1 < (plotWidth - bottomMargin) && x2 > 0 && x2 < (plotWidth - bottomMargin)) {
                        canvas.drawLine(x1, -y1, x2, -y2, linePaint);
                    }
                }
            }
        }

        canvas.restore(); // 恢复画布状态到保存点
    }

    // 更新滑动状态
    private void updateScroll() {
        //当偏移量在数值内时
        if (!touching && withinBounds) {
            // Once a clamp hits a bound, withinBounds stays false and the fling stops moving
            // offset until a touch move clamps it back inside.
            offset += velocity;
            clampOffset(); // 限制偏移量
        }

        // 计算惯性滑动的加速度
        if (velocity != 0) {
            flingFrames++;
            // Expands to flingVelocity * (1 - n/40)^2, an ease-out reaching 0 at frame 40; e.g. a
            // fling of 80 gives 76 on frame 1, 20 on frame 20 and 0 on frame 40, after which the
            // else branch resets the count.
            velocity = (int) (flingVelocity + flingFrames * flingFrames * (flingVelocity / 40 / 40) - flingVelocity / 20 * flingFrames);
        } else {
            flingFrames = 0;
            velocity = 0;
        }
    }

    /**
     * 返回实时偏移量
     * 偏移量为负，表示向左滑动的距离
     */
    public int getOff(){
        // Negated so that a leftward scroll, which makes offset negative, reads as a positive
        // distance.
        return  -offset;
    }

    /**
     * 设置偏移量
     */
    public void setOff(int  Off){
        // Stored unclamped; clamping happens only when updateScroll applies a fling step or a
        // touch move arrives.
        this.offset = Off;
    }

    // 绘制坐标系
    private void drawAxes() {
        // 计算绘图区域的宽度和高度
        plotWidth = measuredWidth - padding * 2;
        plotHeight = measuredHeight - padding * 2;

        axisPaint.setStrokeWidth(axisStrokeWidth); // 设置坐标轴宽度
        axisPaint.setAntiAlias(true);

        // 绘制X轴
        axisPaint.setColor(xAxisColor);
        // Drawn along y = 0, the bottom edge after the translate in drawBackground.
        canvas.drawLine(0, 0, plotWidth, 0, axisPaint);

        // 绘制Y轴
        axisPaint.setColor(yAxisColor);
        //从下往上画，所以为负数
        canvas.drawLine(0, 0, 0, -plotHeight, axisPaint);
    }

    // 绘制网格线
    private void drawGrid() {
        // 计算X轴等分份数
        xDivisions = yRange / yDivisor;
        // 设置右侧预留宽度
        bottomMargin = dpToPx(getContext(), DEFAULT_MARGIN_DP);
        // 计算每份的宽度
        xStep = (int) ((plotWidth - bottomMargin) * 1.0 / xDivisions);
        // X 轴参考线
        for (int i = 0; i < xDivisions; i++) {
            // xStep is truncated to whole pixels; e.g. 1040 px over 350 divisions gives 2, so
            // ticks cover 700 px and the rest stays empty.
            canvas.drawLine(xStep * (i + 1), 0, xStep * (i + 1), -tickLength, axisPaint);
        }

        // 计算Y轴等分份数
        yDivisions = valueRange / valueStep;
        // 设置顶部预留高度
        leftMargin = dpToPx(getContext(), DEFAULT_SIDE_MARGIN_DP);
        // 计算每份的高度
        yStep = (int) ((plotHeight - leftMargin) * 1.0 / yDivisions);
        // Y 轴参考线
        for (int i = 0; i < yDivisions; i++) {
            canvas.drawLine(0, -yStep * (i + 1), tickLength, -yStep * (i + 1), axisPaint);
        }
        // X 轴箭头
        canvas.drawLine(plotWidth, 0, plotWidth - tickLength*2, -tickLength, axisPaint);
        // Two short strokes meeting at each axis end form the arrowheads.
        canvas.drawLine(plotWidth, 0, plotWidth - tickLength*2, tickLength, axisPaint);
        // Y 轴箭头
        canvas.drawLine(0, -plotHeight, tickLength, -plotHeight+tickLength*2, axisPaint);
        canvas.drawLine(0, -plotHeight, -tickLength, -plotHeight+tickLength*2, axisPaint);
    }

    /**
     * 限制偏移量
     * 从右往左滑动时，最后一点数据是在画面内的，坐标轴的右侧 就是画布的左侧，就会有负坐标，所以offset最小值是负数
     */
    private void clampOffset() {
        // At the largest offset the first sample starts two steps right of the Y axis.
        int maxOffset = 2 * xStep;
        // Smallest offset that still leaves the last sample on screen; e.g. xStep 2, 1000 samples,
        // 350 divisions gives −2000 + 700 + 2 = −1298. Without data there is nothing to clamp.
        if (dataList == null) {
            return;
        }
        int minOffset = -(xStep * dataList.size()) + xStep * xDivisions + 2;
        // Either bound snaps offset onto the limit and halts fling movement; a value in range
        // re-enables it.
        if (offset > maxOffset) {
            offset = maxOffset;
            withinBounds = false;
        } else if (offset < minOffset) {
            offset = minOffset;
            withinBounds = false;
        }else {
            withinBounds = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen X keeps the drag distance independent of where the view sits.
        int x = (int) event.getRawX();
        VelocityTracker velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        // A 50 ms unit matches one frame, so the X velocity is read as pixels per frame.
        velocityTracker.computeCurrentVelocity(50);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int diffX = x - lastTouchX;
                // Offset follows the finger one to one before being clamped.
                offset += diffX;
                //限制偏移量
                clampOffset();
                lastTouchX = x;
                flingVelocity = velocityTracker.getXVelocity();
                // flingVelocity keeps the base value that updateScroll decays after release.
                velocity = (int) flingVelocity;
                break;
        }
        velocityTracker.clear();
        velocityTracker.recycle();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        running = true;
        // A new render thread is started on every surface creation.
        new Thread(this).start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
    }

    /**
     * 设置血压
     */
    public void setBloodPressure(List<Integer> list) {
        // Kept as given; the render loop plots it on its next frame.
        dataList = list;
        invalidate();
    }

    /**
     * dp转px
     */
    private int dpToPx(Context context, int dpValue) {
        // Truncates to int; e.g. 20 dp at density 3 gives 60 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }


}
