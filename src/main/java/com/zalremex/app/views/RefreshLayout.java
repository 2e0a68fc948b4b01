/*
 * Tracks paging for a list found inside the layout: page counts up through loadMore and returns to
 * 1 on a pull-down refresh. Two triggers share loadMore: the list coming to rest with its last
 * item in view, and a touch that ends in an upward drag when nothing can scroll further down.
 * isLoading is set by loadMore and cleared by reset(), and it blocks a second request until the
 * caller reports that its data arrived.
 */
package com.zalremex.app.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 下拉刷新、上拉加载更多。下拉回调 onfresh()；列表到底（滑到最后一条或在底部上拉）时，
 * 若当前页小于 setPageTotal 设置的总页数，回调 onLoad(下一页)。数据回来后调用 reset() 结束刷新和加载状态。
 */
public class RefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private OnLoadListener mOnLoadListener;
    private AbsListView mListView;
    /**
     * Last page requested; it starts at 1 and is reset to 1, so the first load-more asks for page
     * 2.
     */
    private int page = 1;
    private int pageTotal = 1;
    private boolean isLoading;
    private float mDownY;
    private final int mTouchSlop;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnRefreshListener(this);
    }

    public interface OnLoadListener {
        void onLoad(int page);

        void onfresh();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    /**
     * 结束刷新和加载状态
     */
    public void reset() {
        setRefreshing(false);
        isLoading = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once after inflation, so a list added in code later is never found and gets no
        // scroll trigger.
        mListView = findList(this);
        if (mListView != null) {
            // AbsListView keeps a single scroll listener, so this replaces any set earlier and is
            // replaced by any set later.
            mListView.setOnScrollListener(this);
        }
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Override
    public void onRefresh() {
        page = 1;
        if (mOnLoadListener != null) {
            mOnLoadListener.onfresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling settles with the last item visible; an empty list never loads
        // more.
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A pull up (finger moving up) that ends where nothing can scroll further down also loads
        // the next page; this covers a list measured to full height inside a ScrollView.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDownY - ev.getY() > mTouchSlop && !canScrollDown()) {
            loadMore();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Checks the list and each direct child; if any one of them can still scroll down, the bottom
     * has not been reached.
     */
    private boolean canScrollDown() {
        if (mListView != null && mListView.canScrollVertically(1)) {
            return true;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollVertically(1)) {
                return true;
            }
        }
        return false;
    }

    private void loadMore() {
        // Example with pageTotal 3: from page 1 it loads 2, after reset() it loads 3, then 3 < 3
        // fails and nothing more is requested.
        if (mOnLoadListener != null && !isLoading && !isRefreshing() && page < pageTotal) {
            isLoading = true;
            page++;
            mOnLoadListener.onLoad(page);
        }
    }
}
