package com.zalremex.app.bean;

/**
 * 历史轨迹的返回，gps 每项为 "时间,经度,纬度"
 */
public class HistroyBean {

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
