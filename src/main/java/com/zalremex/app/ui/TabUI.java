/*
 * Main tabbed screen that hosts one child activity per EnumTAB value and switches between them
 * from a row of radio buttons. onCreate links each button to its tab and sets a transparent status
 * bar. It then marks the app as launched in AppConfig and asks TabUIP for the latest version; the
 * reply arrives in setTabUIP and may start an UpdateManager. TAB2 to TAB4 open only when
 * "hasBindDevice" is set; otherwise VehicleBindUI is started and the first tab is selected. Static
 * fields expose the current instance, the enum array, mHandler and the first tab's button to other
 * classes.
 */
package com.zalremex.app.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.zalremex.app.AppConfig;
import com.zalremex.app.R;
import com.zalremex.app.bean.ApkBean;
import com.zalremex.app.utils.APKVersionCodeUtils;
import com.zalremex.app.utils.SpUtil;
import com.zalremex.app.utils.UpdateManager;
import com.zalremex.app.views.MyRadioButton;

public class TabUI extends TabActivity implements OnClickListener, TabUIP.TabUIPface {
    private static final String TAG = TabActivity.class.getSimpleName();
    /**
     * Filled from EnumTAB.values() in onCreate and null before then.
     */
    public static EnumTAB[] enumArr;
    public boolean isConflict = false;
    /**
     * Holds the "NOTICE" extra from the launching intent. It is public and static, so other
     * classes can read it.
     */
    public static String isNoticeOpen = "";
    private boolean isCurrentAccountRemoved = false;

