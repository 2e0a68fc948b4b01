/*
 * Sends the registration and SMS-code requests for a screen and passes each parsed reply back
 * through RegisterPface. Both methods follow one pattern. Each shows the progress dialog and calls
 * NetworkUtils. A successful body is parsed into BaseBean with Gson and handed to the matching
 * callback, and then the dialog closes.
 */
package com.zalremex.app.ui;

import android.app.Activity;

import com.google.gson.Gson;
import com.lidroid.mutils.network.HttpBack;
import com.zalremex.app.bean.BaseBean;
import com.zalremex.app.utils.NetworkUtils;
import com.zalremex.app.utils.PresenterBase;

public class RegisterP extends PresenterBase {
    public RegisterPface face;

    public RegisterP(RegisterPface face, Activity mActivity) {
        this.face = face;
        setActivity(mActivity);
    }

    /**
     * A successful reply goes to setRegisterP. On failure the dialog closes and no callback runs.
     */
    public void register(String phone, String password, String code, String registrationId, String addr) {
        showProgressDialog();

        NetworkUtils.getNetworkUtils().register(phone, password, code, registrationId, addr, new HttpBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                BaseBean mBaseBean = new Gson().fromJson(s, BaseBean.class);
                face.setRegisterP(mBaseBean);
                dismissProgressDialog();
            }

            @Override
            public void onFailure(String errorNo, String errorMsg) {
                super.onFailure(errorNo, errorMsg);
                dismissProgressDialog();
            }
        });

    }

    /**
     * A successful reply goes to setRegisterSms. On failure only the dialog closes, so the caller
     * gets no answer.
     */
    public void getRegisterSms(String phone) {
        showProgressDialog();
        NetworkUtils.getNetworkUtils().getRegisterSms(phone, new HttpBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                BaseBean mBaseBean = new Gson().fromJson(s, BaseBean.class);
                face.setRegisterSms(mBaseBean);
                dismissProgressDialog();
            }

            @Override
            public void onFailure(String errorNo, String errorMsg) {
                super.onFailure(errorNo, errorMsg);
                dismissProgressDialog();
            }
        });
    }


    /**
     * 接口回调
     */
    public interface RegisterPface {
        /**
         * Receives the parsed reply of register; setRegisterSms below receives the reply of
         * getRegisterSms.
         */
        void setRegisterP(BaseBean mBaseBean);
        void setRegisterSms(BaseBean mBaseBean);
    }
}
