/*
 * Handles JPush broadcasts by switching on the intent action. A registration ID is saved to the
 * "jszx_receive_messages" preferences. A custom message is parsed from data.condition into status,
 * tp and time, and is passed to MainActivity.mHandler only when TabUI is in front. A tapped
 * notification opens SplashUI or MessageUI2, depending on whether the app is launched and in the
 * foreground. uploadCarMessage reads the three fields that the same onReceive call set just before
 * it.
 */
package com.zalremex.app.broadcast;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zalremex.app.AppConfig;
import com.zalremex.app.ui.MainActivity;
import com.zalremex.app.ui.MessageUI2;
import com.zalremex.app.ui.SplashUI;
import com.zalremex.app.ui.TabUI;
import com.zalremex.app.utils.IActivityManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushBroadcast extends BroadcastReceiver {
    private static final String TAG = "极光推送";
    private SharedPreferences mSharedPreferences;
    private Context mContext;
    /**
     * Set by the custom-message branch and read only by uploadCarMessage; they stay empty strings
     * until a message parses.
     */
    private String status = "";
    private String tp = "";
    private String time = "";

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept so onClickNotification can start activities from the receiver's context.
        mContext = context;
        //存使用状态
        mSharedPreferences = mContext.getSharedPreferences("jszx_receive_messages",Context.MODE_PRIVATE);
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // A switch on a String throws NullPointerException if the intent has no action; actions
        // other than these four cases are ignored.
        switch (action) {
            case JPushInterface.ACTION_REGISTRATION_ID:
                //用户注册事件
                String regId = intent.getExtras().getString(JPushInterface.EXTRA_REGISTRATION_ID);
                //过滤了注册广播就地保存起来
                mSharedPreferences.edit().putString("registrationId",regId).apply();
                Log.e(TAG, "-------->用户注册成功=" + regId);
                break;
            case JPushInterface.ACTION_MESSAGE_RECEIVED:
                //这里是接收你Android后台发送消息的广播。
                String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                try {
                    JSONObject messageJson = new JSONObject(message);
                    // All three come from data.condition. A message that is not JSON or lacks a
                    // key is logged and not forwarded.
                    status = messageJson.getJSONObject("data").getJSONObject("condition").getString("status");
                    tp = messageJson.getJSONObject("data").getJSONObject("condition").getString("tp");
                    time = messageJson.getJSONObject("data").getJSONObject("condition").getString("time");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Leaving the switch here skips both the log of the message and
                    // uploadCarMessage.
                    break;
                }
                Log.e(TAG, "-------->" + "用户接收自定义消息内容为：" + message);
                // Reached only when all three keys parsed, so the fields hold this message's
                // values.
                uploadCarMessage();
                break;
            case JPushInterface.ACTION_NOTIFICATION_RECEIVED:
                //接收到通知消息
                Log.e(TAG, "-------->用户收到通知栏信息");
                // Notification arrival is only logged; nothing is stored or forwarded.
                break;
            case JPushInterface.ACTION_NOTIFICATION_OPENED:
                //用户点击了通知栏的消息的广播
                Log.e(TAG, "-------->用户打开通知栏信息");
                onClickNotification(context, intent);//点击的消息进行跳转
                break;
        }
    }


    /**
     * Clears every shown notification first, even if the method then stops. It returns early when
     * the intent, its extras or the alert text is missing or empty. Otherwise the target depends
     * on app state: not launched opens SplashUI in a new task, in the background opens SplashUI,
     * and in the foreground opens MessageUI2.
     */
    @SuppressLint("MissingPermission")
    private void onClickNotification(Context context, Intent intent) {
        // 点击通知栏之后清空当前所有的通知栏消息
        JPushInterface.clearAllNotifications(context);
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // 点击通知消息所跳转的页面需要根据产品逻辑实现
        if (!AppConfig.getInstance().isLaunched()) {
            // NEW_TASK together with CLEAR_TASK starts SplashUI in a fresh task as at launch;
            // NOTICE "1" tells it that it was opened from a notification.
            Intent intentSplash = new Intent(mContext, SplashUI.class);
            intentSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intentSplash.addCategory(Intent.CATEGORY_LAUNCHER);
            intentSplash.putExtra("NOTICE", "1");
            mContext.startActivity(intentSplash);
            return;
        }
        if (!AppConfig.getInstance().isFrontGround()) {
            // Launched but in the background: only NEW_TASK is set, so the existing task is not
            // cleared before SplashUI opens.
            Intent intentMain = new Intent(mContext, SplashUI.class);
            intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentMain.putExtra("NOTICE", "1");
            mContext.startActivity(intentMain);
            return;
        }
        Intent intentMsg = new Intent(mContext,MessageUI2.class);
        // NEW_TASK is needed because a BroadcastReceiver context is not an Activity.
        intentMsg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intentMsg);
    }

    /**
     * Forwards only when all four checks pass: launched, in the foreground, TabUI on top, and
     * TabUI.getTab() true. In any other case the parsed values are dropped without notice.
     */
    private void uploadCarMessage() {
        if (AppConfig.getInstance().isLaunched() && AppConfig.getInstance().isFrontGround()
                && IActivityManager.getIsTopActivity("com.zalremex.app.ui.TabUI") && TabUI.getTab()) {
            Message message = new Message();
            // The receiving handler tells this message apart by what = 10 and reads status, tp and
            // time from its data bundle.
            message.what = 10;
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            bundle.putString("tp", tp);
            bundle.putString("time", time);
            message.setData(bundle);
            MainActivity.mHandler.sendMessage(message);
        }
    }
}
