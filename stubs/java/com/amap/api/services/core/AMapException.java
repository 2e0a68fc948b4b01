// Stand-in for the AMap SDK: the search services' error class; only the success code the callers compare with.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
