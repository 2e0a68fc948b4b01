/*
 * Runs the two password-reset requests through NetworkUtils, showing the progress dialog first.
 * Each success body is parsed by Gson into a Bean and passed to face, and the dialog is then
 * dismissed. Each failure shows the network error and dismisses the dialog.
 */
package com.zalremex.app.ui;

import android.app.Activity;

import com.google.gson.Gson;
import com.lidroid.mutils.network.HttpBack;
import com.zalremex.app.R;
import com.zalremex.app.bean.Bean;
import com.zalremex.app.utils.NetworkUtils;
import com.zalremex.app.utils.PresenterBase;

public class FindPasswordUIP extends PresenterBase {
	public FindPasswordUIPface face;

	public FindPasswordUIP(FindPasswordUIPface face, Activity activity) {
		this.face = face;
		setActivity(activity);
	}

	public void getFindPassword(String phone, String passWoed, String code){
		showProgressDialog();
		NetworkUtils.getNetworkUtils().getFindPassword(phone, passWoed, code, new HttpBack<String>(){

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Bean bean = new Gson().fromJson(t, Bean.class);
				// face is called before the dialog is dismissed, so its toast or finish happens
				// while the dialog is still up.
				face.setFindPasswordUIP(bean);
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String errorNo, String strMsg) {
				// A failure dismisses the dialog and shows the network error; face is not called.
				super.onFailure(errorNo, strMsg);
				makeText(getActivity().getString(R.string.wlan_error));
				dismissProgressDialog();
			}
			
			
		});
	}

	public void getFindPasswordCode(String phone) {
		showProgressDialog();
		// Follows the same flow as getFindPassword, except the parsed Bean goes to
		// setFindPasswordSms.
		NetworkUtils.getNetworkUtils().getFindPasswordCode(phone, new HttpBack<String>(){

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Bean bean = new Gson().fromJson(t, Bean.class);
				face.setFindPasswordSms(bean);
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				makeText(getActivity().getString(R.string.wlan_error));
				dismissProgressDialog();
			}
			
			
		});
	}


	/**
	 * Implemented by the screen that owns this presenter; each method receives the parsed reply
	 * only on success.
	 */
	public interface FindPasswordUIPface{
		public void setFindPasswordUIP(Bean bean);
		public void setFindPasswordSms(Bean bean);
	}
}
