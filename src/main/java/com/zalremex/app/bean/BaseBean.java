/*
 * Simple reply with code, message and status strings, read-only through getters.
 */
package com.zalremex.app.bean;

/**
 * 注册、注册验证码的返回
 */
public class BaseBean {

    private String code;
    private String msg;
    private String status;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }
}
