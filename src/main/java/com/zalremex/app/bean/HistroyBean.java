package com.zalremex.app.bean;

/**
 * 历史轨迹的返回，与 getHisGpsMin 的返回相同：gps 每项为 "时间,经度,纬度"
 */
public class HistroyBean extends HisGpsBean {
}
