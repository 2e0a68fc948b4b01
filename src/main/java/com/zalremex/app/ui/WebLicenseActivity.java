/*
 * Shows the privacy policy page in a WebView inside the app's titled screen with a back button.
 * JavaScript and geolocation are turned on, location requests from the page are granted without
 * asking the user, and every link the page follows opens in the same WebView. All of this setup
 * happens in setControlBasis, which also loads the page.
 */
package com.zalremex.app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalremex.app.R;

@ContentView(R.layout.dialog_license)
public class WebLicenseActivity extends BaseUI {

    @ViewInject(R.id.webView)
    private WebView webView;
    private SharedPreferences mSharedPreferences;

    @Override
    protected void PersonalInformation() {

    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void menu() {

    }

    @Override
    protected void prepareData() {

    }

    @Override
    public void onLoadOver() {

    }

    @Override
    protected void setControlBasis() {
        mSharedPreferences = this.getSharedPreferences("jszx_receive_messages", Context.MODE_PRIVATE);
        setTitleleft("隐私政策");
        leftsetImageback();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location to the requesting origin (true) without keeping the grant
                // (false), so the same automatic grant happens on each request.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // 在当前WebView中加载链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);  // 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，
                // 如果应用程序接管，则返回true,不接管则返回false
                return true;
            }
        });

        // The page is loaded once, when setControlBasis runs, and nothing in this class reloads
        // it.
        webView.loadUrl("https://app.vendor.example:38081/license.html");

    }


}
