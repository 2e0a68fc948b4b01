/*
 * Builds a confirm dialog entirely in code: a white vertical panel with title, message and a row
 * of cancel and confirm buttons. Texts can be changed after construction and callers attach their
 * own click listeners; the buttons do not dismiss the dialog themselves, so a listener must call
 * dismissDialog when the dialog should close.
 */
package com.zalremex.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：标题、内容、“确定”和“取消”两个按钮
 */
public class CallDialog {

    private final Dialog dialog;
    private final TextView tvTitle;
    private final TextView tvMessage;
    private final Button btnOk;
    private final Button btnNo;

    public CallDialog(Context context, String message) {
        // 16 dp in pixels, 48 px at density 3; the bottom padding uses half of that, 24 px in that
        // case.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding / 2);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setGravity(Gravity.CENTER);
        layout.addView(tvTitle);
        tvMessage = new TextView(context);
        tvMessage.setText(message);
        tvMessage.setTextSize(15);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setPadding(0, padding, 0, padding);
        layout.addView(tvMessage);
        LinearLayout buttons = new LinearLayout(context);
        btnNo = new Button(context);
        btnNo.setText("取消");
        btnOk = new Button(context);
        btnOk.setText("确定");
        // Zero width with weight 1 gives each button half the row; cancel is added first, so it
        // sits on the left.
        buttons.addView(btnNo, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(btnOk, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        dialog = new Dialog(context);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // A transparent window background leaves only the white panel visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setOkText(String text) {
        btnOk.setText(text);
    }

    public void setNoText(String text) {
        btnNo.setText(text);
    }

    /**
     * “确定”按钮的点击
     */
    public void setOkButtonListener(View.OnClickListener listener) {
        btnOk.setOnClickListener(listener);
    }

    /**
     * “取消”按钮的点击
     */
    public void setNoButtonListener(View.OnClickListener listener) {
        btnNo.setOnClickListener(listener);
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
