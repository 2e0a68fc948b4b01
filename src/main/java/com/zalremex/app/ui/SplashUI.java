/*
 * Start-up screen that chooses the first real screen after a one-second delay. onCreate clears
 * push notifications, keeps any "NOTICE" extra, and finishes at once when a launcher intent
 * arrives in an existing task. It also registers the activity with MatidalUIManager and makes the
 * status bar transparent. checkImeiAndToken then reads the saved "vin" and "token". If either is
 * empty it opens LoginUI2; otherwise it stores both in AppConfig and opens TabUI. In both cases it
 * forwards the "NOTICE" value and finishes itself.
 */
package com.zalremex.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.zalremex.app.AppConfig;
import com.zalremex.app.R;
import com.zalremex.app.utils.MatidalUIManager;
import com.zalremex.app.utils.SpUtil;

public class SplashUI extends Activity {
    private SharedPreferences mSharedPreferences;
    /**
     * Empty unless the launching intent has extras. Bundle.getString returns null for a missing
     * key, so this can become null even when extras exist.
     */
    private String isNoticeOpen = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        JPushInterface.clearAllNotifications(this);
        mSharedPreferences = getSharedPreferences("jszx_receive_messages", Context.MODE_PRIVATE);
        Intent intent1 = getIntent();
        Bundle bundle = intent1.getExtras();
        if (bundle != null) {
            try {
                isNoticeOpen = bundle.getString("NOTICE");
            } catch (Exception e) {
                isNoticeOpen = "";
                e.printStackTrace();
            }
        }


        Intent intent = getIntent();
        // A MAIN/LAUNCHER intent reaching an activity that is not the task root means the task
        // already exists. Finishing here keeps a second start-up flow from running on top of it.
        if (!isTaskRoot()) {
            if (intent != null) {

                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.getAction() != null
                        && intent.getAction().equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        }
        MatidalUIManager.getInstance().pushActivity(this);
        setStatusBar();
        setStatusBarUpperAPI21();
        // A Handler created in onCreate posts to the main thread, so checkImeiAndToken runs on the
        // UI thread one second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //检查保存的vin码和token
                checkImeiAndToken();
            }
        }, 1000);
    }



    /**
     * 检查保存的vin码和token
     */
    private void checkImeiAndToken() {
        //从sp中取出vin和token
        String[] myVinAndToken = SpUtil.getInstance().getMultiStringValue("vin","token");
        String myVin = myVinAndToken[0];
        String myToken = myVinAndToken[1];
        // TextUtils.isEmpty treats null and "" alike, so a missing key counts as empty and leads
        // to LoginUI2.
        if (TextUtils.isEmpty(myVin) || TextUtils.isEmpty(myToken)) {
            Intent intent = new Intent(SplashUI.this, LoginUI2.class);
            intent.putExtra("NOTICE", isNoticeOpen);
            Log.e("isNoticeOpen", "isNoticeOpen=" + isNoticeOpen);
            startActivity(intent);
            finish();
        } else {
            //检查成功，保存vin和token到AppConfig中
            AppConfig.getInstance().setImeiAndTokenInfo(myVin, myToken, false);
            Intent intent = new Intent(SplashUI.this, TabUI.class);
            intent.putExtra("NOTICE", isNoticeOpen);
            Log.e("isNoticeOpen", "isNoticeOpen=" + isNoticeOpen);
            startActivity(intent);
            finish();
        }
    }


    private void setStatusBarUpperAPI21() {
        Window window = getWindow();
        // setStatusBar() runs first; from API 21 on any FLAG_TRANSLUCENT_STATUS is cleared here, while
        // the one it sets on KitKat stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This flag is added on every API level, not only from 21.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            // Turning off fitsSystemWindows on the layout's root view lets the content extend
            // under the transparent status bar instead of being padded below it.
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }
    }

    //Translucent status bar
    protected void setStatusBar() {
        // From API 21 the layout runs under the status bar and the bar is painted transparent. On
        // KitKat only the translucent-status flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
    }
}
