/*
 * Plots string values as a line chart whose segments are coloured by value band, with three
 * labelled grid lines and fixed 00:00, 12:00 and 23:59 marks. initView runs computeYLabels to
 * derive the label range from the data, every measure runs computeLayout to size everything from
 * the view, and each draw runs getDataRoords to turn values into the dataPoints that onTouchEvent
 * hit-tests. A tap near a point rings it, shows its value in a popup and swaps the bottom title
 * for its time label. Callers set data and time labels, then call refresh so labels are rebuilt
 * before the next layout and draw.
 */
package com.melrenia.fitlive.ui.heartlinechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrenia.fitlive.R;

import java.util.Arrays;

public class HeartLineChartView extends View {

    private PopupWindow popupWindow;

    private Paint linePaint, gridPaint, labelPaint, fillPaint, timePaint;

    /**
     * Set by computeLayout: xScale and yScale are one grid unit each, the plot starts half a unit
     * in from the top-left, and chartWidth and chartHeight span 6.5 and 5.5 units.
     */
    private float startPointX, startPointY, xScale, yScale, chartWidth, chartHeight, textSize;
    private String[] dataValues;
    /**
     * Screen {x, y} of each value, filled during drawing and read by onTouchEvent and showPopup,
     * so its length must match dataValues.
     */
    private float[][] dataPoints;
    private String[] yLabels;       //坐标值
    String shadowColor = "#99000000";
    Rect textBounds = new Rect();
    /**
     * selected becomes true on the first hit and is never cleared; selectedIndex of -1 is what
     * hides the marker.
     */
    private boolean selected;
    private int selectedIndex = -1;

    private String title;
    private String[] timeLabels;

