/*
 * A mall screen whose three entries each show the same fixed message instead of opening anything.
 * Each click handler returns silently when MyApplication.isWifiProxy() is true. Otherwise it shows
 * the message only if verifyClickTime() allows the click. setControlBasis sets up the title bar,
 * and the other lifecycle hooks are left empty.
 */
package com.zalremex.app.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalremex.app.MyApplication;
import com.zalremex.app.R;

@ContentView(R.layout.activity_shopping)
public class ShoppingMallUI extends BaseUI {

    @ViewInject(R.id.ll_wssc)
    private LinearLayout ll_wssc;
    @ViewInject(R.id.ll_esjy)
    private LinearLayout ll_esjy;
    @ViewInject(R.id.ll_dcyg)
    private LinearLayout ll_dcyg;

    @Override
    protected void back() {
        // Back calls exit() rather than finish().
        exit();
    }

    @Override
    protected void setControlBasis() {
        setTitleleft("我的商城");
        leftsetImagemain();
        setTitleRightImg();
    }

    @Override
    protected void prepareData() {

    }

    @Override
    public void onLoadOver() {

    }

    @Override
    protected void menu() {

    }

    @OnClick(R.id.ll_wssc)
    public void setClickWssc(View view) {
        // This is checked before verifyClickTime, so while it is true the click-time check is
        // never reached.
        if (MyApplication.isWifiProxy()) {
            return;
        }
        if (verifyClickTime()) {
            makeText("更多精彩，敬请期待");
        }
    }

    @OnClick(R.id.ll_esjy)
    public void setClickEsjy(View view) {
        if (MyApplication.isWifiProxy()) {
            return;
        }
        if (verifyClickTime()) {
            makeText("更多精彩，敬请期待");
        }
    }
    @OnClick(R.id.ll_dcyg)
    public void setClickDcyg(View view) {
        if (MyApplication.isWifiProxy()) {
            return;
        }
        if (verifyClickTime()) {
            makeText("更多精彩，敬请期待");
        }
    }
    @Override
    protected void PersonalInformation() {
           }
}
