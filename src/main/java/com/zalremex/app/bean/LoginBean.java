/*
 * Login reply; besides code and message it carries the vin, token and user ID of the new session,
 * all read-only through getters.
 */
package com.zalremex.app.bean;

/**
 * 登录的返回
 */
public class LoginBean {

    private String code;
    private String msg;
    private String vin;
    private String token;
    private String userId;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getVin() {
        return vin;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
