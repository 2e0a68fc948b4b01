// Stand-in for MUtils (com.lidroid.mutils) Log: writes to android.util.Log; mem() logs the heap in use.
package com.lidroid.mutils.utils;

public class Log {
    private static final String TAG = "MUtils";

    public static void mem() {
        Runtime rt = Runtime.getRuntime();
        android.util.Log.i(TAG, "mem used " + (rt.totalMemory() - rt.freeMemory()) / 1024 + "K, max "
                + rt.maxMemory() / 1024 + "K");
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
