/*
 * Screen of advanced vehicle functions. setControlBasis creates the presenters and a static
 * Handler that this and other screens post integer messages to. Message 0 asks StateMonitorP for
 * data, 1 and 2 forward messages 0 and 2 to MapUI's handler, 3 runs checkRssi, and 4 dismisses the
 * dialog. The two map buttons switch tabs through TabUI's handler and then post 1 or 2. The locate
 * button sends LOCATECAR and keeps a dialog open until getStauts closes it, and a 401 code from
 * StateMonitorP triggers logout.
 */
package com.zalremex.app.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalremex.app.AppConfig;
import com.zalremex.app.MyApplication;
import com.zalremex.app.R;
import com.zalremex.app.bean.ControlBean;
import com.zalremex.app.bean.ControlBean2;
import com.zalremex.app.bean.LoginBean;
import com.zalremex.app.utils.SpUtil;

@ContentView(R.layout.activity_control2)
public class ControlUI extends BaseUI implements ControlActivityP.ControlActivityPface, StateMonitorP.ActivityPface, LogInP.LogInPPface {
    private ControlActivityP controlActivityP;
    private static final String TAG = "ControlActivity";
    private int eng = 0;
    private int count = 0;
    private StateMonitorP stateMonitorP;
    private LogInP logInP;

    public static ControlBean2.DataBean mDataBean;
    @ViewInject(R.id.ivActj)
    private ImageView ivActj;
    @ViewInject(R.id.ivCldh)
    private ImageView ivCldh;
    @ViewInject(R.id.ivClwx)
    private ImageView ivClwx;
    @ViewInject(R.id.ivXzcl)
    private ImageView ivXzcl;

    @ViewInject(R.id.ivAdd)
    private ImageView ivAdd;

    @Override
    protected void back() {
        exit();
    }

    @Override
    protected void setControlBasis() {
        logInP = new LogInP(this, this);
        setTitleleft("高级功能");
        leftsetImagemain();
        setTitleRightImg();
        controlActivityP = new ControlActivityP(this, getActivity());
        stateMonitorP = new StateMonitorP(this, getActivity());
        // mHandler is static and assigned here, so it refers to the handler of the most recently
        // set-up ControlUI. Posting to it before setControlBasis runs would hit null.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        stateMonitorP.getAppGetDataNext2();
                        break;
                    case 1:
                        // Relays the request to the map screen as its message 0; case 2 below
                        // relays message 2.
                        MapUI.mHandler.sendEmptyMessage(0);
                        break;
                    case 2:
                        MapUI.mHandler.sendEmptyMessage(2);
                        break;
                    case 3:
                        checkRssi();
                        break;
                    case 4:
                        dissDiolog();
                        break;
                }
            }
        };


    }

    public static Handler mHandler;

    /**
     * Step counter for checkRssi: 0 idle, 1 armed, 2 waiting for the final delayed check.
     */
    private int jyNub = 0;

    /**
     * Only acts while a dialog is showing. At 1 the counter moves to 2 and checkRssi is scheduled
     * again after 3000 ms; at 2 it resets and dismisses the dialog. With no dialog showing it
     * resets to 0.
     */
    private void checkRssi() {
        if (isShowDiolog()) {
            if (jyNub == 2) {
                jyNub = 0;
                dissDiolog();
                return;
            } else if (jyNub == 1) {
                jyNub = 2;
                mHandler.sendEmptyMessageDelayed(3, 3000);
            }
        } else {
            jyNub = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setData runs only when the stored "status" value equals "1".
        if (SpUtil.getInstance().getStringValue("status").equals("1")) {
            setData();
        }
    }

    private void setData() {

    }

    @OnClick({R.id.ivClwx})
    public void setClwx(View view) {
        // Clicks do nothing while MyApplication.isWifiProxy returns true; the same guard opens the
        // other remote buttons.
        if(MyApplication.isWifiProxy()){
            return;
        }
        if (verifyClickTime()) {
            // Switches tabs through TabUI's handler, then posts 1 to this screen's handler, which
            // relays message 0 to MapUI.
            TabUI.mHandler.sendEmptyMessage(0);
            mHandler.sendEmptyMessage(1);

        }
    }

    @OnClick({R.id.ivCldh})
    public void setCldh(View view) {
        if(MyApplication.isWifiProxy()){
            return;
        }
        if (verifyClickTime()) {
            TabUI.mHandler.sendEmptyMessage(0);
            mHandler.sendEmptyMessage(2);
        }
    }

    //寻找车辆
    @OnClick({R.id.ivXzcl})
    public void setCarXzcl(View view) {
        if(MyApplication.isWifiProxy()){
            return;
        }
        if (verifyClickTime()) {
            // Without a bound device the click does nothing, with no message to the user.
            if (SpUtil.getInstance().getBooleanValue("hasBindDevice")) {
                boolean netState = MainActivity.getNetState();
                if (!netState) {
                    makeText("请检测网络");
                } else {
                    // The dialog is dismissed in getStauts, which getCmdDownNext calls on every
                    // outcome, including failure.
                    showDiolog();
                    controlActivityP.getCmdDownNext("LOCATECAR");
                }

            }
        }
    }

    //爱车体检
    @OnClick({R.id.ivActj})
    public void onClicks(View view) {
        // The vehicle check needs no state from this screen; it fetches its own data.
        Intent intent = new Intent(this, CheckCarActivity.class);
        startActivity(intent);
    }

    @OnClick({R.id.ivAdd})
    public void onClickAdd(View view) {
        Toast.makeText(this, "更多精彩、敬请期待", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void PersonalInformation() {

    }

    @Override
    public void getData() {

    }


    @Override
    public void setcmddown(ControlBean.GpsBean data) {

    }


    @Override
    public void getStauts(ControlBean controlBean) {
        // The bean is ignored; this callback only ends the waiting dialog started by setCarXzcl.
        dissDiolog();
    }


    @Override
    public void setRemoteCtlUnlock(ControlBean2.DataBean data) {

    }

    @Override
    public void setNextCmdDown(ControlBean.DataBean data) {



    }


    @Override
    public void logOut() {
        // Reached after LogInP finishes logging out, the step that setappYckzGetData starts on a
        // 401.
        settingLoginOut();
    }

    @Override
    public void logIn(LoginBean data) {

    }

    @Override
    public void setappGetData(String code, String result, ControlBean2.DataBean data) {

    }

    @Override
    public void setappYckzGetData(String code, String result, ControlBean2.DataBean bean) {
        // On code "401" the message is shown through the application context, then logout is
        // requested with the stored phone and current token.
        if (code.equals("401")) {
            Toast.makeText(MyApplication.sInstance, result, Toast.LENGTH_SHORT).show();
            String phone = SpUtil.getInstance().getStringValue("phone");
            logInP.loginOut(phone, AppConfig.getInstance().getmToken());
        }
    }

    @Override
    protected void menu() {

    }

    @Override
    public void onLoadOver() {
    }

    @Override
    protected void prepareData() {

    }

}
