/*
 * Wraps a single non-cancelable ProgressDialog. show creates one only when none is visible;
 * dismissDialog closes it if it is showing and always drops the reference, so the next show builds
 * a fresh dialog for the context it receives.
 */
package com.zalremex.app.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框：show 在传入的界面上弹出不可取消的进度框，dismissDialog 关闭（未显示时也可调用）。
 */
public class AppProgressDialog {

    private ProgressDialog mDialog;

    public AppProgressDialog() {
    }

    public void show(Context context) {
        // A second show while one is up keeps the first, so a single dismissDialog closes it.
        if (isShowing()) {
            return;
        }
        mDialog = new ProgressDialog(context);
        mDialog.setMessage("加载中...");
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void dismissDialog() {
        if (isShowing()) {
            mDialog.dismiss();
        }
        // The reference is cleared even when the dialog is not showing, so a dialog closed by
        // other means is never reused.
        mDialog = null;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
