/*
 * Shows the signed-in user's vehicle record and lets the user edit and save it. setControlBasis
 * builds the three presenters. prepareData then asks VehicleBindUIP for the colour list, which
 * arrives in setData, and MygarageUIP for the vehicle, which arrives in setUserBike and fills the
 * fields. The flag ifBj is set by the edit button and cleared by cancel or a successful save; it
 * gates scanning and colour choice, and the four text fields are enabled or disabled alongside it.
 * A save validates the input and sends it through VehicleBindUIP. On success, saveData stores the
 * VIN and status, leaves edit mode and reloads the vehicle.
 */
package com.zalremex.app.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalremex.app.AppConfig;
import com.zalremex.app.MyApplication;
import com.zalremex.app.R;
import com.zalremex.app.bean.LoginBean;
import com.zalremex.app.bean.UserBikeBean;
import com.zalremex.app.scanning.CaptureActivity;
import com.zalremex.app.utils.SpUtil;
import com.zalremex.app.views.AppProgressDialog;
import com.zalremex.app.views.ChooseDataDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the callback interfaces of all three presenters, so each presenter reports its
 * results back into this screen.
 */
@ContentView(R.layout.activity_garage_me)
public class MygarageUI extends BaseUI implements MygarageUIP.MygarageUIPface, LogInP.LogInPPface, VehicleBindUIP.VehicleBindUIPface {
    @ViewInject(R.id.title_one)
    private TextView title;
    private MygarageUIP mygarageUIP;
    private AppProgressDialog progressDialog;

    @ViewInject(R.id.tv_qx)
    private TextView tv_qx;
    @ViewInject(R.id.tv_bj)
    private TextView tv_bj;
    @ViewInject(R.id.tv_bc)
    private TextView tv_bc;

    //扫描相关
    private static final int REQUEST_CODE_SCAN = 0x0000;
    /**
     * Extra keys under which CaptureActivity's result is read in onActivityResult.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    @ViewInject(R.id.scan_imei)
    private LinearLayout scan_imei;


    @ViewInject(R.id.et_ys)
    private TextView et_ys;
    @ViewInject(R.id.et_sfzh)
    private EditText et_sfzh;
    @ViewInject(R.id.et_cph)
    private EditText et_cph;
    @ViewInject(R.id.et_czxm)
    private EditText et_czxm;
    @ViewInject(R.id.et_vin)
    private EditText et_vin;

    @ViewInject(R.id.tv_carxx)
    private TextView tv_carxx;


    //是否编辑状态
    private boolean ifBj;
    /**
     * Starts empty and is replaced by setData only when the colour request answers with code "0".
     * Until then the colour dialog lists nothing.
     */
    private List<String> mYsList = new ArrayList<>();
    private VehicleBindUIP vehicleBindUIP;
    private LogInP logInP;
    /**
     * Colour from the last vehicle record shown, set in setBikeData.
     */
    private String carColor;

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void menu() {

    }

    @Override
    protected void PersonalInformation() {

    }

    @Override
    protected void setControlBasis() {
        setTitleleft("我的车库");
        leftsetImageback();
        setTitleRightImg();

        // Created once, even if setControlBasis runs again.
        if (progressDialog == null) {
            progressDialog = new AppProgressDialog();
        }
        // The presenters are created here, and prepareData calls two of them, so it relies on
        // these assignments having run.
        logInP = new LogInP(this, this);
        mygarageUIP = new MygarageUIP(this, this);
        vehicleBindUIP=new VehicleBindUIP(this,getActivity());
    }

    @Override
    protected void prepareData() {
        // No order between the two requests is enforced here. Their answers come back through
        // setData and setUserBike.
        vehicleBindUIP.getColor();
        // The user ID is read under the key "userID", the same key RegisterUI's settingLogin
        // writes.
        mygarageUIP.getBikeInfoByUserId(SpUtil.getInstance().getStringValue("userID"));
    }

    /**
     * 退出登陆
     */
    @Override
    public void logOut() {
        settingLoginOut();
    }

