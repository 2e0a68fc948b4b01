/*
 * Loads the vehicle's state from the appGetData endpoint and reports it to the screen through
 * ActivityPface. The two request methods differ only in which callback gets a result:
 * getAppGetDataNext calls setappGetData and getAppGetDataNext2 calls setappYckzGetData. On code
 * "0" with data, the data's status is saved under "carType" through SpUtil before that callback
 * runs. "401" is answered with an empty DataBean. A missing data object, a JSON parse failure or a
 * transport error all end in getData(), and any other code produces no callback.
 */
package com.zalremex.app.ui;

import android.app.Activity;

import com.google.gson.Gson;
import com.zalremex.app.R;
import com.zalremex.app.bean.ControlBean2;
import com.zalremex.app.utils.HttpUtil;
import com.zalremex.app.utils.PresenterBase;
import com.zalremex.app.utils.SpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StateMonitorP extends PresenterBase {
    /**
     * Receives results; both constructors set it.
     */
    public ActivityPface face;


    public StateMonitorP(ActivityPface face, Activity activity) {
        this.face = face;
        setActivity(activity);
    }

    /**
     * Does not call setActivity, while both request methods read getActivity() to build the URL
     * and pass it to HttpUtil.
     */
    public StateMonitorP(ActivityPface face) {
        this.face = face;
    }
    /**
     * getData() is the failure path and carries no code or message. The other two methods deliver
     * the code, the server message and the data.
     */
    public interface ActivityPface {

        void getData( );

        void setappGetData(String code, String msg, ControlBean2.DataBean mDataBean);

        void setappYckzGetData(String code, String msg, ControlBean2.DataBean mDataBean);
    }

    public void getAppGetDataNext() {
        // No parameters are added, so the GET goes to the bare endpoint.
        HashMap<String, Object> params = new HashMap<>();
        HttpUtil.sendGetOkHttpRequest(
                getActivity(),
                getActivity().getResources().getString(R.string.service_host_address)
                        .concat(getActivity().getString(R.string.appGetData)),
                params,
                new HttpUtil.CallBack() {
                    @Override
                    public void success(String result) {
                        super.success(result);
                        try {
                            JSONObject json = new JSONObject(result);
                            // A reply without "code" throws here, and the catch reports it through
                            // getData().
                            String code = json.getString("code");
                            if (code.equals("0")) {
                                Gson gson = new Gson();
                                ControlBean2 bean = gson.fromJson(result, ControlBean2.class);
                                ControlBean2.DataBean mDataBean = bean.getData();
                                // Code "0" with no data is reported through getData(), the same
                                // way as a transport error or a malformed reply.
                                if (mDataBean==null){
                                    face.getData();
                                }else {
                                    Map<String, String> mNPMap=new HashMap<>();
                                    //车辆类型
                                    mNPMap.put("carType", mDataBean.getStatus());
                                    // The car type is written before the screen is called back.
                                    SpUtil.getInstance().setMultiStringValue(mNPMap);
                                    //从Activity中回调结果
                                    face.setappGetData(code, json.getString("msg"), mDataBean);
                                }
                            } else if (code.equals("401")) {
                                // "401" goes through the success callback with an empty bean, not
                                // through getData().
                                face.setappGetData(code, json.getString("msg"), new ControlBean2.DataBean());
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            // A malformed reply is reported the same way as a transport error.
                            face.getData();
                        }
                    }

                    @Override
                    public void error(String result) {
                        super.error(result);
                        face.getData();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }


    /**
     * Same request and handling as getAppGetDataNext, except that results go to setappYckzGetData.
     */
    public void getAppGetDataNext2() {
        HashMap<String, Object> params = new HashMap<>();
        HttpUtil.sendGetOkHttpRequest(
                getActivity(),
                getActivity().getResources().getString(R.string.service_host_address)
                        .concat(getActivity().getString(R.string.appGetData)),
                params,
                new HttpUtil.CallBack() {
                    @Override
                    public void success(String result) {
                        super.success(result);

                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            if (code.equals("0")) {
                                Gson gson = new Gson();
                                ControlBean2 bean = gson.fromJson(result, ControlBean2.class);
                                ControlBean2.DataBean mDataBean = bean.getData();
                                if (mDataBean==null){
                                    face.getData();
                                }else {
                                    Map<String, String> mNPMap=new HashMap<>();
                                    //车辆类型
                                    mNPMap.put("carType", mDataBean.getStatus());
                                    SpUtil.getInstance().setMultiStringValue(mNPMap);
                                    //从Activity中回调结果
                                    face.setappYckzGetData(code, json.getString("msg"), mDataBean);
                                }
                            } else if (code.equals("401")) {
                                // As in getAppGetDataNext, "401" is delivered with an empty bean,
                                // here through setappYckzGetData.
                                face.setappYckzGetData(code, json.getString("msg"), new ControlBean2.DataBean());
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            face.getData();
                        }
                    }

                    @Override
                    public void error(String result) {
                        super.error(result);
                        face.getData();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }
}
