/*
 * Minimal reply holding only a code and a message string.
 */
package com.zalremex.app.bean;

/**
 * 找回密码、找回密码验证码的返回
 */
public class Bean {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
