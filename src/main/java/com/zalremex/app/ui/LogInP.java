/*
 * Login presenter that runs the login, alias-registration and logout requests through the shared
 * NetworkUtils instance and reports results to the LogInPPface view. getLogin wraps its request in
 * a progress dialog, parses the reply into a LoginBean and hands it to the view. loginOut calls
 * the view only on success, and setJalias reports nothing to it. Failures go only to the HttpBack
 * superclass handlers.
 */
package com.zalremex.app.ui;

import android.app.Activity;

import com.google.gson.Gson;
import com.lidroid.mutils.network.HttpBack;
import com.zalremex.app.bean.LoginBean;
import com.zalremex.app.utils.NetworkUtils;
import com.zalremex.app.utils.PresenterBase;

/**
 * 功能：登录Presenter
 */
public class LogInP extends PresenterBase {
    private LogInPPface face;//View实现

    /**
     * Only this constructor passes an activity to the base class; the other leaves it unset.
     */
    public LogInP(LogInPPface face, Activity activity) {
        this.face = face;
        setActivity(activity);
    }

    public LogInP(LogInPPface face) {
        this.face = face;
    }

    public interface LogInPPface {
        void logIn(LoginBean ServiceBean);//登录回调

        void logOut();//注销登录回调
    }

    /**
     * The password comes first, then the name, in the order NetworkUtils.getLogin takes them. On
     * success the dialog is dismissed only after the view has received the parsed bean, so the
     * view's logIn runs while the dialog is still showing.
     */
    public void getLogin(String mInputPassWord, String mInputName) {
        showProgressDialog();//显示进度条
        NetworkUtils.getNetworkUtils().getLogin(mInputPassWord, mInputName, new HttpBack<String>() {
            @Override
            public void onSuccess(String message) {
                super.onSuccess(message);
                Gson gson = new Gson();
                LoginBean ServiceBean = gson.fromJson(message, LoginBean.class);
                face.logIn(ServiceBean);
                dismissProgressDialog();
            }

            @Override
            public void onFailure(String error, String msg) {
                super.onFailure(error, msg);
                // The view is not told about a failed login; only the dialog is closed.
                dismissProgressDialog();
            }
        });
    }

    public void setJalias(String userId, String alias, String token) {
        // Neither outcome reaches the view; both callbacks only call their superclass handlers.
        NetworkUtils.getNetworkUtils().setJalias(userId, alias, token, new HttpBack<String>() {
            @Override
            public void onSuccess(String message) {
                super.onSuccess(message);

            }

            @Override
            public void onFailure(String error, String msg) {
                super.onFailure(error, msg);

            }
        });
    }

    public void loginOut(String userAccount, String token) {
        NetworkUtils.getNetworkUtils().loginOut(userAccount, token, new HttpBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // There is no dialog here; the view is notified on any success, whatever the body
                // s contains, and not at all on failure.
                face.logOut();
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
        });
    }

}
