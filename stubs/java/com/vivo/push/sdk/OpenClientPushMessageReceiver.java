// Stand-in for the vivo push client (com.vivo.push) OpenClientPushMessageReceiver: a BroadcastReceiver base
// for "com.vivo.pushclient.action.RECEIVE". An intent with the String extra "reg_id" calls onReceiveRegId;
// any other calls onNotificationMessageClicked with the long extra "msg_id" and the String extra "skip_content".
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra("reg_id");
        if (regId != null) {
            onReceiveRegId(context, regId);
            return;
        }
        UPSNotificationMessage msg = new UPSNotificationMessage();
        msg.setMsgId(intent.getLongExtra("msg_id", 0));
        msg.setSkipContent(intent.getStringExtra("skip_content"));
        onNotificationMessageClicked(context, msg);
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage msg);

    public abstract void onReceiveRegId(Context context, String regId);
}
