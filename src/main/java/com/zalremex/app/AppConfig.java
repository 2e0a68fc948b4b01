/*
 * Holds the logged-in vin and token in memory, backed by SpUtil storage, plus process-wide flags
 * for whether the app was launched and how many top-level screens are started. The getters fall
 * back to the stored values when memory is empty, so a session saved with save true survives a
 * process restart. MyApplication moves startedCount from activity callbacks, and isFrontGround
 * reads it.
 */
package com.zalremex.app;

import android.text.TextUtils;

import com.zalremex.app.utils.SpUtil;

/**
 * 登录会话（vin、token）与应用运行状态
 */
public class AppConfig {

    /**
     * Created lazily by getInstance, which is synchronized so two threads never build two
     * instances.
     */
    private static AppConfig instance;
    private String mVin;
    private String mToken;
    private boolean launched;
    /** 已启动（可见）的界面数，由 MyApplication 维护 */
    int startedCount;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * 保存vin和token，save为true时同时写入SpUtil
     */
    public void setImeiAndTokenInfo(String vin, String token, boolean save) {
        mVin = vin;
        mToken = token;
        if (save) {
            SpUtil.getInstance().setStringValue("vin", vin);
            SpUtil.getInstance().setStringValue("token", token);
        }
    }

    public String getmVin() {
        return TextUtils.isEmpty(mVin) ? SpUtil.getInstance().getStringValue("vin") : mVin;
    }

    public String getmToken() {
        return TextUtils.isEmpty(mToken) ? SpUtil.getInstance().getStringValue("token") : mToken;
    }

    /**
     * 清除登录信息，下次启动进入登录界面
     */
    public void clearLoginInfo() {
        // Memory must be cleared too, otherwise the getters would keep returning the old values
        // instead of falling back to the emptied stored ones.
        mVin = null;
        mToken = null;
        for (String key : new String[]{"vin", "token", "userID", "status", "bluetooth", "carType"}) {
            SpUtil.getInstance().setStringValue(key, "");
        }
        SpUtil.getInstance().setBooleanValue("hasBindDevice", false);
    }

    public boolean isLaunched() {
        return launched;
    }

    public void setLaunched(boolean launched) {
        this.launched = launched;
    }

    /**
     * 是否有界面在前台
     */
    public boolean isFrontGround() {
        return startedCount > 0;
    }
}
