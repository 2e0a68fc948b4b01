/*
 * A singleton wrapper over one private SharedPreferences file opened from the application
 * instance. String and boolean getters default to "" and false, and every setter writes
 * asynchronously with apply.
 */
package com.zalremex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalremex.app.MyApplication;

import java.util.Map;

/**
 * 本地存储（一个SharedPreferences文件）
 */
public class SpUtil {

    private static SpUtil instance;
    private final SharedPreferences sp;

    private SpUtil() {
        // The file is opened once, and every instance method reads and writes this same file.
        sp = MyApplication.sInstance.getSharedPreferences("zalremex_sp", Context.MODE_PRIVATE);
    }

    public static synchronized SpUtil getInstance() {
        if (instance == null) {
            instance = new SpUtil();
        }
        return instance;
    }

    /**
     * 没有时返回""
     */
    public String getStringValue(String key) {
        return sp.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        // apply updates the in-memory values at once, so a following get sees the new value before
        // the disk write finishes.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        return sp.getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * 按参数顺序取多个值
     */
    public String[] getMultiStringValue(String... keys) {
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // Returns one value per key in the same order, with "" for any missing key.
            values[i] = getStringValue(keys[i]);
        }
        return values;
    }

    public void setMultiStringValue(Map<String, String> map) {
        // All entries go into one editor and one apply, so they are committed together.
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
