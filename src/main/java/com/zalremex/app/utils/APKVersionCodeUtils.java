/*
 * Reads this app's own version code and name from the package manager, returning 0 or an empty
 * name if the package lookup fails.
 */
package com.zalremex.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本号工具
 */
public class APKVersionCodeUtils {

    public static int getVersionCode(Context context) {
        try {
            // Flag 0 asks for no extra package details, only the basic info that holds the version
            // fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
