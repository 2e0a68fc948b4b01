// Stand-in for the AMap SDK: a location fix with the SDK's error code and info (0 = success, 12 = no device
// location), and the adcode, city code and address of the area (the nearest place of stubs/data/amap_places.json).
package com.amap.api.location;

import android.location.Location;

/**
 * Only adcode, city code and address are filled in here; an AMap fix also carries province, city,
 * district and street fields, which this stub lacks.
 */
public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";
    private String adCode = "";
    private String cityCode = "";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
