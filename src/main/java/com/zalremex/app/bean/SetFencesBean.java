package com.zalremex.app.bean;

/**
 * 设置电子围栏的返回
 */
public class SetFencesBean {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
