/*
 * Collects a feedback text, a problem category and up to four images, then posts them in one
 * multipart request and acts on the server's reply code. Images come from the gallery or the
 * camera through a bottom popup and are stored in selectList by onActivityResult. The grid adapter
 * is given that same list. On submit, each selected item's compressed path becomes a File in
 * mFileList, and sendMultipart passes the files with the form fields to HttpUtil. The reply is
 * parsed on the callback thread and acted on in the UI thread. A "0" reply clears the lists,
 * deletes the picture cache and closes the screen; a "401" reply clears the lists and starts
 * logout through LogInP, whose logOut callback calls settingLoginOut.
 */
package com.zalremex.app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.zalremex.app.AppConfig;
import com.zalremex.app.MyApplication;
import com.zalremex.app.R;
import com.zalremex.app.bean.LoginBean;
import com.zalremex.app.photo.FullyGridLayoutManager;
import com.zalremex.app.photo.adapter.GridImageAdapter;
import com.zalremex.app.utils.HttpUtil;
import com.zalremex.app.utils.SpUtil;
import com.zalremex.app.views.AppProgressDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_feedback)
public class FeedBackActivity extends BaseUI implements LogInP.LogInPPface {
    private static final String TAG = "FeedBackActivity";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    @ViewInject(R.id.btUpdata)
    private TextView btUpdata;
    @ViewInject(R.id.etFeed)
    private EditText etFeed;
    @ViewInject(R.id.rb_iscpjy)
    private RadioButton rb_iscpjy;
    @ViewInject(R.id.rb_isgnyc)
    private RadioButton rb_isgnyc;
    @ViewInject(R.id.recycler)
    private RecyclerView mRecyclerView;

    private GridImageAdapter adapter;
    /**
     * The current picks. The adapter is given this list in initWidget and again after each pick,
     * and the gallery receives it through selectionMedia so it opens with these items already
     * ticked.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Caps both the gallery's pick count and the adapter's grid maximum at 4.
     */
    private int maxSelectNum = 4;
    private PopupWindow pop;
    /**
     * Request codes matched in onActivityResult: a gallery result replaces selectList, and a
     * camera result appends to it.
     */
    private final int CHOOSE_PIC=1000;    //相册
    private final int PHOTOGRAPH_PIC=1001;  //拍照

    private AppProgressDialog progressDialog;
    /**
     * Rebuilt from selectList on every submit, so it only ever holds files for the current picks.
     */
    private List<File> mFileList = new ArrayList<>();    //存放图片
    /**
     * The value goes into the problemType form field as is, so a submit made without touching
     * either radio button sends "2".
     */
    private String problemType = "2"; //problemType   2:产品建议  1：功能异常
    private LogInP logInP;

    @Override
    protected void back() {
        // Both lists are cleared before closing so no picked images are kept once the screen is
        // left.
        selectList.clear();
        mFileList.clear();
        finish();
    }

    @Override
    protected void prepareData() {

    }

