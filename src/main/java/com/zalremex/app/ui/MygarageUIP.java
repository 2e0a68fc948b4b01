/*
 * Fetches the vehicle record for a user ID and passes the parsed result to the screen through
 * MygarageUIPface.
 */
package com.zalremex.app.ui;

import android.app.Activity;

import com.google.gson.Gson;
import com.lidroid.mutils.network.HttpBack;
import com.zalremex.app.bean.UserBikeBean;
import com.zalremex.app.utils.NetworkUtils;
import com.zalremex.app.utils.PresenterBase;

public class MygarageUIP extends PresenterBase {
    public MygarageUIPface face;

    public MygarageUIP(MygarageUIPface face, Activity mActivity) {
        this.face = face;
        setActivity(mActivity);
    }



    /**
     * Shows the progress dialog, parses a successful reply with Gson into UserBikeBean, hands it
     * to face, then closes the dialog. On failure only the dialog closes: face is not called, so
     * the screen keeps what it showed.
     */
    public void  getBikeInfoByUserId(String userId) {
        showProgressDialog();
        NetworkUtils.getNetworkUtils().getBikeInfoByUserId(userId, new HttpBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                UserBikeBean mBean = new Gson().fromJson(s, UserBikeBean.class);
                face.setUserBike(mBean);
                dismissProgressDialog();
            }

            @Override
            public void onFailure(String errorNo, String errorMsg) {
                super.onFailure(errorNo, errorMsg);
                dismissProgressDialog();
            }
        });

    }

    /**
     * 接口回调
     */
    public interface MygarageUIPface {
        void setUserBike(UserBikeBean mBean);
    }
}
