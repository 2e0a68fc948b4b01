// Stand-in for MUtils (com.lidroid.mutils): holds the application context given once by init and a
// Handler on the main looper.
package com.lidroid.mutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MUtils {
    private static final MUtils mUtils = new MUtils();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;

    public static MUtils getMUtils() {
        return mUtils;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Handler getHandler() {
        return handler;
    }

    public Context getContext() {
        return context;
    }
}
