/*
 * Application entry point that initialises the utility library and the push SDK, caches the device
 * brand and push registration ID in static fields, and watches activity lifecycles. Started and
 * stopped top-level activities move AppConfig.startedCount, while resumed and paused ones update
 * IActivityManager's top activity, so other code can ask whether the app is in front and which
 * screen is on top. isWifiProxy reads sInstance, so it may only run after onCreate.
 */
package com.zalremex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.mutils.MUtils;
import com.zalremex.app.utils.IActivityManager;

import java.util.Locale;

/**
 * 应用入口：初始化工具与推送，并跟踪界面的前后台状态与当前顶层界面
 */
public class MyApplication extends Application {

    public static MyApplication sInstance;
    /** 手机品牌（小写），MainActivity 据此选择推送通道 */
    public static String brand = String.valueOf(Build.BRAND).toLowerCase(Locale.ROOT);
    /** 推送注册ID */
    public static String registerId;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        brand = String.valueOf(Build.BRAND).toLowerCase(Locale.ROOT);
        MUtils.getMUtils().init(this);
        JPushInterface.init(this);
        registerId = JPushInterface.getRegistrationID(this);
        // When screen A opens screen B the order is A paused, B started and resumed, then A
        // stopped, so the count goes 1, 2, 1 and never reaches 0 during the switch.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // TabUI 的子界面不单独计数
                if (activity.getParent() == null) {
                    AppConfig.getInstance().startedCount++;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity.getParent() == null) {
                    AppConfig.getInstance().startedCount--;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // An embedded child reports its host activity, so the recorded top is always a
                // top-level screen, and pausing a child does not clear it.
                IActivityManager.setTopActivity(activity.getParent() != null ? activity.getParent() : activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity.getParent() == null) {
                    IActivityManager.setTopActivity(null);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 当前设备是否设置了HTTP代理（抓包时），是则界面操作被忽略
     */
    public static boolean isWifiProxy() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // The port must be all digits: port "8888" with a non-empty host returns true; otherwise
        // the system default proxy is checked.
        if (!TextUtils.isEmpty(host) && port != null && port.matches("\\d+")) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        ProxyInfo proxy = manager.getDefaultProxy();
        return proxy != null && !TextUtils.isEmpty(proxy.getHost()) && proxy.getPort() > 0;
    }
}
