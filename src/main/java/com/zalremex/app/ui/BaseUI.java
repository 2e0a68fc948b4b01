/*
 * Common base for the app's screens. Its onCreate runs a fixed sequence: crash handler setup, the
 * subclass's no-argument onCreate hook, xUtils view injection, registration with MatidalUIManager,
 * setControlBasis, wiring of the optional title-bar views and the menu pop-up, prepareData, and
 * finally status bar styling. Subclasses supply back, prepareData, setControlBasis,
 * PersonalInformation and menu, and may call the title-bar helpers, makeText and the progress
 * dialog helpers. The menu pop-up (AddMenuComments) sends its row taps back into a switch here,
 * which opens other screens or logs out through the server. A JPush receiver is registered for the
 * activity's lifetime.
 */
package com.zalremex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.mutils.MUtils;
import com.lidroid.mutils.utils.CrashHandler;
import com.lidroid.mutils.utils.LoadOver;
import com.lidroid.mutils.utils.Log;
import com.lidroid.mutils.utils.OnLoadOver;
import com.lidroid.xutils.ViewUtils;
import com.zalremex.app.AppConfig;
import com.zalremex.app.MyApplication;
import com.zalremex.app.R;
import com.zalremex.app.broadcast.MyJPushMessageReceiver;
import com.zalremex.app.utils.HttpUtil;
import com.zalremex.app.utils.MatidalUIManager;
import com.zalremex.app.utils.SpUtil;
import com.zalremex.app.views.AppProgressDialog;

import java.util.HashMap;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 基类
 * 
 * 
 */
public abstract class BaseUI extends Activity implements OnLoadOver {
	/**
	 * Time of the first back press inside the exit() double-press window.
	 */
	private long exitTime = 0;
	/**
	 * Set by the first setContentView call, so any later call is ignored and the first layout
	 * stays.
	 */
	private boolean isContentView = false;
	private Toast mToast;
	private MyJPushMessageReceiver myJPushMessageReceiver;
	/**
	 * When true, onDestroy removes this activity's class from MatidalUIManager; a subclass can
	 * clear it to skip that step.
	 */
	protected boolean isDestroy = true;
	protected MyApplication application;
	//json格式消息
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/**
	 * A new pop-up is created on every menu-icon tap; popDismiss and the logout path dismiss
	 * whichever one this field holds at that moment.
	 */
	private AddMenuComments addMenuComments;
	private AppProgressDialog progressDialog ;
	public static final  int CLICK_TIME = 2000;
	/**
	 * Static, so the 2000 ms throttle in verifyClickTime is shared by every BaseUI activity rather
	 * than kept per screen.
	 */
	private static long lastClickTime;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 接管异常
		CrashHandler.getInstance().init(this.getActivity());
		onCreate();
		// Injection must come before setControlBasis, because subclasses such as AboutActivity use
		// their @ViewInject fields there.
		ViewUtils.inject(getActivity());

