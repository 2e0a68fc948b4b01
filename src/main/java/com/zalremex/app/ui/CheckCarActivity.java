/*
 * Runs a vehicle check: it fetches the current fault record from the server and marks each alarm
 * field normal or alarm on its own label, plus an overall state. prepareData opens a loading
 * dialog and requests once on entry. Tapping the card replays the circular progress animation,
 * hides the state panel and requests again. The request's onFinish closes the dialog, and the
 * animation's finished callback swaps the animation for the state panel. The panel therefore
 * reappears when the animation ends, whether or not the data has arrived. isNormal is shared
 * between initView and compareValue.
 */
package com.zalremex.app.ui;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalremex.app.R;
import com.zalremex.app.bean.FaultBean;
import com.zalremex.app.utils.HttpUtil;
import com.zalremex.app.views.CircleProgressView;

import java.util.HashMap;

@ContentView(R.layout.activity_check)
public class CheckCarActivity extends BaseUI implements CircleProgressView.CircleProgressUpdateListener {
    @ViewInject(R.id.cardCheck)
    private CardView cardCheck;
    @ViewInject(R.id.progressView_circle)
    private CircleProgressView progressView_circle;
    @ViewInject(R.id.layState)
    private LinearLayout layState;
    @ViewInject(R.id.tvComma1)
    private TextView tvComma1;
    @ViewInject(R.id.tvComma2)
    private TextView tvComma2;
    @ViewInject(R.id.tvComma3)
    private TextView tvComma3;
    @ViewInject(R.id.tvComma4)
    private TextView tvComma4;

    @ViewInject(R.id.tvCommalm14)
    private TextView tvCommalm14;
    @ViewInject(R.id.tvCommalm5)
    private TextView tvCommalm5;
    @ViewInject(R.id.tvCommalm8)
    private TextView tvCommalm8;
    @ViewInject(R.id.tvCommalm9)
    private TextView tvCommalm9;
    @ViewInject(R.id.tvCommalm6)
    private TextView tvCommalm6;
    @ViewInject(R.id.tvCommalm7)
    private TextView tvCommalm7;
    @ViewInject(R.id.tvCommalm11)
    private TextView tvCommalm11;
    @ViewInject(R.id.tvCommalm10)
    private TextView tvCommalm10;
    @ViewInject(R.id.tvCommalm12)
    private TextView tvCommalm12;
    @ViewInject(R.id.tvCommalm13)
    private TextView tvCommalm13;
    @ViewInject(R.id.tvCommalm15)
    private TextView tvCommalm15;
    @ViewInject(R.id.tvCommalm17)
    private TextView tvCommalm17;
    @ViewInject(R.id.tvCommalm16)
    private TextView tvCommalm16;
    @ViewInject(R.id.tvCommalm18)
    private TextView tvCommalm18;
    @ViewInject(R.id.tvCommalm19)
    private TextView tvCommalm19;
    @ViewInject(R.id.tvLastUpdTime)
    private TextView tvLastUpdTime;
    @ViewInject(R.id.tvState)
    private TextView tvState;
    /**
     * Reset to true at the start of each initView pass and set to false by compareValue on any
     * alarm; it is read only after every field has been compared.
     */
    private Boolean isNormal = true;

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void setControlBasis() {
        setTitleleft("爱车体检");
        leftsetImageback();
        // Registering this activity lets onCircleProgressFinished swap the animation back for the
        // state panel.
        progressView_circle.setProgressViewUpdateListener(this);
    }

    @Override
    protected void prepareData() {
        // The dialog opened here is dismissed in the request's onFinish.
        showDiolog();
        getRealtimeFault();
    }

    @OnClick({R.id.cardCheck})
    public void setCheck(View view) {
        // The state panel stays hidden until the animation finishes, not until the response
        // arrives.
        progressView_circle.setVisibility(View.VISIBLE);
        progressView_circle.startProgressAnimation();
        layState.setVisibility(View.GONE);
        getRealtimeFault();
    }

