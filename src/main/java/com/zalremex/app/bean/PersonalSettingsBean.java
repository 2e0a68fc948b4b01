/*
 * Personal settings reply with nickname, gender, portrait and a point with radius, all as strings.
 * It is Serializable so it can travel in an Intent extra, and since every field is a String the
 * whole object serialises without extra work.
 */
package com.zalremex.app.bean;

import java.io.Serializable;

/**
 * 个人设置（作为 "dataBean" 在界面间传递）
 */
public class PersonalSettingsBean implements Serializable {

    private String code;
    private String msg;
    private String nickname;
    private String gender;
    private String headPortrait;
    private String latitude;
    private String longitude;
    private String radius;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRadius() {
        return radius;
    }
}
