/*
 * Presenter for map screens: it fetches the current GPS position and a historical track through
 * NetworkUtils, reads the reply's code field and hands beans to the MapPface view. Code "0"
 * delivers Gson-parsed data, "401" delivers an empty bean, and any other code or malformed JSON
 * produces no callback.
 */
package com.zalremex.app.ui;

import android.app.Activity;

import com.google.gson.Gson;
import com.lidroid.mutils.network.HttpBack;
import com.zalremex.app.bean.HisGpsBean;
import com.zalremex.app.bean.NewMapBean;
import com.zalremex.app.utils.NetworkUtils;
import com.zalremex.app.utils.PresenterBase;

import org.json.JSONException;
import org.json.JSONObject;

public class MapUIP extends PresenterBase {

    /**
     * View that receives every result; set once in the constructor.
     */
    public MapPface face;

    public MapUIP(MapPface face, Activity activity) {
        this.face = face;
        setActivity(activity);
    }

    public interface MapPface {
        void setMap(String code, String msg, NewMapBean.GpsBean gpsBean);

        void setHisMap(String code, String msg, HisGpsBean hisGpsBean);

        void setFailure();
    }


    /**
     * Only a network failure calls setFailure; a reply with another code, or one that fails to
     * parse, gets no callback.
     */
    public void getappGetGpsData() {
        NetworkUtils.getNetworkUtils().getNowGps(new HttpBack<String>() {
            @Override
            public void onFailure(String errorNo, String message) {
                super.onFailure(errorNo, message);
                face.setFailure();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        NewMapBean newMapBean = new Gson().fromJson(result, NewMapBean.class);
                        NewMapBean.GpsBean gpsBean =  newMapBean.getGps();
                        face.setMap(code, jsonObject.getString("msg"), gpsBean);
                    } else if (code.equals("401")) {
                        face.setMap(code, jsonObject.getString("msg"), new NewMapBean.GpsBean());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The progress dialog covers the whole request and is dismissed on failure and after every
     * success reply, even one that fails to parse, because the dismiss follows the try/catch.
     * Failure triggers no view callback.
     */
    public void getHisGpsMin(String startTime, String endTime, String day) {
        showProgressDialog();
        NetworkUtils.getNetworkUtils().getHisGpsMin(startTime, endTime, day, new HttpBack<String>() {
            @Override
            public void onFailure(String errorNo, String message) {
                super.onFailure(errorNo, message);
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        HisGpsBean hisGpsBean = new Gson().fromJson(result, HisGpsBean.class);
                        face.setHisMap(code, jsonObject.getString("msg"), hisGpsBean);
                    } else if (code.equals("401")) {
                        face.setHisMap(code, jsonObject.getString("msg"), new HisGpsBean());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgressDialog();

            }
        });
    }
}
