// Stand-in for xUtils 2 (com.lidroid.xutils) ViewUtils: injects an activity by reflection on its class and
// superclasses up to Activity. @ContentView -> setContentView; @ViewInject fields -> findViewById (a missing
// view leaves the field null, a view of another type is logged and skipped); @OnClick methods -> click listeners.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {
    private static final String TAG = "ViewUtils";

    /**
     * Only the Activity form exists here; xUtils 2 also injects into a View, or into any object
     * against a View or activity.
     */
    public static void inject(final Activity activity) {
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) continue;
                View view = activity.findViewById(viewInject.value());
                if (view == null) continue;
                if (!field.getType().isInstance(view)) {
                    Log.w(TAG, c.getSimpleName() + "." + field.getName() + ": " + view.getClass().getSimpleName()
                            + " is not a " + field.getType().getSimpleName() + ", skipped");
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(activity, view);
                } catch (IllegalAccessException e) {
                    Log.w(TAG, "inject " + field.getName(), e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) continue;
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = activity.findViewById(id);
                    if (view == null) continue;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                method.invoke(activity, v);
                            } catch (InvocationTargetException e) {
                                Throwable cause = e.getCause();
                                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                                if (cause instanceof Error) throw (Error) cause;
                                throw new RuntimeException(cause);
                            } catch (IllegalAccessException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                }
            }
        }
    }
}
