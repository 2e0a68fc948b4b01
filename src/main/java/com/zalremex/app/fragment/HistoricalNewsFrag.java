/*
 * Shows a paged list of historical messages, where the user can open one or mark checked ones as
 * read. MessageUIP loads pages and returns them through getMessage and addMessage, while
 * RefreshLayout drives reloading and paging through onfresh and onLoad. Opening an item starts
 * MessageContentUI, removes the row locally at once and reports it read. A checked batch is sent
 * as JSON and removed only when the server replies with code "0". Both read paths post message 2
 * to RecentNewsFrag.mHandler. The static mHandler here toggles edit mode and updates MessageUI2's
 * title button, and a "401" code logs the user out through LogInP.
 */
package com.zalremex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.mutils.views.MyListView;
import com.zalremex.app.AppConfig;
import com.zalremex.app.MyApplication;
import com.zalremex.app.R;
import com.zalremex.app.adapter.HistoricaNewsAdapter;
import com.zalremex.app.bean.LoginBean;
import com.zalremex.app.bean.MessageBean;
import com.zalremex.app.ui.BaseUI;
import com.zalremex.app.ui.LogInP;
import com.zalremex.app.ui.LoginUI2;
import com.zalremex.app.ui.MessageContentUI;
import com.zalremex.app.ui.MessageUI2;
import com.zalremex.app.ui.MessageUIP;
import com.zalremex.app.utils.MatidalUIManager;
import com.zalremex.app.utils.SpUtil;
import com.zalremex.app.views.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoricalNewsFrag extends Fragment implements RefreshLayout.OnLoadListener, MessageUIP.MessageUIPface, View.OnClickListener, LogInP.LogInPPface {

    private View layout;
    private RefreshLayout rl_mycircle_fresh;
    private MyListView serve_list;
    private HistoricaNewsAdapter adapter;
    private MessageUIP serveFragPresenter;
    /**
     * Set to the list that getMessage hands to the adapter; null until the first page arrives, and
     * item clicks, checks and batch reads index into it.
     */
    private List<MessageBean.ListBean> listBeans;
    LinearLayout ll_v;
    RelativeLayout rl_sc;
    CheckBox ckAll;
    TextView tvDelete;

    /**
     * Static and replaced on every onCreateView, so outside senders always reach the latest view;
     * it is bound to the looper of the thread that creates the view.
     */
    public static Handler mHandler;

    private LogInP logInP;

    /**
     * The checked items from the last batch that concatData submitted; setReadListResult removes
     * exactly these from listBeans on success.
     */
    List<MessageBean.ListBean> tempDeletelist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        logInP = new LogInP(this, getActivity());
        // 第一次加载的时候进行视图的初始化
        layout = LayoutInflater.from(getActivity()).inflate(
                R.layout.my_serve_list, container, false);
        rl_mycircle_fresh = (RefreshLayout) layout.findViewById(R.id.rl_mycircle_fresh);
        ll_v = (LinearLayout) layout.findViewById(R.id.ll_v);
        rl_sc = (RelativeLayout) layout.findViewById(R.id.rl_sc);
        ckAll = (CheckBox) layout.findViewById(R.id.ckAll);
        tvDelete = (TextView) layout.findViewById(R.id.tvDelete);
        // The shared layout's delete button is relabelled so that the batch action marks checked
        // messages as read.
        tvDelete.setText("阅读");
        //设置隐藏删除操作
        ll_v.setVisibility(View.GONE);
        ckAll.setOnClickListener(this);
        rl_sc.setOnClickListener(this);


        rl_mycircle_fresh.setOnLoadListener(this);
        serve_list = (MyListView) layout
                .findViewById(R.id.lv_home_hot_research);

        serveFragPresenter = new MessageUIP(this, getActivity());
        adapter = new HistoricaNewsAdapter();

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // All extras are read before deleteMessage, because removing row i shifts the
                // later rows' indices.
                Intent intent = new Intent(getActivity(), MessageContentUI.class);
                //传地图跳转
                intent.putExtra("lat", listBeans.get(i).getLat());
                intent.putExtra("lon", listBeans.get(i).getLon());
                intent.putExtra("number", listBeans.get(i).getNo());
                intent.putExtra("time", listBeans.get(i).getDtTime());
                intent.putExtra("type", listBeans.get(i).getType());
                intent.putExtra("address", listBeans.get(i).getAddress());

                startActivity(intent);
                //删除已读内容
                deleteMessage(listBeans.get(i).getId() + "", listBeans.get(i).getType(), i);
            }
        });
        adapter.setOnClickListener(new HistoricaNewsAdapter.checkInterface() {
            @Override
            public void checkGroup(int position, boolean isCheck) {

                // After a row changes, select-all is checked only if every row is now checked. For
                // example, with three rows and two already checked, checking the third sets ckAll.
                listBeans.get(position).isCheck = isCheck;    //刚才新加的数据集合里的数据状态变化
                if (isAllCheck()) {                              //判断是否全选
                    ckAll.setChecked(true);
                } else {
                    ckAll.setChecked(false);
                }
                adapter.notifyDataSetChanged();
            }
        });

        serve_list.setAdapter(adapter);
        // Loads page 1 as soon as the view exists; the rows arrive later through getMessage.
        serveFragPresenter.getHisNewGps(1);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 0 flips the adapter's edit flag, then matches the title button text
                    // and action bar visibility to the new state.
                    case 0:
                        //列表编辑标示
                        adapter.flage = !adapter.flage;
                        if (adapter.flage) {
                            MessageUI2.title_btn_rl_btn.setText("完成");
                            ll_v.setVisibility(View.VISIBLE);
                        } else {
                            MessageUI2.title_btn_rl_btn.setText("编辑");
                            ll_v.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    // Message 1 does not toggle; it only reapplies the current edit state to the
                    // title button and action bar.
                    case 1:
                        if (adapter.flage) {
                            MessageUI2.title_btn_rl_btn.setText("完成");
                            ll_v.setVisibility(View.VISIBLE);
                        } else {
                            MessageUI2.title_btn_rl_btn.setText("编辑");
                            ll_v.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };
        return layout;
    }

    //删除订阅消息
    private void deleteMessage(String id, String type, int i) {
        // Removes the row and refreshes the adapter before readHisNewGps reports it, so the list
        // updates without waiting for the server. Message 2 then tells RecentNewsFrag to react.
        listBeans.remove(i);
        adapter.setList(listBeans);
        serveFragPresenter.readHisNewGps(id, type);
        RecentNewsFrag.mHandler.sendEmptyMessage(2);
    }


    @Override
    public void getMessage(String code, String msg, List<MessageBean.ListBean> mListBean) {
        // On "401" the error is shown and logout starts with the stored phone and current token;
        // the list is left alone and the refresh state is not reset.
        if (code.equals("401")) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            logInP.loginOut(SpUtil.getInstance().getStringValue("phone"), AppConfig.getInstance().getmToken());
            return;
        }
        // A null list keeps the rows already shown, but reset still runs so the refresh indicator
        // stops.
        if (mListBean != null) {
            listBeans = mListBean;
            adapter.setList(mListBean);
        }
        rl_mycircle_fresh.reset();
    }

    @Override
    public void addMessage(String code, String msg, List<MessageBean.ListBean> mListBean) {
        if (code.equals("401")) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            logInP.loginOut(SpUtil.getInstance().getStringValue("phone"), AppConfig.getInstance().getmToken());
            return;
        }
        // Appends the next page through the adapter; listBeans is not reassigned here.
        adapter.addList(mListBean);
        rl_mycircle_fresh.reset();
    }

    @Override
    public void setPagerTotal(int serviceListTotalPage) {
        rl_mycircle_fresh.setPageTotal(serviceListTotalPage);
    }

    @Override
    public void getDatas() {
        rl_mycircle_fresh.reset();
    }

    @Override
    public void setReadListResult(String result) {
        //全部阅读
        if (!TextUtils.isEmpty(result)) {
            // Only code "0" removes the submitted batch and notifies RecentNewsFrag; the server's
            // msg is toasted either way. A reply without code or msg throws JSONException, which
            // is only logged, so no toast appears.
            try {
                JSONObject object = new JSONObject(result);
                if (object.getString("code").equals("0")) {
                    listBeans.removeAll(tempDeletelist);
                    adapter.notifyDataSetChanged();
                    RecentNewsFrag.mHandler.sendEmptyMessage(2);
                }
                Toast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onLoad(int page) {
        // Passes through the page number that RefreshLayout asks for; the results arrive in
        // addMessage.
        serveFragPresenter.getHisNewGps(page);
    }

    @Override
    public void onfresh() {
        // A refresh always asks for page 1, and getMessage then replaces the whole list.
        serveFragPresenter.getHisNewGps(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ckAll:    //全选
                //判断是否在proxy中，如果是则不允许操作
                if (MyApplication.isWifiProxy()) {
                    break;
                }
                // With no rows there is nothing to mark.
                if (listBeans == null || listBeans.size() == 0) {
                    return;
                }
                // The CheckBox has already toggled itself by the time the click arrives, so
                // isChecked() is the state the user just chose.
                if (ckAll.isChecked()) {
                    for (int i = 0; i < listBeans.size(); i++) {
                        listBeans.get(i).isCheck = true;          //遍历所有list的数据，全部置为true
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < listBeans.size(); i++) {
                        listBeans.get(i).isCheck = false;
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.rl_sc:    //阅读
                //判断是否在proxy中，如果是则不允许操作
                if (MyApplication.isWifiProxy()) {
                    break;
                }
                // concatData runs only when BaseUI.verifyClickTime() returns true.
                if (BaseUI.verifyClickTime()) {
                    concatData();    //拼接选中信息提交阅读
                }
                break;
        }
    }


    /**
     * Returns true for an empty list, because no row is unchecked.
     */
    private boolean isAllCheck() {

        for (MessageBean.ListBean group : listBeans) {
            if (!group.isCheck) {
                return false;
            }
        }
        return true;
    }



    /**
     * Builds a fresh tempDeletelist from the checked rows and submits it. If listBeans is null or
     * nothing is checked, a prompt is shown and nothing is sent.
     */
    private void concatData() {
        if (listBeans != null) {
            tempDeletelist = new ArrayList<>();
            for (MessageBean.ListBean bean : listBeans) {
                if (bean.isCheck) {
                    tempDeletelist.add(bean);
                }
            }
            if (tempDeletelist != null && tempDeletelist.size() > 0) { //保证现在有多少条，提交现在有多少条内容
                Log.e("TAG", "tempDeletelist:" + tempDeletelist.size());
                serveFragPresenter.readListHisNewGps(getExpDtoList(tempDeletelist));
            } else {
                Toast.makeText(getActivity(), "请选择要阅读信息!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "请选择要阅读信息!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Serialises each bean as an object with its id and type, so two beans give a two-element
     * array. A bean whose put throws is left out, and the others are still sent.
     */
    private String getExpDtoList(List<MessageBean.ListBean> deletelist) {
        JSONArray jsonArray = new JSONArray();
        for (MessageBean.ListBean bean : deletelist) {
            JSONObject object = new JSONObject();
            try {
                object.put("id", bean.getId());
                object.put("type", bean.getType());
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }


    @Override
    public void logOut() {
        // Push is stopped and the stored login cleared before all activities are popped. LoginUI2
        // then opens with NOTICE "0", and the host activity finishes.
        JPushInterface.stopPush(getActivity());
        //登出时清除当前user对于accesstoken
        AppConfig.getInstance().clearLoginInfo();
        MatidalUIManager.getInstance().popAllActivity();
        SpUtil.getInstance().getStringValue("phone");
        Intent intent = new Intent(getActivity(), LoginUI2.class);
        intent.putExtra("NOTICE", "0");
        startActivity(intent);
        this.getActivity().finish();
    }

    @Override
    public void logIn(LoginBean mBean) {

    }
}
