/*
 * A presenter that loads, marks read and deletes message records for a view implementing
 * MessageUIPface. The two paged loaders request 10 items per page through NetworkUtils and check
 * the JSON "code". For code "0", Gson maps the body to MessageBean; page 1 goes to getMessage and
 * later pages go to addMessage, with the total page count. For "401", an empty list is delivered.
 * Single-item read and delete go through NetworkUtils, while the batch versions post an
 * "expDtoList" string through HttpUtil. Each failure callback here calls face.getDatas(), and the
 * paged and batch calls wrap the request in a progress dialog.
 */
package com.zalremex.app.ui;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.mutils.network.HttpBack;
import com.zalremex.app.MyApplication;
import com.zalremex.app.R;
import com.zalremex.app.bean.MessageBean;
import com.zalremex.app.utils.HttpUtil;
import com.zalremex.app.utils.NetworkUtils;
import com.zalremex.app.utils.PresenterBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息Presenter
 */

public class MessageUIP extends PresenterBase {

    /**
     * Receives every result; set once in the constructor.
     */
    public MessageUIPface face;

    public MessageUIP(MessageUIPface face, Activity activity) {
        this.face = face;
        // Provides the activity used by the progress dialog and by getActivity() to read the URL
        // string resources in the batch calls.
        setActivity(activity);
    }

    /**
     * pager is the page number requested from the server; 1 starts a fresh list and any other
     * value appends.
     */
    public void getHisGps(final int pager) {
        showProgressDialog();
        NetworkUtils.getNetworkUtils().getQueyExpByImei(pager, 10, new HttpBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                try {
                    JSONObject jsonObject = new JSONObject(t);
                    String code = jsonObject.getString("code");
                    // Codes other than "0" and "401" deliver nothing to the face; only the dialog
                    // is closed.
                    if (code.equals("0")) {
                        Gson gson = new Gson();
                        MessageBean messageBean= gson.fromJson(t, MessageBean.class);
                        List<MessageBean.ListBean> list =messageBean.getList();
                        // Equivalent to pager == 1: pager 1 calls getMessage, pager 3 calls
                        // addMessage.
                        if("1".equals(String.valueOf(pager))) {
                            face.getMessage(code, jsonObject.getString("msg"),list);
                        }else{
                            face.addMessage(code, jsonObject.getString("msg"),list);
                        }
                        // Here the page total is sent after the list; getHisNewGps sends it
                        // before.
                        face.setPagerTotal(messageBean.getTotalPage());

                    } else if (code.equals("401")) {
                        // On "401", an empty list goes through getMessage whatever the page, so
                        // the view is reset rather than appended to.
                        List<MessageBean.ListBean> list =new ArrayList<>();
                        face.getMessage(code, jsonObject.getString("msg"),list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Placed after the catch, so a JSONException from parsing is printed but the
                // dialog still closes.
                dismissProgressDialog();

            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

                face.getDatas();
                dismissProgressDialog();
            }
        });
    }

    /**
     * The success response is not inspected; only a failure reaches the face, which is asked to
     * reload through getDatas. No dialog is shown.
     */
    public void delExpByTypeAndId(String messageType,String expId) {
        NetworkUtils.getNetworkUtils().delExpByTypeAndId(messageType,expId, new HttpBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                face.getDatas();
            }
        });
    }

    /**
     * Same flow as getHisGps against the newest-messages endpoint, with the same 10-item page
     * size.
     */
    public void getHisNewGps(final int pager) {
        showProgressDialog();
        NetworkUtils.getNetworkUtils().getQueryNewestExpByImei(pager, 10, new HttpBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                try {
                    JSONObject jsonObject = new JSONObject(t);
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        Gson gson = new Gson();
                        MessageBean messageBean= gson.fromJson(t, MessageBean.class);
                        List<MessageBean.ListBean> list =messageBean.getList();
                        // Sent before the list here, unlike getHisGps, so the face already has the
                        // new total when getMessage or addMessage runs.
                        face.setPagerTotal(messageBean.getTotalPage());
                        if("1".equals(String.valueOf(pager))) {
                            face.getMessage(code, jsonObject.getString("msg"),list);
                        }else{
                            face.addMessage(code, jsonObject.getString("msg"),list);
                        }

                    } else if (code.equals("401")) {
                        List<MessageBean.ListBean> list =new ArrayList<>();
                        face.getMessage(code, jsonObject.getString("msg"),list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dismissProgressDialog();

            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

                face.getDatas();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Marks one message read; like delExpByTypeAndId, it ignores the success body and reports only
     * failure.
     */
    public void readHisNewGps(String messageType,String expId) {
        NetworkUtils.getNetworkUtils().readHisNewGps(messageType,expId, new HttpBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                face.getDatas();
            }
        });
    }

    /**
     * expDtoList is sent as an already-built string under one key; the URL is the host resource
     * joined with the endpoint resource.
     */
    public void readListHisNewGps(String expDtoList) {
        showProgressDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("expDtoList",expDtoList);
        HttpUtil.sendPostJsonRequest(getActivity(), getActivity().getResources().getString(
                R.string.service_host_address) + getActivity().getResources().getString(
                R.string.batchUpdateForRead), params,
                new HttpUtil.CallBack() {

                    @Override
                    public void success(String result) {
                        super.success(result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            // On "0", the raw response is handed to setReadListResult. On "401",
                            // the server's msg is shown as a toast using the application context,
                            // since the callback may outlive the activity.
                            if (code.equals("0")) {
                                face.setReadListResult(result);
                            } else if (code.equals("401")) {
                                Toast.makeText(MyApplication.sInstance, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void error(String error) {
                        // error() itself does not close the dialog; onFinish does that.
                        super.error(error);

                        face.getDatas();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // Also closes the dialog that success() may already have dismissed.
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Same request shape as readListHisNewGps but against the batch-delete endpoint; a successful
     * delete is also reported through setReadListResult.
     */
    public void batchUpdateForDel(String expDtoList) {
        showProgressDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("expDtoList",expDtoList);
        HttpUtil.sendPostJsonRequest(getActivity(), getActivity().getResources().getString(
                R.string.service_host_address) + getActivity().getResources().getString(
                R.string.batchUpdateForDel), params,
                new HttpUtil.CallBack() {

                    @Override
                    public void success(String result) {
                        super.success(result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {
                                face.setReadListResult(result);
                            } else if (code.equals("401")) {
                                Toast.makeText(MyApplication.sInstance, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        dismissProgressDialog();
                    }

                    @Override
                    public void error(String error) {
                        super.error(error);

                        face.getDatas();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        dismissProgressDialog();
                    }
                });
    }

    /**
     * getMessage replaces the shown list, addMessage appends a page, getDatas follows network
     * failures, setReadListResult receives the raw JSON of batch operations, and setPagerTotal
     * gets the server's totalPage.
     */
    public interface MessageUIPface {

        void getMessage(String code, String msg, List<MessageBean.ListBean> list);

        void addMessage(String code, String msg, List<MessageBean.ListBean> list);

        void getDatas();

        void setReadListResult(String result);

        void setPagerTotal(int pagerTotal);
    }

}
