/*
 * Shows a titled list of strings and reports the string the user taps to a caller-supplied
 * listener. The constructor stores the list and title; onCreate calls init, which inflates the
 * layout, binds the list through setData, sizes and centers the window, and wires item clicks. A
 * click position indexes the same list the adapter was built from.
 */
package com.zalremex.app.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.app.R;
import com.zalremex.app.adapter.mChooseDataAdapter;
import com.zalremex.app.utils.ItemSetting;

import java.util.ArrayList;
import java.util.List;

public class ChooseDataDialog extends Dialog {

	private ListView lv_result;
	private mChooseDataAdapter madapter;
	private setonItemOnClickListenerInterface inface;
	/**
	 * Each dialog keeps the list it was built with, and its clicks read that list.
	 */
	public List<String> mlist = new ArrayList<String>();
	private Context context;
	private TextView tv_getdata;
	private String mtitle="";

	public ChooseDataDialog(Context context, int theme, List<String> list, String title) {
		super(context, theme);
		this.context = context;
		mlist = list;
		mtitle = title;
		// The window feature is requested here, before init sets any content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Uses lv_result, so it can only run after init has looked the view up.
	 */
	private void setData() {
		madapter = new mChooseDataAdapter(context, mlist);
		lv_result.setAdapter(madapter);

		// Sizes the list from its rows, so each item is measured rather than scrolled inside a
		// fixed height.
		ItemSetting.setListViewHeightBasedOnChildren(lv_result);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public interface setonItemOnClickListenerInterface {
		void dosn(String result);
	}

	public void setonClickListener(setonItemOnClickListenerInterface inface) {
		this.inface = inface;
	}

	private void init() {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_choose, null);
		lv_result = (ListView) v.findViewById(R.id.lv_result);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(mtitle);
		
		setData();

		setContentView(v);

		Window dialogWindow = this.getWindow();// 获取对话框所在的窗体
		dialogWindow.setGravity(Gravity.CENTER);// 设置Dialog居中显示
		WindowManager.LayoutParams params = dialogWindow.getAttributes();// 获得窗体的属性
		DisplayMetrics d = context.getResources().getDisplayMetrics();// 获取屏幕
																		// 宽、高用
		params.width = (int) (d.widthPixels * 0.6);
		params.height = (int) (d.heightPixels * 0.35);

		dialogWindow.setAttributes(params);
		this.setCanceledOnTouchOutside(true);

		lv_result.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The adapter shows mlist, so the clicked position maps directly to its string.
				inface.dosn(mlist.get(position));
			}
		});

	}
}
