/*
 * Reply carrying the latest position: code, message and one GpsBean whose time, longitude and
 * latitude are all strings, so callers parse the numbers themselves.
 */
package com.zalremex.app.bean;

/**
 * 当前位置的返回
 */
public class NewMapBean {

    private String code;
    private String msg;
    /**
     * Never created by this class, so it stays null unless filled from outside.
     */
    private GpsBean gps;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public GpsBean getGps() {
        return gps;
    }

    /**
     * 当前位置
     */
    public static class GpsBean {

        private String time;
        private String longitude;
        private String lat;

        public String getTime() {
            return time;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLat() {
            return lat;
        }
    }
}
