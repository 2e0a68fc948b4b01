/*
 * Runs the device-binding screen: it collects a VIN, plate number, color, owner name and ID
 * number, and sends them through VehicleBindUIP to be saved. setControlBasis must run first,
 * because it creates the presenters that prepareData and register use. prepareData asks for the
 * color list, which comes back through setData and feeds the color picker. The VIN can be typed or
 * filled from a scan: the camera permission is requested with code 1, and once it is granted
 * CaptureActivity is launched and its decoded text lands in the VIN field. When a save succeeds,
 * saveData stores the VIN, the bound flag and the status in SpUtil, updates AppConfig and closes
 * the screen.
 */
package com.zalremex.app.ui;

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
import com.zalremex.app.scanning.CaptureActivity;
import com.zalremex.app.utils.SpUtil;
import com.zalremex.app.views.AppProgressDialog;
import com.zalremex.app.views.ChooseDataDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_vechlebing)
public class VehicleBindUI extends BaseUI implements LogInP.LogInPPface, VehicleBindUIP.VehicleBindUIPface {

    @ViewInject(R.id.title_one)
    private TextView title;
    @ViewInject(R.id.scan_imei)
    private LinearLayout scan_imei;

    @ViewInject(R.id.btn_register)
    private TextView btn_register;
    @ViewInject(R.id.et_vin)
    private EditText et_vin;
    @ViewInject(R.id.et_sfzh)
    private EditText et_sfzh;
    @ViewInject(R.id.et_cph)
    private EditText et_cph;
    @ViewInject(R.id.et_czxm)
    private EditText et_czxm;
    @ViewInject(R.id.et_ys)
    private TextView et_ys;

    private static final String TAG = "VehicleBindUI";

    private LogInP logInP;
    String json;
    private String token;
    private String vin;

    private int mStatus;

    private String expire;
    private String userID;
    private String hasBindDevice;
    private AppProgressDialog progressDialog;
    // 扫描二维码
    private static final int REQUEST_CODE_SCAN = 0x0000;
    /**
     * Extra keys read from the scanner's result Intent in onActivityResult; they have to match the
     * keys CaptureActivity puts into its result.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";

    /**
     * Form values captured in register; etVin is read again in saveData after the server answers,
     * so it stores the VIN that was submitted, not whatever the field holds by then.
     */
    private String etVin;
    private String etCph;
    private String etYs;

    private VehicleBindUIP vehicleBindUIP;
    private List<String> mYsList;

    {
        // Starts the list non-null, so opening the color picker before setData has run passes an
        // empty list rather than null.
        mYsList = new ArrayList<>();
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void setControlBasis() {
        setTitleleft("绑定设备");

        leftsetImageback();

        // The progress dialog is created only once, and the same instance is reused if
        // setControlBasis runs again.
        if (progressDialog == null) {
            progressDialog = new AppProgressDialog();
        }
        logInP = new LogInP(this, this.getActivity());

        // Both presenters receive this activity as their callback interface, so their results come
        // back to the methods below.
        vehicleBindUIP = new VehicleBindUIP(this, this.getActivity());

    }

    @Override
    protected void PersonalInformation() {

    }

    @Override
    protected void prepareData() {
        // Asynchronous; the colors arrive later through setData, so until then the picker shows
        // the initial empty list.
        vehicleBindUIP.getColor();
    }

    @Override
    protected void menu() {

    }


    /**
     * 绑定设备
     */
    @OnClick(R.id.btn_register)
    private void register(View view) {
        // Returns at once when MyApplication.isWifiProxy() is true, and continues only when
        // verifyClickTime() allows the click.
        if (MyApplication.isWifiProxy()) return;
        if (verifyClickTime()) {
            // The VIN is taken exactly as typed, without trim(), while the plate number is
            // trimmed.
            etVin = et_vin.getText().toString();
            etCph = et_cph.getText().toString().trim();
            etYs = et_ys.getText().toString();
            if (TextUtils.isEmpty(etVin)) {
                Toast.makeText(this, "请输入VIN号", Toast.LENGTH_LONG).show();
                return;
            }

            if (TextUtils.isEmpty(etCph)) {
                Toast.makeText(this, "请输入车牌号", Toast.LENGTH_LONG).show();
                return;
            }
            // The ID number is optional: an empty field passes, but a non-empty one shorter than
            // 16 characters after trimming is rejected. For example, 15 characters fail and 18
            // pass, and there is no upper limit or format check.
            if (!TextUtils.isEmpty(et_sfzh.getText().toString().trim()) && et_sfzh.getText().toString().trim().length() < 16) {
                Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_LONG).show();
                return;
            }

            HashMap<String, Object> map = new HashMap<String, Object>();
            // userId comes from the "userID" value stored in SpUtil, not from this class's userID
            // field.
            map.put("userId", SpUtil.getInstance().getStringValue("userID"));
            map.put("vin", etVin);
            map.put("no", etCph);
            map.put("color", etYs);
            map.put("emName", et_czxm.getText().toString().trim());
            map.put("emCardno", et_sfzh.getText().toString().trim());

            // The server's answer comes back through saveData, and only when the presenter sees
            // code "0".
            vehicleBindUIP.saveBikeInfoByUserId(VehicleBindUI.this, map);
        }


    }


