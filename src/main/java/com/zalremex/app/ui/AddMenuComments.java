/*
 * Builds the side menu pop-up that BaseUI opens from its menu icon. initLayout binds the menu
 * rows, sends each tap to the listener the host set, shows the stored nickname and asks SettingUIP
 * for the profile using the stored user id. The reply in setPresonal fills in the avatar and name.
 * On code "401" it instead starts a logout through LogInP, whose logOut callback sends the user
 * back to the login screen. The loaded profile is kept in the static mDataBean so the host can
 * pass it on to the settings screen.
 */
package com.zalremex.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.zalremex.app.AppConfig;
import com.zalremex.app.R;
import com.zalremex.app.bean.LoginBean;
import com.zalremex.app.bean.PersonalSettingsBean;
import com.zalremex.app.utils.BitmapmUtil;
import com.zalremex.app.utils.CommentPopUtils;
import com.zalremex.app.utils.MatidalUIManager;
import com.zalremex.app.utils.SpUtil;

public class AddMenuComments extends CommentPopUtils implements
		View.OnClickListener, AdapterView.OnItemClickListener, SettingUIP.ActivityPface, LogInP.LogInPPface {

	private final static String TAG = AddMenuComments.class.getSimpleName();

	private  ImageView drawee_img;
	private  TextView name;
	private  LinearLayout user_settings;
	private LinearLayout comments_bg;
	private LinearLayout garage;
	private LinearLayout feedback;
	private LinearLayout about_settings;
	private LinearLayout layFences;
	private RelativeLayout comments_re;
	private RelativeLayout rl_pop_ico_back;
	private String userID;
	private SettingUIP settingUIP;
	private TextView tvLogout;
	private LogInP logInP;
	private Context context;
	private String name1;
	/**
	 * Static, so it holds the last profile loaded by any instance; BaseUI passes it to SettingUI,
	 * and it stays null until a profile reply has been stored.
	 */
	public static PersonalSettingsBean mDataBean;

	public AddMenuComments(View parent, Context context, int resource) {
		super(parent, context, resource);
		this.context = context;
	}


	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void initLayout(View view ,Context context) {
		logInP = new LogInP(this);
		drawee_img = view.findViewById(R.id.drawee_img);
		name =  view.findViewById(R.id.name);
		user_settings=  view.findViewById(R.id.user_settings);
		garage=  view.findViewById(R.id.garage);
		feedback=view.findViewById(R.id.feedback);
		about_settings = view.findViewById(R.id.about_settings);
		tvLogout =  view.findViewById(R.id.tvLogout);
		comments_bg=view.findViewById(R.id.comments_bg);
		comments_re =view.findViewById(R.id.comments_re);
		rl_pop_ico_back=view.findViewById(R.id.rl_pop_ico_back);
		layFences = view.findViewById(R.id.layFences);

		rl_pop_ico_back.setOnClickListener(this);
		feedback.setOnClickListener(this);
		garage.setOnClickListener(this);
		about_settings.setOnClickListener(this);
		user_settings.setOnClickListener(this);
		tvLogout.setOnClickListener(this);
		layFences.setOnClickListener(this);
		// userID must hold a numeric string, because Long.valueOf below throws
		// NumberFormatException for null or non-digit text.
		userID = SpUtil.getInstance().getStringValue("userID");
		name1 = SpUtil.getInstance().getStringValue("nickName");
		// The stored nickname shows at once and is replaced by the server nickname when the
		// profile reply arrives.
		name.setText(name1);

		//图片
		settingUIP = new SettingUIP(this);
		settingUIP.getPersonalSettingspop(Long.valueOf(userID));
	}

	@Override
	public void onClick(View v) {
		// Menu taps are not handled here; they go to the host's listener, which BaseUI sets to
		// switch on the view id.
		if (onClickListener != null) {
			onClickListener.onClick(v);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
		}

	}

	@Override
	public void setPresonal(String code, String msg, PersonalSettingsBean dataBean) {
		// A 401 reply shows the server message and logs out with the stored phone and current
		// token, leaving the views and mDataBean untouched.
		if(code.equals("401")){
			Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
			logInP.loginOut(SpUtil.getInstance().getStringValue("phone"), AppConfig.getInstance().getmToken());
			return;
		}
		mDataBean = dataBean;
		// The avatar arrives as a string and is turned into a Bitmap before Glide loads it; an
		// empty value keeps the current image.
		if(!TextUtils.isEmpty(dataBean.getHeadPortrait())){
			Bitmap bitmap = BitmapmUtil.stringtoBitmap(dataBean.getHeadPortrait());
			Glide.with(context).load(bitmap).into(drawee_img);
		}
		name.setText(dataBean.getNickname());

	}


	@Override
	public void logIn(LoginBean login) {
	}

	@Override
	public void logOut() {
		// Push is stopped and login data cleared before the activity stack is emptied and the
		// login screen is opened from this pop-up's context.
		JPushInterface.stopPush(context);
		AppConfig.getInstance().clearLoginInfo();
		MatidalUIManager.getInstance().popAllActivity();
		Intent mainIntent = new Intent(context,LoginUI2.class);
		mainIntent.putExtra("NOTICE",0);
		context.startActivity(mainIntent);
	}
}
