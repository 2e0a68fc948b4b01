/*
 * Shows the car and the phone on an AMap map, lets the user toggle nearby dealer and repair-point
 * markers, draw a driving route, or pass a destination to an external navigation app. Two
 * asynchronous inputs feed the map: a one-shot device fix through onLocationChanged and the car's
 * GPS position through setappGetData. Whichever of the two arrives second triggers
 * addMarkersToMap, which converts the car coordinates, starts reverse geocoding for the car's
 * address and sets isVill. The flags jxstrue, wxdtrue and isLine record which overlay is on the
 * map, and every button first redraws the base markers with setlocationAndCarinfo before adding
 * its own overlay. Marker taps and the static mHandler open a bottom info popup and then a map
 * chooser; the two share the pop field and dim the window while shown.
 */
package com.zalremex.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalremex.app.AppConfig;
import com.zalremex.app.MyApplication;
import com.zalremex.app.R;
import com.zalremex.app.bean.ControlBean2;
import com.zalremex.app.bean.LoginBean;
import com.zalremex.app.bean.MapMarker;
import com.zalremex.app.utils.SpUtil;
import com.zalremex.app.views.AppProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for location fixes, marker taps, reverse geocoding and POI
 * search, so the results of every asynchronous map request arrive at methods of this class.
 */
