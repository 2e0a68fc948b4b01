/*
 * Applies the shared tab-strip style. Sizes are converted from dp or sp to pixels with the
 * context's display metrics, and fixed indicator, selected-text and normal-text colours are set.
 */
package com.zalremex.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.zalremex.app.views.PagerSlidingTabStrip;

/**
 * 公共界面设置
 */
public class PublicMethodsUtils {

    /**
     * 设置标签栏的样式
     */
    public void setTabsValue(PagerSlidingTabStrip tabs, Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // At density 3, for example, the 1dp underline becomes 3px and the 2dp indicator 6px; the
        // int casts drop any fraction.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // setTextSize receives pixels already scaled from 15sp, so the user's font scale is
        // included.
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
        tabs.setIndicatorColor(Color.parseColor("#3F8CFF"));
        tabs.setSelectedTextColor(Color.parseColor("#3F8CFF"));
        tabs.setTextColor(Color.parseColor("#666666"));
    }
}