    public HeartLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.WHITE);
        //假数据
        if (dataValues == null) {
            // Placeholder values used only until setData supplies data; dataPoints is sized to
            // match.
            dataValues = new String[]{"100", "80", "75", "85", "69", "120", "115"};
            dataPoints = new float[dataValues.length][2];
        }
        if (title == null) {
            title = "Title";
        }
        // Labels depend on dataValues, so they are rebuilt only when initView runs again through
        // refresh.
        yLabels = computeYLabels();
        linePaint = new Paint();
        timePaint = new Paint();
        gridPaint = new Paint();
        labelPaint = new Paint();
        fillPaint = new Paint();
        linePaint.setAntiAlias(true);
        timePaint.setAntiAlias(true);
        gridPaint.setAntiAlias(true);
        labelPaint.setAntiAlias(true);
        fillPaint.setAntiAlias(true);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every remeasure rescales text, strokes and grid from the new size.
        computeLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawLines fills dataPoints before drawSelectedPoint uses them, and drawLabels draws the
        // title with linePaint in whatever colour the earlier steps left.
        drawGrid(canvas);
        drawLines(canvas);
        drawSelectedPoint(canvas);
        drawLabels(canvas);
    }

    /**
     * 绘制左侧坐标值，和横线
     *
     * @param canvas canvas
     */
    private void drawGrid(Canvas canvas) {
        //偶数行绘制标签和横线
        for (int i = 0; i < yLabels.length + 1; ++i) {
            //绘制显示数据标签
            if (i < yLabels.length && i % 2 == 0) {
                // With five labels, rows 0, 2 and 4 show labels 4, 2 and 0, so the high value is
                // on top; rows lie 1, 3 and 5 units down, and text sits a quarter unit from the
                // left edge, lifted by half its height.
                labelPaint.getTextBounds(yLabels[yLabels.length - 1 - i], 0, yLabels[yLabels.length - 1 - i].length(), textBounds);
                canvas.drawText(yLabels[yLabels.length - 1 - i], startPointX - xScale / (yLabels.length - 1),
                        startPointY + yScale * (i + 0.5f) - textBounds.height() / 2, labelPaint);
            }
            //画横线
            if (i % 2 == 0) {
                // Lines reach a third of a unit past both sides of the plot; the extra pass with i
                // = 5 is odd and draws nothing.
                canvas.drawLine(startPointX - xScale / 3, startPointY + yScale * (i + 0.5f),
                        startPointX + chartWidth + xScale / 3, startPointY + yScale * (i + 0.5f), gridPaint);
            }
        }
    }

    /**
     * 方法描述 绘制图形颜色
     */
    private void drawLines(Canvas canvas) {
        //绘制实体
        getDataRoords();
        // isPre marks that the previous segment ended on a zero or negative value, so the next one
        // also takes color0; e.g. 80, 0, 90 draws both segments around the 0 in color0.
        boolean isPre = false;
        for (int i = 0; i < dataValues.length - 1; i++) {
            // Each segment takes the colour of its end value: below 80, 80-99, 100-119 and 120 up
            // map to color1 to color4; values must parse as integers here.
            int value = Integer.valueOf(dataValues[i + 1]);
            //消除无数值渐变
            if (isPre) {
                isPre = false;
                linePaint.setColor(getResources().getColor(R.color.my_chartview_color0));
            } else if (value <= 0) {
                isPre = true;
                linePaint.setColor(getResources().getColor(R.color.my_chartview_color0));
            } else if (value > 0 && value < 80) {
                linePaint.setColor(getResources().getColor(R.color.my_chartview_color1));
            } else if (value >= 80 && value < 100) {
                linePaint.setColor(getResources().getColor(R.color.my_chartview_color2));
            } else if (value >= 100 && value < 120) {
                linePaint.setColor(getResources().getColor(R.color.my_chartview_color3));
            } else if (value >= 120) {
                linePaint.setColor(getResources().getColor(R.color.my_chartview_color4));
            }
            canvas.drawLine(dataPoints[i][0], dataPoints[i][1], dataPoints[i + 1][0], dataPoints[i + 1][1], linePaint);
        }
    }

    /**
     * 方法描述 绘制选中的数据点
     *
     * @param canvas canvas
     */
    private void drawSelectedPoint(Canvas canvas) {
        if (selected && selectedIndex > -1) {
            int value = Integer.valueOf(dataValues[selectedIndex]);
            // Reads the time entry at selectedIndex, which replaces the title under the chart.
            setTitle(timeLabels[selectedIndex]);
            linePaint.setColor(colorForValue(value));
            // A circle of radius xScale/10 under a white one of half that radius draws a ring; the
            // band colour is then restored for the title.
            canvas.drawCircle(dataPoints[selectedIndex][0], dataPoints[selectedIndex][1], xScale / 10, linePaint);
            linePaint.setColor(Color.WHITE);
            canvas.drawCircle(dataPoints[selectedIndex][0], dataPoints[selectedIndex][1], xScale / 20, linePaint);
            linePaint.setColor(colorForValue(value));
        }
    }

    /**
     * 方法描述：绘制底部Title 和标题
     *
     * @param canvas canvas
     */
    private void drawLabels(Canvas canvas) {
        // The title uses linePaint, so its text is 1.8 times label size and its colour is the last
        // one set while drawing.
        linePaint.getTextBounds(title, 0, title.length(), textBounds);
        //横向居中，主图最底下横坐标值 与 X轴间距1/2个yScale
        canvas.drawText(title, (getWidth() - textBounds.width()) / 2, startPointY + chartHeight + yScale / 2, linePaint);

        //向下增加yScale，再向上增加2文字高度
        //底面X轴线段的时间坐标
        timePaint.getTextBounds("00:00", 0, "00:00".length(), textBounds);
        // Time labels sit two text heights below the bottom grid line (startPointY + chartHeight -
        // yScale); 00:00 starts 0.3 units from the left, 12:00 is centred and 23:59 ends 0.3 units
        // from the right.
        canvas.drawText("00:00", xScale * 0.3f, startPointY + chartHeight - yScale + textBounds.height() * 2,
                timePaint);
        timePaint.getTextBounds("12:00", 0, "12:00".length(), textBounds);
        canvas.drawText("12:00", (getWidth() - textBounds.width()) / 2, startPointY + chartHeight - yScale + textBounds.height() * 2,
                timePaint);
        timePaint.getTextBounds("23:59", 0, "23:59".length(), textBounds);
        canvas.drawText("23:59", getWidth() - textBounds.width() - xScale * 0.3f,
                startPointY + chartHeight - yScale + textBounds.height() * 2, timePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The hit box reaches half a unit each way; the first matching point wins and consumes the
        // event, while every point missed before it dismisses the popup and clears selectedIndex.
        for (int i = 0; i < dataValues.length; ++i) {
            float pointX = dataPoints[i][0];
            float pointY = dataPoints[i][1];
            if (Math.abs(x - pointX) < xScale / 2 && Math.abs(y - pointY) < yScale / 2) {
                selected = true;
                selectedIndex = i;
                invalidate();
                showPopup(i);
                return true;
            } else {
                dismissPopup();
                selectedIndex = -1;
                invalidate();
            }
        }
        // Taps that hit no point fall through to View's default handling.
        return super.onTouchEvent(event);
    }

    //点击内容显示
    private void showPopup(int i) {
        // Only one popup is shown at a time.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.shape_pop_bg);
        // The cast needs shape_pop_bg to load as a GradientDrawable; its fill becomes the value's
        // band colour.
        GradientDrawable dd = (GradientDrawable) textView.getBackground();
        dd.setColor(colorForValue(Integer.valueOf(dataValues[i])));
        textView.setPadding(20, 0, 20, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setText(dataValues[i]);
        popupWindow = new PopupWindow(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置为false，不然外部点击都不能响应
        popupWindow.setFocusable(false);
        // showAsDropDown offsets from the view's bottom-left: x centres one unit on the point, and
        // y climbs from the bottom edge to 0.75 units above it; e.g. height 720, point y 300 and
        // yScale 100 give -495, placing the popup top at 225.
        int x = (int) (dataPoints[i][0] - xScale * 0.5);
        int y = -(int) (getHeight() - dataPoints[i][1] + yScale * 0.75f);
        popupWindow.showAsDropDown(this, x, y);
        popupWindow.update();
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 设置参数
     */
    private void computeLayout() {
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        System.out.println("折线测试 = width = " +  width);
        System.out.println("折线测试 = height = " +  height);
        System.out.println("折线测试 =  getPaddingLeft() = " +   getPaddingLeft());
        System.out.println("折线测试 =  getPaddingRight() = " +   getPaddingRight());
        System.out.println("折线测试 =  getPaddingTop() = " +   getPaddingTop());
        System.out.println("折线测试 =  getPaddingBottom() = " +   getPaddingBottom());
        // All sizes are fractions of the padded area; e.g. 750 x 720 px gives units of 100, a 650
        // x 550 chart, grid stroke 2, label text 20 and line width about 3.3.
        yScale = height / 7.2f;
        xScale = width / 7.5f;
        startPointX = xScale / 2;
        startPointY = yScale / 2;
        chartWidth = xScale * 6.5f;
        chartHeight = yScale * 5.5f;
        float strokeWidth = xScale / 50;
        textSize = xScale / 5;
        float linePaddintWidth = xScale / 30;

        fillPaint.setColor(0x11dede68);

        gridPaint.setStrokeWidth(strokeWidth);
        gridPaint.setColor(0xffdedcd8);

        labelPaint.setColor(0xff999999);
        labelPaint.setTextSize(textSize);

        linePaint.setStrokeWidth(linePaddintWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setTextSize(textSize * 1.8f);

        timePaint.setColor(getResources().getColor(R.color.my_chartview_colorXzhou));
        timePaint.setStrokeWidth(linePaddintWidth);
        timePaint.setStrokeCap(Paint.Cap.ROUND);
        timePaint.setTextSize(textSize * 1.2f);
    }

    /**
     * 方法描述：计算纵坐标的参数
     *
     * @return String[]
     */
    private String[] computeYLabels() {

        int MyMax = 0;
        int MyMin = 0;
        // A sorted float copy leaves the order of dataValues untouched.
        float[] number = new float[dataValues.length];
        for (int i = 0; i < dataValues.length; i++) {
            number[i] = Float.parseFloat(dataValues[i]);
            System.out.println("折线测试 =输入值 i = " + i + " number = " + number[i]);

        }
        // After sorting, MyMin comes from the smallest non-zero value less 25 and MyMax from the
        // largest plus 25; zeros are skipped, and all-zero data leaves both at 0.
        Arrays.sort(number);
        for (int i = 0; i < number.length; i++) {
            if (number[i] != 0) {
                MyMin = (int) number[i] - 25;
                break;
            }
        }
        for (int i = number.length - 1; i >= 0; i--) {
            if (number[i] != 0) {
                MyMax = (int) number[i] + 25;
                break;
            }
        }
        System.out.println("折线测试 =输入值 MyMax = " + MyMax);
        System.out.println("折线测试 =输入值 MyMin = " + MyMin);
        //图表中点取数据范围的中值
        float result = (MyMin + MyMax) / 2.0f;
        //每格跨度取数据范围的1/4值
        int halfValue = (int) ((MyMax - MyMin) / 4 + 0.01f);
        // halfValue uses integer division; with the placeholder data MyMin 44 and MyMax 145 give
        // result 94.5, halfValue 25 and labels 44, 94 and 144.
        int value5 = (int) result;
        int value1 = value5 - halfValue * 2;
        int value3 = value5 + halfValue * 2;
        // Blank entries 1 and 3 leave the odd grid rows without text.
        String[] position = new String[5];
        position[0] = value1 + "";
        position[1] = "";
        position[2] = value5 + "";
        position[3] = "";
        position[4] = value3 + "";
        return position;

    }

    //计算绘制数据所在的位置
    private void getDataRoords() {
        // originalPointY is the bottom grid line, five units down, where yLabels[0] plots;
        // yLabels[2] is two units higher, so with labels 44 and 94 a value of 94 maps to 1.0 and
        // lands on the middle line.
        float originalPointX = startPointX;
        float originalPointY = startPointY + chartHeight - yScale;
        for (int i = 0; i < dataValues.length; ++i) {
            // Points spread over seven units whatever the count, so seven values sit one unit
            // apart from startPointX.
            dataPoints[i][0] = originalPointX + i * xScale * 7 / dataValues.length;
            float dataValue = Float.parseFloat(dataValues[i]);
            float Low = Float.parseFloat(yLabels[0]);
            float value = (dataValue - Low) / (Float.parseFloat(yLabels[2]) - Float.parseFloat(yLabels[0]));
            //yLabels[0] 到 yLabels[2] 之间占两个 yScale
            dataPoints[i][1] = (originalPointY - (yScale * value * 2));
            System.out.println("测试折线图 = startPointY = " +  startPointY );
            System.out.println("测试折线图 = yLength = " +  chartHeight );
            System.out.println("测试折线图 = yScale = " +  yScale );
            System.out.println("测试折线图 = originalPointY = " +  originalPointY );
            System.out.println("测试折线图 = endNumber = " +  dataPoints[i][1] );
        }
    }

    /**
     * 设置数据
     */
    public void setData(String[] num) {
        // Leaves yLabels as they were; refresh rebuilds them for the new values.
        dataPoints = new float[num.length][2];
        dataValues = num;
    }

    /**
     * 设置时间
     */
    public void setTimeLabel(String[] num) {
        // drawSelectedPoint reads the entry at the selected point's index.
        timeLabels = num;
    }

    /**
     * 设置下方标题
     */
    public void setTitle(String num) {
        title = num;
    }

    /**
     * initView keeps current data and title, filling placeholders only where null, and recomputes
     * yLabels; requestLayout reruns computeLayout and postInvalidate schedules the redraw.
     */
    public void refresh() {
        initView();
        requestLayout();
        postInvalidate();
    }

    //区间颜色
    int colorForValue(int value) {
        // Zero and negative values fall into the below-80 band, so color0 is never returned,
        // unlike in drawLines.
        int result = getResources().getColor(R.color.my_chartview_color0);
        if (value < 80) {
            result = getResources().getColor(R.color.my_chartview_color1);
        } else if (value >= 80 && value < 100) {
            result = getResources().getColor(R.color.my_chartview_color2);
        } else if (value >= 100 && value < 120) {
            result = getResources().getColor(R.color.my_chartview_color3);
        } else if (value >= 120) {
            // 120以上
            result = getResources().getColor(R.color.my_chartview_color4);
        }
        return result;
    }

}
