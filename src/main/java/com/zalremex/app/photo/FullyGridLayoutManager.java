/*
 * Grid layout manager that refuses vertical scrolling, so inside an outer scrolling view the drags
 * go to that outer view instead.
 */
package com.zalremex.app.photo;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 网格布局：放在滚动视图里时显示全部行（高度随内容，自身不滚动，由外层滚动）。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
