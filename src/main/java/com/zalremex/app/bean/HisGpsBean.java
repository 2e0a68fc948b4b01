/*
 * Track reply with a code, a message and an array of packed point strings, read-only.
 */
package com.zalremex.app.bean;

/**
 * getHisGpsMin 的返回，gps 每项为 "时间,经度,纬度"
 */
public class HisGpsBean {

    private String code;
    private String msg;
    private String[] gps;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String[] getGps() {
        return gps;
    }
}
