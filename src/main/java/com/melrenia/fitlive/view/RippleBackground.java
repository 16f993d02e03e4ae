/*
 * Layout that draws concentric ripple circles centred in itself and animates them growing and
 * fading in a loop. The attribute constructors read colour, radius, stroke, duration, count, scale
 * and style, then add each circle as a child with its own scale and alpha animators. One
 * AnimatorSet runs all of these animators, staggered so that the circles start one after another.
 * The start and stop methods toggle that set and a running flag, so repeated calls do nothing.
 */
package com.melrenia.fitlive.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.melrenia.fitlive.R;

import java.util.ArrayList;

public class RippleBackground extends RelativeLayout {

    private static final int DEFAULT_RIPPLE_COUNT = 6;
    private static final int DEFAULT_DURATION = 3000;
    private static final int DEFAULT_STYLE = 0;
    private static final float DEFAULT_SCALE = 6.0f;
    private int rippleColor;
    private float rippleRadius;
    private float strokeWidth;
    private int duration;
    private int rippleCount;
    private int delayBetween;
    private float scale;


    private Paint paint;
    private int style; //填充和描边风格
    private AnimatorSet animatorSet;
    private ArrayList<Animator> animators;
    private LayoutParams layoutParams;
    private boolean running = false;
    private ArrayList<RippleCircle> ripples = new ArrayList<>();

    public RippleBackground(Context context) {
        super(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // In the layout editor preview this setup is skipped, so no circles or animators are
        // created.
        if (isInEditMode()) return;
        if (attrs == null) {
            throw new IllegalArgumentException("Attributes should be provided to this view,");
        }

        // Attributes are read by position 0 to 6 in the styleable array, and fall back to
        // resources or to the defaults above.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RippleBackground);
        rippleColor = typedArray.getColor(0,
                getResources().getColor(R.color.rippelColor));
        strokeWidth = typedArray.getDimension(1,
                getResources().getDimension(R.dimen.rippleStrokeWidth));
        rippleRadius = typedArray.getDimension(2,
                getResources().getDimension(R.dimen.rippleRadius));
        duration = typedArray.getInt(3, DEFAULT_DURATION);
        rippleCount = typedArray.getInt(4,
                DEFAULT_RIPPLE_COUNT);
        scale = typedArray.getFloat(5, DEFAULT_SCALE);
        style = typedArray.getInt(6, DEFAULT_STYLE);
        typedArray.recycle();
        // Spreads the ripple starts evenly over one cycle: the defaults give 3000 / 6 = 500 ms. A
        // count of 0 throws ArithmeticException.
        delayBetween = duration / rippleCount;

        paint = new Paint();
        paint.setAntiAlias(true);

        // Fill style zeroes the stroke width, so circles use the full radius and the child size
        // ignores the stroke attribute.
        if (style == DEFAULT_STYLE) {
            strokeWidth = 0;
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setColor(rippleColor);

        // Each circle view is a square of side 2 × (radius + stroke), centred in this layout;
        // radius 64 with stroke 2 gives 132 px.
        layoutParams =
                new LayoutParams((int) (2 * (rippleRadius + strokeWidth)),
                        (int) (2 * (rippleRadius + strokeWidth)));
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animators = new ArrayList<>();

        // Each circle gets X scale, Y scale and alpha animators with the same start delay i ×
        // delayBetween. With the defaults the six circles begin at 0, 500 and so on up to 2500 ms,
        // and each one grows from 1 to scale while fading out, restarting forever.
        for (int i = 0; i < rippleCount; i++) {
            final RippleCircle rippleCircle = new RippleCircle(getContext());
            addView(rippleCircle, layoutParams);
            ripples.add(rippleCircle);
            final ObjectAnimator scaleXAnimator =
                    ObjectAnimator.ofFloat(rippleCircle, "ScaleX", 1.0f, scale);
            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleXAnimator.setStartDelay(i * delayBetween);
            scaleXAnimator.setDuration(duration);
            animators.add(scaleXAnimator);


            final ObjectAnimator scaleYAnimator =
                    ObjectAnimator.ofFloat(rippleCircle, "ScaleY", 1.0f, scale);
            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleYAnimator.setStartDelay(i * delayBetween);
            scaleYAnimator.setDuration(duration);
            animators.add(scaleYAnimator);

            final ObjectAnimator alphaAnimator =
                    ObjectAnimator.ofFloat(rippleCircle, "Alpha", 1.0f, 0f);
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alphaAnimator.setStartDelay(i * delayBetween);
            alphaAnimator.setDuration(duration);
            animators.add(alphaAnimator);

        }


        animatorSet.playTogether(animators);
    }

    public void start() {
        // Circles are created invisible and are made visible only here, when the animation starts.
        if (!isRunning()) {

            for (RippleCircle ripple : ripples) {
                ripple.setVisibility(VISIBLE);
            }

            animatorSet.start();
            running = true;
        }

    }

    public void stop() {
        if (isRunning()) {

            // end() stops every animator, and the circles' visibility is not reset here.
            animatorSet.end();
            running = false;

        }

    }

    public boolean isRunning() {
        return running;
    }

    private class RippleCircle extends View {

        public RippleCircle(Context context) {
            super(context);
            setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            // The radius is half the smaller side, and the circle is inset by strokeWidth so a
            // stroked outline stays inside the view: a 132 px view draws radius 64 with stroke 2.
            int radius = Math.min(getWidth(), getHeight()) / 2;


            canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
        }
    }


}
