/*
 * Draws a white disc with two blurred gradient arcs that pulse in length and spin, as a busy
 * indicator. Two infinite linear ValueAnimators drive it: one cycles sweepProgress through 35, 55,
 * 60, 55, 35 every 2 s and calls invalidate, the other moves the start angle from 50 to 410 each
 * second without invalidating, so rotation appears on the redraws the first one triggers.
 * Animations start on setVisibility(VISIBLE) and stop on other visibility or detach; reattaching
 * restarts them only if they were started once before.
 */
package com.obmeren.superpro.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class SweepGradientCircleProgressBar extends View {
    /**
     * Fifteen colours with null positions are spaced evenly round the circle: seven of one colour,
     * seven of another, and a last entry equal to the first so the wrap at 0/360 degrees has no
     * seam.
     */
    private int[] gradientColors = new int[]{Color.parseColor("#22df92"),
            Color.parseColor("#22df92"), Color.parseColor("#22df92"),
            Color.parseColor("#22df92"), Color.parseColor("#22df92"),
            Color.parseColor("#22df92"), Color.parseColor("#22df92"),
            Color.parseColor("#00cad7"), Color.parseColor("#00cad7"),
            Color.parseColor("#00cad7"), Color.parseColor("#00cad7"),
            Color.parseColor("#00cad7"), Color.parseColor("#00cad7"),
            Color.parseColor("#00cad7"), Color.parseColor("#22df92")};
    private Paint fillPaint;
    private Paint strokePaint;
    /**
     * Inset in pixels for the rings; the stroke width is derived from it as 6.
     */
    private int mPadding = 5;
    private int sweepProgress = 0;
    private int maxProgress = 100;

    public SweepGradientCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
        arcRectF1 = new RectF();
        arcRectF2 = new RectF();
        // A normal blur of radius 20 softens the arcs; the same filter is set on the stroke paint
        // every frame.
        maskFilter = new BlurMaskFilter(20f, BlurMaskFilter.Blur.NORMAL);
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);// 画笔风格
        fillPaint.setColor(Color.WHITE);
        fillPaint.setDither(true);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);// 画笔风格
        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    private BlurMaskFilter maskFilter;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        // Height is taken from the width too, so the geometry assumes a square and is computed
        // from the width alone.
        int height = getMeasuredWidth();
        // For a width of 200 this gives 95.
        int radius = width / 2 - mPadding;

        // A new gradient is built each frame, centred on the view, so a size change is picked up
        // without extra state.
        SweepGradient sweepGradient = new SweepGradient(width / 2, height / 2,
                gradientColors, null);
        strokePaint.setShader(sweepGradient);

        strokePaint.setMaskFilter(maskFilter);

        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(mPadding + 1);

        // The disc uses the full half-width, so it reaches the view's edges while the arcs sit
        // inside it.
        canvas.drawCircle(width / 2, height / 2, width / 2, fillPaint);

        int childWidth = width - mPadding * 2;
        int childHeight = height - mPadding * 2;
        int padding1 = mPadding * 2 + 3;
        int padding2 = mPadding * 2 + 16;

        // For width 200: radius 95, childWidth 190, padding1 13, so the outer rect spans 18 to 182
        // on both axes; the inner one with padding2 26 spans 31 to 169.
        arcRectF1.set(width / 2 - radius + padding1, height / 2 - radius + padding1, childWidth / 2 + radius - mPadding - 3, childHeight / 2 + radius - mPadding - 3);
        arcRectF2.set(width / 2 - radius + padding2, height / 2 - radius + padding2, childWidth / 2 + radius - mPadding - 16, childHeight / 2 + radius - mPadding - 16);
        int progress1 = sweepProgress;
        // Sweep is the share of maxProgress in degrees: 35 gives 126 and 60 gives 216.
        canvas.drawArc(arcRectF1, arcStart, progress1 / (float) maxProgress * 360, false, strokePaint);
        // The inner arc is 1.1 times longer, for example 138.6 degrees at 35 and 237.6 at 60.
        float progress2 = sweepProgress * 1.1f;
        // The inner arc starts at twice the outer start, so it turns twice as fast.
        canvas.drawArc(arcRectF2, innerArcStart, progress2 / maxProgress * 360, false, strokePaint);
    }

    private ValueAnimator pulseAnimator;
    private ValueAnimator rotateAnimator;
    /**
     * Outer arc start angle in degrees, 50 to 410, one full turn offset by 50.
     */
    private int arcStart;
    private int innerArcStart;
    private RectF arcRectF1;
    private RectF arcRectF2;

    private void startAnimations() {
        // Animators of an earlier start are stopped, not left running.
        stopAnimations();
        // Five keyframes over 2000 ms with a linear interpolator give four 500 ms segments, rising
        // to 60 and back.
        pulseAnimator = ValueAnimator.ofInt(35, 55, 60, 55, 35);
        pulseAnimator.setDuration(2000);
        pulseAnimator.setInterpolator(new LinearInterpolator());
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepProgress = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.start();

        // Restarting at 50 after 410 looks continuous because 410 and 50 are the same angle.
        rotateAnimator = ValueAnimator.ofInt(50, 410);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcStart = (Integer) animation.getAnimatedValue();
                // Runs from 100 to 820, two turns per cycle, and 820 matches 100 again so the
                // inner arc also wraps without a jump.
                innerArcStart = 2 * arcStart;
            }
        });
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
    }

    /**
     * Both animators are cancelled together only when the pulse one is running; before the first
     * start pulseAnimator is null and nothing happens.
     */
    private void stopAnimations() {
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
            rotateAnimator.cancel();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // A repeated VISIBLE call restarts both animators from their first values, so the sweep
        // drops back to 35.
        if (visibility == VISIBLE) {
            startAnimations();
        } else {
            stopAnimations();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts what a detach stopped.
        if (pulseAnimator != null && getVisibility() == VISIBLE) {
            startAnimations();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimations();
    }
}