@ContentView(R.layout.activity_new_map)
public class MapUI extends BaseUI implements StateMonitorP.ActivityPface, LogInP.LogInPPface,
        LocationSource, AMapLocationListener,AMap.OnMarkerClickListener,
        GeocodeSearch.OnGeocodeSearchListener,PoiSearch.OnPoiSearchListener{

    private static final String TAG = "MapUI";

    /**
     * Reachable without an instance; the message codes it accepts are handled by the Handler built
     * in setControlBasis.
     */
    public static Handler mHandler;

    @ViewInject(R.id.gaode_map) private MapView gaode_map;//高德地图
    @ViewInject(R.id.map_location) private ImageView map_location;//定位
    @ViewInject(R.id.map_trajectory) private ImageView map_trajectory;//历史轨迹
    @ViewInject(R.id.rlDqcl) private RelativeLayout rlDqcl;//当前车辆
    @ViewInject(R.id.rlGd) private RelativeLayout rlGd;//更多
    @ViewInject(R.id.rlJxs) private RelativeLayout rlJxs;//经销商
    @ViewInject(R.id.rlWxd) private RelativeLayout rlWxd;//维修点

    private AMap aMap;
    /**
     * Car longitude and latitude as strings from the last successful setappGetData;
     * addMarkersToMap parses them with Double.valueOf, and an empty carlat means the car is not
     * drawn.
     */
    private String longitude;
    private String carlat;//车的经纬度
    private double zhLat;
    private double zhLon;
    private AppProgressDialog progressDialog;

    //绘制点集合
    List<LatLng> points = new ArrayList<>();

    private LogInP logInP;
    private StateMonitorP stateMonitorP;

    /**
     * 定位
     */
    private AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Device position from the first accepted fix; both stay 0.0 until then, which setappGetData
     * uses as its not-yet-located test, and the POI searches, the route start and the device
     * marker all read them.
     */
    private double mLocLat;//纬度
    private double mLocLon;//经度
    //位置更改的监听
    private OnLocationChangedListener mListener = null;
    // 首次定位 //查询附近经销商权限
    private boolean isFirstLoc = true,jxstrue,wxdtrue,isLine,isVill;
    /**
     * 是否是定位，如果false，说明当前是当前车辆定位
     */
    private String isDw = "0";

    private List<MapMarker> markers = new ArrayList<>();
    /**
     * markerOption is rebuilt for the car marker on each redraw and then reused by onPoiSearched,
     * which overwrites its position, title, snippet and icon for every POI it adds.
     */
    private MarkerOptions markerOption,markerOption1;
    private Marker marker2;//当前车辆
    private Marker mLocmarker;//当前位置
    private Marker mJxsmarker;//经销商或维修点
    /**
     * Holds whichever popup is on screen, the info popup or the map chooser; closePopupWindow
     * dismisses it and sets it to null.
     */
    private PopupWindow pop;
    private Marker startMarker,endMarker;

    /**
     * Written asynchronously by onRegeocodeSearched after each addMarkersToMap; until that
     * callback succeeds it still holds the previous car's address, or null before the first one.
     */
    private String address;// 自动配置转换经纬度反解成地址信息
    private GeocodeSearch geocodeSearch;// 自动配置转换经纬度

    /**
     * Which POI search was started last: 0 none yet, 1 dealer keyword, 2 repair keyword;
     * onPoiSearched reads it when the result arrives to choose the title, icon and flag to set.
     */
    private int ifjxs = 0;

    /**
     * Taken from the first accepted fix and used to scope the POI keyword searches; it is null
     * until a fix has arrived.
     */
    private String cityCode;// 地区代码
    PoiSearch.Query query;
    PoiSearch search;
    LatLonPoint point;
    ArrayList<PoiItem> pois;

    //终点
    private double endlat;
    /**
     * endlat, endlon and markerAddress hold the current destination, written by onMarkerClick or
     * handler messages 2 and 3; initSearch and the route drawing read these fields rather than the
     * popup's parameters.
     */
    private double endlon;
    private String markerAddress;

    //地点
    LatLng carLatLng;

    //路径规划

    private RouteSearch mRouteSearch;
    RouteSearch.FromAndTo fromAndTo;
    RouteSearch.DriveRouteQuery linequery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView gets the saved state here so it can restore itself; onResume, onPause,
        // onSaveInstanceState and onDestroy continue the same forwarding.
        gaode_map.onCreate(savedInstanceState);
    }

    @Override
    protected void prepareData() {
    }

    @Override
    protected void back() {
        // The back action leaves through exit() instead of finishing just this screen.
        exit();
    }

    @Override
    protected void menu() {

    }

    @Override
    protected void PersonalInformation() {

    }

    @Override
    protected void setControlBasis() {
        setTitleleft("位置信息");
        leftsetImagemain();
        setTitleRightImg();

        // The dialog is created only once; showDiolog, dissDiolog and onLocationChanged all assume
        // it exists.
        if (progressDialog == null) {
            progressDialog = new AppProgressDialog();
        }
        //逆向地理编码
        geocodeSearch = new GeocodeSearch(this);
        // The geocoder is set up before any car drawing, because addMarkersToMap calls
        // getAddressByLatlng on it.
        geocodeSearch.setOnGeocodeSearchListener(this);
        aMap = gaode_map.getMap();
        // Marker clicks and UI settings must be set before markers are added so that taps reach
        // onMarkerClick.
        setUpMap();
        //设置位置监听
        location();
        //弹出提示框
        showDiolog();
        //当前车辆位置
        logInP = new LogInP(this,getActivity());
        // The car position request is started after location; both answers are asynchronous and
        // can arrive in either order.
        stateMonitorP = new StateMonitorP(MapUI.this,getActivity());
        // The progress dialog shown just above is dismissed by setappGetData when this request
        // answers.
        stateMonitorP.getAppGetDataNext();

        //路线规划
        mRouteSearch = new RouteSearch(this);
        // Drive route results from initSearch are delivered to the inner OnRouteSearchListener.
        mRouteSearch.setRouteSearchListener(new OnRouteSearchListener());

        // Static and replaced on every setControlBasis call. What 0 runs as what 1 3000 ms later
        // (past the click guard of the tap that sent it); if the car is not drawn yet, the dialog
        // is shown first. For what 2 without the car, the request is retried once, 3000 ms later,
        // as what 3. That retry either proceeds or gives up with a toast.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        //附近服务点
                        if(isVill){
                            // With the car drawn and repair markers already on the map, case 0
                            // schedules nothing.
                            if(!wxdtrue){
                                mHandler.sendEmptyMessageDelayed(1, 3000L);
                            }
                        }else {
                            if(isDlgDiss()){
                                showDiolog();
                            }
                            mHandler.sendEmptyMessageDelayed(1, 3000L);
                        }

                        break;
                    // After the 3000 ms wait, a drawn car means the repair-point toggle is run;
                    // otherwise the request fails with a toast.
                    case 1:
                        if(isVill){
                            dissDiolog();
                            // A null view is fine here because onMapWxd ignores it; it still
                            // passes the proxy and click-time checks, so the call may do nothing.
                            onMapWxd(null);
                        }else {
                            dissDiolog();
                            Toast.makeText(MapUI.this, "获取维修点信息失败,请重试", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    // With the car drawn, the car itself becomes the destination and the map
                    // chooser opens at once.
                    case 2:
                        //寻车导航
                        if(isVill){
                            // carLatLng and address come from the last car redraw and its reverse
                            // geocoding.
                            endlat = carLatLng.latitude;
                            endlon = carLatLng.longitude;
                            markerAddress = address;
                            //弹出选择地图
                            checkMapPop(endlat, endlon, markerAddress);
                        }else {
                            if(isDlgDiss()){
                                showDiolog();
                            }
                            mHandler.sendEmptyMessageDelayed(3, 3000L);
                        }

                        break;
                    case 3:
                        if(isVill){
                            dissDiolog();
                            endlat = carLatLng.latitude;
                            endlon = carLatLng.longitude;
                            markerAddress = address;
                            //弹出选择地图
                            checkMapPop(endlat, endlon, markerAddress);
                        }else {
                            dissDiolog();
                            Toast.makeText(MapUI.this, "寻车导航启动失败,请重试", Toast.LENGTH_SHORT).show();
                        }

                        break;
                }
            }
        };
    }

    /**
     * 定位
     */
    private void location() {
        // The client is built against the application context so it does not hold on to the
        // activity.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //返回地址信息
        mLocationOption.setNeedAddress(true);
        //获取一次定位结果：
        //该方法默认为false。
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI，默认为true，强制刷新。
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    private void setUpMap() {
        aMap.setOnMarkerClickListener(this);//拦截标注点击事件
        // Zoom buttons are hidden; the camera zoom is set in code to 14 for base redraws and 13
        // for POI searches.
        aMap.getUiSettings().setZoomControlsEnabled(false);//是否显示缩放控件
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);//禁用旋转地图
    }

    /**
     * Parses the car's GPS coordinates from strings, so both must be numeric or Double.valueOf
     * throws. It converts them into the map's coordinate system, keeps the result in carLatLng and
     * redraws the car and device markers. isVill is set last, so handler messages only see it once
     * carLatLng is usable.
     */
    private void addMarkersToMap() {
        // Clearing removes any POI markers and a drawn route, so after a car redraw no overlay is
        // on the map; the jxstrue, wxdtrue and isLine flags are not reset here.
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));//设置地图放大级别为14级

        // The car reports raw GPS coordinates, so they are converted before drawing; the device
        // fix from the location client is drawn unconverted.
        CoordinateConverter converter  = new CoordinateConverter(getApplicationContext());
        // CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng待转换坐标点
        converter.coord(new LatLng(Double.valueOf(carlat.toString()), Double.valueOf(longitude.toString())));
        // 执行转换操作
        carLatLng = converter.convert();

        // The address lookup only starts here; address is filled later, so a tap on the car right
        // after a redraw can show the previous or a null address.
        getAddressByLatlng(carLatLng);

        markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.wzxx_dqcllogo2));
        markerOption.position(carLatLng);
        markerOption.title("dqcl");
        marker2 = aMap.addMarker(markerOption);
        // The camera centres on the car; addMarkersToMap2 centres on the device instead.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(carLatLng));
        //显示当前位置
        LatLng latLng1 = new LatLng(mLocLat, mLocLon);
        MarkerOptions markerOption4 = new MarkerOptions();
        markerOption4.position(latLng1);
        markerOption4.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.wzxx_dwtblogo));
        mLocmarker = aMap.addMarker(markerOption4);
        isVill = true;
    }

    /**
     * 由经纬度坐标 反解读地址
     */

    private void getAddressByLatlng(LatLng latLng) {

        // 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        LatLonPoint latLonPoint=new LatLonPoint(latLng.latitude, latLng.longitude);
        // 200 metre search radius. AMAP type, because carLatLng is already converted.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        // The result arrives in onRegeocodeSearched; a second call before it returns starts a
        // second request, and the latest reply to arrive sets address.
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        gaode_map.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        gaode_map.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        gaode_map.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        gaode_map.onDestroy();
        // The location client is stopped and released here; it is created in setControlBasis
        // through location().
        mLocationClient.stopLocation();//停止定位
        mLocationClient.onDestroy();//销毁定位客户端。
        // Resetting isVill makes any handler message still queued take its not-ready branch.
        isVill = false;
    }

    @OnClick(R.id.map_trajectory)
    private void setMapTrajectory(View view){
        // Every map action on this screen returns early while MyApplication.isWifiProxy() is true.
        if(MyApplication.isWifiProxy()){
            return;
        }
        // verifyClickTime gates rapid repeated taps; the history screen is opened for a result
        // with request code 1.
        if(verifyClickTime()){
            Intent intent = new Intent(this, HistroyLocusActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @OnClick(R.id.map_location)
    private void onMapLocation(View view) {
        if(MyApplication.isWifiProxy()){
            return;
        }
        if(verifyClickTime()){
            // isDw set to 1 makes the next accepted fix go to addMarkersToMap2, which centres on
            // the device; isFirstLoc is reset so that fix is not ignored.
            progressDialog.show(this);
            isDw = "1";
            isFirstLoc = true;
            // Both POI flags are cleared because the redraw that follows removes their markers.
            jxstrue = false;
            wxdtrue = false;
            // The dialog shown above is dismissed by onLocationChanged, which runs for successful
            // and failed fixes alike.
            mLocationClient.startLocation();
        }
    }

    @OnClick(R.id.rlDqcl)
    private void onMapDqcl(View view){
        if(MyApplication.isWifiProxy()){
            return;
        }
        if(verifyClickTime()){
            jxstrue = false;
            wxdtrue = false;
            // A new car position arrives in setappGetData, which redraws through addMarkersToMap
            // only when a device fix is already known.
            stateMonitorP.getAppGetDataNext();
        }
    }

    @OnClick(R.id.rlGd)
    private void onMapGd(View view){
        // Only shows a placeholder message; no map state changes.
        makeText("更多精彩、敬请期待");
    }

    /**
     * Toggles the dealer markers. For example: the first tap searches and, on success,
     * onPoiSearched sets jxstrue; the second tap takes the else branch, clears jxstrue and redraws
     * only the car and device.
     */
    @OnClick(R.id.rlJxs)
    private void onMapJxs(View view){
        if(MyApplication.isWifiProxy()){
            return;
        }
        if(verifyClickTime()){
            // A drawn route is removed first, so route and POI markers are never shown together.
            if(isLine){
                setlocationAndCarinfo();
                isLine = false;
            }
            // Repair markers are removed and their flag cleared before dealers are searched, so
            // only one POI kind is shown at a time.
            if(wxdtrue){
                setlocationAndCarinfo();
                LatLng latLng = new LatLng(mLocLat, mLocLon);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                wxdtrue = false;
            }

            // jxstrue is not set here; it becomes true only in onPoiSearched on success, so a
            // failed search leaves the toggle off and the next tap searches again.
            if(!jxstrue){
                setlocationAndCarinfo();
                LatLng latLng = new LatLng(mLocLat, mLocLon);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                //设置地图放大级别为13级
                aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
                // Records which search is pending so onPoiSearched labels the results as dealers.
                ifjxs = 1;
                query = new PoiSearch.Query("电动车", "", cityCode);
                query.setPageSize(5);// 设置每页最多返回多少条poiitem
                search = new PoiSearch(this, query);
                // Search centre is the device fix with a 10000 m radius; before any fix this is
                // the point 0,0 and cityCode is null.
                search.setBound(new PoiSearch.SearchBound(new LatLonPoint(mLocLat, mLocLon), 10000));// 设置周边搜索的中心点以及区域
                search.setOnPoiSearchListener(this);// 设置数据返回的监听器
                search.searchPOIAsyn();// 开始搜索
            }else{
                // Second tap while dealers are shown: hide them and recentre on the device.
                jxstrue = false;
                setlocationAndCarinfo();
                LatLng latLng = new LatLng(mLocLat, mLocLon);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }

        }
    }

    /**
     * Same toggle as onMapJxs, with the roles of jxstrue and wxdtrue swapped and the repair
     * keyword used for the search.
     */
    @OnClick(R.id.rlWxd)
    private void onMapWxd(View view){
        if(MyApplication.isWifiProxy()){
            return;
        }
        if (verifyClickTime()) {
            if(isLine){
                setlocationAndCarinfo();
                isLine = false;
            }
            if(jxstrue){
                setlocationAndCarinfo();
                LatLng latLng = new LatLng(mLocLat, mLocLon);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                jxstrue = false;
            }

            if(!wxdtrue){
                setlocationAndCarinfo();
                LatLng latLng = new LatLng(mLocLat, mLocLon);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                //设置地图放大级别为13级
                aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
                // onPoiSearched will label these results as repair points.
                ifjxs = 2;
                query = new PoiSearch.Query("电动车维修", "", cityCode);
                query.setPageSize(5);// 设置每页最多返回多少条poiitem
                search = new PoiSearch(this, query);
                search.setBound(new PoiSearch.SearchBound(new LatLonPoint(mLocLat, mLocLon), 10000));// 设置周边搜索的中心点以及区域
                search.setOnPoiSearchListener(this);// 设置数据返回的监听器
                search.searchPOIAsyn();// 开始搜索
            }else{
                // Second tap while repair markers are shown: hide them and recentre on the device.
                wxdtrue = false;
                setlocationAndCarinfo();
                LatLng latLng = new LatLng(mLocLat, mLocLon);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }



        }

    }

    /**
     * Redraws only the car and device markers. The car position comes from carLatLng as last set by
     * addMarkersToMap. marker2 and mLocmarker are not updated here.
     */
    private void setlocationAndCarinfo(){
        // Clearing here is what removes POI markers and routes when a toggle turns off.
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));//设置地图放大级别为14级
        //显示当前车辆位置
        markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.wzxx_dqcllogo2));
        markerOption.title("dqcl");
        markerOption.position(carLatLng);
        aMap.addMarker(markerOption);

        LatLng latLng1 = new LatLng(mLocLat, mLocLon);
        MarkerOptions markerOption4 = new MarkerOptions();
        markerOption4.position(latLng1);
        markerOption4.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.wzxx_dwtblogo));
        aMap.addMarker(markerOption4);
    }

    @Override
    public void logOut() {
        // Called by LogInP after the 401 logout started in setappGetData.
        settingLoginOut();
    }

    @Override
    public void logIn(LoginBean bean) {

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }
    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // The dialog is dismissed on every callback, including failures, so a failed fix ends the
        // wait with nothing drawn.
        progressDialog.dismissDialog();
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            // Only the first fix after a reset is used; onMapLocation sets isFirstLoc again to
            // accept a new one.
            if (isFirstLoc) {
                mLocLat = amapLocation.getLatitude();
                mLocLon = amapLocation.getLongitude();
                cityCode = amapLocation.getCityCode();

                // isDw 1 means the user asked to locate the device; otherwise the car is drawn
                // only once its position is known, matching the test in setappGetData.
                if(isDw.equals("1")){
                    //显示当前位置
                    addMarkersToMap2();
                }else if(!TextUtils.isEmpty(carlat)){
                    //显示当前车辆位置
                    addMarkersToMap();
                }
                // Cleared even when no car data exists yet, so later car data is drawn by
                // setappGetData instead.
                isFirstLoc = false;
            }

        }
    }

    /**
     * Same markers as addMarkersToMap, but reuses carLatLng without conversion or geocoding and centers
     * on the device instead of the car.
     */
    private void addMarkersToMap2() {

        // The car marker reuses carLatLng from the last addMarkersToMap; no conversion or
        // geocoding is done here.
        LatLng latLng = new LatLng(mLocLat, mLocLon);
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));//设置地图放大级别为14级
        //显示当前车辆位置
        markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.wzxx_dqcllogo2));
        markerOption.position(carLatLng);
        markerOption.title("dqcl");
        marker2 = aMap.addMarker(markerOption);

        //显示当前位置
        LatLng latLng1 = new LatLng(mLocLat, mLocLon);
        MarkerOptions markerOption4 = new MarkerOptions();
        markerOption4.position(latLng1);
        markerOption4.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.wzxx_dwtblogo));
        mLocmarker = aMap.addMarker(markerOption4);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        // Reset so that later fixes draw the car view again unless the locate button is tapped.
        isDw = "0";
    }

    @Override
    public void getData() {
    }

    /**
     * 弹出信息框
     * @param mLat
     * @param mLon
     * @param mAddress
     */
    private void showPop(final double mLat,final double mLon, final String mAddress){
        // 获取底部弹窗布局的视图
        View popupView = View.inflate(this, R.layout.layout_wzxx_bottom_dialog, null);
        // The info popup shows the address text and one button that leads to the map chooser.
        TextView tv_address = (TextView) popupView.findViewById(R.id.tv_address);// 地址
        TextView tv_cklx = (TextView) popupView.findViewById(R.id.tv_cklx);// 查看路线

        // Focusable and outside-touchable, so a tap outside or the back key dismisses it and
        // triggers the dismiss listener.
        pop = new PopupWindow(popupView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        //修改背景颜色
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is dimmed to half opacity while the popup is up; the dismiss listener
        // restores full opacity however the popup closes.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        // 设置动画效果
        pop.setAnimationStyle(R.style.main_menu_photo_anim);// 设置动画效果
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);// 在根布局中显示PopoWindow
        //设置显示的数据
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cklx:
                        // The info popup is closed before the chooser opens, because both use the
                        // pop field; in the other order, closePopupWindow would dismiss the new
                        // chooser.
                        closePopupWindow();
                        //弹出选择地图
                        checkMapPop(mLat, mLon, mAddress);
                        break;
                    default:
                        break;
                }
            }
        };
        // For POI markers this text is the marker snippet, title and snippet joined by a newline.
        tv_address.setText(mAddress);
        tv_cklx.setOnClickListener(listener);
    }

    /**
     * 关闭PopUpWindow
     *
     * */
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        //点击marker的事件处理


        if(marker.getTitle() == null){
            // Returning true consumes the tap; the device marker and route endpoints have no title
            // and do nothing.
            return true;
        }

        // The car case takes its address from the asynchronous geocoding result, which may still
        // be null.
        if(marker.getTitle().equals("dqcl")){
            endlat = carLatLng.latitude;
            endlon = carLatLng.longitude;
            markerAddress = address;
            //弹出selectPop
            showPop(endlat, endlon, markerAddress);
        }

        // Dealer and repair markers carry their address in the snippet set by onPoiSearched.
        if(marker.getTitle().equals("jxs")){
            endlat = marker.getPosition().latitude;
            endlon = marker.getPosition().longitude;
            markerAddress = marker.getSnippet();
            //弹出selectPop
            showPop(endlat, endlon, markerAddress);
        }

        if(marker.getTitle().equals("wxd")){
            endlat = marker.getPosition().latitude;
            endlon = marker.getPosition().longitude;
            markerAddress = marker.getSnippet();
            //弹出selectPop
            showPop(endlat, endlon, markerAddress);
        }

        // The tap is always consumed, so the map never runs its own info-window handling.
        return true;
    }

    //火星坐标转百度坐标后打开百度地图
    private void qqMapTransBMap(double lat,double lon,String address){

        // The input is the point in the map's own coordinate system; its radius and angle from the
        // origin get small sine and cosine corrections, fixed offsets are added, and the result
        // goes to openBaiduMap.
        double xPi = 52.35987755982988;// π * 3000 / 180
        double x = lon,y = lat;// lat 为腾讯地图的纬度 ，lon为腾讯地图的经度
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        openBaiduMap(bd_lat,bd_lon,address);
    }

    /**
     * 选择要导航的地图
     * @param lat
     * @param lon
     * @param address
     */
    private void checkMapPop(final double lat,final double lon, final String address){
        // 获取地图导航弹窗布局的视图
        View popupView = View.inflate(this, R.layout.layout_mapdaohang_dialog, null);
        // The chooser offers three external apps plus an in-app drive route; the window dimming
        // works as in showPop.
        TextView tvBdmap = (TextView) popupView.findViewById(R.id.tv_bdmap);// 百度地图
        TextView tvGdmap = (TextView) popupView.findViewById(R.id.tv_gdmap);// 高德地图
        TextView tvTxmap = (TextView) popupView.findViewById(R.id.tv_txmap);// 腾讯地图
        TextView tvXslx = (TextView) popupView.findViewById(R.id.tv_xslx);// 显示路线

        pop = new PopupWindow(popupView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        //修改背景颜色
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        // 设置动画效果
        pop.setAnimationStyle(R.style.main_menu_photo_anim);// 设置动画效果
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);// 在根布局中显示PopoWindow
        //设置显示的数据
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_bdmap:
                        // Only this app option converts the coordinates first; the other two
                        // receive them unchanged.
                        qqMapTransBMap(lat,lon,address);
                        break;
                    case R.id.tv_gdmap:
                        openGaoDeMap(lat,lon,address);
                        break;
                    case R.id.tv_txmap:
                        openTencent(lat,lon,address);
                        break;
                    case R.id.tv_xslx:
                        // Draws the route inside this map from the device to endlat and endlon,
                        // not to the lat and lon parameters.
                        initSearch();//线路规划
                        break;
                }
                // Runs after any choice, so the chooser closes even when the chosen app is not
                // installed.
                closePopupWindow();
            }
        };
        tvBdmap.setOnClickListener(listener);
        tvGdmap.setOnClickListener(listener);
        tvTxmap.setOnClickListener(listener);
        tvXslx.setOnClickListener(listener);
    }

    private void initSearch() {
        // Start is the device fix, end is the stored destination; both come from fields, so they
        // must be set before this is called.
        fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(mLocLat, mLocLon), new LatLonPoint(endlat, endlon));
            //驾车路线规划
        linequery = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, null, null,"");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        // The result arrives in OnRouteSearchListener.onDriveRouteSearched; only that callback
        // draws the route.
        mRouteSearch.calculateDriveRouteAsyn(linequery);// 异步路径规划驾车模式查询
    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // 1000 is the success code; on any other the result is null and address stays as it was.
        if (rCode != AMapException.CODE_AMAP_SUCCESS) return;
        //解析result
        RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();

        // The local variable hides the field, hence the explicit this.
        this.address = address.getFormatAddress();

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * 单个POI信息返回
     * @param poiItem
     * @param i
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * 获取服务点信息返回
     * @param poiResult
     * @param rcode
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int rcode) {
        // A failed search (any code but 1000) draws nothing and leaves the toggle off.
        if (rcode != AMapException.CODE_AMAP_SUCCESS) return;
        // Only the first page is used, with at most 5 items because of setPageSize in the search
        // methods.
        pois = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
        String type = "";
        int resid = 0;
        // ifjxs is read at arrival time, so it reflects the search started most recently.
        if(ifjxs == 1){
            jxstrue = true;
            type = "jxs";
            resid = R.drawable.wzxx_jxslogo;
        }else if(ifjxs == 2){
            wxdtrue = true;
            type = "wxd";
            resid = R.drawable.wzxx_wxdlogo;
        }

        // Markers are added on top of the base redraw done before the search; each reuses
        // markerOption with the POI's own title, icon and snippet.
        for(PoiItem item : pois){
            point = item.getLatLonPoint();
            markerOption.position(new LatLng(point.getLatitude(), point.getLongitude()));
            markerOption.draggable(false);
            markerOption.title(type);
            markerOption.snippet(item.getTitle() + "\n" + item.getSnippet());
            markerOption.icon(BitmapDescriptorFactory
                    .fromResource(resid));
            aMap.addMarker(markerOption);
        }


    }

    @Override
    public void onLoadOver() {

    }

    @Override
    public void setappGetData(String code, String msg, ControlBean2.DataBean dataBean) {
        // The dialog is dismissed before the code check, so a 401 or a success both end the wait.
        dissDiolog();
        // Code 401 starts a logout with the stored phone and token; LogInP then calls logOut,
        // which runs settingLoginOut.
        if(code.equals("401")){
            makeText(msg);
            logInP.loginOut(SpUtil.getInstance().getStringValue("phone"), AppConfig.getInstance().getmToken());
        }else {
            // The strings are only stored here; they are parsed later in addMarkersToMap.
            longitude = dataBean.getLongitude();
            carlat = dataBean.getLat();
            // mLocLat > 0 stands for "a device fix has arrived", since mLocLat stays 0.0 until
            // onLocationChanged sets it. If car data arrives first, nothing is drawn here and the
            // later fix draws it. As on that path, a car without a latitude is not drawn.
            if(mLocLat > 0 && !TextUtils.isEmpty(carlat)){
                addMarkersToMap();
            }

        }
    }

    @Override
    public void setappYckzGetData(String code, String msg, ControlBean2.DataBean dataBean) {

    }

    /**
     * Receives coordinates already converted by qqMapTransBMap; the name and coordinates are put
     * straight into the route URI, and the app is chosen by intent resolution.
     */
    private void openBaiduMap(double slat,double slon,String name) {
        // 判断是否安装百度地图
        if (checkMapAppsIsExist(this, "com.baidu.BaiduMap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("baidumap://map/direction?origin=我的位置&destination=name:"+name+"|latlng:"+slat+","+slon+"&mode=transit&sy=3&index=0&target=1"));
            startActivity(intent);
        } else {
            makeText("百度地图未安装");
        }
    }

    /**
     * Opens a nearby search for poiName in the same app, with the same installed-app check.
     */
    private void openBaiduMapPOI(String poiName) {
        // 判断是否安装百度地图
        if (checkMapAppsIsExist(this, "com.baidu.BaiduMap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("baidumap://map/place/nearby?query="+poiName+"&src=andr.baidu.openAPIdemo"));
            startActivity(intent);
        } else {
            makeText("百度地图未安装");
        }
    }

    /**
     * setPackage limits the intent to this app; the coordinates are passed unchanged because the
     * map already uses this app's system.
     */
    private void openGaoDeMap(double lat,double lon,String poiName) {
        // 判断是否安装高德地图
        if (checkMapAppsIsExist(this, "com.autonavi.minimap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("androidamap://route?sourceApplication="+getString(R.string.app_name)+"&sname="+"我的位置"+"&dlat="+lat+"&dlon="+lon+"&dname="+poiName+"&dev=0&m=0&t=1"));
            startActivity(intent);
        } else {
            makeText("高德地图未安装");
        }
    }

    /**
     * Opens a keyword search for poiName in this app instead of a route.
     */
    private void openGaoDeMapPOI(String poiName) {
        // 判断是否安装高德地图
        if (checkMapAppsIsExist(this, "com.autonavi.minimap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("androidamap://poi?sourceApplication="+getString(R.string.app_name)+"&keywords="+poiName+"&dev=0"));
            startActivity(intent);
        } else {
            makeText("高德地图未安装");
        }
    }

    /**
     * Opens a route plan in the Tencent Maps app to the given coordinates; the start is given as
     * the literal label with a 0,0 coordinate.
     */
    private void openTencent(double lat,double lon,String name) {
        // 判断是否安装腾讯地图
        if (checkMapAppsIsExist(this, "com.tencent.map")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("qqmap://map/routeplan?type=bus&from=我的位置&fromcoord=0,0&to="+name+"&tocoord="+lat+","+lon+"&policy=1&referer=myapp"));
            startActivity(intent);
        } else {
            makeText("腾讯地图未安装");
        }
    }

    /**
     * Opens a keyword search for poiName in the Tencent Maps app.
     */
    private void openTencentPOI(String poiName) {
        // 判断是否安装腾讯地图
        if (checkMapAppsIsExist(this, "com.tencent.map")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("qqmap://map/search?keyword="+poiName+"&region=&referer=myapp"));
            startActivity(intent);
        } else {
            makeText("腾讯地图未安装");
        }
    }

    public boolean checkMapAppsIsExist(Context context, String packagename) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws when the package is absent; the catch leaves packageInfo null,
            // so any failure reads as not installed.
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;

        } else {
            return true;

        }
    }

    @Override
    public void showDiolog() {
        // Prefers the activity as the dialog context and falls back to the application context
        // only when the activity is null.
        if(getActivity() != null || getApplicationContext() != null){
            progressDialog
                    .show(getActivity() != null ? getActivity() : getApplicationContext()
            );
        }
    }

    @Override
    public void dissDiolog() {
        if(getActivity() != null || getApplicationContext() != null){
            if(progressDialog != null){
                // Dismissing only when showing makes repeated calls harmless, for example from
                // both setappGetData and handler message 1.
                if(progressDialog.isShowing()){
                    progressDialog.dismissDialog();
                }
            }
        }
    }

    /**
     * True only when the dialog exists and is hidden; a null dialog gives false, so the handler
     * then does not try to show it.
     */
    private boolean isDlgDiss(){
        boolean isDismissed = false;
        if(progressDialog != null){
            if(!progressDialog.isShowing()){
                isDismissed = true;
            }
        }
        return isDismissed;
    }

    /**
     * 路线规划接口实现
     */
    class OnRouteSearchListener implements RouteSearch.OnRouteSearchListener {
        /**
         * Only drive routes are requested, so the bus, walk and ride callbacks stay empty.
         */
        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

        }

        /**
         * On any code other than success nothing is drawn and isLine stays unchanged.
         */
        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {// 驾车线路规划返回数据
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                // Marks the route as drawn, so the next dealer or repair tap first redraws the car
                // and device.
                isLine = true;
                List<DrivePath> peths=driveRouteResult.getPaths();
                List<LatLng> linelatLngs = new ArrayList<>();
                // All paths and steps are flattened into one point list, so every returned path is
                // drawn as one polyline.
                for (DrivePath path: peths) {
                    List<DriveStep> steps=path.getSteps();
                    for (DriveStep step: steps) {
                        List<LatLonPoint> polyline = step.getPolyline();
                        for (LatLonPoint point :polyline) {
                            linelatLngs.add(new LatLng(point.getLatitude(),point.getLongitude()));
                        }

                    }
                }
                // Clearing drops the car and POI markers; only the start, end and line remain
                // until a button redraws the base view.
                aMap.clear();
                MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.dibiao_start))
                        .position(new LatLng(mLocLat,mLocLon));
                aMap.addMarker(markerOptions);

                MarkerOptions markerOptions2 = new MarkerOptions().icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.dibiao_end))
                        .position(new LatLng(endlat,endlon));
                aMap.addMarker(markerOptions2);

                aMap.addPolyline(new PolylineOptions().
                        addAll(linelatLngs).width(10).color(getResources().getColor(R.color.color_showline)));
                LatLngBounds bounds;
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // The bounds cover every route point, so the whole line fits on screen.
                for(int i = 0; i < linelatLngs.size(); i++){

                    builder.include(linelatLngs.get(i));
                }

                bounds = builder.build();
                // 200 is the padding in pixels kept around the bounds so the start and end icons
                // are not cut off at the edges.
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
            }
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

        }
    }

}
