/*
 * Shows a remote web page in an embedded WebView, with a progress bar while it loads and an error
 * panel in place of the content when a load fails. setControlBasis calls initView, which binds the
 * views, turns on JavaScript and DOM storage, and writes the token and vin cookies through
 * synCookies. It then loads the page and installs the clients that drive the progress bar and the
 * error panel. Both back paths step through the WebView history before closing the screen, and
 * onDestroy detaches and destroys the WebView.
 */
package com.zalremex.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.zalremex.app.R;
import com.zalremex.app.utils.SpUtil;

@ContentView(R.layout.activity_webview)
public class CalendarUI2 extends BaseUI {

    /**
     * Title-bar back uses the same rule as onBackPressed: step back through the WebView history
     * while there is any, otherwise finish the activity.
     */
    @Override
    protected void back() {
        if (main_web.canGoBack()) {
            main_web.goBack();
        } else {
            finish();
        }
    }
    /**
     * Assigned in initView and set to null in onDestroy; back and onBackPressed use it without a
     * null check, so they rely on initView having run first.
     */
    private WebView main_web;
    private ProgressBar pg1;
    private TextView tv_error;
    private FrameLayout fl_content;
    private LinearLayout ll_error;
    @Override
    protected void setControlBasis() {
        initView();
    }


    WebSettings mWebSettings;

    @SuppressLint("JavascriptInterface")
    private void initView() {

        setTitleleft("历史轨迹");
        leftsetImageback();
        pg1 = (ProgressBar) findViewById(R.id.progressbar);
        main_web = (WebView) findViewById(R.id.mWebview);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        tv_error = (TextView) findViewById(R.id.tv_error);
        // The screen starts with the content shown and the error panel hidden; only
        // onReceivedError changes this, and only to the error state.
        fl_content.setVisibility(View.VISIBLE);
        ll_error.setVisibility(View.GONE);
        mWebSettings = main_web.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setBuiltInZoomControls(true); //support zoom
        // Cookies are written before loadUrl so that the first request for the page already
        // carries token and vin.
        synCookies(this);

        // Page scripts reach this activity under the name "android".
        main_web.addJavascriptInterface(this, "android");//添加js监听 这样html就能调用客户端
        main_web.loadUrl("https://www.app-host.example:38081/#/app/historicalTraces");

        main_web.setWebViewClient(new WebViewClient() {

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Hides the content frame and shows the error panel, with the WebResourceError
                // code appended to the message text.
                super.onReceivedError(view, request, error);
                ll_error.setVisibility(View.VISIBLE);
                fl_content.setVisibility(View.GONE);
                tv_error.setText("请检查您的网络是否连接\n或者页面已无法找到\n错误码:" + error.getErrorCode());
            }

            // Returning false lets the WebView load every link itself instead of handing it to
            // another app.
            public boolean shouldOverrideUrlLoading(WebView webView, String webUrl) {

                return false;

            }

        });
        main_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {//弹窗
                return super.onJsAlert(view, url, message, result);
            }

            //更新progress
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value shows it again, so a new navigation brings
                // it back. For example, 40 shows the bar at 40, and a later 100 hides it.
                if (newProgress == 100) {
                    pg1.setVisibility(View.GONE);
                } else {
                    pg1.setVisibility(View.VISIBLE);
                    pg1.setProgress(newProgress);
                }

            }

            // The page title is received but not used.
            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

        });
    }




    /**
     * 同步cookie
     */
    @SuppressWarnings("deprecation")
    public void synCookies(Context context) {
        // CookieSyncManager must be created only on versions before Lollipop; from Lollipop on,
        // CookieManager handles syncing and flush persists it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Earlier session cookies are cleared first, so the pair set next is what the page
        // receives.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookie();
        } else {
            cookieManager.removeSessionCookies(null);
        }
        //添加要传入的cookie
        cookieManager.setCookie("https://www.app-host.example:38081/#/app/historicalTraces", "token=" + SpUtil.getInstance().getStringValue("token") + "; Secure");
        cookieManager.setCookie("https://www.app-host.example:38081/#/app/historicalTraces", "vin=" + SpUtil.getInstance().getStringValue("vin") + "; Secure");
        SpUtil.getInstance().getStringValue("token");
        SpUtil.getInstance().getStringValue("vin");
        Log.d(">>>", SpUtil.getInstance().getStringValue("vin"));
        // Pushes the new cookies to storage, using the sync call the running version supports.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }


    @Override
    public void onBackPressed() {
        if (main_web.canGoBack()) {
            main_web.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Loads an empty page to stop the current content and clears the history. It then removes
        // the WebView from its parent, because destroy is meant for a WebView already out of the
        // view tree. The null check makes a second onDestroy a no-op.
        if (main_web != null) {
            main_web.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            main_web.clearHistory();
            ((ViewGroup) main_web.getParent()).removeView(main_web);
            main_web.destroy();
            main_web = null;
        }
        super.onDestroy();
    }



    /**
     * Empty hooks that BaseUI requires; this screen does nothing in them.
     */
    @Override
    public void onLoadOver() {

    }

    @Override
    protected void prepareData() {

    }



    @Override
    protected void PersonalInformation() {

    }

    @Override
    protected void menu() {

    }

}
