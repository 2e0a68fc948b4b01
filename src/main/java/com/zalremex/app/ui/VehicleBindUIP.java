/*
 * Sends the binding screen's two HTTP requests and reports the results through VehicleBindUIPface.
 * getColor does a GET for the color list, turns the JSON array into strings and calls setData only
 * when code is "0". saveBikeInfoByUserId posts the form map as JSON; on code "0" it calls saveData
 * with the returned status, and otherwise it shows the server message itself. Each request opens a
 * progress dialog before it is sent and closes it in the callback's onFinish. The request URL is
 * the host string resource followed by the endpoint resource.
 */
package com.zalremex.app.ui;

import android.app.Activity;
import android.content.Context;

import com.zalremex.app.R;
import com.zalremex.app.utils.HttpUtil;
import com.zalremex.app.utils.PresenterBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleBindUIP extends PresenterBase {

    /**
     * The receiver of both results; the binding activity passes itself in here.
     */
    public VehicleBindUIPface face;

    public VehicleBindUIP(VehicleBindUIPface face, Activity activity) {
        this.face = face;
        this.setActivity(activity);
    }

    public interface VehicleBindUIPface {
        void setData(String code, String msg, List<String> mYsList);

        void saveData(String code, String msg, int status);
    }

    public void getColor() {
        showProgressDialog();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Sends an empty parameter map, so the request is just the host plus the color endpoint.
        HttpUtil.sendGetOkHttpRequest(application, (application.getResources().getString(R.string.service_host_address) + application.getString(R.string.getAllColor)), map, new HttpUtil.CallBack() {
            @Override
            public void success(JSONObject json) {
                super.success(json);
                List<String> stringList = new ArrayList<>();
                try {
                    // For a non-zero code, setData is never called. A response without "code" or
                    // "colorList" throws JSONException, which is only logged.
                    if (json.getString("code").equals("0")) {
                        String code = json.getString("code");
                        String msg = json.getString("msg");
                        stringList = getLIst(json.getJSONArray("colorList"));

                        face.setData(code, msg, stringList);

                    }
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
                // Closes the dialog opened at the start of getColor, and is reached whether the
                // request succeeds or fails.
                dismissProgressDialog();
            }
        });

    }

    public void saveBikeInfoByUserId(Context activity, HashMap<String, Object> map) {
        showProgressDialog();
        // Resources are read from the Context that is passed in, not from application as in
        // getColor.
        HttpUtil.sendPostJsonRequest(activity,
                (activity.getResources().getString(R.string.service_host_address) + activity.getResources().getString(R.string.saveOrUpdateUserBike)),
                map, new HttpUtil.CallBack() {

                    @Override
                    public void success(JSONObject json) {
                        super.success(json);

                        try {
                            String code = json.getString("code");
                            String msg = json.getString("msg");
                            if (code.equals("0")) {
                                // If a successful response has no "status", getInt throws and
                                // saveData is never called, so the screen stays open.
                                int status = json.getInt("status");
                                face.saveData(code, msg, status);
                            } else {
                                // For a non-zero code the activity is not notified: the server
                                // message is shown here and the form stays open for another try.
                                makeText(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(String message) {
                        super.error(message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgressDialog();
                    }

                });
    }

    private List<String> getLIst(JSONArray jsonArray) {

        List<String> strings = new ArrayList<>();

        // An element that fails to convert is logged and skipped, so the returned list can be
        // shorter than the array.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                strings.add(jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return strings;
    }
}
