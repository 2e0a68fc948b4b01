/*
 * Shows a paged, pull-to-refresh list of message records, opens a detail screen when one is
 * tapped, and deletes records either one at a time by long press or in batches chosen with
 * checkboxes. MessageUIP delivers results back through the getMessage and addMessage callbacks,
 * which replace or extend the static listBeans; the click, check and delete handlers index that
 * list by position. The static mHandler lets callers toggle edit mode (what 0), re-apply the
 * current mode to the title button (what 1) or reload page 1 (what 2). A batch delete first copies
 * the checked items into tempDeletelist, and setReadListResult removes them only once the server
 * replies with code "0".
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

import com.lidroid.mutils.views.MyListView;
import com.zalremex.app.R;
import com.zalremex.app.adapter.RecentNewsAdapter2;
import com.zalremex.app.bean.MessageBean;
import com.zalremex.app.ui.MessageContentUI;
import com.zalremex.app.ui.MessageUI2;
import com.zalremex.app.ui.MessageUIP;
import com.zalremex.app.views.DeleteItemDialog;
import com.zalremex.app.views.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class RecentNewsFrag extends Fragment implements RefreshLayout.OnLoadListener, MessageUIP.MessageUIPface, View.OnClickListener {

	private View layout;
	private MyListView serve_list;
	private RecentNewsAdapter2 adapter;
	private RefreshLayout rl_mycircle_fresh;
	private MessageUIP messageUIP;
	public static List<MessageBean.ListBean> listBeans = new ArrayList<MessageBean.ListBean>();
	public static Handler mHandler;

	RelativeLayout rl_sc;
	LinearLayout ll_v;
	CheckBox ckAll;
	TextView tvDelete;
	/**
	 * Checked items captured by concatData; setReadListResult removes exactly these on success, so
	 * this must be filled before the batch reply arrives.
	 */
	List<MessageBean.ListBean> tempDeletelist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = LayoutInflater.from(getActivity()).inflate(R.layout.my_serve_list, container, false);

		rl_mycircle_fresh = (RefreshLayout) layout.findViewById(R.id.rl_mycircle_fresh);

		ll_v = (LinearLayout) layout.findViewById(R.id.ll_v);

		rl_sc = (RelativeLayout) layout.findViewById(R.id.rl_sc);

		ckAll = (CheckBox) layout.findViewById(R.id.ckAll);

		tvDelete = (TextView) layout.findViewById(R.id.tvDelete);

		tvDelete.setText("删除");

		// The batch-delete bar starts hidden and is shown only when adapter.flage becomes true
		// through mHandler.
		ll_v.setVisibility(View.GONE);

		// 设置点击与刷新组件事件回调
		ckAll.setOnClickListener(this);
		rl_sc.setOnClickListener(this);
		rl_mycircle_fresh.setOnLoadListener(this);
		serve_list = (MyListView) layout.findViewById(R.id.lv_home_hot_research);
		// MessageUIP gets this fragment as its callback target, so its results come back through
		// getMessage, addMessage, setPagerTotal, getDatas and setReadListResult.
		messageUIP = new MessageUIP(this, getActivity());
		adapter = new RecentNewsAdapter2(getActivity());
		serve_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(getActivity(), MessageContentUI.class);
				// The position indexes listBeans directly, so this relies on the list and the
				// adapter holding the same items in the same order.
				intent.putExtra("lat", listBeans.get(position).getLat());
				intent.putExtra("lon", listBeans.get(position).getLon());
				intent.putExtra("number", listBeans.get(position).getNo());
				intent.putExtra("time", listBeans.get(position).getDtTime());
				intent.putExtra("type", listBeans.get(position).getType());
				intent.putExtra("address", listBeans.get(position).getAddress());
				startActivity(intent);
			}
		});

		adapter.setOnClickListener(new RecentNewsAdapter2.checkInterface() {

			@Override
			public void checkGroup(int position, boolean isCheck) {
				// Stores the flag on the shared bean, then resyncs the select-all box, which is
				// ticked only when every item is checked.
				listBeans.get(position).isCheck = isCheck;
				if (isAllCheck()) {
					ckAll.setChecked(true);
				} else {
					ckAll.setChecked(false);
				}
				adapter.notifyDataSetChanged();
			}

		});

		serve_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				deleteDialog(position);
				return true;
			}
		});

		serve_list.setAdapter(adapter);


		// The initial load of page 1; its result replaces listBeans in getMessage.
		messageUIP.getHisGps(1);

		// The handler is held statically, so it can be reached without a reference to this
		// fragment; each new view replaces it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				switch (message.what) {
					case 0:
						// Case 0 flips edit mode, and the title button text and the bar visibility
						// then follow the new state.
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
					case 1:
						// Case 1 only re-applies the current mode to the title button and the bar,
						// without flipping it.
						if (adapter.flage) {
							MessageUI2.title_btn_rl_btn.setText("完成");
							ll_v.setVisibility(View.VISIBLE);
						} else {
							MessageUI2.title_btn_rl_btn.setText("编辑");
							ll_v.setVisibility(View.GONE);
						}

						break;
					case 2:
						messageUIP.getHisGps(1);
						break;
				}
			}
		};

		return layout;
	}

	private void deleteDialog(final int position) {
		final DeleteItemDialog deleteDialog = new DeleteItemDialog(getActivity(), R.style.DialogTheme);

		deleteDialog.show();

		deleteDialog.setOnClickListener(new DeleteItemDialog.SetOnClickListenerInterface() {

			@Override
			public void qxdosn() {
				deleteDialog.dismiss();
			}

			@Override
			public void qddosn() {
				deleteMessage(position);
				deleteDialog.dismiss();
			}
		});
	}

	private void deleteMessage(int position) {
		// The id and type are read from the item before it is removed, and the local removal
		// happens at once, without waiting for the server reply.
		messageUIP.delExpByTypeAndId(listBeans.get(position).getId() + "", listBeans.get(position).getType());
		listBeans.remove(position);
		adapter.setList(listBeans);

	}

	@Override
	public void onLoad(int page) {
		messageUIP.getHisGps(page);
	}

	@Override
	public void onfresh() {
		messageUIP.getHisGps(1);
	}

	@Override
	public void getMessage(String code, String msg, List<MessageBean.ListBean> list) {
		// A "401" code shows the message and returns early, so the refresh layout is not reset in
		// that case.
		if (code.equals("401")) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			return;
		}
		// A null list leaves the current data in place, but the refresh indicator is still reset.
		if (list != null) {
			listBeans = list;
			adapter.setList(list);
		}
		rl_mycircle_fresh.reset();
	}

	@Override
	public void addMessage(String code, String msg, List<MessageBean.ListBean> list) {
		if (code.equals("401")) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			return;
		}
		// Appends the next page to the adapter and then resets the loading indicator, with the
		// same 401 early return as getMessage.
		adapter.addList(list);
		rl_mycircle_fresh.reset();
	}

	@Override
	public void setPagerTotal(int pagerTotal) {
		rl_mycircle_fresh.setPageTotal(pagerTotal);
	}

	@Override
	public void getDatas() {
		rl_mycircle_fresh.reset();
	}

	@Override
	public void setReadListResult(String result) {
		try {
			// A null or empty result is ignored. On code "0" the items from concatData are
			// removed, and the server's msg is shown whether or not the call succeeded.
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("code").equals("0")) {

					listBeans.removeAll(tempDeletelist);
					adapter.notifyDataSetChanged();
				}
				Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_sc:
				concatData();
				break;
			case R.id.ckAll:
				// With no items, nothing changes beyond the box's own toggled state.
				if (listBeans.size() == 0) {
					return;
				}
				// Sets every item to the box's new state; for example, ticking it with 3 items
				// marks all 3 as checked.
				if (ckAll.isChecked()) {
					for (int i = 0; i < listBeans.size(); i++) {
						listBeans.get(i).isCheck = true;
					}
					adapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < listBeans.size(); i++) {
						listBeans.get(i).isCheck = false;
					}
					adapter.notifyDataSetChanged();
				}
				break;
		}
	}

	private boolean isAllCheck() {
		// Returns true for an empty list, since no item fails the check.
		for (MessageBean.ListBean group : listBeans) {
			if (!group.isCheck)
				return false;
		}
		return true;
	}

	private void concatData() {
		// Collects the checked items; for example, 5 items with two of them checked send a
		// two-element batch. Nothing is removed locally until setReadListResult sees success.
		if (listBeans != null) {
			tempDeletelist = new ArrayList<>();
			for (MessageBean.ListBean group : listBeans) {
				if (group.isCheck) {
					tempDeletelist.add(group);
				}
			}
			if (tempDeletelist != null && tempDeletelist.size() > 0) {
				Log.e("TAG", "tempDeletelist:" + tempDeletelist.size());
				messageUIP.batchUpdateForDel(getExpDtoList(tempDeletelist));
			} else {
				Toast.makeText(getActivity(), "请选择要删除的消息!", Toast.LENGTH_SHORT)
						.show();
			}
		}else{
			Toast.makeText(getActivity(), "请选择要删除的消息!", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Builds a JSON array with one {"id","type"} object per item; if put throws for an item, that
	 * item is left out of the array.
	 */
	private String getExpDtoList(List<MessageBean.ListBean> listBeans) {
		JSONArray array = new JSONArray();
		for (MessageBean.ListBean expBean : listBeans) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("id", expBean.getId());
				obj.put("type", expBean.getType());
				array.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return array.toString();
	}
}