    @Override
    protected void setControlBasis() {
        // The dialog is created only once; if setControlBasis runs again, the existing dialog is
        // kept.
        if(progressDialog==null){
            progressDialog = new AppProgressDialog();
        }
        // Used only to log out when the server answers with code "401".
        logInP = new LogInP(this, this);
        setTitleleft("问题反馈");
        setTitleRightImg();
        //标题栏返回按钮的初始化
        leftsetImageback();
        initWidget();
        // Only the checked event sets problemType; the unchecked event of the other button is
        // ignored, so the value always follows the button that is on.
        rb_iscpjy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    problemType = "2";
                }
            }
        });
        rb_isgnyc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    problemType = "1";
                }
            }
        });

    }
    //提交反馈按钮点击事件

    @OnClick(R.id.btUpdata)
    private void submitFeedback(View v) {
        // When isWifiProxy reports true, the submit is dropped without any message.
        if (MyApplication.isWifiProxy()) return;
        if (verifyClickTime()) {
            // The text is trimmed, so input made only of whitespace counts as empty and is
            // rejected.
            if (TextUtils.isEmpty(etFeed.getText().toString().trim())) {
                makeText("请填写反馈问题后，再进行提交!");
                return;
            }
            // Cleared first so a retry does not add the files again: with two images, a failed
            // first submit followed by a second one still sends two files, not four.
            mFileList.clear();
            // Uses the compressed path, which the gallery and camera produce because both are
            // opened with compress(true).
            for (LocalMedia media : selectList) mFileList.add(new File(media.getCompressPath()));
            Map<String, String> params = new HashMap<>();
            params.put("vin", AppConfig.getInstance().getmVin());
            params.put("token", AppConfig.getInstance().getmToken());
            params.put("phone", SpUtil.getInstance().getStringValue("phone"));
            params.put("problemDescription", etFeed.getText().toString().trim());
            params.put("problemType", problemType);
            // The URL is the two string resources joined as they are, with no separator added
            // between them.
            String url = getResources().getString(R.string.service_host_address)+ getResources().getString(R.string.SaveFeed);
            sendMultipart(url,params,"multipartFiles",mFileList);
        }
    }

    public void sendMultipart(String url, Map<String,String> params, String fileKey, List<File> files) {
        // The dialog is shown here and dismissed on every callback path: failure, a parsed reply,
        // and a parse error, which goes through onFailure.
        progressDialog.show(this);
        HttpUtil.sendOkHttpRequestFile(url,params,fileKey,files, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // UI work inside the network callbacks is wrapped in runOnUiThread because dialogs
                // and toasts must run on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismissDialog();
                        makeText(getResources().getString(R.string.wlan_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // code and msg are read on the worker thread, before switching threads.
                    // getString throws JSONException if either key is missing; that is caught
                    // below and handled as a failure.
                    JSONObject object = new JSONObject(response.body().string());
                    final String code = object.getString("code");
                    final String msg = object.getString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismissDialog();
                            makeText(msg);
                            // Any other code only shows msg and leaves the form and picks as they
                            // are, so the user can submit again.
                            if (code.equals("0")){
                                selectList.clear();
                                mFileList.clear();
                                PictureFileUtils.deleteCacheDirFile(FeedBackActivity.this);
                                finish();
                            }else if (code.equals("401")){
                                selectList.clear();
                                mFileList.clear();
                                // Logs out with the stored phone and the current token; the result
                                // comes back through logOut below.
                                logInP.loginOut(SpUtil.getInstance().getStringValue("phone"),AppConfig.getInstance().getmToken());
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON, or lacks code or msg, takes the
                    // network-failure path, so the user sees wlan_error instead of any server
                    // message.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    private void initWidget() {
        // Four columns in a vertical grid, matching the four-image limit and the gallery's
        // imageSpanCount.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // onAddPicClickListener is a field initializer, so it is already set when this method
        // runs.
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                // position indexes selectList. Type 1 opens the image previewer at that position
                // over the whole list, 2 plays the item's path as video, and 3 plays it as audio;
                // any other value does nothing.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览照片
                            PictureSelector.create(FeedBackActivity.this).externalPicturePreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(FeedBackActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(FeedBackActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
        // Requests storage write permission each time the screen is set up. If it is granted, the
        // picture library's cache directory is deleted; if it is denied, a toast is shown and
        // picking still proceeds.
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    PictureFileUtils.deleteCacheDirFile(FeedBackActivity.this);
                } else {
                    Toast.makeText(FeedBackActivity.this,
                            getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 添加图片按钮
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        @SuppressLint("CheckResult")
        public void onAddPicClick() {
            showPop();
        }
    };

    /**
     * 显示底部弹出框
     */
    private void showPop() {
        View bottomView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView mAlbum = (TextView) bottomView.findViewById(R.id.tv_album);
        TextView mCamera = (TextView) bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = (TextView) bottomView.findViewById(R.id.tv_cancel);

        // A new popup is built on every tap of the add button. It is full width and as tall as its
        // content.
        pop = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // The window is dimmed to half alpha while the popup shows. The dismiss listener restores
        // it to 1 whichever way the popup closes: an outside touch, back, or closePopupWindow.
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

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_album:
                        // Images only, 1 to 4 at a time, with the current picks pre-ticked and
                        // compression on. The returned list is the full new selection.
                        PictureSelector.create(FeedBackActivity.this).
                                openGallery(PictureMimeType.ofImage()).
                                theme(R.style.picture_default_style).
                                maxSelectNum(maxSelectNum).
                                minSelectNum(1).
                                imageSpanCount(4).
                                isCamera(false).
                                compress(true).
                                selectionMedia(selectList).
                                selectionMode(PictureConfig.MULTIPLE).
                                forResult(CHOOSE_PIC);
                        break;
                    case R.id.tv_camera:
                        // Takes one compressed photo, which onActivityResult appends to the
                        // existing picks.
                        PictureSelector.create(FeedBackActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .compress(true)
                                .forResult(PHOTOGRAPH_PIC);
                        break;

                }
                // Every button, cancel included, closes the popup after launching its picker.
                closePopupWindow();
            }
        };
        mAlbum.setOnClickListener(listener);
        mCamera.setOnClickListener(listener);
        mCancel.setOnClickListener(listener);
    }

    public void closePopupWindow() {
        // After dismissal pop is null, so further calls do nothing until showPop builds a new
        // popup.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current picks unchanged.
        if (resultCode==Activity.RESULT_OK){
            if (requestCode==CHOOSE_PIC){
                // Replaced rather than appended because the gallery was opened with the current
                // picks ticked. For example, with two picks, unticking one and adding two returns
                // three items, and the list becomes those three.
                selectList.clear();
                List<LocalMedia> resultList = PictureSelector.obtainMultipleResult(data);
                selectList.addAll(resultList);
                adapter.setList(selectList);
                adapter.notifyDataSetChanged();
            }

            if (requestCode==PHOTOGRAPH_PIC){
                List<LocalMedia> resultList = PictureSelector.obtainMultipleResult(data);
                selectList.addAll(resultList);
                adapter.setList(selectList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void PersonalInformation() {

    }

    @Override
    protected void menu() {

    }

    @Override
    public void logIn(LoginBean bean) {

    }

    @Override
    public void logOut() {
        // Reached after the 401 branch in sendMultipart calls loginOut.
        settingLoginOut();
    }

    @Override
    public void onLoadOver() {

    }
}