    //编辑事件
    @OnClick(R.id.tv_bj)
    public void setTvBj(View view) {
        // When MyApplication.isWifiProxy() returns true, the handler does nothing. The same guard
        // opens every click handler here except colour choice.
        if (MyApplication.isWifiProxy()) return;
        if (verifyClickTime()) {
            // A second tap while already editing changes nothing.
            if (!ifBj) {
                ifBj = true;
                tv_bc.setVisibility(View.VISIBLE);
                tv_qx.setVisibility(View.VISIBLE);
                setEdit();
            }
        }
    }

    //取消事件
    @OnClick(R.id.tv_qx)
    public void setTvQx(View view) {
        if (MyApplication.isWifiProxy()) return;
        if (verifyClickTime()) {
            // Cancel only leaves edit mode. The fields keep whatever was typed and are not
            // reloaded from the server.
            ifBj = false;
            tv_bc.setVisibility(View.GONE);
            tv_qx.setVisibility(View.GONE);
            setNoEdit();
        }
    }

    //扫描事件
    @OnClick(R.id.scan_imei)
    public void setImei(View view) {
        if (MyApplication.isWifiProxy()) return;
        // Scanning is allowed only in edit mode, because its result overwrites the VIN field.
        if (verifyClickTime()&&ifBj ) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the one onRequestPermissionsResult matches. When the
                // permission is granted there, scanning starts without a second tap.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                goScan();
            }


        }
    }

    @OnClick(R.id.tv_bc)
    public void setTvBc(View view) {
        if (MyApplication.isWifiProxy()) return;
        if (verifyClickTime()) {

            // Nothing is sent when setCheck fails; setCheck has already shown the reason.
            if (setCheck()) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("vin", et_vin.getText().toString().trim());
                map.put("userId", SpUtil.getInstance().getStringValue("userID"));
                map.put("no", et_cph.getText().toString().trim());
                // The colour is taken untrimmed from et_ys, as written by the colour dialog or by
                // setBikeData.
                map.put("color", et_ys.getText().toString());
                map.put("emName", et_czxm.getText().toString().trim());
                map.put("emCardno", et_sfzh.getText().toString().trim());
                map.put("userId", SpUtil.getInstance().getStringValue("userID"));

                // The server's answer comes back through saveData.
                vehicleBindUIP.saveBikeInfoByUserId(this, map);
            }
        }
    }


    //跳转扫描二维码
    private void goScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        // REQUEST_CODE_SCAN (0) is the code onActivityResult checks before it picks up the scanned
        // text.
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    //动态权限申请
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // refusal and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goScan();
                } else {
                    Toast.makeText(this, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    //判断扫码结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            // Only a successful scan that returns an Intent changes the VIN. The decoded text then
            // replaces the field's content.
            if (null != data) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                Bitmap bitmap = data.getParcelableExtra(DECODED_BITMAP_KEY);
                et_vin.setText(content);
            }
        }
    }


    //保存数据检查
    private boolean setCheck() {

        // The checks run in order and stop at the first failure, so only one prompt shows. VIN and
        // plate number are both required after trimming.
        if (TextUtils.isEmpty(et_vin.getText().toString().trim())) {
            makeText("请输入VIN");
            return false;
        }

        if (TextUtils.isEmpty(et_cph.getText().toString().trim())) {
            makeText("请输入车牌号");
            return false;
        }

        // The ID number is optional: an empty entry passes, but any entry must have at least 16
        // characters after trimming. For example, 15 characters are refused and 18 are accepted.
        if (!TextUtils.isEmpty(et_sfzh.getText().toString().trim())) {
            if (et_sfzh.getText().toString().trim().length() < 16) {
                makeText("请输入正确的身份证号");
                return false;
            }
        }


        return true;
    }


    /**
     * Only the four EditTexts are toggled. The colour TextView is gated by ifBj in setEtYs
     * instead.
     */
    private void setEdit() {
        et_vin.setEnabled(true);
        et_cph.setEnabled(true);
        et_czxm.setEnabled(true);
        et_sfzh.setEnabled(true);
    }

    private void setNoEdit() {
        et_vin.setEnabled(false);
        et_cph.setEnabled(false);
        et_czxm.setEnabled(false);
        et_sfzh.setEnabled(false);
    }

    //颜色选择
    @OnClick(R.id.et_ys)
    public void setEtYs(View view) {
        // Outside edit mode, tapping the colour does nothing.
        if (ifBj) {
            setEtData(mYsList, "颜色选择", et_ys);
        }
    }

    /**
     * Builds a new dialog on each call with the given list and title. The item picked is written
     * into tv, and the dialog then closes.
     */
    private void setEtData(List<String> list, String title, final TextView tv) {
        final ChooseDataDialog mDialog = new ChooseDataDialog(this, R.style.DialogTheme,
                list, title);
        mDialog.show();
        mDialog.setonClickListener(new ChooseDataDialog.setonItemOnClickListenerInterface() {
            @Override
            public void dosn(String s) {
                tv.setText(s);
                mDialog.dismiss();
            }
        });
    }


    //显示车辆信息
    private void setBikeData(UserBikeBean.UserEntityBean mBean) {
        // Each server value passes through setCheckData, so a null, empty or "null" value shows as
        // an empty field.
        et_vin.setText(setCheckData(mBean.getVin()));
        et_cph.setText(setCheckData(mBean.getNo()));
        et_czxm.setText(setCheckData(mBean.getEmName()));
        et_sfzh.setText(setCheckData(mBean.getEmCardno()));
        carColor = mBean.getColor();
        et_ys.setText(carColor);
        // The summary line is the plate and colour joined by two spaces. For example, plate "A123"
        // with colour "red" gives "A123  red", and a null colour gives "A123  ".
        tv_carxx.setText(setCheckData(mBean.getNo()) + "  " + setCheckData(mBean.getColor()));
    }

    private String setCheckData(String data) {
        // Returns "" for null, for empty text or for the literal text "null"; any other value
        // comes back unchanged.
        if (TextUtils.isEmpty(data) || "null".equals(data)) {
            return "";
        }
        return data;
    }

    @Override
    public void setUserBike(UserBikeBean mBean) {
        // Code 0 displays the record. Code 401 shows the message and logs out with the stored
        // phone and the current token. Any other code only shows the message.
        if (mBean.getCode() == 0) {
            setBikeData(mBean.getUserEntity());
        } else {
            if (401 == mBean.getCode()) {
                //token失效
                makeText(mBean.getMsg());
                logInP.loginOut(SpUtil.getInstance().getStringValue("phone")
                        , AppConfig.getInstance().getmToken());
            } else {
                makeText(mBean.getMsg());
            }
        }
    }

    @Override
    public void logIn(LoginBean mBean) {

    }

    @Override
    public void setData(String code, String msg, List<String> mList) {
        // A null or empty code, or any code other than "0", leaves the current colour list in
        // place.
        if (!TextUtils.isEmpty(code)) {
            if (code.equals("0")) {
                mYsList = mList;
            }


        }

    }

    @Override
    public void saveData(String code, String msg, final int status) {

        // Only code "0" counts as saved; any other code just shows the server's message.
        if ("0".equals(code)) {
            makeText("车辆信息保存成功");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SpUtil.getInstance().setStringValue("vin", et_vin.getText().toString().trim());
                    // The status is stored as its decimal text, so 2 becomes "2".
                    SpUtil.getInstance().setStringValue("status", status + "");
                    AppConfig.getInstance().setImeiAndTokenInfo(et_vin.getText().toString().trim(),
                            SpUtil.getInstance().getStringValue("token"), false);
                    // Edit mode then ends exactly as it does on Cancel. The vehicle is fetched
                    // again, so the fields and summary show what the server now holds.
                    ifBj = false;
                    tv_bc.setVisibility(View.GONE);
                    tv_qx.setVisibility(View.GONE);
                    setNoEdit();
                    mygarageUIP.getBikeInfoByUserId(SpUtil.getInstance().getStringValue("userID"));
                }
            });
        } else {
            makeText(msg);
        }
    }

    @Override
    public void onLoadOver() {
    }
}
