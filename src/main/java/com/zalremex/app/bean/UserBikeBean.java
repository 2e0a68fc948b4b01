/*
 * Vehicle info reply: an int code, a message and a UserEntityBean with vin, plate number, colour,
 * emName and emCardno strings.
 */
package com.zalremex.app.bean;

/**
 * 用户车辆信息的返回（code 为数字）
 */
public class UserBikeBean {

    /**
     * Unlike the other replies, code is an int, so it is compared as a number rather than a
     * string.
     */
    private int code;
    private String msg;
    /**
     * Stays null until filled from outside, so check it before reading any vehicle field.
     */
    private UserEntityBean userEntity;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserEntityBean getUserEntity() {
        return userEntity;
    }

    /**
     * 车辆信息
     */
    public static class UserEntityBean {

        private String vin;
        private String no;
        private String color;
        private String emName;
        private String emCardno;

        public String getVin() {
            return vin;
        }

        public String getNo() {
            return no;
        }

        public String getColor() {
            return color;
        }

        public String getEmName() {
            return emName;
        }

        public String getEmCardno() {
            return emCardno;
        }
    }
}
