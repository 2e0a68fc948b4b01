/*
 * Presenter that sends a fence's centre and radius to the server and hands the parsed reply to the
 * activity through SetFencesActivityPface. A progress dialog is shown before the request and
 * dismissed on both success and error; on error a toast is shown and getData is not called.
 */
package com.zalremex.app.ui;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.zalremex.app.bean.SetFencesBean;
import com.zalremex.app.utils.HttpUtil;
import com.zalremex.app.utils.NetworkUtils;
import com.zalremex.app.utils.PresenterBase;

public class SetFencesActivityP extends PresenterBase {
    public SetFencesActivityPface face;

    /**
     * face receives the parsed reply; the activity is passed to the base class, which the dialog
     * and toast calls below go through.
     */
    public SetFencesActivityP(SetFencesActivityPface face, Activity activity) {
        this.face = face;
        this.setActivity(activity);
    }

    public interface SetFencesActivityPface {
        void getData(SetFencesBean setFencesBean);
    }

    public void setFences(double latitude, double longitude, int radius, Context context) {
        showProgressDialog();
        NetworkUtils.getNetworkUtils().setFences(latitude,longitude,radius, context, new HttpUtil.CallBack() {
            @Override
            public void success(String s) {
                super.success(s);
                // The reply is handed to the activity before the dialog is dismissed, and getData
                // may close the activity at that point.
                SetFencesBean setFencesBean = new Gson().fromJson(s, SetFencesBean.class);
                face.getData(setFencesBean);
                dismissProgressDialog();
            }

            @Override
            public void error(String s) {
                super.error(s);
                dismissProgressDialog();
                makeText("网络异常！");
            }
        });
    }
}
