package com.zalremex.app.bean;

/**
 * 地图上的标记点
 */
public class MapMarker {
}
