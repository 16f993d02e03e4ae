/*
 * Draws a full background ring and, over it, a round-capped arc starting at the top whose sweep is
 * animated. setCurrentStep turns steps over the goal into an angle from 0 to 360 and animates
 * sweepAngle from 0 up to it, redrawing on each frame. The ring is the largest circle that fits
 * the view, inset by half the stroke.
 */
package com.melrenia.fitlive.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melrenia.fitlive.R;

/**
 * Goal ring of the home screen: a background ring and an arc of min(steps / max, 1) x 360 degrees
 * from the top, grown from 0 when the steps are set. The numbers are separate text views.
 */
public class TargetCircleBar extends View {

    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    /**
     * Read when setCurrentStep is called, so set it before the steps to affect the arc.
     */
    private int maxStepNumber = 8000;
    /**
     * Angle drawn now, written by the animator and read in onDraw.
     */
    private float sweepAngle = 0f;

    public TargetCircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp converted to pixels for both paints.
        float strokeWidth = 8 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(getResources().getColor(R.color.target_circle_ring));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.target_circle_progress));
    }

    public void setMaxstepnumber(int max) {
        maxStepNumber = max;
    }

    /** Animates the arc from 0 to the share of the goal reached over animMillis. */
    public void setCurrentStep(int steps, int animMillis) {
        // 6000 of 8000 gives 270 degrees, 10000 is capped at 360, and a goal of 0 or less gives 0.
        float target = maxStepNumber > 0 ? Math.min((float) steps / maxStepNumber, 1f) * 360f : 0f;
        // Each call restarts from 0, even when an arc is already shown.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, target);
        animator.setDuration(animMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width so the stroke stays inside the view.
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // For a 300x200 view with a 24 px stroke: size 200, half 12, oval from (62, 12) to (238,
        // 188).
        oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawArc(oval, 0f, 360f, false, ringPaint);
        // -90 degrees is the top, and a positive sweep runs clockwise.
        canvas.drawArc(oval, -90f, sweepAngle, false, progressPaint);
    }
}
