/*
 * Asks the server for the latest app version and hands it to TabUI through TabUIPface.setTabUIP. A
 * reply with code "0" is parsed whole into an ApkBean with Gson, and "401" sends an empty ApkBean.
 * Other codes, parse errors and transport failures send no callback.
 */
package com.zalremex.app.ui;

import android.app.Activity;

import com.google.gson.Gson;
import com.lidroid.mutils.network.HttpBack;
import com.zalremex.app.bean.ApkBean;
import com.zalremex.app.utils.NetworkUtils;
import com.zalremex.app.utils.PresenterBase;

import org.json.JSONException;
import org.json.JSONObject;

public class TabUIP extends PresenterBase {
    public TabUIPface face;

    public TabUIP(TabUIPface face, Activity activity) {
        this.face = face;
        setActivity(activity);
    }

    /**
     * 获取版本号
     *
     */
    public void getVersion() {
        NetworkUtils.getNetworkUtils().getVersion(new HttpBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {

                    JSONObject json = new JSONObject(result);
                    // A reply without "code" throws here; the exception is only printed, and no
                    // callback follows.
                    String code = json.getString("code");
                    if (code.equals("0")) {
                        Gson gson=new Gson();
                        ApkBean apkBean=gson.fromJson(result,ApkBean.class);
                        //从Activity中回调结果
                        face.setTabUIP(code, json.getString("msg"),apkBean );
                    } else if (code.equals("401")) {
                        face.setTabUIP(code, json.getString("msg"), new ApkBean());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String code, String reason) {
                // A transport failure only reaches super, so the screen is never told.
                super.onFailure(code, reason);
            }
        });
    }
    public interface TabUIPface {
        void setTabUIP(String code, String msg, ApkBean apkBean);
    }

}
