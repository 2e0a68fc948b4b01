/*
 * One page of messages: code, message, the total page count and the page's items, each item
 * holding its ID, type, coordinates, plate number, time and address as strings.
 */
package com.zalremex.app.bean;

import java.util.List;

/**
 * 消息列表（分页）的返回
 */
public class MessageBean {

    private String code;
    private String msg;
    private int totalPage;
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 一条消息，isCheck 为列表中的勾选状态
     */
    public static class ListBean {

        /**
         * Public and mutable so the list screen can toggle it; RecentNewsAdapter2 reads it to set
         * each row's checkbox but never writes it.
         */
        public boolean isCheck;
        private String id;
        private String type;
        private String lat;
        private String lon;
        private String no;
        private String dtTime;
        private String address;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public String getNo() {
            return no;
        }

        public String getDtTime() {
            return dtTime;
        }

        public String getAddress() {
            return address;
        }
    }
}
