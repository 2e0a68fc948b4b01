// Stand-in for MUtils (com.lidroid.mutils) CrashHandler: logs an uncaught exception, then hands it on to
// the handler that was installed before (installed once; a second init does not chain it to itself).
package com.lidroid.mutils.utils;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler crashHandler = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return crashHandler;
    }

    public void init(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        android.util.Log.e("CrashHandler", "uncaught in " + t.getName(), e);
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
