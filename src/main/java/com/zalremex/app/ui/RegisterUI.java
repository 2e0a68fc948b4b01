/*
 * Signs a new user up and then logs them straight in. The SMS button starts a 60-second countdown
 * that locks it, and asks RegisterP for a code. The register button validates the four fields and
 * posts them as JSON to the register URL. A code "0" reply leads to loginMain, which posts the
 * same phone and password to the login URL. A code "0" login reply goes to settingLogin, which
 * saves the session into AppConfig and SpUtil, sets the push alias, opens TabUI and closes this
 * screen.
 */
package com.zalremex.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalremex.app.AppConfig;
import com.zalremex.app.MyApplication;
import com.zalremex.app.R;
import com.zalremex.app.bean.BaseBean;
import com.zalremex.app.bean.LoginBean;
import com.zalremex.app.utils.APKVersionCodeUtils;
import com.zalremex.app.utils.HttpUtil;
import com.zalremex.app.utils.SpUtil;
import com.zalremex.app.views.AppProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RegisterPface for the SMS reply, and LogInPPface so that LogInP can be built with
 * this screen.
 */
@ContentView(R.layout.activity_register)
public class RegisterUI extends BaseUI implements RegisterP.RegisterPface, LogInP.LogInPPface {

    @ViewInject(R.id.title_one)
    private TextView title;
    private RegisterP registerP;

    /**
     * The session values below are filled by settingLogin from the login reply.
     */
    private String expire;
    private String token;
    private String userID;
    private boolean hasBindDevice;
    private String mStatus;

    /**
     * Going by the prompts register() shows, editText14 holds the phone number, editText15 the SMS
     * code, editText12 the password and editText13 its confirmation.
     */
    @ViewInject(R.id.editText14)
    private EditText editText14;
    /**
     * Despite the name, these hold the raw text, not trimmed. register() fills them, and loginMain
     * and settingLogin use the stored phone and password.
     */
    private String editText14Trim;
    @ViewInject(R.id.editText12)
    private EditText editText12;
    private String editText12Trim;
    @ViewInject(R.id.editText13)
    private EditText editText13;
    private String editText13Trim;
    @ViewInject(R.id.editText15)
    private EditText editText15;
    private String editText15Trim;
    @ViewInject(R.id.btn_register)
    private TextView btn_register;
    @ViewInject(R.id.textView9)
    TextView textView9;//获取验证码按键
    private AppProgressDialog progressDialog;
    /**
     * A countdown of 60,000 ms that ticks every 1,000 ms, driving the SMS button's label.
     */
    TimeCount time = new TimeCount(60000, 1000);

    private static final int REQUEST_CODE_SCAN = 0x0000;
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    private static final String TAG = "RegisterUI";
    @ViewInject(R.id.scan_imei)
    private LinearLayout scan_imei;
    private String vin;
    String bluetooth;
    private SharedPreferences mSharedPreferences;
    /**
     * The push registration ID, read in setControlBasis. It is empty when nothing is stored, and
     * is sent that way with the register request.
     */
    String registrationId;
    String json;
    private LogInP logInP;

    @Override
    protected void onCreate() {
        super.onCreate();
        // The same store supplies registrationId in setControlBasis and the "switch" flag in
        // settingLogin.
        mSharedPreferences = this.getSharedPreferences("jszx_receive_messages",
                Context.MODE_PRIVATE);
    }

    /**
     * 返回
     */
    @Override
    protected void back() {
        finish();
    }

    /**
     * 基本设置
     */
    @Override
    protected void setControlBasis() {
        setTitleleft("注册");
        leftsetImageback();

        if (progressDialog == null) {
            progressDialog = new AppProgressDialog();
        }
        // The default "" is used when the key is absent.
        registrationId = mSharedPreferences.getString("registrationId", "");
        registerP = new RegisterP(this, getActivity());
        logInP = new LogInP(this, getActivity());

    }

    @Override
    protected void menu() {

    }

    @Override
    protected void PersonalInformation() {

    }

