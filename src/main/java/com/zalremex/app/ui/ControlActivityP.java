/*
 * Sends a remote command through NetworkUtils and returns the parsed reply to the view through
 * ControlActivityPface. getCmdDown parses a successful reply as ControlBean2 and passes its data
 * to setRemoteCtlUnlock; any other outcome produces no callback. getCmdDownNext parses the reply
 * as ControlBean and ends every path with exactly one getStauts call: the bean on success, null
 * otherwise. The view can therefore rely on getStauts to close a waiting dialog.
 */
package com.zalremex.app.ui;

import android.app.Activity;

import com.google.gson.Gson;
import com.lidroid.mutils.network.HttpBack;
import com.zalremex.app.bean.ControlBean;
import com.zalremex.app.bean.ControlBean2;
import com.zalremex.app.utils.NetworkUtils;
import com.zalremex.app.utils.PresenterBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlActivityP  extends PresenterBase {
    /**
     * The callback target, set once in the constructor.
     */
    public ControlActivityPface face;

    public ControlActivityP(ControlActivityPface face, Activity activity) {
        this.face = face;
        setActivity(activity);
    }

    public void getCmdDown(String cmd){
        NetworkUtils.getNetworkUtils().getCmdDown(cmd, new HttpBack<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The code field is read with org.json first, so Gson parses the body only
                    // when the code is "0". A non-zero code, a failure or malformed JSON leaves
                    // the view without any call.
                    if(jsonObject.getString("code").equals("0")){
                        ControlBean2 controlBean = new Gson().fromJson(data, ControlBean2.class);
                        face.setRemoteCtlUnlock(controlBean.getData());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String err) {
                super.onFailure(errorCode, err);
            }

            @Override
            public void onHttpOver() {

            }
        });
    }
    public void getCmdDownNext(String cmd){
        NetworkUtils.getNetworkUtils().getCmdDown(cmd, new HttpBack<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if(jsonObject.getString("code").equals("0")){
                        ControlBean controlBean = new Gson().fromJson(data, ControlBean.class);
                        // setNextCmdDown runs before getStauts, so the view has the data by the
                        // time it handles the status.
                        face.setNextCmdDown(controlBean.getData());
                        face.getStauts(controlBean);
                    } else {
                        // A non-zero code still reaches the view, as getStauts(null).
                        face.getStauts(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON also reaches the view as getStauts(null).
                    face.getStauts(null);
                }
            }

            @Override
            public void onFailure(String errorCode, String err) {
                super.onFailure(errorCode, err);
                // A failed command ends like a refused one: the view gets no bean.
                face.getStauts(null);
            }

            @Override
            public void onHttpOver() {

            }
        });
    }


    /**
     * setcmddown is part of the contract but is not called by this presenter.
     */
    public interface ControlActivityPface {
        void setcmddown(ControlBean.GpsBean data);
        void setRemoteCtlUnlock(ControlBean2.DataBean data);
        void setNextCmdDown(ControlBean.DataBean data);
        void getStauts(ControlBean controlBean);
    }
}
