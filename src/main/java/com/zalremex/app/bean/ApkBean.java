/*
 * Reply to a version check, carrying a result code and message plus the latest version's number,
 * name, change notes, download URL and forced-update flag, all read-only through getters.
 */
package com.zalremex.app.bean;

/**
 * getVersion 的返回：最新版本信息
 */
public class ApkBean {

    private String code;
    private String msg;
    private int versionCode;
    private String versionName;
    private String updateContent;
    private String appUrl;
    private String isForced;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getIsForced() {
        return isForced;
    }
}
