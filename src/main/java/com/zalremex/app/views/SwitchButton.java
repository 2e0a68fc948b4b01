/*
 * Draws a pill-shaped on/off switch entirely by hand and holds its state in mChecked. Clicks reach
 * performClick, which flips the state through setChecked, notifies the listener, then lets View
 * run any OnClickListener.
 */
package com.zalremex.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换状态并回调 OnCheckedChangeListener；setChecked 只设置状态，不回调。
 */
public class SwitchButton extends View {

    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes touches end in performClick, where the toggle happens.
        setClickable(true);
    }

    public interface OnCheckedChangeListener {
        void OnCheckedChanged(boolean isChecked);
    }

    public void setmOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public boolean performClick() {
        setChecked(!mChecked);
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.OnCheckedChanged(mChecked);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Defaults to 50 x 28 dp, which resolveSize gives up to exact or smaller parent limits; at
        // density 2.0 that is 100 x 56 px.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius and thumb centre both come from half the height: with a 56 px height r
        // is 28, the thumb radius is about 23.8, and its centre sits 28 px from either end.
        float r = getHeight() / 2f;
        // Track: green when on, grey when off; the white thumb sits right when on, left when off.
        mPaint.setColor(mChecked ? Color.parseColor("#4CD964") : Color.parseColor("#DDDDDD"));
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mChecked ? getWidth() - r : r, r, r * 0.85f, mPaint);
    }
}
