/*
 * Runs the vehicle home screen. Vehicle data (mileage, charge level, center-lock state) is fetched
 * through StateMonitorP, lock and window commands are sent through ControlActivityP, the phone is
 * located with AMap to show live weather, and a push id is registered with the server. Presenter
 * replies arrive through the implemented callbacks, which update the views and close the progress
 * dialog. The static mHandler dispatches numeric message codes and runs a two-step timeout
 * (message 4 with the jyNub stage) that closes the dialog when no reply comes. Commands and
 * pull-to-refresh do nothing in WiFi-proxy mode.
 */
package com.zalremex.app.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.lidroid.mutils.utils.Utils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalremex.app.AppConfig;
import com.zalremex.app.MyApplication;
import com.zalremex.app.R;
import com.zalremex.app.bean.ControlBean;
import com.zalremex.app.bean.ControlBean2;
import com.zalremex.app.bean.LoginBean;
import com.zalremex.app.utils.HttpUtil;
import com.zalremex.app.utils.MatidalUIManager;
import com.zalremex.app.utils.SpUtil;
import com.zalremex.app.utils.TimeUtil;
import com.zalremex.app.views.OpenBleProgressDialog;
import com.zalremex.app.views.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements the callback interfaces of the three presenters and the AMap location and weather
 * listeners, so every asynchronous result comes back to this instance.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseUI implements StateMonitorP.ActivityPface, ControlActivityP.ControlActivityPface, RefreshLayout.OnLoadListener, LogInP.LogInPPface, AMapLocationListener, WeatherSearch.OnWeatherSearchListener {
    private static final String TAG = "MainActivity";
    public final static UUID UUID_SERVICE = UUID.fromString("0f0e0d0c-0b0a-0908-0706-050403020101");
    public final static UUID UUID_CHAR_WRITE = UUID.fromString("0f0e0d0c-0b0a-0908-0706-050403020301");
    @ViewInject(R.id.rl_mycircle_fresh)
    private RefreshLayout rl_mycircle_fresh;

    @ViewInject(R.id.title_one)
    private TextView title;
    @ViewInject(R.id.ivYjqd)
    private ImageView ivYjqd;
    @ViewInject(R.id.ivClgs)
    private ImageView ivClgs;
    @ViewInject(R.id.ivXx)
    private ImageView ivXx;

    @ViewInject(R.id.ivUpWindow)
    private ImageView ivUpWindow;

    @ViewInject(R.id.ivDownWindow)
    private ImageView ivDownWindow;

    @ViewInject(R.id.tvWd)
    private TextView tvWd;
    @ViewInject(R.id.tvDl)
    private TextView tvDl;

    private String lastTimeUpdate = "";

    /**
     * Fields of the latest pushed status (message 10), kept for setMessageUI once the message
     * passes the freshness check.
     */
    private String msgStatus = "";
    private String msgTp = "";
    private String msgTime = "";


    @ViewInject(R.id.tvWeather)
    private TextView tvWeather;

    public static int ConnectState = 0;

    private Timer mTimer;
    private StateMonitorP stateMonitorP;
    private ControlActivityP controlActivityP;
    private LogInP logInP;
    private OpenBleProgressDialog openBleDialog;

    /**
     * Public and static, so code outside this class can post codes to it; each onCreate replaces
     * it with a handler bound to the newest instance.
     */
    public static Handler mHandler;

    /**
     * count drives the single retry in setappYckzGetData: 1 after a command is sent, 2 once the
     * retry is scheduled, 0 when done.
     */
    private int eng = 0;
    private int count = 0;

    private long exitTime = 0;
    private boolean isFrist;


    /**
     * Exit needs two presses within 2000 ms: a press more than 2 s after the last prompt only
     * toasts and records the time. Example: presses at 0 and 1500 ms exit; presses at 0 and 2500
     * ms toast twice.
     */
    @Override
    protected void back() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            ConnectState = 0;
            isFrist = false;
            MatidalUIManager.getInstance().popAllActivity();
        }
    }

    /**
     * Posts user id, brand and MyApplication.registerId as JSON; both callbacks only defer to the
     * defaults, so the reply is not acted on here. Long.valueOf throws unless the stored userID is
     * a decimal string.
     */
    public void sendRegId() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", Long.valueOf(SpUtil.getInstance().getStringValue("userID")));
        params.put("os", MyApplication.brand);
        params.put("regid", MyApplication.registerId);
        HttpUtil.sendPostJsonRequest(this, getResources().getString(R.string.service_host_address) + getResources().getString(R.string.saveHandsetMaker), params, new HttpUtil.CallBack() {
            @Override
            public void success(JSONObject object) {
                super.success(object);
            }

            @Override
            public void error(String e) {
                super.error(e);
            }
        });
    }

    @Override
    protected void PersonalInformation() {
        //个人信息
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // The huawei and honor brands fetch an HMS token first, which later calls sendRegId; other
        // brands register the current registerId at once.
        if (MyApplication.brand.equals("huawei") || MyApplication.brand.equals("honor")) {
            getToken();
        } else {
            sendRegId();
        }
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // With a bound device, fetches data and arms the timeout at stage 1, so
                    // checkRssi closes a still-open dialog about 5 s later (2 s plus 3 s).
                    case 5:
                        if (SpUtil.getInstance().getBooleanValue("hasBindDevice")) {
                            stateMonitorP.getAppGetDataNext();
                            jyNub = 1;
                            mHandler.sendEmptyMessageDelayed(4, 1000 * 2);
                        }
                        break;
                    // Follow-up query after a command; setappYckzGetData re-sends this code for
                    // its one retry.
                    case 2:
                        stateMonitorP.getAppGetDataNext2();
                        break;
                    case 3:
                        checkPermissions();
                        break;
                    case 4:
                        checkRssi();
                        break;
                    case 6:
                    case 7:
                        rl_mycircle_fresh.reset();
                        dissDiolog();
                        break;
                    case 8:

                        break;
                    // Forwards code 4 to ControlUI's handler 1500 ms later, via message 102.
                    case 101:
                        mHandler.sendEmptyMessageDelayed(102, 1500);
                        break;
                    case 102:
                        ControlUI.mHandler.sendEmptyMessage(4);
                        break;
                    case 100:
                    case 1000:
                        checkPermissions();
                        break;
                    case 9:
                        ControlUI.mHandler.sendEmptyMessage(4);
                        checkPermissions();

                        break;
                    case 10:
                        //只处理3分钟内推送的车辆状态
                        if (SpUtil.getInstance().getBooleanValue("hasBindDevice")) {
                            msgStatus = msg.getData().getString("status");
                            msgTp = msg.getData().getString("tp");
                            msgTime = msg.getData().getString("time");
                            if (!TextUtils.isEmpty(msgTime)) {
                                // Example: a push stamped 2 minutes ago gives 120000 ms, under the
                                // 180000 ms limit, so its status is saved as carType and shown;
                                // one 4 minutes old, or with an empty time, is dropped.
                                long timeInfo = TimeUtil.getNowTime() - TimeUtil.getTime(msgTime);
                                if (timeInfo < (3 * 60 * 1000)) {
                                    SpUtil.getInstance().setStringValue("carType", msgStatus);
                                    setMessageUI();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        Log.i("main", "main初始化了");
    }

    /**
     * Presenters are built and location starts before the proxy check, so weather still loads in
     * WiFi-proxy mode, while the REALTIMEREPORT command and the refresh listener are skipped
     * there. Without a bound device it opens VehicleBindUI instead of sending the command.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void setControlBasis() {
        openBleDialog = new OpenBleProgressDialog();
        logInP = new LogInP(this, this);
        ivXx.setImageResource(R.drawable.menuicon);
        setTitleRightImg();
        location();
        controlActivityP = new ControlActivityP(this, getActivity());
        stateMonitorP = new StateMonitorP(this, getActivity());
        if (MyApplication.isWifiProxy()) {
            return;
        }
        if (SpUtil.getInstance().getBooleanValue("hasBindDevice")) {
            controlActivityP.getCmdDown("REALTIMEREPORT");
        } else {
            startActivity(new Intent(this, VehicleBindUI.class));
        }
        rl_mycircle_fresh.setOnLoadListener(this);
    }

    /**
     * 定位后查询当地天气
     */
    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Requests a one-shot, high-accuracy fix with address data and mock locations refused;
     * onLocationChanged turns the fix into a weather query, and onDestroy releases the client.
     */
    private void location() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI，默认为true，强制刷新。
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

    }


    private static final int REQUEST_CODE_OPEN_GPS = 101;
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 201;

    /**
     * Only fine location is needed; when it is already granted, the GPS check runs directly
     * without a request.
     */
    private void checkPermissions() {
        String neededPermissions[] = {Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> deniedPermissions = new ArrayList<>();
        for (String item : neededPermissions) {
            if (ContextCompat.checkSelfPermission(this, item) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(item);
            } else {
                deniedPermissions.add(item);
            }
        }
        if (!deniedPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), REQUEST_CODE_PERMISSION_LOCATION);
        }
    }

    /**
     * From Android M on, a non-cancelable dialog appears while the GPS provider is off: Cancel
     * finishes the activity, the other button opens location settings for a result. Below M, or
     * with GPS on, nothing happens.
     */
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkGPSIsOpen()) {
                        new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("当前手机需要打开定位功能")
                                .setNegativeButton("取消", (dialog, which) -> finish())
                                .setPositiveButton("前往设置", (dialog, which) -> {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                                })
                                .setCancelable(false)
                                .show();
                    }
                }
                break;
        }
    }

    /**
     * A missing LocationManager counts as GPS off, so the prompt is shown.
     */
    private boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_OPEN_GPS:
                // Location still off: the prompt comes back.
                onPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
                break;
        }
    }

    /**
     * Each granted permission goes to the GPS check; denied ones are dropped silently, and an
     * empty result array does nothing.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_LOCATION:
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            onPermissionGranted(permissions[i]);
                        }
                    }
                }
                break;
        }
    }


    /**
     * The dialog is shown on every return to the screen; with a bound device a fetch starts and a
     * timeout closes the dialog about 6 s later (3 s to stage 2, 3 s more), otherwise it closes at
     * once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showDiolog();
        if (SpUtil.getInstance().getBooleanValue("hasBindDevice")) {
            stateMonitorP.getAppGetDataNext();
            jyNub = 1;
            mHandler.sendEmptyMessageDelayed(4, 3000);
        } else {
            dissDiolog();
        }
    }

    /**
     * Dialog timeout stage: 0 idle, 1 armed, 2 final check pending.
     */
    private int jyNub = 0;

    /**
     * Run by message 4. Stage 1 moves to 2 and checks again 3 s later; stage 2 closes a still-open
     * dialog and stops the refresh animation. If a reply already closed the dialog, the stage
     * resets to 0. Example from sendInstructions: 8 s plus 3 s gives an 11 s limit.
     */
    private void checkRssi() {
        if (isShowDiolog()) {
            if (jyNub == 2) {
                rl_mycircle_fresh.reset();
                jyNub = 0;
                dissDiolog();
            } else if (jyNub == 1) {
                jyNub = 2;
                mHandler.sendEmptyMessageDelayed(4, 3000);
            }
        } else {
            jyNub = 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        super.onDestroy();
    }

    /**
     * Created anew for each successful location fix.
     */
    private WeatherSearchQuery mquery;
    private WeatherSearch mweathersearch;

    /**
     * 本地天气查询回调接口
     */
    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (weatherLiveResult != null && weatherLiveResult.getLiveResult() != null) {
                LocalWeatherLive weatherlive = weatherLiveResult.getLiveResult();
                tvWeather.setText(weatherlive.getWeather() + " " + weatherlive.getTemperature() + "°C");
            }
        }
    }

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int rCode) {
    }

    @Override
    public void onLoadOver() {
    }

    /**
     * Ignored in WiFi-proxy mode, when verifyClickTime() refuses the click, or with no bound
     * device; the other three buttons use the same guards. Sends CENTERLOCKON with count 1,
     * allowing one retry.
     */
    @OnClick(R.id.ivClgs)
    public void setCarClgs(View v) {
        if (MyApplication.isWifiProxy()) {
            return;
        }
        if (verifyClickTime()) {
            if (SpUtil.getInstance().getBooleanValue("hasBindDevice")) {
                sendInstructions(2, 1, "CENTERLOCKON");
            }
        }
    }


    @OnClick(R.id.ivYjqd)
    public void setCarYjqd(View v) {
        if (MyApplication.isWifiProxy()) {
            return;
        }
        if (verifyClickTime()) {
            if (SpUtil.getInstance().getBooleanValue("hasBindDevice")) {
                sendInstructions(3, 1, "CENTERLOCKOFF");
            }
        }
    }


    @OnClick(R.id.ivUpWindow)
    public void onClickCljs(View v) {
        if (MyApplication.isWifiProxy()) {
            return;
        }
        if (verifyClickTime()) {
            if (SpUtil.getInstance().getBooleanValue("hasBindDevice")) {
                sendInstructions(1, 1, "UPWINDOW");
            }
        }
    }


    @OnClick(R.id.ivDownWindow)
    public void setCarXzcl(View v) {
        if (MyApplication.isWifiProxy()) {
            return;
        }
        if (verifyClickTime()) {
            if (SpUtil.getInstance().getBooleanValue("hasBindDevice")) {
                sendInstructions(4, 1, "DOWNWINDOW");

            }
        }
    }

    /**
     * A stored status of "0" marks the function as unsupported. Otherwise, when online, it records
     * eng and count, sends the command, queries the result after 2 s (message 2) and arms the
     * dialog timeout at 8 s.
     */
    private void sendInstructions(int eng, int count, String order) {
        if (SpUtil.getInstance().getStringValue("status").equals("0")) {
            Toast.makeText(this, "设备不支持此功能", Toast.LENGTH_SHORT).show();
            return;
        }
        if (getNetState()) {
            showDiolog();
            this.eng = eng;
            this.count = count;
            controlActivityP.getCmdDownNext(order);
            mHandler.sendEmptyMessageDelayed(2, 2000);
            jyNub = 1;
            mHandler.sendEmptyMessageDelayed(4, 8000);
        } else {
            makeText("请检测网络！");
        }
    }

    @Override
    public void getStauts(ControlBean controlBean) {
    }


    /**
     * The dialog closes first; code 401 logs out with the stored phone and token and skips the
     * rest. A notice flag of "1" opens MessageUI2 once and clears the flag, before the data or a
     * failure toast is shown.
     */
    @Override
    public void setappGetData(String code, String msg, ControlBean2.DataBean dataBean) {
        dissDiolog();
        if (code.equals("401")) {
            logInP.loginOut(SpUtil.getInstance().getStringValue("phone"), AppConfig.getInstance().getmToken());
            return;
        }
        if (!TextUtils.isEmpty(TabUI.isNoticeOpen) && TabUI.isNoticeOpen.equals("1")) {
            startActivity(new Intent(this, MessageUI2.class));
            TabUI.isNoticeOpen = "";
        }
        if (code.equals("0") && dataBean != null) {
            setClxxData(dataBean);
        } else {
            makeText("数据请求失败");
        }

    }

    /**
     * A lock state of null or "0" reads as closed and selects the lock button; "1" reads as open
     * and selects the unlock button; any other value shows "--" and leaves both buttons unchanged.
     */
    private void setClxxData(ControlBean2.DataBean dataBean) {
        tvWd.setText(dataBean.getTotalmileage() + "");
        tvDl.setText(dataBean.getSoc() + "");
        lastTimeUpdate = dataBean.getLastupdtime();
        rl_mycircle_fresh.setPageTotal(1);
        rl_mycircle_fresh.reset();

        if (dataBean.getCtrlcentersts() == null || dataBean.getCtrlcentersts().equals("0")) {
            title.setText("中控" + "关闭");
            ivClgs.setSelected(true);
            ivYjqd.setSelected(false);


        } else if (dataBean.getCtrlcentersts().equals("1")) {
            title.setText("中控" + "打开");
            ivClgs.setSelected(false);
            ivYjqd.setSelected(true);
        } else {
            title.setText("--");
        }
    }

    /**
     * Success clears count and shows the data. A first failure after a command (count 1) sets
     * count to 2 and re-sends message 2 after 5 s with the dialog still up; any later failure
     * clears count, closes the dialog and toasts.
     */
    @Override
    public void setappYckzGetData(String code, String msg, ControlBean2.DataBean dataBean) {
        if (code.equals("401")) {
            logInP.loginOut(SpUtil.getInstance().getStringValue("phone"), AppConfig.getInstance().getmToken());
            return;
        }
        if (code.equals("0") && dataBean != null) {
            count = 0;
            dissDiolog();
            setClxxData(dataBean);
        } else if (count == 1) {
            //首次失败后再查询一次
            count = 2;
            mHandler.sendEmptyMessageDelayed(2, 5000);
        } else {
            count = 0;
            dissDiolog();
            makeText("请求失败");
        }
    }

    @Override
    public void getData() {
        rl_mycircle_fresh.reset();
        dissDiolog();
    }

    /**
     * Load-more just refetches, since setClxxData sets the page total to 1.
     */
    @Override
    public void onLoad(int page) {
        stateMonitorP.getAppGetDataNext();
    }

    /**
     * Without a bound device it only stops the spinner; online, it fetches and arms a timeout that
     * closes the dialog about 5 s later (2 s plus 3 s).
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onfresh() {
        if (MyApplication.isWifiProxy()) {
            return;
        }
        if (!SpUtil.getInstance().getBooleanValue("hasBindDevice")) {
            rl_mycircle_fresh.setRefreshing(false);
        } else if (getNetState()) {
            showDiolog();
            stateMonitorP.getAppGetDataNext();
            jyNub = 1;
            mHandler.sendEmptyMessageDelayed(4, 2000);
        } else {
            makeText("请检查网络");
        }
    }

    /**
     * tp goes into the mileage view; status "0" reads closed, "1" to "3" read open, "4" reads
     * engine off, and any other value leaves the title as it was.
     */
    private void setMessageUI() {
        tvWd.setText(String.valueOf(msgTp));
        if (msgStatus != null) {
            if (msgStatus.equals("0")) {
                title.setText("中控" + "关闭");
            }
            if (msgStatus.equals("1")) {
                title.setText("中控" + "打开");
            }
            if (msgStatus.equals("2")) {
                title.setText("中控" + "打开");
            }
            if (msgStatus.equals("3")) {
                title.setText("中控" + "打开");
            }
            if (msgStatus.equals("4")) {
                title.setText("熄火");
            }
        }
    }


    @Override
    public void setNextCmdDown(ControlBean.DataBean dataBean) {

    }

    @Override
    public void setRemoteCtlUnlock(ControlBean2.DataBean dataBean) {

    }

    /**
     * Only error code 0 starts a query, keyed by the fix's area code and asking for live weather;
     * the answer arrives in onWeatherLiveSearched.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                mquery = new WeatherSearchQuery(aMapLocation.getAdCode(), WeatherSearchQuery.WEATHER_TYPE_LIVE);//检索参数为城市和天气类型，实时天气为1、天气预报为2
                mweathersearch = new WeatherSearch(this);
                mweathersearch.setOnWeatherSearchListener(this);
                mweathersearch.setQuery(mquery);
                mweathersearch.searchWeatherAsyn(); //异步搜索
            }
        }
    }

    @Override
    public void setcmddown(ControlBean.GpsBean gpsBean) {

    }

    @Override
    public void logOut() {
        settingLoginOut();
    }

    @Override
    public void logIn(LoginBean loginBean) {

    }

    @Override
    protected void menu() {

    }

    @Override
    protected void prepareData() {

    }

    public static boolean getNetState() {
        if (Utils.getUtils().isNetworkConnected()) {
            return true;
        }
        return false;
    }

    /**
     * HUAWEI
     */
    private void getToken() {
        // Runs on a new thread so the token request stays off the main thread. The app id comes
        // from the AGConnect config; a non-empty token is registered through sendRegTokenToServer,
        // while an ApiException is only logged and nothing is registered.
        new Thread() {
            @Override
            public void run() {
                try {
                    // read from agconnect-services.json
                    String appId = AGConnectServicesConfig.fromContext(MainActivity.this).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(MainActivity.this).getToken(appId, "HCM");
                    if (!TextUtils.isEmpty(token)) {
                        sendRegTokenToServer(token);
                    }
                    Log.d(TAG, "华为推送成功get token");
                } catch (ApiException e) {
                    Log.d(TAG, "get token failed, " + e);
                }
            }
        }.start();
    }

    /**
     * 上报token服务器
     */
    private void sendRegTokenToServer(String token) {
        Log.i(TAG, "HUAWEI token received");
        // registerId must be set before sendRegId, which reads it from MyApplication; this runs on
        // the token thread.
        MyApplication.registerId = token;
        sendRegId();
    }

}
