/*
 * Runs the login screen. Login, password reset and registration only go ahead once the user has
 * ticked the agreement; a phone number and password are checked and posted as JSON, and a good
 * reply saves the session and opens TabUI. onCreate opens the "jszx_receive_messages" preferences
 * before setControlBasis reads the stored "license" flag from them, and ivLicense keeps that flag
 * in step in memory and on disk. The login click builds the request map, the private login
 * overload sends it and returns to the UI thread, and settingLogin stores the reply, sets the push
 * alias and closes this screen. It also asks for missing runtime permissions on Android 6.0 and
 * later and prompts when notifications are off.
 */
package com.zalremex.app.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalremex.app.AppConfig;
import com.zalremex.app.MyApplication;
import com.zalremex.app.R;
import com.zalremex.app.bean.LoginBean;
import com.zalremex.app.utils.APKVersionCodeUtils;
import com.zalremex.app.utils.HttpUtil;
import com.zalremex.app.utils.SpUtil;
import com.zalremex.app.views.AppProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页面
 */
@ContentView(R.layout.activity_login)
public class LoginUI2 extends BaseUI implements LogInP.LogInPPface {

    /**
     * Enabled only while both text fields are non-empty, through textWatcher.
     */
    @ViewInject(R.id.login)
    private TextView login;

    /**
     * The login click accepts only a value of exactly 11 characters here.
     */
    @ViewInject(R.id.et_userName)
    private EditText uName;
    @ViewInject(R.id.et_passWord)
    private EditText pWord;

    /**
     * Its selected state mirrors mlicense being "1".
     */
    @ViewInject(R.id.iv_license)
    private ImageView iv_license;
    @ViewInject(R.id.tv_xieyi)
    private TextView tv_xieyi;
    @ViewInject(R.id.tv_yinsi)
    private TextView tv_yinsi;

    /**
     * Built in setControlBasis with this screen as its callback; here it is used only to register
     * the alias after a login.
     */
    private LogInP logInP;
    private AppProgressDialog progressDialog;

    /**
     * These are filled from a successful login reply in settingLogin.
     */
    private String bluetooth;
    private String vin;
    private String token;
    private String userID;
    private String status;
    private boolean hasBindDevice;
    /**
     * "1" when the agreement is ticked. It is read from preferences in setControlBasis and changed
     * only by ivLicense; the empty default counts as unticked.
     */
    private String mlicense;

    /**
     * Set by the login click; settingLogin saves this field as the phone, so the value comes from
     * the click that sent the request.
     */
    String username;
    String password;

    /**
     * Holds the "license" flag and the "switch" flag read after login.
     */
    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate() {
        super.onCreate();
        // Mode 0 is MODE_PRIVATE. It is opened here so setControlBasis can read the license flag.
        mSharedPreferences = getSharedPreferences("jszx_receive_messages", 0);
        // The NOTICE extra is passed unchanged to TabUI after a successful login.
        isNoticeOpen = getIntent().getExtras().getString("NOTICE");
        Log.e("isNoticeOpen", "isNoticeOpen=" + isNoticeOpen);

    }

    @Override
    protected void prepareData() {
    }

    @Override
    public void onLoadOver() {
    }

    @Override
    protected void PersonalInformation() {
    }

    @Override
    protected void menu() {
    }

    @Override
    protected void back() {
        exit();
    }

    @Override
    protected void setControlBasis() {
        // With the empty default, a first launch needs the user to tick the agreement before any
        // action goes ahead.
        mlicense = mSharedPreferences.getString("license", "");
        logInP = new LogInP(LoginUI2.this,getActivity());
        // Reuses an existing dialog if setControlBasis runs again.
        if (progressDialog == null) {
            progressDialog = new AppProgressDialog();
        }

        //android 6.0 动态获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initPermission();
        }
        notification = NotificationManagerCompat.from(this);
        // Read once here; the notification dialog appears only if notifications are off at this
        // moment.
        isEnabled = notification.areNotificationsEnabled(); // 判断是否打开了通知权限
        checkTzPermission();//获取通知权限

        // One watcher on both fields, so a change to either one re-checks the button state.
        uName.addTextChangedListener(textWatcher);
        pWord.addTextChangedListener(textWatcher);

