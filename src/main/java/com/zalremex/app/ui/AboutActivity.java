/*
 * Shows the app's version and lets the user ask for an update check. Tapping check_version opens a
 * progress dialog and calls tabUIP.getVersion(). The answer comes back through setTabUIP, which
 * closes the dialog and then either starts an UpdateManager or shows an up-to-date toast.
 */
package com.zalremex.app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalremex.app.R;
import com.zalremex.app.bean.ApkBean;
import com.zalremex.app.utils.APKVersionCodeUtils;
import com.zalremex.app.utils.UpdateManager;
import com.zalremex.app.views.AppProgressDialog;

/**
 * 关于界面
 */
@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseUI implements TabUIP.TabUIPface {

	private TabUIP tabUIP;
	private AppProgressDialog progressDialog;
	@ViewInject(R.id.check_version)
	private LinearLayout check_version;
	@ViewInject(R.id.tvVersionTxt)
	private TextView tvVersionTxt;
	private UpdateManager mUpdateManager;

	@Override
	protected void prepareData() {
		
	}

	@Override
	protected void setControlBasis() {

		setTitleleft("关于");
		leftsetImageback();
		if (progressDialog == null) {
			progressDialog = new AppProgressDialog();
		}
		tabUIP = new TabUIP(this, this);
		// The injected views can be used here because BaseUI runs view injection before it calls
		// setControlBasis.
		tvVersionTxt.setText("For Android V" + APKVersionCodeUtils.getVerName(this) + " build " + APKVersionCodeUtils.getVersionCode(this));
		check_version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.show(AboutActivity.this);
				tabUIP.getVersion();
			}
		});
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	public void setTabUIP(String code, String msg, ApkBean mApkBean) {
		progressDialog.dismissDialog();
		// An update is offered only when both the outer code and the bean's own code are "0"; any
		// other combination just closes the dialog.
		if (code.equals("0")) { //返回APP更新的内容
			if (mApkBean != null) {
				if (mApkBean.getCode().equals("0")) {
					// Example: an installed version code of 12 against a server value of 13 starts
					// the update flow; 13 against 13 shows the already-latest toast.
					if (APKVersionCodeUtils.getVersionCode(this) < mApkBean.getVersionCode()) {
						mUpdateManager = new UpdateManager(this, mApkBean.getVersionCode(), mApkBean.getVersionName(),
								mApkBean.getUpdateContent(), mApkBean.getAppUrl(), mApkBean.getIsForced());

						mUpdateManager.checkUpdateInfo();
					} else {
						makeText("已是最新版本");
					}
				}
			}
		}

	}

	@Override
	public void onLoadOver() {

	}

	@Override
	protected void PersonalInformation() {

	}

	@Override
	protected void menu() {

	}

}
