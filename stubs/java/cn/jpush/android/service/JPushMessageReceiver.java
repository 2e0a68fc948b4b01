// Stand-in for the JPush Android client (cn.jpush.android) JPushMessageReceiver: receives the
// RECEIVE_MESSAGE broadcast sent by JPushInterface.setAlias, rebuilds the JPushMessage from the extras
// "alias", "sequence", "errorCode" and dispatches on "operation" (alias, tag, check_tag, mobile_number).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    /**
     * Only operation results are dispatched here; the JPush receiver also delivers custom
     * messages, notifications and registration to callbacks such as onMessage and onRegister,
     * which this stub lacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        JPushMessage message = new JPushMessage();
        message.setAlias(intent.getStringExtra("alias"));
        message.setSequence(intent.getIntExtra("sequence", 0));
        message.setErrorCode(intent.getIntExtra("errorCode", 0));
        String operation = String.valueOf(intent.getStringExtra("operation"));
        switch (operation) {
            case "alias":
                onAliasOperatorResult(context, message);
                break;
            case "tag":
                onTagOperatorResult(context, message);
                break;
            case "check_tag":
                onCheckTagOperatorResult(context, message);
                break;
            case "mobile_number":
                onMobileNumberOperatorResult(context, message);
                break;
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
