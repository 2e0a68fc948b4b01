/*
 * Base for full-screen popups built from a layout resource: the constructor inflates the layout,
 * lets the subclass wire its views in initLayout, then wraps them in a focusable PopupWindow shown
 * at the top-left of the parent's window.
 */
package com.zalremex.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * 弹出菜单基类：由布局生成 PopupWindow，子类在 initLayout 中绑定控件，点击交给宿主设置的监听
 */
public abstract class CommentPopUtils {

    protected View.OnClickListener onClickListener;
    protected AdapterView.OnItemClickListener itemClickListener;
    private final View parent;
    private final PopupWindow popupWindow;

    public CommentPopUtils(View parent, Context context, int layout) {
        this.parent = parent;
        View view = LayoutInflater.from(context).inflate(layout, null);
        // Runs inside the base constructor, before popupWindow is set and before the subclass's
        // own field initialisers, so initLayout may rely only on the view and context; listeners
        // should be read from the fields at click time, since they are set later.
        initLayout(view, context);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public abstract void initLayout(View view, Context context);

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void showAtLocation() {
        popupWindow.showAtLocation(parent, Gravity.START | Gravity.TOP, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