    /**
     * 扫描二维码录入VIN号
     */

    @OnClick(R.id.scan_imei)
    public void setImei(View view) {

        if (MyApplication.isWifiProxy()) return;
        if (verifyClickTime()) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the value that onRequestPermissionsResult checks for before it
                // launches the scanner.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);

            } else {
                goScan();
            }
        }

    }


    private void goScan() {
        Intent intent = new Intent(VehicleBindUI.this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults array, as when the request is interrupted, falls into the
                // denial branch.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goScan();
                } else {
                    // Permission Denied
                    Toast.makeText(VehicleBindUI.this, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            // Only a successful scan that carries result data is used; a cancelled scan leaves the
            // VIN field unchanged.
            if (data != null) {

                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                Bitmap bitmap = data.getParcelableExtra(DECODED_BITMAP_KEY);

                // The scanned text replaces anything already typed in the VIN field.
                et_vin.setText(content);
            }
        }
    }

    @Override
    public void logIn(LoginBean bean) {

    }

    @Override
    public void logOut() {

    }

    @Override
    public void onLoadOver() {

    }

    @OnClick(R.id.et_ys)
    public void setEtYs(View view) {
        // The chosen color is written into et_ys, and register later reads that text as the
        // "color" value.
        setEtData(mYsList, "颜色选择", et_ys);
    }

    private void setEtData(List<String> data, String title, TextView textView) {
        // A new dialog is built on each tap; the listener writes the picked string into the given
        // TextView and then dismisses that same dialog.
        ChooseDataDialog mDialog = new ChooseDataDialog(this, R.style.DialogTheme, data, title);
        mDialog.show();
        mDialog.setonClickListener(new ChooseDataDialog.setonItemOnClickListenerInterface() {
            @Override
            public void dosn(String string) {
                textView.setText(string);
                mDialog.dismiss();
            }
        });
    }

    /**
     * 获取颜色数据
     *
     * @param code
     * @param msg
     * @param mYsList
     */
    @Override
    public void setData(String code, String msg, List<String> mYsList) {
        // The list is replaced only when the code is "0"; any other code keeps the previous list.
        if (!TextUtils.isEmpty(code) && code.equals("0")) {
            this.mYsList = mYsList;
        }
    }

    /**
     * 绑定用户数据
     *
     * @param code
     * @param msg
     * @param status
     */
    @Override
    public void saveData(final String code, final String msg, final int status) {
        // Posted to the UI thread so the dialog, toast and finish run there, whatever thread the
        // presenter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismissDialog();
                makeText(msg);
                if (code.equals("0")) {
                    SpUtil.getInstance().setStringValue("vin", etVin);
                    // Uses the VIN captured at submit time and the token already stored in SpUtil.
                    AppConfig.getInstance().setImeiAndTokenInfo(etVin, SpUtil.getInstance().getStringValue("token"),false);
//                记录已绑定设备；
                    SpUtil.getInstance().setBooleanValue("hasBindDevice", true);
                    // The numeric status is saved as text; for example, 2 is stored as "2".
                    SpUtil.getInstance().setStringValue("status", "" + status);
                    finish();
                }
            }
        });
    }
}
