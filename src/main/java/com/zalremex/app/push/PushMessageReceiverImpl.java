/*
 * Receives vivo push callbacks and only logs them: the message id and skip content when a
 * notification is clicked, and the registration id when one is issued.
 */
package com.zalremex.app.push;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * 描述：vivo推送
 */

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    public static final String TAG = PushMessageReceiverImpl.class.getSimpleName();


    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        String content = msg.getSkipContent();
        Log.d(TAG, "通知点击 msgId " + msg.getMsgId() + " ;customContent=" + content);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.d(TAG, "vivo onReceiveRegId regId = " + regId);
    }

}
