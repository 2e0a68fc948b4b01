/*
 * Runs the personal settings screen, where the user edits nickname, gender and avatar, switches
 * push messages on or off, clears the local cache and opens the password-reset and privacy-policy
 * screens. Starting values come from a PersonalSettingsBean in the launching intent and are shown
 * through setPresonal. Name and gender edits return from child screens in onActivityResult, and a
 * new avatar is picked or shot with PictureSelector and held as a Base64 string in bitmap64. Each
 * such change sets isEdit, so back() asks before leaving. Saving runs checkEdit, builds the
 * request map in saveInfo and posts it in savePersonal, which closes the screen once the server
 * answers.
 */
package com.zalremex.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.lidroid.mutils.utils.CrashHandler;
import com.lidroid.mutils.utils.LoadOver;
import com.lidroid.mutils.utils.Log;
import com.lidroid.mutils.utils.OnLoadOver;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.zalremex.app.AppConfig;
import com.zalremex.app.MyApplication;
import com.zalremex.app.R;
import com.zalremex.app.bean.LoginBean;
import com.zalremex.app.bean.PersonalSettingsBean;
import com.zalremex.app.utils.BitmapmUtil;
import com.zalremex.app.utils.CallDialog;
import com.zalremex.app.utils.DataCleanManager;
import com.zalremex.app.utils.HttpUtil;
import com.zalremex.app.utils.ImageUtils;
import com.zalremex.app.utils.MatidalUIManager;
import com.zalremex.app.utils.SpUtil;
import com.zalremex.app.views.AlertTipsDialog;
import com.zalremex.app.views.AppProgressDialog;
import com.zalremex.app.views.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置
 */
@ContentView(R.layout.activity_personal_settings)
public class SettingUI extends Activity implements OnLoadOver, SettingUIP.ActivityPface, LogInP.LogInPPface, View.OnClickListener {
    //标题
    @ViewInject(R.id.title_one)
    private TextView title_one;
    //头像
    @ViewInject(R.id.iv_vip_info_modify_headimg)
    private ImageView iv_vip_info_modify_headimg;
    //昵称
    @ViewInject(R.id.presonal_name_text)
    private TextView presonal_name_text;
    //性别
    @ViewInject(R.id.presonal_gender_text)
    private TextView presonal_gender_text;
    //电话号码
    @ViewInject(R.id.presonal_phone_text)
    private TextView presonal_phone_text;
    //清除缓存
    @ViewInject(R.id.presonal_clear_cache_text)
    private TextView presonal_clear_cache_text;

    //更换头像
    @ViewInject(R.id.presonal_img)
    private LinearLayout presonal_img;
    //昵称
    @ViewInject(R.id.presonal_name)
    private LinearLayout presonal_name;
    //性别
    @ViewInject(R.id.presonal_gender)
    private LinearLayout presonal_gender;
    //消息开关
    @ViewInject(R.id.message_switch_settings)
    private SwitchButton message_switch_settings;
    //头部保存按钮
    @ViewInject(R.id.title_btn_rl_btn)
    private TextView title_btn_rl_btn;
    //隐私协议
    @ViewInject(R.id.tv_yinsi)
    private TextView tv_yinsi;
    //清除缓存
    @ViewInject(R.id.presonal_clear_cache)
    private LinearLayout presonal_clear_cache;


