/*
 * Keeps one static reference to the current top Activity and answers whether its class has a given
 * name; the answer is false when none is set.
 */
package com.zalremex.app.utils;

import android.app.Activity;

/**
 * 当前顶层（已resume）界面，由 MyApplication 的生命周期回调维护；TabUI 的子界面记为 TabUI
 */
public class IActivityManager {

    private static Activity topActivity;

    public static void setTopActivity(Activity activity) {
        topActivity = activity;
    }

    public static boolean getIsTopActivity(String className) {
        // This compares against getClass().getName(), so the argument must be the fully qualified
        // class name.
        return topActivity != null && topActivity.getClass().getName().equals(className);
    }
}