    /**
     * 加载数据
     */
    @Override
    protected void prepareData() {

    }

    @Override
    public void onLoadOver() {

    }

    /**
     * 注册
     *
     * @param view
     */
    @OnClick(R.id.btn_register)
    private void register(View view) {
        if (MyApplication.isWifiProxy()) return;
        if (verifyClickTime()) {
            // Values are taken as typed, without trimming, so a lone space counts as input and is
            // sent.
            editText14Trim = editText14.getText().toString();
            editText12Trim = editText12.getText().toString();
            editText13Trim = editText13.getText().toString();
            editText15Trim = editText15.getText().toString();

            // The checks run in the order phone, code, password, confirmation, and stop at the
            // first empty field.
            if (TextUtils.isEmpty(editText14Trim)) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(editText15Trim)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(editText12Trim)) {
                Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(editText13Trim)) {
                Toast.makeText(this, "请确认密码", Toast.LENGTH_SHORT).show();
                return;
            }
            // The passwords must match exactly, spaces and case included.
            if (!editText12Trim.equals(editText13Trim)) {
                makeText("密码不一致，请从新输入");
                return;
            }

            HashMap<String, Object> param = new HashMap<>();
            param.put("phone", editText14Trim);
            param.put("password", editText12Trim);
            param.put("code", editText15Trim);
            // The register request carries phone, password, code and registrationId.
            param.put("registrationId", registrationId);
            // The URL is the host string resource followed by the register path resource.
            registerUser(param, getResources().getString(R.string.service_host_address) + getResources().getString(R.string.register_a));
        }
    }

    /**
     * 获取验证码
     *
     * @param view
     */
    @OnClick(R.id.textView9)
    private void registerSms(View view) {
        if (MyApplication.isWifiProxy()) return;
        if (verifyClickTime()) {
            editText14Trim = editText14.getText().toString();
            if (TextUtils.isEmpty(editText14Trim)) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            // The countdown starts before the request and runs whether or not the code is sent.
            // The button stays unclickable until onFinish.
            time.start();
            registerP.getRegisterSms(editText14Trim);

        }
    }

    @Override
    public void setRegisterP(BaseBean mBaseBean) {
        // Success here means status "200", while the SMS reply uses code "0".
        if (mBaseBean.getStatus().equals("200")) {
            makeText("注册成功");
        } else {
            makeText("注册失败");
        }
    }

    @Override
    public void logIn(LoginBean mBean) {

    }


    @Override
    public void setRegisterSms(BaseBean mBaseBean) {
        if (mBaseBean.getCode().equals("0")) {
            makeText("发送成功");
        } else {
            makeText("发送失败");
        }
    }

    @Override
    public void logOut() {

    }

    @Override
    protected void onDestroy() {
        // The countdown would go on updating this screen's views after it closes.
        time.cancel();
        super.onDestroy();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // After the last interval the button offers a resend and accepts taps again.
            textView9.setText("重新发送");
            textView9.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            textView9.setClickable(false);
            // Shows whole seconds left by integer division; for example, 59,400 ms gives 59.
            textView9.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }


    /**
     * Shows the dialog and posts model as JSON to url. Both outcomes close the dialog on the UI
     * thread.
     */
    private void registerUser(HashMap<String, Object> model, String url) {
        progressDialog.show(this);
        HttpUtil.sendPostJsonRequest(this, url, model, new HttpUtil.CallBack() {
            @Override
            public void success(JSONObject jsonObject) {
                super.success(jsonObject);
                try {
                    // code and msg are read before switching to the UI thread. Code "0" goes on to
                    // auto-login; any other code shows the server's msg. A reply without code or
                    // msg ends like a network error.
                    final String code = jsonObject.getString("code");
                    final String msg = jsonObject.getString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismissDialog();
                            if (code.equals("0")) {
                                // Uses the phone and password captured when register was tapped,
                                // not the fields' current text.
                                loginMain(editText14Trim, editText12Trim);
                            } else {
                                makeText(msg);
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    error(e.getMessage());
                }

            }

            @Override
            public void error(String message) {
                // Any transport failure shows the same network-error string.
                super.error(message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismissDialog();
                        makeText(getResources().getString(R.string.wlan_error));
                    }
                });
            }
        });
    }

    /**
     * 注册成功后自动登录
     */
    private void loginMain(String username, String password) {
        // The login parameters are phone, password, the fixed os "Android", and the value from
        // APKVersionCodeUtils.getVerName.
        HashMap<String, Object> param = new HashMap<>();
        param.put("phone", username);
        param.put("password", password);
        param.put("os", "Android");//手机系统信息
        param.put("versionCode", APKVersionCodeUtils.getVerName(this));

        loginUser(param, getResources().getString(R.string.service_host_address) + getResources().getString(R.string.tologin));
    }

    /**
     * 登陆 获取 userInfo
     */
    private void loginUser(HashMap<String, Object> param, String url) {
        // The register flow closed the dialog on the UI thread before calling loginMain, so the
        // dialog is shown again for the login request.
        progressDialog.show(this);
        HttpUtil.sendPostJsonRequest(this, url, param, new HttpUtil.CallBack() {
            @Override
            public void success(JSONObject jsonObject) {
                super.success(jsonObject);
                try {
                    final String code = jsonObject.getString("code");
                    final String msg = jsonObject.getString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismissDialog();
                            if (code.equals("0")) {
                                // The whole login reply is passed on, and settingLogin reads its
                                // own fields from it.
                                settingLogin(jsonObject);
                            } else {
                                makeText(msg);
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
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
                        makeText(getResources().getString(R.string.wlan_error));
                    }
                });
            }
        });
    }

    //登陆信息赋值
    private void settingLogin(JSONObject jsonObject) {
        // Reads six fields; a missing one throws. A non-numeric userId fails in parseInt. Either
        // way the exception is caught, nothing after that step runs, what was saved is cleared,
        // the network error is shown and the screen stays open.
        try {
            bluetooth = jsonObject.getString("bluetooth");
            vin = jsonObject.getString("vin");
            token = jsonObject.getString("token");
            userID = jsonObject.getString("userId");
            mStatus = jsonObject.getString("status");
            hasBindDevice = jsonObject.getBoolean("hasBindDevice");


            SpUtil.getInstance().setBooleanValue("hasBindDevice", hasBindDevice);
            // The third argument is true here, while MygarageUI's save passes false.
            AppConfig.getInstance().setImeiAndTokenInfo(vin, token, true);

            // userId serves both as the parsed int argument and as the alias text; for example,
            // "1024" gives 1024 and "1024".
            JPushInterface.setAlias(getActivity(), Integer.parseInt(userID), userID);
            logInP.setJalias(userID, userID, token);

            Map<String, String> userInfoMap = new HashMap<>();
            // The phone saved is the one typed at registration. MygarageUI later reads the
            // "userID" and "phone" keys written here.
            userInfoMap.put("phone", editText14Trim);
            userInfoMap.put("userID", userID);
            userInfoMap.put("bluetooth", bluetooth);
            userInfoMap.put("status", "" + mStatus);
            SpUtil.getInstance().setMultiStringValue(userInfoMap);//保存登陆信息

            String messages = mSharedPreferences.getString("switch", "");
            // Push resumes only when "switch" holds anything other than "1", empty included, and
            // push is currently stopped.
            if (TextUtils.isEmpty(messages) || !messages.equals("1")) {
                //设置推送可用（暂停推送状态）
                if (JPushInterface.isPushStopped(this)) {
                    JPushInterface.resumePush(this);
                }
            }

            // TabUI opens with an empty NOTICE extra, and this screen finishes, so Back does not
            // return to registration.
            Intent intent1 = new Intent(this, com.zalremex.app.ui.TabUI.class);
            intent1.putExtra("NOTICE", "");
            startActivity(intent1);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
            AppConfig.getInstance().clearLoginInfo();
            makeText(getResources().getString(R.string.wlan_error));
        }
    }
}