        // Restores the ticked look from the saved flag.
        if("1".equals(mlicense)){
            iv_license.setSelected(true);
        }
    }

    /**
     * 登陆
     *
     * @param v
     */
    @OnClick(R.id.login)
    public void login (View v) {

        // Each entry action returns without feedback when MyApplication reports a Wi-Fi proxy or
        // when verifyClickTime returns false.
        if (MyApplication.isWifiProxy()) {
            return;
        }
        if (!verifyClickTime()) {
            return;
        }
        if("1".equals(mlicense)){
            username = uName.getText().toString();
            password = pWord.getText().toString();
            // Only emptiness and length are checked; for example, ten digits are rejected, while
            // any 11 characters pass.
            if (TextUtils.isEmpty(username)||username.length()!=11) {
                makeText("请填写正确的手机号");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                makeText("请输入密码");
                return;
            }

            // The request body holds phone, password, os fixed to "Android" and versionCode from
            // APKVersionCodeUtils.getVerName. The URL is the host string resource joined to the
            // tologin resource.
            HashMap<String, Object> maps = new HashMap<>();
            maps.put("phone", username);
            maps.put("password", password);
            maps.put("os","Android");
            maps.put("versionCode",APKVersionCodeUtils.getVerName(this));
            login(maps, getResources().getString(R.string.service_host_address) + getResources().getString(R.string.tologin));
        }else {
            makeText("请勾选阅读用户使用协议和隐私政策");
        }
    }

    /**
     * 重置密码
     * @param v
     */
    @OnClick(R.id.findpassword)
    public void findpassword(View v) {
        if (MyApplication.isWifiProxy()) {
            return;
        }
        if (!verifyClickTime()) {
            return;
        }
        if("1".equals(mlicense)){
            // The reset page gets type "1".
            Intent intent1 = new Intent(this,FindPasswordUI.class);
            intent1.putExtra("type", "1");
            startActivity(intent1);
        }else {
            makeText("请勾选已阅读用户使用协议和隐私政策");
        }

    }

    /**
     * 注册页面
     * @param v
     */
    @OnClick(R.id.register)
    public void register(View v) {
        if (MyApplication.isWifiProxy()) {
            return;
        }
        if (!verifyClickTime()) {
            return;
        }
        if("1".equals(mlicense)){
            startActivity(new Intent(this,RegisterUI.class));
        }else {
            makeText("请勾选已阅读用户使用协议和隐私政策");
        }
    }

    @OnClick(R.id.iv_license)
    public void ivLicense(View v){
        // Toggles the flag. apply writes it in the background so the choice survives restarts,
        // while the click handlers check the in-memory copy.
        if("1".equals(mlicense)){
            iv_license.setSelected(false);
            mlicense = "0";
            mSharedPreferences.edit().putString("license", "0").apply();
        }else {
            iv_license.setSelected(true);
            mlicense = "1";
            mSharedPreferences.edit().putString("license", "1").apply();
        }
    }

    @OnClick(R.id.tv_xieyi)
    public void tvXieyi(View v){
        // Both links open the same WebLicenseActivity with no extras.
        startActivity(new Intent(this, WebLicenseActivity.class));

    }
    @OnClick(R.id.tv_yinsi)
    public void tvYinsi(View v){
        startActivity(new Intent(this, WebLicenseActivity.class));

    }


    private void login(HashMap<String, Object> map,String url) {
        // The dialog is shown before the request, and every success or error path dismisses it on
        // the UI thread.
        progressDialog.show(this);
        // The callbacks do their UI work inside runOnUiThread, so the dialog and the toasts are
        // handled on the UI thread.
        HttpUtil.sendPostJsonRequest(LoginUI2.this, url ,map, new HttpUtil.CallBack(){
            @Override
            public void success(final JSONObject jsonObject) {
                super.success(jsonObject);
                try {
                    // A code of "0" is the only success value. Any other code shows the server's
                    // msg; a reply without code or msg ends like a network error.
                    final String code = jsonObject.getString("code");
                    final String msg = jsonObject.getString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismissDialog();
                            if(code.equals("0")){
                                // Runs inside the same Runnable, so settingLogin also runs on the
                                // UI thread.
                                settingLogin(jsonObject);
                            }else {
                                makeText(msg);
                            }
                        }
                    });


                }catch (JSONException e) {
                    e.printStackTrace();
                    // The parse message is passed on, but error shows only the fixed wlan_error
                    // text.
                    error(e.getMessage());
                }
            }
            @Override
            public void error(String message) {
                super.error(message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismissDialog();
                        // The message argument is not shown; the user always sees the wlan_error
                        // resource.
                        makeText(getResources().getString(R.string.wlan_error));
                    }
                });

            }
        });

    }

    /**
     * Any missing key, or a userId that is not an integer, throws before TabUI starts. The
     * exception is caught: what was saved is cleared, the network error is shown and the user
     * stays on this page.
     */
    private void settingLogin(JSONObject jsonObject) {
        try {
            // All six reads come before any write, so a missing key stops the method before
            // anything is saved. Integer.parseInt comes later, after the saves.
            bluetooth =  jsonObject.getString("bluetooth");
            vin =  jsonObject.getString("vin");
            token =  jsonObject.getString("token");
            userID =  jsonObject.getString("userId");
            status =  jsonObject.getString("status");
            hasBindDevice =  jsonObject.getBoolean("hasBindDevice");
            SpUtil.getInstance().setBooleanValue("hasBindDevice",hasBindDevice);
            // The phone saved here is the number the user typed, not a value from the reply.
            Map<String, String> map = new HashMap<>();
            map.put("phone", username);
            map.put("userID", userID);
            map.put("bluetooth", bluetooth);
            map.put("status", status);
            SpUtil.getInstance().setMultiStringValue(map);

            AppConfig.getInstance().setImeiAndTokenInfo(vin,token,true);
            //设置别名
            JPushInterface.setAlias(getActivity(), Integer.parseInt(userID), userID);
            logInP.setJalias(userID,userID,token);
            //判断是否开启了消息通知
            String isOpen = mSharedPreferences.getString("switch", "");
            if(TextUtils.isEmpty(isOpen)||!isOpen.equals("1")){
                Log.i("LoginUI2","允许进行通知....");
                if(JPushInterface.isPushStopped(this)){
                    JPushInterface.resumePush(this);
                }
            }
            // finish removes this screen, so going back from TabUI does not return to login.
            Intent intent = new Intent(this,TabUI.class);
            intent.putExtra("NOTICE", isNoticeOpen);
            startActivity(intent);
            finish();
        }catch (Exception e) {
            e.printStackTrace();
            AppConfig.getInstance().clearLoginInfo();
            makeText(getResources().getString(R.string.wlan_error));
        }
    }


    @Override
    public void logIn(LoginBean loginBean) {

    }

    @Override
    public void logOut() {

    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


            String username = uName.getText().toString();
            String password = pWord.getText().toString();
            // These locals hide the username and password fields, which are set only by the login
            // click.
            login.setEnabled(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password));
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only results for request code 100, the code initPermission uses.
        if (mRequestCode == requestCode) {
            boolean isAllGranted = true;
            // 判断是否所有的权限都已经授予了
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isAllGranted = false;
                }
            }
            if (!isAllGranted) {
                // 弹出对话框告诉用户需要权限的原因,并引导用户去应用权限管理中手动打开权限按钮
                showPermissionDialog();
            }
        }
    }

    /**
     * The same code is passed to requestPermissions and checked in onRequestPermissionsResult.
     */
    private final int mRequestCode = 100;
    /**
     * Storage, location and camera permissions are checked one by one in initPermission.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA
    };

    List<String> mPermissionList = new ArrayList<>();
    AlertDialog mPermissionDialog;
    private String mToast = "";
    private String isNoticeOpen = "";
    /**
     * 权限的申请*/
    private void initPermission() {

        // Cleared first so repeated calls do not build up entries.
        mPermissionList.clear();//清空没有通过的权限

        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }

        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // The full permissions array is passed, so granted ones are included too;
            // mPermissionList only decides whether to ask.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        }

    }

    /**
     * Forms the settings URI that both dialogs open.
     */
    String mPackName = "com.zalremex.app";
    private void showPermissionDialog() {

        // Built once and reused on later denials.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            // Opens this package's app details page in system settings, where
                            // permissions can be changed by hand.
                            Uri packageURI = Uri.parse("package:" + mPackName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    })
                    .create();
        }
        mPermissionDialog.show();
    }

    private void cancelPermissionDialog() {
        // Called only from the dialog's own buttons, after it has been built.
        mPermissionDialog.cancel();
    }

    //-----------------动态获取通知权限--------------------------------
    boolean isEnabled;
    NotificationManagerCompat notification;
    private void checkTzPermission() {
        // A new dialog is built each time this runs while notifications are off.
        if (!isEnabled) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("请在“通知”中打开通知权限,否则会影响后续使用")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                            Uri packageURI = Uri.parse("package:" + mPackName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .create().show();
        }
    }
}
