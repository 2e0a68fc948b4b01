/*
 * Resets a password using a phone number, a new password typed twice, and an SMS code. Both click
 * handlers first run checkPassword, which reads all four fields into the member strings and
 * returns true, after a toast, when the form should stop. The handlers then call FindPasswordUIP,
 * which reports back through setFindPasswordUIP and setFindPasswordSms. Requesting a code starts a
 * one-minute TimeCount that locks the send button and shows the seconds left. An intent extra
 * "type" of "0" fills the phone field from stored preferences and locks it.
 */
package com.zalremex.app.ui;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalremex.app.MyApplication;
import com.zalremex.app.R;
import com.zalremex.app.bean.Bean;
import com.zalremex.app.bean.LoginBean;
import com.zalremex.app.utils.SpUtil;

@ContentView(R.layout.activity_find_password)
public class FindPasswordUI extends BaseUI implements FindPasswordUIP.FindPasswordUIPface, LogInP.LogInPPface {

    /**
     * 1 * 60 * 1000 = 60000 ms in total, ticking every 1000 ms.
     */
    TimeCount time = new TimeCount(1 * 60 * 1000, 1000);
    @ViewInject(R.id.title_one)
    private TextView title;
    @ViewInject(R.id.back)
    private RelativeLayout back;
    @ViewInject(R.id.find_new_password)
    private EditText find_new_password;
    @ViewInject(R.id.find_new_password_one)
    private EditText find_new_password_one;
    @ViewInject(R.id.find_password_phone)
    private EditText find_password_phone;
    @ViewInject(R.id.find_password_code)
    private EditText find_password_code;
    @ViewInject(R.id.find_password_code_et)
    private TextView find_password_code_et;
    @ViewInject(R.id.find_password_determine)
    private TextView find_password_determine;
    private String passWord;
    private String passWoedOne;
    private String phone;
    private String passWordCode;
    private FindPasswordUIP findPasswordUIP;
    private LogInP logInP;
    private String mType = "0";  //0:使用已保存的手机号，不可修改
    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void setControlBasis() {
        setTitleleft("重置密码");
        leftsetImageback();
        findPasswordUIP = new FindPasswordUIP(this, getActivity());
        logInP = new LogInP(this,this);
        // Only "0" fills and locks the phone field; any other value leaves it empty and editable.
        mType = getIntent().getStringExtra("type");
        if (mType.equals("0")){
            find_password_phone.setText(SpUtil.getInstance().getStringValue("phone"));
            find_password_phone.setEnabled(false);
        }
    }

    @Override
    protected void prepareData() {

    }

    @Override
    protected void PersonalInformation() {

    }

    @OnClick(R.id.find_password_determine)
    private void determine(View v) {
        if (MyApplication.isWifiProxy()) return;
        if (verifyClickTime()) {
            // checkPassword also refreshes passWordCode, so the check below reads the code field
            // as it is now.
            if (checkPassword()) return;
            if (TextUtils.isEmpty(passWordCode)) {
                makeText("请输入验证码");
                return;
            }
            findPasswordUIP.getFindPassword(phone, passWord, passWordCode);
        }
    }

    @OnClick(R.id.find_password_code_et)
    private void codeSms(View v) {
        if (MyApplication.isWifiProxy()) return;
        if (verifyClickTime()) {
            // Requesting a code runs the same check, so both password fields must be filled and
            // match before an SMS is sent.
            if (checkPassword()) return;
            // The countdown starts before the request is sent, so it runs even if sending fails.
            time.start();  //开始计时
            findPasswordUIP.getFindPasswordCode(phone);
        }
    }

    @Override
    protected void menu() {

    }

    @Override
    protected void onDestroy() {
        // The countdown would go on updating this screen's views after it closes.
        time.cancel();
        super.onDestroy();
    }

    @Override
    public void setFindPasswordUIP(Bean bean) {
        // Any code other than "0" shows the failure toast and keeps the screen open.
        if (bean.getCode().equals("0")) {
            makeText("重置密码成功");
            finish();
        } else {
            makeText("重置密码失败");
        }
    }

    @Override
    public void setFindPasswordSms(Bean bean) {
        if (bean.getCode().equals("0")) {
            makeText("发送成功");
        } else {
            makeText("发送失败");
        }
    }

    /**
     * Returns true when the form is invalid. The checks run in this order: new password, repeat,
     * phone, then match. For example, with "abc" and "abd" filled in, the mismatch toast is shown
     * and true is returned. The SMS code is read here but not checked.
     */
    private boolean checkPassword() {
        passWord = find_new_password.getText().toString();
        passWoedOne = find_new_password_one.getText().toString();
        phone = find_password_phone.getText().toString();
        passWordCode = find_password_code.getText().toString();
        if (TextUtils.isEmpty(passWord)) {
            makeText("请输入新密码");
            return true;
        }
        if (TextUtils.isEmpty(passWoedOne)) {
            makeText("请再次输入密码");
            return true;
        }
        if (TextUtils.isEmpty(phone)) {
            makeText("请输入手机号");
            return true;
        }
        if (!passWord.equals(passWoedOne)) {
            makeText("密码不一致，请从新输入");
            return true;
        }
        return false;
    }


    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Once the countdown ends, the button becomes usable again for a new code.
            find_password_code_et.setText("重新发送");
            find_password_code_et.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            find_password_code_et.setClickable(false);
            // Integer division drops the fraction: 45300 ms left shows 45.
            find_password_code_et.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    @Override
    public void logIn(LoginBean bean) {

    }

    @Override
    public void logOut() {
        settingLoginOut();
    }

    @Override
    public void onLoadOver() {

    }
}
