/*
 * Subclasses the JPush SDK receiver so that each result of a tag, tag-check, alias or
 * mobile-number operation is logged at error level under "Constraints" with its context and
 * message. After logging, each override passes the result on to the superclass unchanged.
 */
package com.zalremex.app.broadcast;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.e("Constraints", "onTagOperatorResult: 返回的是什么" + context + " message是什么： " + jPushMessage);
        // Each override calls super after logging, so the SDK's own handling still runs.
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.e("Constraints", "onCheckTagOperatorResult: 返回的是什么" + context + " message是什么： " + jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.e("Constraints", "onAliasOperatorResult: 返回的是什么" + context + " message是什么： " + jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        // This callback logs with the "onTagOperatorResult" label, so its lines read like tag
        // results in the log.
        Log.e("Constraints", "onTagOperatorResult: 返回的是什么" + context + " message是什么： " + jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }
}