		application = (MyApplication)getApplication();
		Log.mem();
		// Paired with popActivity in onDestroy, which runs only while isDestroy is true.
		MatidalUIManager.getInstance().pushActivity(this);
		new LoadOver(this.getActivity(), this);
		if(progressDialog == null){
			progressDialog = new AppProgressDialog();
		}
		setControlBasis();
		// Each title-bar view is optional; a layout that lacks the id simply gets no listener.
		ImageView ivBack = ((ImageView) findViewById(R.id.back));
		if (ivBack != null) {
			ivBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					back();
				}
			});
		}

		//注册消息
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.jpush.android.intent.RECEIVE_MESSAGE");
		intentFilter.addCategory("com.zalremex.app");
		myJPushMessageReceiver = new MyJPushMessageReceiver();
		// Unregistered in onDestroy, so the receiver lives exactly as long as the activity.
		registerReceiver(myJPushMessageReceiver,intentFilter);

		//左侧图标

		final ImageView ivXx = ((ImageView)findViewById(R.id.ivXx));
		if (ivXx != null) {
			ivXx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// menu() lets the subclass react before the pop-up is built and shown.
					menu();
					addMenuComments = new AddMenuComments(ivXx,getActivity(),R.layout.addconcation_comments_settings);
					addMenuComments.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									switch (view.getId()){
										case R.id.garage:
											// While MyApplication.isWifiProxy() is true, the
											// garage, feedback, logout and user settings rows do
											// nothing; the fences and about rows do not check it.
											if(MyApplication.isWifiProxy()){
												return;
											}
											// Rows that need a vehicle open their screen only when
											// hasBindDevice is stored as true; otherwise they show
											// a bind-first toast.
											if(SpUtil.getInstance().getBooleanValue("hasBindDevice")){
												Intent g_intent = new Intent(BaseUI.this , MygarageUI.class);
												BaseUI.this.startActivity(g_intent);
												popDismiss();
											}else {
												makeText("请先绑定车辆信息！");
											}
											break;
										case R.id.feedback:
											if(MyApplication.isWifiProxy()){
												return;
											}

											if(SpUtil.getInstance().getBooleanValue("hasBindDevice")){
												Intent f_intent = new Intent(BaseUI.this , FeedBackActivity.class);
												BaseUI.this.startActivity(f_intent);
												popDismiss();
											}else {
												makeText("请先绑定车辆信息！");
											}
											break;
										case R.id.layFences:
                                            if(SpUtil.getInstance().getBooleanValue("hasBindDevice")){
                                                Intent f_intent = new Intent();
                                                f_intent.setClass(BaseUI.this,TerminalActivity.class);
                                                BaseUI.this.startActivity(f_intent);
                                                popDismiss();
                                            }else {
                                                makeText("请先绑定车辆信息！");
                                            }
											break;
										case R.id.tvLogout:
                                            if(MyApplication.isWifiProxy()){
                                                return;
                                            }

											// The logout request is sent only when more than 2000
											// ms have passed since the last accepted click, so a
											// double tap sends it once.
											if (verifyClickTime()){
												HashMap<String, Object> map = new HashMap<>();
												map.put("phone", SpUtil.getInstance().getStringValue("phone"));
												showDiolog();
												loginOut(map);
											}
											break;
										case R.id.user_settings:
                                            if(MyApplication.isWifiProxy()){
                                                        return;
                                                }
                                                Intent intent=new Intent(BaseUI.this , SettingUI.class);
                                                // Passes the profile the pop-up stored last; it is
                                                // null if no profile reply has been stored yet.
                                                intent.putExtra("dataBean",AddMenuComments.mDataBean);
                                                startActivityForResult(intent,1);
                                                popDismiss();
											break;
										case R.id.about_settings:
											Intent about_intent = new Intent(BaseUI.this , AboutActivity.class);
											BaseUI.this.startActivity(about_intent);
											popDismiss();
											break;
										default:
											// Any other registered row, such as the pop-up's back
											// icon, closes the pop-up at once instead of after
											// popDismiss's delay.
											addMenuComments.dismiss();
											break;
									}

								}
							});

						addMenuComments.showAtLocation();
				}
			});
		}

		//标题图标
		final ImageView title_img = ((ImageView) findViewById(R.id.title_img_rl_img));
		RelativeLayout title_btn = (RelativeLayout) findViewById(R.id.title_btn_rl);
		if (title_btn != null) {
			title_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PersonalInformation();
				}
			});
		}

		if (title_img != null) {
			title_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(BaseUI.this , MessageUI2.class);
					startActivity(intent);
				}
			});
		}
		prepareData();
		//施状态栏透明，把最上方部分内容显示到状态栏内
		setStatusBar();
		//适用于android sdk 21以上的设备,状态栏透明
		setStatusBarUpperAPI21();
	}

	/**
	 * Posts the phone number to the service host's logout path. On success with both code and msg
	 * present, it dismisses the dialog and the pop-up and runs settingLoginOut. A JSON exception
	 * or a network failure ends in error(), which dismisses the dialog and shows the network-error
	 * text. Both paths switch to the UI thread before touching views.
	 */
	private void loginOut(HashMap<String, Object> map) {
		progressDialog.show(this);
		HttpUtil.sendPostJsonRequest(BaseUI.this, getResources().getString(R.string.service_host_address) + getResources().getString(R.string.loginOut), map,
				new HttpUtil.CallBack() {
					@Override
					public void success(JSONObject result) {
						super.success(result);
						try {
							// getString throws JSONException when a key is missing, which ends like
							// a network error. Local logout happens only when both code and msg are
							// present, whatever their values.
							result.getString("code");
							result.getString("msg");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressDialog.dismissDialog();
									addMenuComments.dismiss();
									settingLoginOut();
								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
							error(e.getMessage());
						}
					}

					@Override
					public void error(String s) {
						super.error(s);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismissDialog();
								makeText(getResources().getString(R.string.wlan_error));
							}
						});
					}
				});
	}

	//退出登录
	public void settingLoginOut() {
		// Stops push, clears stored login data, closes every tracked activity, then opens LoginUI2
		// and finishes this one. NOTICE goes in here as the String "0", while
		// AddMenuComments.logOut puts in the int 0.
		JPushInterface.stopPush(this);
		AppConfig.getInstance().clearLoginInfo();
		MatidalUIManager.getInstance().popAllActivity();
		Intent intent = new Intent(BaseUI.this,LoginUI2.class);
		intent.putExtra("NOTICE","0");
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		if(isDestroy){
		    MatidalUIManager.getInstance().popActivity(getClass());
		 
		}
		super.onDestroy();
		//注销广播
		unregisterReceiver(myJPushMessageReceiver);
	}
	
	
	
	@Override
	public void setContentView(int layoutResID) {
		if(!isContentView){
			isContentView = true;
			super.setContentView(layoutResID);
		}
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key presses are consumed and handed to the subclass's back(), so a screen closes
		// only if its back() finishes it, as AboutActivity's does.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ){
			Log.i("zxdble", "点击了back");
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Called for both the title-bar back arrow and the hardware back key.
	 */
	protected abstract void back();
	
	protected abstract void prepareData();
	
	protected abstract void setControlBasis();

	protected abstract void PersonalInformation();

	protected abstract void menu();

	protected void onCreate(){
		
	}
	
	protected void exit(){
		// Example: a press at 10,000 ms shows the toast and records the time. A second press at
		// 11,500 ms falls within 2000 ms and closes all tracked activities. A second press at
		// 12,500 ms just shows the toast again.
		if (System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			MatidalUIManager.getInstance().popAllActivity();
		}
	}
	
	/**
	 * This and the following null-checked helpers look up title-bar views by id and skip the
	 * change when the layout lacks the view.
	 */
	protected void setTitle(String title){
		TextView tvTitle = ((TextView) findViewById(R.id.title));
		if(tvTitle != null){
			tvTitle.setText(title);
		}
	}
	protected void setTitleleft(String title){
		TextView tvleft = ((TextView) findViewById(R.id.title_one));
		if(tvleft != null){
			tvleft.setText(title);
		}
	}
	protected void setTitleImg(int Img){
		ImageView title_img_rl_img = ((ImageView) findViewById(R.id.title_img_rl_img));
		title_img_rl_img.setVisibility(View.VISIBLE);
		if(title_img_rl_img != null){
			title_img_rl_img.setImageDrawable(getResources().getDrawable(Img));
		}
	}
	/**
	 * This helper and the next two make title_img_rl_img or title_btn_rl visible, so the layout
	 * must contain that view.
	 */
	protected void setTitleRightImg(){
		ImageView title_img_rl_img = ((ImageView) findViewById(R.id.title_img_rl_img));
		title_img_rl_img.setVisibility(View.VISIBLE);
	}
	protected ImageView getImgRelativeLayout(){
		ImageView title_img_rl_img = ((ImageView) findViewById(R.id.title_img_rl_img));
		title_img_rl_img.setVisibility(View.VISIBLE);
		return title_img_rl_img;
	}
	protected RelativeLayout getBtnRelativeLayout(){
		RelativeLayout title_btn_rl = ((RelativeLayout) findViewById(R.id.title_btn_rl));
		title_btn_rl.setVisibility(View.VISIBLE);
		return title_btn_rl;
	}
	
	protected void backGone(){
		ImageView back = (ImageView) findViewById(R.id.back);
		if(back != null){
			back.setVisibility(View.GONE);
		}
	}
	
	protected void titleGone(){
		TextView title = (TextView) findViewById(R.id.title);
		if(title != null){
			title.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the back arrow, then shows the left text area with the given title.
	 */
	protected void leftVisible(String title , int left){
		backGone();
		leftVisible(title);
	}
	protected void leftVisible(String title){
		LinearLayout left = (LinearLayout) findViewById(R.id.ll_left);
		if(left != null){
			left.setVisibility(View.VISIBLE);
		}
		TextView tvLeft = (TextView) findViewById(R.id.tv_left);
		if(tvLeft != null){
			tvLeft.setVisibility(View.VISIBLE);
			tvLeft.setText(title);
		}
	}

	protected void leftsetImageback(){
		ImageView back = (ImageView) findViewById(R.id.back);
		if (back != null){
			back.setVisibility(View.VISIBLE);
		}
	}
	protected void leftsetImagemain(){
		ImageView menumain = (ImageView) findViewById(R.id.ivXx);
		if (menumain != null){
			menumain.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows both the right-hand text and the right-hand icon.
	 */
	protected void rightVisible(String title , int right) {
		rightVisible(title);
		rightVisible(right);
	}
	
	protected void rightVisible(String title){
		LinearLayout right = (LinearLayout) findViewById(R.id.ll_right);
		if(right != null){
			right.setVisibility(View.VISIBLE);
		}
		TextView tvRight = (TextView) findViewById(R.id.tv_right);
		if(tvRight != null){
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setText(title);
		}
	}
	
	protected void rightVisible(int right){
		LinearLayout llRight = (LinearLayout) findViewById(R.id.ll_right);
		if(llRight != null){
			llRight.setVisibility(View.VISIBLE);
		}
		ImageView ivRight = (ImageView) findViewById(R.id.iv_right);
		if(ivRight != null){
			ivRight.setVisibility(View.VISIBLE);
			ivRight.setImageResource(right);
		}
	}
	
	protected Activity getActivity(){
		return this;
	}
	
	protected void makeText(final String content){
		// The toast is built inside a Runnable posted to the MUtils handler. A single mToast is
		// reused, so a new message replaces the text of the one showing rather than queueing
		// another.
		MUtils.getMUtils().getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if(mToast == null){
					mToast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);
				}else{
					mToast.setText(content);
					mToast.setDuration(Toast.LENGTH_SHORT);
				}
				mToast.show();
			}
		});
	}

	/**
	 * Example: with lastClickTime at 0, the first call passes. After a pass at 10,000 ms, a call
	 * at 11,500 ms (1500 ms later) fails and leaves the time unchanged, and a call at 12,001 ms
	 * passes and resets it.
	 */
	public static boolean verifyClickTime() {
		long currentTimeMillis = System.currentTimeMillis();
		if (currentTimeMillis - lastClickTime <= CLICK_TIME) {
			return false;
		} else {
			lastClickTime = currentTimeMillis;
			return true;
		}
	}
	/*
			*	适用于android sdk 21以上的设备
	*/
	private void setStatusBarUpperAPI21() {
		// 设置内容区域为透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		// 可能不同的版本对获取根视图有差别
		ViewGroup contentView = ((ViewGroup) this.findViewById(android.R.id.content));
		// The first child of the content frame is the subclass's root layout; turning off its
		// fitsSystemWindows lets content extend under the transparent status bar.
		View rootView = contentView.getChildAt(0);
		if (rootView != null) {
			ViewCompat.setFitsSystemWindows(rootView, false);
		}

	}


	/**
	 * On API 21 and up, the layout is stretched under a transparent status bar; on API 19 and 20,
	 * the translucent-status flag is added to the window attributes instead.
	 */
	protected void setStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
		}
	}


	/**
	 * Waits 2000 ms on a background thread, then dismisses the pop-up on the UI thread, so the
	 * menu stays up while the new screen opens.
	 */
	private void popDismiss() {
		new Thread (new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				BaseUI.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						addMenuComments.dismiss();
					}
				});
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush's resume and pause calls follow the activity lifecycle.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

    /**
     * Shows the shared dialog with this activity, falling back to the application context.
     */
    protected void showDiolog(){
        if(getActivity() != null || getApplicationContext() != null)
        progressDialog.show(getActivity() != null? getActivity():getApplicationContext());
    }
    /**
     * Dismisses only when the dialog exists and is showing, so a second call does nothing.
     */
    protected void dissDiolog(){
		if(getActivity() != null ||getApplicationContext() != null){
			if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismissDialog();
		}

    }
    protected boolean isShowDiolog(){
        return progressDialog.isShowing();
	}


}