    /**
     * Created at the end of onCreate. A message with what == 0 switches to enumArr[2]; any other
     * value is ignored.
     */
    public static Handler mHandler;
    private TabUIP tabUIP;
    private UpdateManager mUpdateManager;
    /**
     * The first tab's button, kept static so that getTab() can read it.
     */
    private static MyRadioButton rb_tab_1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab);
        // Stores this instance for getTabUI before the rest of setup.
        tabUI=this;
        // SplashUI always puts "NOTICE" on the intent that starts this screen.
        isNoticeOpen =  getIntent().getExtras().getString("NOTICE");
        tabUIP=new TabUIP(this,this);
        enumArr = EnumTAB.values();
        // Each enum value gets its RadioButton (found by id), this activity as click listener, its
        // title and a sized icon. A TabSpec with the enum's tag then launches the enum's activity
        // class.
        for (int i = 0; i < enumArr.length; i++) {
            enumArr[i].setRadioButton((RadioButton) findViewById(enumArr[i].getId()));
            enumArr[i].getRadioButton().setOnClickListener(this);
            enumArr[i].getRadioButton().setText(enumArr[i].getTitle());
            //设置RadioButton上面的图片
            Drawable drawable = this.getResources().getDrawable(enumArr[i].getDrawable());
            // setCompoundDrawables uses the bounds exactly as given, unlike
            // setCompoundDrawablesWithIntrinsicBounds. The icon's size therefore comes from the
            // enum's width and height dimension resources.
            drawable.setBounds(0, 0, getResources().getDimensionPixelSize(enumArr[i].getWidth()), getResources().getDimensionPixelSize(enumArr[i].getHeight()));
            enumArr[i].getRadioButton().setCompoundDrawables(null, drawable, null, null);
            Intent intent = new Intent().setClass(this, enumArr[i].getClazz());
            // setCurrentTabByTag later uses this tag to find the tab.
            TabHost.TabSpec spec = getTabHost().newTabSpec(enumArr[i].getTag()).setIndicator(enumArr[i].getTag()).setContent(intent);
            getTabHost().addTab(spec);
        }
        rb_tab_1 = (MyRadioButton) findViewById(R.id.rb_tab_1);
        setStatusBar();
        setStatusBarUpperAPI21();
        // onDestroy resets this to false.
        AppConfig.getInstance().setLaunched(true);
        // The request runs asynchronously, and its result comes back through setTabUIP.
        tabUIP.getVersion();
        mHandler= new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // Index 2 is the third declared EnumTAB value.
                        setCurrentTabByTag(enumArr[2]);
                        break;
                }
            }
        };

    }


    protected void onSaveInstanceState(Bundle outState) {
        // Stored under "isConflict" before the superclass saves its own state.
        outState.putBoolean("isConflict", isConflict);
        super.onSaveInstanceState(outState);
    }

    /**
     * Finds the enum whose button id matches the clicked view and stops at the first match.
     */
    public void onClick(View v) {
        for (int i = 0; i < enumArr.length; i++) {
            if (enumArr[i].getId() == v.getId()) {
                // Matches on toString() of the enum constant, so the constant names decide which
                // tabs need a bound device.
                if (enumArr[i].toString().equals("TAB2")
                        || enumArr[i].toString().equals("TAB3")
                        || enumArr[i].toString().equals("TAB4")) {
                    boolean hasBindDevice = SpUtil.getInstance().getBooleanValue("hasBindDevice");
                    if (hasBindDevice) {
                        setCurrentTabByTag(enumArr[i]);
                    } else {
                        startActivity(new Intent(this, VehicleBindUI.class));
                        // The tapped radio button may already show as checked. setCurrentTabByTag
                        // re-checks only the first tab's button and unchecks the rest.
                        setCurrentTabByTag(enumArr[0]);
                        }
                } else {
                    setCurrentTabByTag(enumArr[i]);
                }

                break;
            }
        }
    }


    /**
     * Checks the given tab's button, unchecks every other button, then shows that tab's content by
     * its tag. Reads EnumTAB.values() locally rather than the static field.
     */
    public void setCurrentTabByTag(EnumTAB tag) {
        EnumTAB[] enumArr = EnumTAB.values();
        for (int i = 0; i < enumArr.length; i++) {
            enumArr[i].getRadioButton().setChecked(enumArr[i] == tag);
        }
        getTabHost().setCurrentTabByTag(tag.getTag());
    }

    private static TabUI tabUI;

    public static TabUI getTabUI() {
        return tabUI;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isConflict && !isCurrentAccountRemoved) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the launched flag that onCreate set.
        AppConfig.getInstance().setLaunched(false);
    }

    public Context getContext() {
        return this;
    }

    /**
     * Runs after setStatusBar. From API 21 it removes FLAG_TRANSLUCENT_STATUS and lets the window
     * draw the bar background. It also turns off fitsSystemWindows on the layout's root view so
     * content extends under the bar.
     */
    private void setStatusBarUpperAPI21() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }
    }

    //Translucent status bar
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
    }



    /**
     * 获取版本号
     *
     * @param code
     * @param msg
     * @param apkBean
     */
    @Override
    public void setTabUIP(String code, String msg, ApkBean apkBean) {
        // code.equals("0") is tested first, so for "401" the && stops before the empty bean is
        // read. The bean's own "code" must also be "0".
        if (code.equals("0")&&apkBean!=null&&apkBean.getCode().equals("0")) {
            {
                // An update is offered only when the installed version code is lower than the
                // server's. For example, 12 against 13 starts UpdateManager; 13 against 13 does
                // not.
                if (APKVersionCodeUtils.getVersionCode(this) < apkBean.getVersionCode()) {
                    mUpdateManager =
                            new UpdateManager(this,
                                    apkBean.getVersionCode(),
                                    apkBean.getVersionName(),
                                    apkBean.getUpdateContent(),
                                    apkBean.getAppUrl(),
                                    apkBean.getIsForced());
                    mUpdateManager.checkUpdateInfo();
                }
            }
        }


    }

    /**
     * Returns whether the first tab's button is currently checked.
     */
    public static  boolean  getTab(){
        if (rb_tab_1.isChecked()){
            return true;
        }else {
            return false;
        }

    }

}
