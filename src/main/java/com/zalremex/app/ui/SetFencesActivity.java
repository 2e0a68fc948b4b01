/*
 * Lets the user pick a circular fence on a map: the centre is the map point under a marker pinned
 * to the screen centre, and the radius comes from a seek bar or plus and minus buttons. The map
 * calls activate as its location source, which starts a single location request; onLocationChanged
 * draws the circle and moves the camera to a saved fence from the "dataBean" extra or to the
 * device position. Each finished camera move updates centerLatlng, recentres the circle and starts
 * a reverse geocode for the address label. Confirming the dialog sends centre and radius through
 * SetFencesActivityP, whose reply arrives in getData.
 */
package com.zalremex.app.ui;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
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
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.lidroid.mutils.network.HttpBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalremex.app.R;
import com.zalremex.app.bean.PersonalSettingsBean;
import com.zalremex.app.bean.SetFencesBean;
import com.zalremex.app.utils.NetworkUtils;
import com.zalremex.app.utils.SpUtil;
import com.zalremex.app.views.AlertTipsDialog;
import com.zalremex.app.views.AppProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_set_fences)
public class SetFencesActivity extends BaseUI implements LocationSource, AMapLocationListener,
        SeekBar.OnSeekBarChangeListener, GeocodeSearch.OnGeocodeSearchListener, SetFencesActivityP.SetFencesActivityPface, View.OnClickListener {
    /**
     * Set by activate and cleared by deactivate; good location fixes are passed to it so the map
     * can draw its own location layer.
     */
    private LocationSource.OnLocationChangedListener mListener;
    @ViewInject(R.id.mymap)
    private MapView mymap;
    private AMap aMap;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private Marker locationMarker;
    @ViewInject(R.id.radiusSeekBar)
    private SeekBar radiusSeekBar;
    /**
     * Fence radius in metres, shared by the seek bar, both buttons, the circle and the request to
     * the server. The buttons keep it between 50 and 1000.
     */
    private int radius = 50;
    private Circle circle;
    /**
     * Fence centre, null until the first camera move finishes or a location result arrives; onOK
     * refuses to send while it is null.
     */
    private LatLng centerLatlng;
    @ViewInject(R.id.tvRadius)
    private TextView tvRadius;
    @ViewInject(R.id.tvRegeocodeAddress)
    private TextView tvRegeocodeAddress;
    private LatLonPoint latLonPoint;
    private GeocodeSearch geocoderSearch;
    private AppProgressDialog progressDialog;
    private SetFencesActivityP setFencesActivityP;
    @ViewInject(R.id.tvSet)
    private TextView tvSet;

    @ViewInject(R.id.ivAddRadius)
    ImageView ivAddRadius;

    @ViewInject(R.id.ivSubRadius)
    ImageView ivSubRadius;

    /**
     * Saved fence read from the "dataBean" extra; when it has latitude, longitude and radius, it
     * wins over the device position in onLocationChanged.
     */
    PersonalSettingsBean mDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapView needs each lifecycle call forwarded to it, starting here with the saved state;
        // onResume, onPause, onSaveInstanceState and onDestroy below do the same.
        mymap.onCreate(savedInstanceState);

    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void setControlBasis() {
        mDataBean = (PersonalSettingsBean) getIntent().getSerializableExtra("dataBean");
        setFencesActivityP = new SetFencesActivityP(this, this);
        setTitleleft("设置围栏");
        leftsetImageback();
        aMap = mymap.getMap();
        // The maximum of 1000 matches the upper bound that the plus button checks in onClick.
        radiusSeekBar.setMax(1000);
        // The change listener is attached only on the next line, so this call does not reach
        // onProgressChanged, and the label is therefore set by hand below.
        radiusSeekBar.setProgress(radius);
        radiusSeekBar.setOnSeekBarChangeListener(this);
        tvRadius.setText(radius + "m");
        setMap();
        ivAddRadius.setOnClickListener(this);
        ivSubRadius.setOnClickListener(this);
        tvSet.setOnClickListener(this);
        // The dialog is created once and reused if this method runs again.
        if (progressDialog == null) {
            progressDialog = new AppProgressDialog();
        }
    }

    public void setMap() {
        // Registering this class as the location source and enabling my-location makes the map
        // call activate, which starts the location request.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);

        UiSettings uiSettings = aMap.getUiSettings();
        //隐藏高德地图位置定位按钮
        uiSettings.setMyLocationButtonEnabled(false);
        //显示高德地图放大缩小按钮
        uiSettings.setZoomControlsEnabled(true);
        //隐藏罗盘
        uiSettings.setCompassEnabled(false);
        //隐藏 左下角高德地图生成的logo  数字大就往下移动
        uiSettings.setLogoBottomMargin(-50);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The camera target is the point under the fixed centre marker, so it becomes the
                // fence centre sent on confirm.
                centerLatlng = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                Log.d(">>>>", cameraPosition.target.latitude + "，" + cameraPosition.target.longitude);
                latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                // Before the first location result no circle exists, so only the centre and
                // address are updated.
                if (circle != null) {
                    circle.setCenter(centerLatlng);
                }
                // Starts a reverse geocode on each camera stop; the reply arrives later in
                // onRegeocodeSearched.
                getAddress(latLonPoint);
            }
        });

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // The marker is placed only once the map has loaded, so the projection gives the
                // real screen pixel of the camera target.
                addMarkerInScreenCenter();
            }
        });

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    private void addMarkerInScreenCenter() {
        LatLng latLng = aMap.getCameraPosition().target;
        // Converts the current camera target to screen pixels, which are then used to fix the
        // marker at that spot.
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);

        locationMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location00)));
        //设置Marker在屏幕上,不跟随地图移动
        locationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        // Raises the marker's draw order so it stays visible over other map overlays.
        locationMarker.setZIndex(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mymap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mymap.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mymap.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mymap.onDestroy();
        // The client is null if deactivate already ran or activate never ran, so it is destroyed
        // only if still present.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        //设置定位的监听
        mListener = listener;
        // Each activation builds a fresh client in high-accuracy, single-fix mode with address
        // lookup, and mock locations are turned off.
        mlocationClient = new AMapLocationClient(getApplicationContext());
        mlocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();

    }

    @Override
    public void deactivate() {
        // Clears the listener and releases the client; setting it to null keeps onDestroy from
        // releasing it a second time.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A good fix also goes to the map's location layer.
        if (mListener != null && amapLocation != null && amapLocation.getErrorCode() == 0) mListener.onLocationChanged(amapLocation);
        // The circle only exists from the first fix on; a later activation replaces it. Before
        // that, radius changes are stored but not drawn. Moving the camera below fires
        // onCameraChangeFinish, which recentres the circle.
        if (circle != null) circle.remove();
        // Drawn at the current centre and radius, which may still be the defaults at this point;
        // the saved or located centre is applied by the camera move that follows.
        circle = aMap.addCircle(new CircleOptions()
                .center(centerLatlng)
                .radius(radius)
                .strokeColor(Color.argb(255, 165, 196, 242))
                .fillColor(Color.argb(120, 206, 245, 244))
                .strokeWidth(5));//设置边框宽度
        // All three saved fields must be non-empty to restore a saved fence; otherwise the device
        // location is used.
        if (mDataBean != null &&
                !TextUtils.isEmpty(mDataBean.getLatitude()) &&
                !TextUtils.isEmpty(mDataBean.getLongitude()) &&
                !TextUtils.isEmpty(mDataBean.getRadius())) {
            centerLatlng = new LatLng(Double.valueOf(mDataBean.getLatitude()), Double.valueOf(mDataBean.getLongitude()));
            radius = Integer.valueOf(mDataBean.getRadius());
            // The listener is attached by now, so this updates the label and the new circle's
            // radius through onProgressChanged.
            radiusSeekBar.setProgress(radius);
            // Zoom 18 gives a close street-level view, so a fence of tens of metres is visible on
            // screen.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatlng, 18));
        } else if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            centerLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatlng, 18));
        } else {
            // Neither a saved fence nor a good fix: the camera stays where it is and the error
            // code and text are logged when a location object exists.
            Toast.makeText(this, "定位失败！", Toast.LENGTH_SHORT).show();
            if (amapLocation != null) {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    public void getAddress(final LatLonPoint latLonPoint) {
        // Asks for the address within 200 metres of the point, using the map's own coordinate
        // system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * Runs for user drags and for setProgress calls from the buttons and from the saved radius, so
     * every path updates the field, the label and the circle.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Stored and shown even without a circle, so the value is used when the circle is first
        // drawn.
        this.radius = progress;
        tvRadius.setText(radius + "m");
        if (circle == null) {
            return;
        }
        circle.setRadius(radius);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // A failed search or a missing formatted address both show "--" in place of an address.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // Adds a "nearby" suffix, because the centre is only somewhere near the address
                // found.
                String addressName = result.getRegeocodeAddress().getFormatAddress() + "附近";
                tvRegeocodeAddress.setText("围栏中心：" + addressName);
            } else {
                tvRegeocodeAddress.setText("围栏中心：--");
            }
        } else {
            tvRegeocodeAddress.setText("围栏中心：--");
        }
    }

    @Override
    protected void prepareData() {

    }

    @Override
    protected void PersonalInformation() {

    }

    @Override
    protected void menu() {

    }

    @Override
    public void onLoadOver() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tap changes the radius by one metre; at 1000 the tap does nothing, at 999 it
            // becomes 1000. The pre-increment stores the value before setProgress, and
            // onProgressChanged then stores the same value again.
            case R.id.ivAddRadius:
                if (radius >= 1000) {
                    return;
                }
                radiusSeekBar.setProgress(++radius);
                break;
            case R.id.ivSubRadius:
                // Lower stop for the minus button: at 50 the tap is ignored, at 51 the radius
                // drops to 50.
                if (radius <= 50) {
                    return;
                }
                radiusSeekBar.setProgress(--radius);
                break;
            case R.id.tvSet:
                final AlertTipsDialog aDialog = new AlertTipsDialog(getActivity(), "确定设置当前围栏吗?");
                aDialog.show();
                aDialog.setOnClickListener(new AlertTipsDialog.setOnClickListenerInterface() {
                    @Override
                    public void onOK() {
                        // Without a centre the dialog stays open and a message is shown, so the
                        // user can wait for a location and confirm again.
                        if (centerLatlng == null) {
                            makeText("定位失败，重新定位！");
                            return;
                        }
                        aDialog.dismiss();
                        // Sends the centre and radius as they are at the moment of confirming, not
                        // when the dialog was opened.
                        setFencesActivityP.setFences(centerLatlng.latitude, centerLatlng.longitude, radius, SetFencesActivity.this);
                    }

                    @Override
                    public void onCancel() {
                        aDialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public void getData(SetFencesBean setFencesBean) {
        // Code "0" closes the screen; the server message is shown as a toast in every case, on
        // success as well as on failure.
        if (setFencesBean.getCode().equals("0")) {//成功
            finish();
        }
        makeText(setFencesBean.getMsg());
    }

    /**
     * 获取个人设置
     */
    public void getPersonalSetting() {
        // Requests personal settings for the user ID stored under "userID"; code "0" parses the
        // reply into a PersonalSettingsBean, code "401" shows the server message, and JSON errors
        // are only printed.
        NetworkUtils.getNetworkUtils().getPersonalSettings(Long.valueOf(SpUtil.getInstance().getStringValue("userID")), new HttpBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if (code.equals("0")) {
                        PersonalSettingsBean dataBean = new Gson().fromJson(result, PersonalSettingsBean.class);
                    } else if (code.equals("401")) {
                        makeText(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s, String strMsg) {
                super.onFailure(s, strMsg);
            }
        });
    }
}
