/*
 * Shows one message's location: it first displays the "address" Intent extra, then, if both "lat"
 * and "lon" extras are present, starts an asynchronous AMap reverse-geocode. When that lookup
 * succeeds, onRegeocodeSearched replaces the text with the formatted address. prepareData relies
 * on geocoderSearch having already been created in setControlBasis.
 */
package com.zalremex.app.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalremex.app.R;

/**
 * 消息详情
 */

@ContentView(R.layout.activity_messag_content)

public class MessageContentUI extends BaseUI implements GeocodeSearch.OnGeocodeSearchListener {


    /**
     * Created in setControlBasis with this activity as its listener; getAddress uses it, so it
     * must exist before prepareData starts a lookup.
     */
    private GeocodeSearch geocoderSearch;

    @ViewInject(R.id.message_content_text)
    private TextView message_content_text;

    /**
     * 返回
     */
    @Override
    protected void back() {
        finish();
    }

    /**
     * 个人信息
     */
    @Override
    protected void PersonalInformation() {

    }

    /**
     * 设置菜单
     */
    @Override
    protected void menu() {

    }

    /**
     * 设置控件属性
     */
    @Override
    protected void setControlBasis() {
        setTitleleft("信息详情");
        titleGone();

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * 获取界面数据
     */
    @Override
    protected void prepareData() {
        Intent intent = getIntent();
        String address = intent.getStringExtra("address");
        String lat = intent.getStringExtra("lat");
        String lon = intent.getStringExtra("lon");

        // Both coordinates are required; if either is null or empty, no lookup happens and the raw
        // address text stays on screen.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            getAddress(new LatLonPoint(Double.valueOf(lat), Double.valueOf(lon)));
        }

        // Set right after the async request is issued, so this text shows first and is replaced
        // later only if the reverse-geocode succeeds.
        message_content_text.setText("\t\t\t\t经纬度：" + address);

    }

    /**
     * Results arrive later in onRegeocodeSearched, not as a return value.
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }


    /**
     * Only reverse lookups are requested here, so forward-geocode results need no handling.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only a success code with a non-null formatted address changes the text; any failure
        // leaves the earlier address text in place.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getFormatAddress() + "附近";
                message_content_text.setText("\t\t\t\t" + addressName);
            }
        }
    }

    @Override
    public void onLoadOver() {

    }
}
