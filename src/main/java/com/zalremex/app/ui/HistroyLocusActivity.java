/*
 * Shows a map screen that locates the device once and draws a recorded track for a chosen day and
 * time window. The map's location layer calls activate, which starts a location client whose fixes
 * come back through onLocationChanged and are forwarded to the layer's listener. Picking a date,
 * or a valid start or end time, calls getHistroyData. That method sends the day and the two time
 * labels as GET parameters and, on a successful reply, clears the map and passes the point strings
 * to setMapRecord. InitDate and the two time labels are the shared state that both pickers write
 * and the request reads.
 */
package com.zalremex.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.trace.TraceLocation;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalremex.app.R;
import com.zalremex.app.bean.HistroyBean;
import com.zalremex.app.utils.HttpUtil;
import com.zalremex.app.views.datepicker.CustomDatePicker;
import com.zalremex.app.views.datepicker.DateFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：历史轨迹页面
 */

@ContentView(R.layout.activity_histroy_locus)
public class HistroyLocusActivity extends BaseUI implements LocationSource,
        AMapLocationListener {
    @ViewInject(R.id.mymap)
    private MapView mymap;
    /**
     * Obtained from mymap in setControlBasis; every map call in this class, including drawing a
     * history reply, goes through it.
     */
    private AMap aMap;
    /**
     * Last successful fix, written only by onLocationChanged.
     */
    private LatLng centerLatlng;
    @ViewInject(R.id.tvInitDate)
    private TextView tvInitDate;//日期选择
    @ViewInject(R.id.layStartTime)
    private LinearLayout layStartTime;
    @ViewInject(R.id.tvStarttime)
    private TextView tvStarttime;
    @ViewInject(R.id.layEndTime)
    private LinearLayout layEndTime;
    @ViewInject(R.id.tvEndtime)
    private TextView tvEndtime;
    private CustomDatePicker mDatePicker;//日期选择
    private CustomDatePicker mTimerPicker;//时间选择器
    /**
     * Selected day as formatted by DateFormatUtils.long2Str without time. It is prefixed to the
     * time label text to build the timestamps the time picker opens on and compares against, and
     * it is sent as the day parameter.
     */
    private String InitDate = "";
    /**
     * Tells the shared time picker callback which label a selection belongs to; set by
     * setStartTime and setEndTime just before the picker is shown.
     */
    private boolean isStartTime = true;//当前修改的是否为开始时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapView needs the activity lifecycle forwarded to it; onResume, onPause,
        // onSaveInstanceState and onDestroy below do the same.
        mymap.onCreate(savedInstanceState);// 此方法必须重写

    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void PersonalInformation() {

    }

    @Override
    protected void menu() {

    }

    @Override
    protected void setControlBasis() {
        setTitleleft("历史轨迹");
        leftsetImageback();
        // aMap must be set before setMap, which configures it.
        aMap = mymap.getMap();
        setMap();
    }

    @Override
    protected void prepareData() {
        // initDatePicker must run first: it sets InitDate, which initTimerPicker uses for the time
        // picker's range and for its first request.
        initDatePicker();
        initTimerPicker();
    }

    @Override
    public void onLoadOver() {

    }

    /**
     * 设置地图属性
     */
    public void setMap() {
        //设置定位监听
        aMap.setLocationSource(this);
        //显示定位层并触发定位
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示，非必需设置。
        //是否显示缩放按钮，默认显示。参数：true显示，false不显示
        aMap.getUiSettings().setZoomControlsEnabled(true);
        //设置指南针是否显示。参数：true显示，false不显示
        aMap.getUiSettings().setCompassEnabled(false);

        //设置地图被拖动的监听，实时获取到拖动地图时的经纬度
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });
        //地图已初始化调用此接口
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {

            }
        });

    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Only error code 0 counts as a fix; it also goes to the map's location layer. Other
            // codes leave centerLatlng as it was, which is null until the first success.
            if (amapLocation.getErrorCode() == 0) {
                centerLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                if (mListener != null) mListener.onLocationChanged(amapLocation);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mymap.onResume();// 此方法必须重写

    }

    @Override
    protected void onPause() {
        super.onPause();
        mymap.onPause();// 此方法必须重写

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mymap.onSaveInstanceState(outState);// 此方法必须重写

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mymap.onDestroy();// 此方法必须重写
        // The field is null when deactivate has already destroyed the client, so the client is
        // destroyed here only if the map did not deactivate it first.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * Set by activate and cleared by deactivate; onLocationChanged forwards fixes to it only while
     * it is set.
     */
    private LocationSource.OnLocationChangedListener mListener = null;//定位监听器
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // A new client is built on each activate; deactivate destroys it and nulls the field.
        mlocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式，分为Battery_Saving（低功耗）、Device_Sensors（仅设备）、Hight_Accuracy（高精度）
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(2000);
        // Options must be set before startLocation; with once-location enabled the client delivers
        // a single fix per start, so the map's location dot is placed once rather than tracked.
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();//启动定位

    }


    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the listener first means a late fix reaching onLocationChanged is not forwarded
        // to the map layer.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    //*************************************************************************************************************************************************************
    //时间日期选择器

    @OnClick({R.id.tvInitDate})
    public void setInitDate(View v) {
        // Opens the date picker on the date currently shown in the label.
        mDatePicker.show(tvInitDate.getText().toString());
    }

    @OnClick({R.id.layStartTime})
    public void setStartTime(View v) {
        isStartTime = true;
        // The picker gets the selected day plus the current start label, so it opens on that time
        // within the selected day.
        mTimerPicker.show(InitDate + " " + tvStarttime.getText().toString());
    }

    @OnClick({R.id.layEndTime})
    public void setEndTime(View v) {
        isStartTime = false;
        mTimerPicker.show(InitDate + " " + tvEndtime.getText().toString());
    }

    private void initDatePicker() {
        //日期选择
        InitDate = DateFormatUtils.long2Str(System.currentTimeMillis(), false);
        tvInitDate.setText("" + InitDate);
        // The range passed here ends at 23:59 of the day the screen opened, since InitDate holds
        // today at construction and the picker is built only once.
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                InitDate = DateFormatUtils.long2Str(timestamp, false);
                tvInitDate.setText(InitDate);
                // Moves the time picker's range to 00:00–23:59 of the new day, so later time
                // choices are timestamps on that day. The start and end labels keep their text and
                // apply to the new day in the request that follows.
                mTimerPicker.setmBeginAndEndTime(DateFormatUtils.str2Long(InitDate + " 00:00", true), DateFormatUtils.str2Long(InitDate + " 23:59", true));
                getHistroyData();
            }
        }, "2018-01-01 00:00", InitDate + " 23:59");
        mDatePicker.setCancelable(true);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(true);
        mDatePicker.setCanShowAnim(true);
    }

    private void initTimerPicker() {
        // The labels default to the whole day, so the first request, sent here before the time
        // picker exists, covers 00:00 to 23:59 of InitDate.
        tvStarttime.setText("00:00");
        tvEndtime.setText("23:59");
        getHistroyData();
        //时间选择
        mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateFormatUtils.long2Str(timestamp, false);
                if (isStartTime) {
                    // The start must be strictly earlier than the end label's time on the same
                    // day. With the end at 23:59, picking 08:30 is accepted and triggers a reload,
                    // while picking 23:59 shows the toast and leaves both labels and the map
                    // unchanged.
                    if (timestamp < DateFormatUtils.str2Long(InitDate + " " + tvEndtime.getText().toString(), true)) {//开始时间必须小于结束时间
                        tvStarttime.setText(DateFormatUtils.longStrHour(timestamp));
                        getHistroyData();
                    } else {
                        Toast.makeText(HistroyLocusActivity.this, "开始时间必须小于结束时间", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Mirror of the start check against the start label; an end equal to the start
                    // is rejected too.
                    if (timestamp > DateFormatUtils.str2Long(InitDate + " " + tvStarttime.getText().toString(), true)) {//结束时间必须大于开始时间
                        tvEndtime.setText(DateFormatUtils.longStrHour(timestamp));
                        getHistroyData();
                    } else {
                        Toast.makeText(HistroyLocusActivity.this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        }, InitDate + " 00:00", InitDate + " 23:59");
        mTimerPicker.setCancelable(true);
        mTimerPicker.setCanShowPreciseTime(true);
        mTimerPicker.setScrollLoop(true);
        mTimerPicker.setCanShowAnim(true);
    }
    //*************************************************************************************************************************************************************

    /**
     * 获取历史轨迹
     */
    private void getHistroyData() {
        // The dialog shown here is dismissed in onFinish, not in success or error.
        showDiolog();
        HashMap<String, String> map = new HashMap<>();//请求参数
        // The day plus the two label texts as they stand. The picker callbacks update a label only
        // after its check passes, so bg_time stays earlier than end_time.
        map.put("day", InitDate);
        map.put("bg_time", tvStarttime.getText().toString());
        map.put("end_time", tvEndtime.getText().toString());
        HttpUtil.sendGetOkHttpRequest(HistroyLocusActivity.this,
                getResources().getString(R.string.service_host_address)
                        + getResources().getString(R.string.getHisGpsMin), map,
                new HttpUtil.CallBack() {
                    @Override
                    public void success(String message) {
                        super.success(message);
                        try {
                            Gson gson = new Gson();
                            HistroyBean ServiceBean = gson.fromJson(message, HistroyBean.class);
                            // Code "0" is the success case; any other code shows the server's msg.
                            // A malformed body or a null code throws before the map is cleared and
                            // is only printed, leaving the previous track on screen. A bad point
                            // string throws inside setMapRecord after the clear, leaving the map
                            // empty.
                            if (ServiceBean.getCode().equals("0")) {
                                // Clearing first removes the previous track and markers, so an
                                // empty result leaves the map blank alongside the toast.
                                aMap.clear();
                                if (ServiceBean.getGps() != null && ServiceBean.getGps().length > 0)
                                    setMapRecord(ServiceBean.getGps());//设置路径轨迹
                                else
                                    makeText("没有轨迹数据");
                            } else
                                makeText(ServiceBean.getMsg());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(String message) {
                        // Failures go only to the superclass handler; the map and labels are left
                        // as they were.
                        super.error(message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dissDiolog();
                    }
                });
    }

    /**
     * 通过轨迹坐标集合画线
     */
    private Polyline mOriginPolyline;
    private Polyline mGraspPolyline;
    private PolylineOptions mPolylineOptions;
    /**
     * References to the overlays added last; aMap.clear() in the next successful reply removes
     * them from the map.
     */
    private Marker mOriginStartMarker;
    private Marker mOriginEndMarker;

    /**
     * Requires at least one entry, which the caller ensures. Each entry is a comma-separated
     * string whose field 1 is longitude and field 2 latitude, so "a,116.40,39.90" becomes
     * LatLng(39.90, 116.40). The camera jumps to the first point at zoom 11, and a textured line
     * of width 40 runs through every point in order. Start and end markers go on the first and
     * last entries, which coincide when there is only one entry.
     */
    private void setMapRecord(String[] russelt) {
        String[] start = russelt[0].split(",");
        String[] end = russelt[russelt.length - 1].split(",");
        LatLng latLng1 = new LatLng(Double.valueOf(start[2]), Double.valueOf(start[1]));
        LatLng latLng2 = new LatLng(Double.valueOf(end[2]), Double.valueOf(end[1]));
        LatLng center = new LatLng(Double.valueOf(start[2]), Double.valueOf(start[1]));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 11));
        mPolylineOptions = new PolylineOptions();
        mPolylineOptions.width(40);
        mPolylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.grasp_trace_line));
        mPolylineOptions.addAll(parseLaLngList(russelt));
        mOriginPolyline = aMap.addPolyline(mPolylineOptions);

        mOriginStartMarker = aMap.addMarker(new MarkerOptions()
                .position(latLng1)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
        mOriginEndMarker = aMap.addMarker(new MarkerOptions()
                .position(latLng2).icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.end)));
    }

    /**
     * 解析轨迹点字符串获取坐标集合
     */
    private List<LatLng> parseLaLngList(String[] locations) {
        // Null input yields an empty list. An entry with fewer than three fields or a non-numeric
        // value throws.
        List<LatLng> list = new ArrayList<LatLng>();
        if (locations == null) {
            return list;
        }
        //点坐标
        for (int i = 0; i < locations.length; i++) {
            String[] str_latLng = locations[i].split(",");
            LatLng latLng = new LatLng(Double.valueOf(str_latLng[2]), Double.valueOf(str_latLng[1]));
            list.add(latLng);
        }

        return list;
    }


    /**
     * 将轨迹点字符串集合转换为TraceLocation集合
     */
    public List<TraceLocation> parseTraceLoList(String[] locations) {
        // Same field layout and null handling as parseLaLngList, but builds TraceLocation objects
        // with speed fixed at 1; only latitude, longitude and speed are set.
        List<TraceLocation> list_t = new ArrayList<TraceLocation>();
        if (locations == null) {
            return list_t;
        }
        //点坐标
        for (int i = 0; i < locations.length; i++) {
            String[] str_latLng = locations[i].split(",");
            TraceLocation tl = new TraceLocation();
            tl.setLatitude(Double.valueOf(str_latLng[2]));
            tl.setLongitude(Double.valueOf(str_latLng[1]));
            tl.setSpeed(1);
            list_t.add(tl);
        }
        return list_t;
    }

}