    /**
     * All four permissions are checked together by initPermission when the screen opens.
     */
    String[] permissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA"
    };
    /**
     * Rebuilt on each initPermission call with only the permissions not yet granted; it decides
     * whether to ask at all.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * The same code filters the answer in onRequestPermissionsResult, so answers to other requests
     * are ignored.
     */
    private final int mRequestCode = 100;
    /**
     * Built on first use in showPermissionDialog and reused after that, so repeated denials show
     * the same dialog.
     */
    AlertDialog mPermissionDialog;
    //进度条
    private AppProgressDialog progressDialog;
    //数据模型
    PersonalSettingsBean mDataBean;
    //头像
    String head = "";
    /**
     * Presenter whose loginOut is called when the save request returns code "401"; it reports back
     * through logOut.
     */
    private LogInP logInP;
    /**
     * Reports the cache size at startup and clears the cache from the clear-cache dialog.
     */
    private DataCleanManager dataCleanManager;
    /**
     * Size text shown on screen and tested in getClear; it is set to "0K" after a clear.
     */
    private String cleanSize;
    private String json;
    /**
     * Base64 text of a newly chosen avatar; while empty, saving sends the original avatar held in
     * head.
     */
    private String bitmap64;
    /**
     * The two picker request codes differ from the 1 and 3 used by the rename and gender screens,
     * so onActivityResult can tell the results apart.
     */
    private final int CHOOSE_PIC = 1000;
    private final int PHOTOGRAPH_PIC = 1001;
    /**
     * The avatar source popup that is showing, or null once closePopupWindow has dismissed it.
     */
    private PopupWindow pop;
    /**
     * Set by any returned name, gender or picture and never cleared, so back() keeps prompting
     * until the screen closes.
     */
    private boolean isEdit = false;
    /**
     * Holds the push switch under the key "switch": "1" means off, and anything else is shown as
     * on.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * The window flags are applied before ViewUtils.inject sets the content view, and the fields
     * are only used after injection.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened first because prepareData reads the stored push switch from it.
        mSharedPreferences = getSharedPreferences("jszx_receive_messages", Context.MODE_PRIVATE);
        setStatusBar();
        setStatusBarUpperAPI21();

        CrashHandler.getInstance().init(this);
        //xUtils注入
        ViewUtils.inject(this);
        Log.mem();
        //添加Activity
        MatidalUIManager.getInstance().pushActivity(SettingUI.this);
        new LoadOver(this, this);
        setControlBasis();
        // The toolbar back arrow goes through back(), as the hardware back key does in onKeyDown,
        // so both show the same unsaved-changes prompt.
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        if (back != null){
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
        // The title save button is handled by this activity's own onClick, which calls saveInfo.
        title_btn_rl_btn.setVisibility(View.VISIBLE);
        title_btn_rl_btn.setOnClickListener(this);
        // Runs last because it needs the injected views, the shared preferences and logInP.
        prepareData();
    }

    /**
     * With no edits the screen simply closes. Otherwise "退出" drops the changes and finishes, while
     * "保存并退出" calls saveInfo. That path closes the screen only if checkEdit passes and the server
     * answers, because a network error keeps it open.
     */
    protected void back() {
        if (isEdit) {
            AlertTipsDialog aDialog = new AlertTipsDialog(this, "信息未保存，确定退出吗?", "退出", "保存并退出");
            aDialog.show();
            aDialog.setOnClickListener(new AlertTipsDialog.setOnClickListenerInterface() {
                @Override
                public void onCancel() {
                    aDialog.dismiss();
                    finish();
                }

                @Override
                public void onOK() {
                    aDialog.dismiss();
                    saveInfo();
                }
            });
        } else {
            finish();
        }
    }

    //初始化控件
    protected void setControlBasis() {
        //进度条
        if (progressDialog == null) {
            // Created once and reused for every save request.
            progressDialog = new AppProgressDialog();
        }
        title_one.setText("个人设置");
        logInP = new LogInP(this, this);
        // The phone number comes from the SpUtil store and can't be edited on this screen.
        presonal_phone_text.setText(SpUtil.getInstance().getStringValue("phone"));
        dataCleanManager = new DataCleanManager();
        // If getTotalCacheSize throws, the stack trace is printed and the cache label keeps its
        // layout text.
        try {
            cleanSize = dataCleanManager.getTotalCacheSize(this);
            presonal_clear_cache_text.setText(cleanSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取数据
     */
    protected void prepareData() {
        // The bean may be missing from the intent; setPresonal ignores a null bean.
        mDataBean = (PersonalSettingsBean) getIntent().getSerializableExtra("dataBean");
        String pushSwitch = mSharedPreferences.getString("switch", "");

        // Uses the presenter callback with a code of "0" to fill the views from the bean passed
        // in.
        setPresonal("0", "", mDataBean);
        initPermission();
        // Only a stored "1" turns the switch off. An empty value, "0" or anything else shows it
        // on, so a fresh install starts with push enabled.
        if (TextUtils.isEmpty(pushSwitch) || pushSwitch.equals("0")) {
            message_switch_settings.setChecked(true);
        } else if (pushSwitch.equals("1")) {
            message_switch_settings.setChecked(false);
        } else {
            message_switch_settings.setChecked(true);
        }
        // Each toggle saves the new state ("0" on, "1" off) for the next visit and resumes or
        // stops JPush straight away.
        message_switch_settings.setmOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void OnCheckedChanged(boolean isChecked) {
                        if (isChecked) {
                            mSharedPreferences.edit().putString("switch", "0").apply();
                            JPushInterface.resumePush(SettingUI.this);

                        }else {
                            mSharedPreferences.edit().putString("switch", "1").apply();
                            JPushInterface.stopPush(SettingUI.this);
                        }
                    }
                }
        );
    }

    //加载完成事件
    @Override
    public void onLoadOver() {

    }


    /**
     * Like the other edit actions, this does nothing while MyApplication.isWifiProxy() is true,
     * and verifyClickTime drops taps that come too quickly.
     */
    @OnClick(R.id.resubmit_password)
    public void onClickRePassword(View view) {
        if (MyApplication.isWifiProxy()) {
            return;
        }
        if (BaseUI.verifyClickTime()) {
            Intent intent = new Intent(this, FindPasswordUI.class);
            intent.putExtra("type", "0");
            startActivity(intent);
        }
    }

    /**
     * 昵称
     */
    @OnClick(R.id.presonal_name)
    public void onRename(View view) {
        // Request code 1; onActivityResult takes the new name only with result code 2 and a "name"
        // extra.
        if (MyApplication.isWifiProxy()) {
            return;
        }
        if (BaseUI.verifyClickTime()) {
            Intent intent = new Intent(this, RenameUI.class);
            intent.putExtra("name", presonal_name_text.getText().toString());
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 性别
     */
    @OnClick(R.id.presonal_gender)
    public void setPresonal(View view) {
        if (MyApplication.isWifiProxy()) {
            return;
        }
        if (BaseUI.verifyClickTime()) {
            Intent intent = new Intent(this, GenderUI.class);
            intent.putExtra("gender", presonal_gender_text.getText().toString());
            startActivityForResult(intent, 3);
        }
    }

    /**
     * 隐私协议
     */
    @OnClick(R.id.tv_yinsi)
    public void setLicense(View view) {
        // Unlike the edit actions, this link skips both the proxy check and the click throttle.
        Intent intent = new Intent(this, WebLicenseActivity.class);
        startActivity(intent);
    }

    /**
     * 修改头像
     */
    @OnClick(R.id.presonal_img)
    public void onRephoto(View view) {
        // Opens the album/camera popup; the picked image comes back in onActivityResult.
        if (MyApplication.isWifiProxy()) {
            return;
        }
        if (BaseUI.verifyClickTime()) {
            showPop();
        }
    }

    /**
     * A size starting with "0" gets a notice dialog whose OK button only closes it. Otherwise OK
     * clears the cache and stores "0K". For example, after one clear cleanSize is "0K", so opening
     * the dialog again reports that there is no local cache.
     */
    @OnClick(R.id.presonal_clear_cache)
    private void getClear(View view) {
        if (MyApplication.isWifiProxy()) {
            return;
        }
        if (BaseUI.verifyClickTime()) {
            final CallDialog callDialog = new CallDialog(this, "");
            callDialog.setTitle("清除缓存");
            callDialog.setOkText("确定");
            callDialog.setNoText("取消");
            if (cleanSize.startsWith("0")) {
                callDialog.setMessage("本地暂无缓存");
                callDialog.setOkButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDialog.dismissDialog();
                    }
                });
            } else {
                callDialog.setMessage("确定清除本地缓存" + cleanSize + "?");
                callDialog.setOkButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataCleanManager.clearAllCache(SettingUI.this);
                        callDialog.dismissDialog();
                        cleanSize = "0K";
                        presonal_clear_cache_text.setText(cleanSize);
                    }
                });
            }
            callDialog.setNoButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callDialog.dismissDialog();
                }
            });
            callDialog.showDialog();
        }
    }

    /**
     * 显示弹窗
     */
    private void showPop() {
        // Builds the bottom sheet each time it is shown, replacing the reference in pop.
        View bottomView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView mAlbum = (TextView) bottomView.findViewById(R.id.tv_album);
        TextView mCamera = (TextView) bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = (TextView) bottomView.findViewById(R.id.tv_cancel);

        pop = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, even a fully transparent one, together with outside-touchable and
        // focusable lets a tap outside or the back key dismiss the popup.
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // Dims the screen to half opacity while the popup is open; the dismiss listener sets it
        // back to 1 however the popup closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // One listener serves all three buttons. Album and camera start PictureSelector with a
        // single square (1:1) crop and compression, and every tap, cancel included, ends by
        // closing the popup.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_album:
                        PictureSelector.create(SettingUI.this)
                                .openGallery(PictureMimeType.ofImage())
                                .theme(R.style.picture_default_style)
                                .imageSpanCount(4)
                                .selectionMode(PictureConfig.SINGLE)
                                .isCamera(false)
                                .enableCrop(true)// 是否裁剪 true or false
                                .withAspectRatio(1, 1)
                                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                                .showCropGrid(false)
                                .compress(true)
                                .forResult(CHOOSE_PIC);
                        break;
                    case R.id.tv_camera:
                        PictureSelector.create(SettingUI.this)
                                .openCamera(PictureMimeType.ofImage())
                                .theme(R.style.picture_default_style)
                                .enableCrop(true)// 是否裁剪 true or false
                                .withAspectRatio(1, 1)
                                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                                .showCropGrid(false)
                                .compress(true)
                                .forResult(PHOTOGRAPH_PIC);
                        break;
                }
                closePopupWindow();
            }
        };
        mAlbum.setOnClickListener(listener);
        mCamera.setOnClickListener(listener);
        mCancel.setOnClickListener(listener);
    }

    /**
     * The null and isShowing check makes repeat calls harmless; dismiss also fires the listener
     * that undims the window.
     */
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    /**
     * Two separate checks run in turn. Result code 2 carries name or gender edits from the child
     * screens, and RESULT_OK carries picker results, so one call never matches both.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            if (requestCode == 1) {
                isEdit = true;
                String name = data.getStringExtra("name");
                presonal_name_text.setText(name);
            }
            if (requestCode == 3) {
                isEdit = true;
                String gender = data.getStringExtra("gender");
                presonal_gender_text.setText(gender);
            }
        }

        List<LocalMedia> selectList = new ArrayList<>();
        //获取图库或拍照的结果
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PIC:
                    isEdit = true;
                    selectList.clear();
                    // Only the first selected item is used, and its compressed path exists because
                    // compress(true) was requested.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        setBitmap64(selectList.get(0).getCompressPath());
                    }
                    break;
                case PHOTOGRAPH_PIC:
                    isEdit = true;
                    selectList.clear();
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        setBitmap64(selectList.get(0).getCompressPath());
                    }
                    break;
            }
        }
    }

    /**
     * Glide shows the file in the avatar view. The same file is also decoded at the view's current
     * size and turned into the Base64 text that saveInfo sends and savePersonal caches.
     */
    private void setBitmap64(String filePath) {
        Glide.with(this).load(new File(filePath))
                .into(iv_vip_info_modify_headimg);
        Bitmap compressBitmap = ImageUtils.getSmallBitmap(filePath, iv_vip_info_modify_headimg.getWidth(), iv_vip_info_modify_headimg.getHeight());
        bitmap64 = BitmapmUtil.bitmapToBase64(compressBitmap);
    }

    /**
     * If even one permission is missing, the whole array is requested, not just the missing ones.
     */
    private void initPermission() {
        mPermissionList.clear();//清空没有通过的权限
        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }
        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        }
    }

    /**
     * A single denied permission in the answer is enough to show the go-to-settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                showPermissionDialog();//提示去系统设置页面授予权限
            }
        }

    }

    /**
     * "设置" opens the system app-details page for the package named in mPackName, and "取消" only
     * closes the dialog.
     */
    private void showPermissionDialog() {
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                            Uri packageURI = Uri.parse("package:" + mPackName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);

                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    })
                    .create();
        }
        mPermissionDialog.show();
    }

    //关闭dialog
    private void cancelPermissionDialog() {
        mPermissionDialog.cancel();
    }

    /**
     * Forms the "package:" URI that opens the system app-details page.
     */
    String mPackName = "com.zalremex.app";

    //提交个人信息
    private void savePersonal(HashMap<String, Object> params, String url) {
        progressDialog.show(SettingUI.this);
        HttpUtil.sendPostJsonRequest(SettingUI.this, url, params, new HttpUtil.CallBack() {
            @Override
            public void success(JSONObject response) {
                super.success(response);
                try {
                    // Both "code" and "msg" must be in the response; if either is missing, the
                    // JSONException is only printed.
                    final String code = response.getString("code");
                    final String msg = response.getString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismissDialog();
                            // On code "0" the nickname and portrait are cached in SpUtil (the new
                            // Base64 if there is one, otherwise the original head), and the
                            // picture selector's cache folder is deleted.
                            if (code.equals("0")) {
                                String name = presonal_name_text.getText().toString();
                                SpUtil.getInstance().setStringValue("nickName", name);

                                if (TextUtils.isEmpty(bitmap64)) {
                                    SpUtil.getInstance().setStringValue("portrait", head);
                                } else {
                                    SpUtil.getInstance().setStringValue("portrait", bitmap64);
                                }
                                PictureFileUtils.deleteCacheDirFile(SettingUI.this);
                            } else if (code.equals("401")) {
                                logInP.loginOut(SpUtil.getInstance().getStringValue("phone"), AppConfig.getInstance().getmToken());
                            }
                            Toast.makeText(SettingUI.this, msg, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the screen stays open with its edits, so the user can save again.
            @Override
            public void error(String string) {
                super.error(string);
                SettingUI.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismissDialog();
                        Toast.makeText(SettingUI.this, "保存失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Required by LogInPPface but not used on this screen.
     */
    @Override
    public void logIn(LoginBean log) {

    }

    /**
     * Only non-empty bean fields replace what is shown. The avatar text is kept in head and
     * decoded from Base64 with stringtoBitmap, the same format that bitmapToBase64 produces for
     * new pictures.
     */
    @Override
    public void setPresonal(String code, String msg, PersonalSettingsBean dataBean) {
        if (dataBean != null) {
            if (!TextUtils.isEmpty(dataBean.getNickname())) {
                presonal_name_text.setText(dataBean.getNickname());
            }
            if (!TextUtils.isEmpty(dataBean.getGender())) {
                presonal_gender_text.setText(dataBean.getGender());
            }
            if (!TextUtils.isEmpty(dataBean.getHeadPortrait())) {
                head = dataBean.getHeadPortrait();
                iv_vip_info_modify_headimg.setImageBitmap(BitmapmUtil.stringtoBitmap(head));
            }
        }
    }

    /**
     * 状态栏设置
     */
    private void setStatusBarUpperAPI21() {
        // On API 21 and up, this clears the translucent status flag and lets the window draw the
        // system bar backgrounds.
        Window window = getWindow();
        // Clear translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Set for child view not to fill the status bar
        ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        // The first child of the content frame stops reserving room for system bars, so the layout
        // can draw beneath the status bar; when there is no child, nothing changes.
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            //注意不是设置ContentView的FitsSystemWindows, 而是设置ContentView的第一个子View . 使其不为系统 View 预留空间 重点
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }
    }

    /**
     * On API 21 and up, content is laid out under a transparent status bar. On API 19–20 the
     * translucent status flag is used instead.
     */
    protected void setStatusBar() {
        //版本大于5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //内容延伸到状态栏下方
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//版本大于4.4
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // The translucent flag is OR-ed into the existing flags, so the window's other flags
            // stay as they were.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

    }

    /**
     * Called back after loginOut. It stops push, clears saved login data, closes every registered
     * activity and opens the login screen with NOTICE set to "0".
     */
    @Override
    public void logOut() {
        JPushInterface.stopPush(this);
        AppConfig.getInstance().clearLoginInfo();
        MatidalUIManager.getInstance().popAllActivity();
        Intent intent = new Intent(this, LoginUI2.class);
        intent.putExtra("NOTICE", "0");
        startActivity(intent);
        finish();
    }

    /**
     * Returning true consumes the back key, so the default finish can't skip the unsaved-changes
     * prompt in back().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_rl_btn:
                saveInfo();
                break;
        }
    }

    /**
     * Sends userId, headPortrait, nickname and gender. The avatar falls back to head when no new
     * picture was chosen, and the URL joins the host string and the endpoint path resource.
     */
    private void saveInfo() {
            if (checkEdit()) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("userId", SpUtil.getInstance().getStringValue("userID"));
                if (TextUtils.isEmpty(bitmap64)) {
                    params.put("headPortrait", head);
                } else {
                    params.put("headPortrait", bitmap64);
                }
                params.put("nickname", presonal_name_text.getText().toString().trim());
                params.put("gender", presonal_gender_text.getText().toString().trim());
                savePersonal(params, (getResources().getString(R.string.service_host_address) + getResources().getString(R.string.setSavePersonalSettings)));
            }
    }

    /**
     * 检测 编辑状态
     */
    private boolean checkEdit() {
        if (TextUtils.isEmpty(head) && TextUtils.isEmpty(bitmap64)) {
            Toast.makeText(this, "请选择图像", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(presonal_name_text.getText().toString().trim())) {
            Toast.makeText(this, "请填写昵称", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(presonal_gender_text.getText().toString().trim())) {
            Toast.makeText(this, "请设置性别", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
