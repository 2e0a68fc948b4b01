/*
 * Fetches one person's settings and passes the parsed result to the screen through the
 * ActivityPface callback. Both fetch methods send the same request and read the reply the same
 * way. The "code" field is read first. A code of "0" is turned into a PersonalSettingsBean with
 * Gson, and "401" gets an empty bean. Any other code, or a reply that cannot be parsed, gives no
 * callback. getPersonalSettings shows the presenter's progress dialog around the request, and
 * getPersonalSettingspop shows none.
 */
package com.zalremex.app.ui;

import android.app.Activity;

import com.google.gson.Gson;
import com.lidroid.mutils.network.HttpBack;
import com.zalremex.app.bean.PersonalSettingsBean;
import com.zalremex.app.utils.NetworkUtils;
import com.zalremex.app.utils.PresenterBase;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingUIP extends PresenterBase {
    /**
     * Receives every result; both constructors set it, and the network callbacks use it.
     */
    public SettingUIP.ActivityPface face;

    public SettingUIP(SettingUIP.ActivityPface face, Activity activity) {
        this.face = face;
        setActivity(activity);
    }

    /**
     * Unlike the two-argument form, this does not call setActivity.
     */
    public SettingUIP(SettingUIP.ActivityPface face) {
        this.face = face;
    }


    public interface ActivityPface {
        /**
         * 获取我的个人设置
         * @param code
         * @param msg
         * @param mPersonalSettingsBean
         */
        void setPresonal(String code, String msg, PersonalSettingsBean mPersonalSettingsBean);
    }
    /**
     * 获取我的个人设置
     *
     * @param id person id
     */
    public  void getPersonalSettings(Long id) {
        showProgressDialog();
        NetworkUtils.getNetworkUtils().getPersonalSettings(id, new HttpBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject json = new JSONObject(result);
                    // getString throws JSONException when "code" is absent, so control goes to the
                    // catch and no callback is made.
                    String code = json.getString("code");

                    if (code.equals("0")) {
                        Gson gson = new Gson();
                        // The whole reply is mapped onto the bean, not just a nested data object.
                        PersonalSettingsBean bean = gson.fromJson(result, PersonalSettingsBean.class);
                        //从Activity中回调结果
                        face.setPresonal(code, json.getString("msg"), bean);
                    } else if (code.equals("401")) {
                        // On "401" the screen gets a new, empty bean rather than null, together
                        // with the server's message.
                        face.setPresonal(code, json.getString("msg"), new PersonalSettingsBean());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after the try/catch, so the dialog closes both on success and when
                // parsing fails. onFailure closes it on its own path.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(String code, String reason) {
                super.onFailure(code, reason);
                dismissProgressDialog();
            }
        });
    }

    /**
     * 获取我的个人设置
     *
     * @param id person id
     */
    public  void getPersonalSettingspop(Long id) {
        // Same request and parsing as getPersonalSettings, but no progress dialog is shown or
        // closed.
        NetworkUtils.getNetworkUtils().getPersonalSettings(id, new HttpBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");

                    if (code.equals("0")) {
                        Gson gson = new Gson();
                        PersonalSettingsBean bean = gson.fromJson(result, PersonalSettingsBean.class);
                        //从Activity中回调结果
                        face.setPresonal(code, json.getString("msg"), bean);
                    } else if (code.equals("401")) {
                        face.setPresonal(code, json.getString("msg"), new PersonalSettingsBean());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String code, String reason) {
                super.onFailure(code, reason);
            }
        });
    }

}
