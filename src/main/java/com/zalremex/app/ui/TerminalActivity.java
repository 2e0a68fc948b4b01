/*
 * Terminal settings screen with a switch for the electric fence and an entry into fence editing.
 * Each toggle of the switch posts fenceSwitch with the vehicle's VIN to the switchElectricFence
 * endpoint and shows the server's "msg". A dialog is shown during the request and closed in
 * onFinish. Tapping laySetFences opens SetFencesActivity with AddMenuComments.mDataBean as the
 * "dataBean" extra.
 */
package com.zalremex.app.ui;

import android.content.Intent;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalremex.app.AppConfig;
import com.zalremex.app.R;
import com.zalremex.app.utils.HttpUtil;
import com.zalremex.app.views.SwitchButton;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_terminal)
public class TerminalActivity extends BaseUI {


    @ViewInject(R.id.switch_settings)
    private SwitchButton switch_settings;

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void setControlBasis() {
        setTitleleft("终端设置");
        leftsetImageback();

    }

    @Override
    protected void prepareData() {
        // Every toggle sends its own request. The server's reply does not change the switch;
        // success() only shows the message.
        switch_settings.setmOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void OnCheckedChanged(boolean isChecked) {
                //0 代表关闭开关 1 代表打开开关
                setSwitch(isChecked?1:0);
            }
        });
        findViewById(R.id.laySetFences).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(TerminalActivity.this,SetFencesActivity.class);
                // AddMenuComments.mDataBean is read at tap time, so the extra holds whatever that
                // static field holds then.
                intent.putExtra("dataBean",AddMenuComments.mDataBean);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onLoadOver() {

    }

    @Override
    protected void menu() {

    }

    @Override
    protected void PersonalInformation() {

    }

    //fenceSwitch 0 代表关闭开关 1 代表打开开关
    public void setSwitch(int fenceSwitch){
        showDiolog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("fenceSwitch", fenceSwitch);
        // Concatenating with "" turns a null VIN into the text "null" rather than sending null.
        params.put("vin",  AppConfig.getInstance().getmVin()+"");

        HttpUtil.sendPostJsonRequest(
                this,
                getResources().getString(R.string.service_host_address)
                        .concat(getString(R.string.switchElectricFence)),
                params,
                new HttpUtil.CallBack() {
                    @Override
                    public void success(JSONObject result) {
                        super.success(result);
                        try {
                            // This POST callback receives a JSONObject rather than a String. A
                            // reply without "msg" is only printed.
                            makeText(   result.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void error(String result) {
                        super.error(result);

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The dialog opened by showDiolog is closed here, not in success or error.
                        dissDiolog();
                    }
                });

    }
}
