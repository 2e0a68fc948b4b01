/*
 * A lazily created singleton that keeps an ordered list of Activity references. pushActivity
 * appends, popActivity drops the entries of one exact class without finishing them, and
 * popAllActivity finishes every listed Activity.
 */
package com.zalremex.app.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 界面栈管理
 */
public class MatidalUIManager {

    private static MatidalUIManager instance;
    private final List<Activity> activityList = new ArrayList<>();

    public static synchronized MatidalUIManager getInstance() {
        if (instance == null) {
            instance = new MatidalUIManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 移除该类的所有界面（不关闭）
     */
    public void popActivity(Class<?> cls) {
        Iterator<Activity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            // The comparison is on exact class identity, so instances of subclasses stay in the
            // list.
            if (iterator.next().getClass() == cls) {
                // Removing through the iterator avoids ConcurrentModificationException during the
                // loop.
                iterator.remove();
            }
        }
    }

    /**
     * 关闭所有界面
     */
    public void popAllActivity() {
        // The list is copied and cleared before anything is finished, so it is already empty if
        // finish leads to a popActivity call back into it.
        List<Activity> list = new ArrayList<>(activityList);
        activityList.clear();
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
