package com.zalremex.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalremex.app.R;

/**
 * Gender picker. It always returns result code 2 with a "gender" extra of "男" or "女".
 */
@ContentView(R.layout.activity_gender)
public class GenderUI extends BaseUI {
	@ViewInject(R.id.gender_man)
	private LinearLayout gender_man;
	@ViewInject(R.id.gender_woman)
	private LinearLayout gender_woman;
	@ViewInject(R.id.gender_man_img)
	private ImageView gender_man_img;
	@ViewInject(R.id.gender_woman_img)
	private ImageView gender_woman_img;
	/**
	 * 0 means no gender given or tapped yet, 1 means man, 2 means woman.
	 */
	private int select = 0;
	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void setControlBasis() {
		setTitleleft("性别选择");
		//标题栏返回按钮的初始化
		leftsetImageback();
		TextView title_btn_rl_btn = (TextView)findViewById(R.id.title_btn_rl_btn);
		title_btn_rl_btn.setVisibility(View.VISIBLE);
		title_btn_rl_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// select comes from the incoming gender or a tapped row. With neither (select 0), the
				// result is "男".
				if (select == 1){
					Intent i = new Intent();
					i.putExtra("gender", "男");
					setResult(2, i);
				}else if (select == 2){
					Intent i = new Intent();
					i.putExtra("gender", "女");
					setResult(2, i);
				}else {
					Intent i = new Intent();
					i.putExtra("gender", "男");
					setResult(2, i);
				}
				finish();
			}
		});
	}

	@Override
	protected void prepareData() {
		// The incoming extra sets the check marks and select, so confirming without a tap keeps
		// it. A null or unknown value leaves select 0 and both marks as laid out.
		String gender = getIntent().getStringExtra("gender");
		if (gender!=null){
			if (gender.equals("男")){
				select = 1;
				gender_man_img.setVisibility(View.VISIBLE);
				gender_woman_img.setVisibility(View.GONE);
			}
			if (gender.equals("女")){
				select = 2;
				gender_man_img.setVisibility(View.GONE);
				gender_woman_img.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void PersonalInformation() {

	}

	
	@Override
	protected void menu() {

	}
    @OnClick(R.id.gender_man)
    private void setGenderman(View v){
		select = 1;
		gender_man_img.setVisibility(View.VISIBLE);
		gender_woman_img.setVisibility(View.GONE);
    }
	@OnClick(R.id.gender_woman)
	private void setGendewoman(View v){
		select = 2;
		gender_man_img.setVisibility(View.GONE);
		gender_woman_img.setVisibility(View.VISIBLE);
	}


	@Override
	public void onLoadOver() {

	}
}
