// Stand-in for MUtils (com.lidroid.mutils) Utils: network state from ConnectivityManager, using the context
// given to MUtils.init.
package com.lidroid.mutils.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lidroid.mutils.MUtils;

public class Utils {
    private static final Utils utils = new Utils();

    public static Utils getUtils() {
        return utils;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) MUtils.getMUtils().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
