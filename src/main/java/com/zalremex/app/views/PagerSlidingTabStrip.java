/*
 * Shows one equal-width text tab per page of a ViewPager and keeps the tab colours and a bottom
 * indicator in step with the pager. setViewPager must come after the pager has its adapter: it
 * registers an inner listener, builds the tabs and records the current page. After that, the
 * listener alone moves the selection, restyling the tabs and forwarding each event to the
 * delegate. onDraw paints a hairline along the bottom, then the indicator under the selected tab.
 */
package com.zalremex.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签（页标题），点击标签切换页面，选中的标签高亮并在下方画指示条。
 * 页面事件经本控件转给 setOnPageChangeListener 设置的监听。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds the tabs, and every child is a TextView created in setViewPager, which updateTabStyles
     * relies on when it casts.
     */
    private final LinearLayout tabsContainer;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Index of the highlighted tab; it changes only when a page is selected, so the indicator
     * jumps to the new tab rather than following a drag.
     */
    private int currentPosition;
    private final Paint paint = new Paint();

    private int indicatorColor = Color.parseColor("#3F8CFF");
    private int indicatorHeight;
    private final int underlineColor = Color.parseColor("#1A000000");
    private int underlineHeight;
    private int textColor = Color.parseColor("#666666");
    private int selectedTextColor = Color.parseColor("#3F8CFF");
    private int textSize;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the scroll view's width so the weighted tabs share it evenly.
        setFillViewport(true);
        // Without this the view group skips onDraw and neither line is painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float d = getResources().getDisplayMetrics().density;
        // Converts dp to px by truncation: at density 3.0 the indicator is 6 px and the underline
        // 3 px, but at 0.75 the underline becomes 0 and disappears.
        indicatorHeight = (int) (2 * d);
        underlineHeight = (int) (1 * d);
        // 15 sp converted to pixels, which is why tab sizes are later applied in COMPLEX_UNIT_PX;
        // at a scaled density of 2.0 it is 30.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
    }

    /**
     * The page count and titles are read once here, so the tabs do not follow later adapter
     * changes by themselves.
     */
    public void setViewPager(final ViewPager pager) {
        pager.addOnPageChangeListener(new PageListener());
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives each tab an equal share of the row.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Read from the pager because no selection event fires for the page already shown.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == currentPosition ? selectedTextColor : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(underlineColor);
        // Drawn first so that the indicator painted after it covers the underline beneath the
        // selected tab.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            paint.setColor(indicatorColor);
            canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, paint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // State is updated before forwarding, so the delegate sees the new tab already
            // highlighted.
            currentPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
