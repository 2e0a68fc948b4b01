// Stand-in for MUtils (com.lidroid.mutils) LoadOver: calls onLoadOver() once, after the first global
// layout of the activity's decor view.
package com.lidroid.mutils.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public class LoadOver {
    public LoadOver(Activity activity, final OnLoadOver onLoadOver) {
        final View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                decor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onLoadOver.onLoadOver();
            }
        });
    }
}
