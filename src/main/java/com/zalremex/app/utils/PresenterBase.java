/*
 * Base for presenters: it stores the application context at construction and an optional Activity,
 * and shows one reusable progress dialog only while that Activity is alive. Toasts are posted
 * through the handler from MUtils.
 */
package com.zalremex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lidroid.mutils.MUtils;
import com.zalremex.app.MyApplication;
import com.zalremex.app.views.AppProgressDialog;

/**
 * Presenter基类：持有界面、应用Context、进度条与提示
 */
public class PresenterBase {

    /**
     * Null until setActivity is called; while it is null, progress shows are skipped and toasts
     * use the application context.
     */
    private Activity activity;
    protected Context application;
    private AppProgressDialog progressDialog;

    public PresenterBase() {
        application = MyApplication.sInstance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 显示进度条（没有界面时不显示）
     */
    protected void showProgressDialog() {
        // Skipping a missing or finishing Activity avoids attaching a dialog window to a screen
        // that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            // Created once and reused; AppProgressDialog ignores a second show while one is
            // already visible.
            progressDialog = new AppProgressDialog();
        }
        progressDialog.show(activity);
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismissDialog();
        }
    }

    protected void makeText(final String text) {
        MUtils.getMUtils().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Falls back to the application context when no Activity has been set.
                Toast.makeText(activity != null ? activity : application, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