    public void getRealtimeFault() {
        HashMap<String, Object> map = new HashMap<>();
        // GET with an empty parameter map to the host-address string resource joined with the
        // getRealtimeFault path resource.
        HttpUtil.sendGetOkHttpRequest(this, getResources().getString(R.string.service_host_address).concat(getString(R.string.getRealtimeFault)), map, new HttpUtil.CallBack() {
            @Override
            public void success(String body) {
                super.success(body);
                FaultBean bean = new Gson().fromJson(body, FaultBean.class);
                // The code is compared as the string "0"; any other code shows the server's msg
                // and leaves the labels as they were.
                if (bean.getCode().equals("0")) {
                    initView(bean.getTbiAlarmDataEntity());
                } else {
                    makeText(bean.getMsg());
                }
            }

            @Override
            public void error(String errorString) {
                // Errors go only to the superclass; the labels keep their previous values.
                super.error(errorString);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish dismisses the dialog that prepareData opened.
                dissDiolog();
            }
        });
    }

    /**
     * A null record shows a no-data message and leaves the earlier labels and state untouched.
     */
    public void initView(FaultBean.RealtimeFaultBean data) {
        if (data != null) {
            // Concatenating "" turns the value into text, so a null time shows as "null".
            tvLastUpdTime.setText(data.getLastupdtime() + "");
            isNormal = true;
            // The order of these calls does not change the overall state, because isNormal can
            // only go from true to false. For example, if only commalm07 is not "0", tvCommalm7
            // shows the alarm text in purple_end and tvState shows the abnormal text.
            compareValue(tvComma1, data.getCommalm01());
            compareValue(tvComma2, data.getCommalm02());
            compareValue(tvComma3, data.getCommalm03());
            compareValue(tvComma4, data.getCommalm04());
            compareValue(tvCommalm14, data.getCommalm14());
            compareValue(tvCommalm5, data.getCommalm05());
            compareValue(tvCommalm8, data.getCommalm08());
            compareValue(tvCommalm9, data.getCommalm09());
            compareValue(tvCommalm6, data.getCommalm06());
            compareValue(tvCommalm7, data.getCommalm07());
            compareValue(tvCommalm11, data.getCommalm11());
            compareValue(tvCommalm10, data.getCommalm10());
            compareValue(tvCommalm12, data.getCommalm12());
            compareValue(tvCommalm13, data.getCommalm13());
            compareValue(tvCommalm15, data.getCommalm15());
            compareValue(tvCommalm17, data.getCommalm17());
            compareValue(tvCommalm16, data.getCommalm16());
            compareValue(tvCommalm18, data.getCommalm18());
            compareValue(tvCommalm19, data.getCommalm19());
            if (isNormal) {
                tvState.setText("正常");
            } else {
                tvState.setText("异常");
            }
        } else {
            makeText("没有相关数据");
        }
    }

    /**
     * Only the exact string "0" counts as normal; any other value, including an empty string, is
     * an alarm and clears isNormal. data must not be null, because equals is called on it.
     */
    public void compareValue(TextView tv, String data) {
        if (data.equals("0")) {
            tv.setText("正常");
            tv.setTextColor(ContextCompat.getColor(this, R.color.gray_pressed));
        } else {
            tv.setText("告警");
            tv.setTextColor(ContextCompat.getColor(this, R.color.purple_end));
            isNormal = false;
        }
    }

    /**
     * Per-frame progress is not used; only the start and finish callbacks matter.
     */
    @Override
    public void onCircleProgressUpdate(View progressView, float progress) {

    }

    @Override
    public void onCircleProgressStart(View progressView) {
        Log.d(">>>", "start");
    }

    @Override
    public void onCircleProgressFinished(View progressView) {
        Log.d(">>>", "finished");
        // Ends the check animation by swapping it for the state panel, the reverse of setCheck.
        progressView_circle.setVisibility(View.GONE);
        layState.setVisibility(View.VISIBLE);
    }


    /**
     * Empty hooks that BaseUI requires.
     */
    @Override
    protected void PersonalInformation() {

    }

    @Override
    protected void menu() {

    }

    @Override
    public void onLoadOver() {

    }


}
