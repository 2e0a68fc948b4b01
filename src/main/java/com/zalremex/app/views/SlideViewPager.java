/*
 * Adds nothing to ViewPager: both constructors just pass their arguments on, so swiping and paging
 * behave as in ViewPager.
 */
package com.zalremex.app.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 可左右滑动切换的页面容器
 */
public class SlideViewPager extends ViewPager {

    public SlideViewPager(Context context) {
        super(context);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
