/*
 * A custom view that draws a background ring, a progress arc running clockwise from the top, and
 * the whole-number percentage in the centre. startProgressAnimation drives progress with a
 * ValueAnimator. On each frame it stores the value, invalidates the view so onDraw repaints, and
 * notifies the listener, with start and finish callbacks around the run. The progress field is the
 * only state shared between the animator and the drawing.
 */
package com.zalremex.app.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 车辆检测进度圈：startProgressAnimation 在 1.5 秒内从 0 画到 100，并把开始、每次更新和结束告诉监听。
 */
public class CircleProgressView extends View {

    /**
     * Ranges from 0 to 100; the animator writes it and onDraw reads it.
     */
    private float progress;
    private CircleProgressUpdateListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface CircleProgressUpdateListener {
        void onCircleProgressStart(View progressView);

        void onCircleProgressUpdate(View progressView, float progress);

        void onCircleProgressFinished(View progressView);
    }

    public void setProgressViewUpdateListener(CircleProgressUpdateListener listener) {
        mListener = listener;
    }

    public void startProgressAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 100f);
        // The default interpolator eases in and out, so progress does not grow linearly over the
        // 1.5 seconds.
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
                if (mListener != null) {
                    // The listener receives the same float just stored, for example a value near
                    // 50 at mid-run.
                    mListener.onCircleProgressUpdate(CircleProgressView.this, progress);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener != null) {
                    mListener.onCircleProgressStart(CircleProgressView.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so the finish callback fires
                // in that case too.
                if (mListener != null) {
                    mListener.onCircleProgressFinished(CircleProgressView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An 8dp stroke converted to pixels; density 2, for example, gives 16px.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight());
        // The square has side min(width, height) and is inset by the full stroke width; because a
        // stroke is centred on its path, half the width remains as a margin.
        mRect.set(stroke, stroke, size - stroke, size - stroke);
        // Centres the square in the view; a 300x200 view, for example, gives size 200 and a 50px
        // horizontal offset.
        mRect.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.parseColor("#E6E6E6"));
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(Color.parseColor("#3F8CFF"));
        // Starts at -90 degrees, the top, and sweeps 3.6 degrees per percent; 25, for example,
        // gives a 90-degree arc.
        canvas.drawArc(mRect, -90, 360 * progress / 100, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size / 5);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#333333"));
        // The cast truncates, so 99.9 shows as "99%"; adding size/15 moves the baseline down so
        // the text sits near the vertical centre.
        canvas.drawText((int) progress + "%", mRect.centerX(), mRect.centerY() + size / 15, mPaint);
    }
}
