// Stand-in for the JPush Android client (cn.jpush.android) JPushInterface: a plain local push service.
// The registration id is a hash of ANDROID_ID + package, kept in SharedPreferences "jpush_stand_in" and
// broadcast once (ACTION_REGISTRATION_ID, category = package) on the first init. Push stopped/resumed and
// the alias are kept there too. setAlias answers on the main thread with a RECEIVE_MESSAGE broadcast whose
// extras "operation" ("alias"), "alias", "sequence" and "errorCode" (0) JPushMessageReceiver reads.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    /**
     * This only makes and broadcasts a local id; the JPush client's init also starts its push
     * service and registers with the JPush server.
     */
    public static void init(Context context) {
        if (sp(context).contains("registrationId")) return;
        String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + context.getPackageName();
        String regId;
        try {
            regId = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        sp(context).edit().putString("registrationId", regId).apply();
        Intent intent = new Intent(ACTION_REGISTRATION_ID).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtra(EXTRA_REGISTRATION_ID, regId);
        context.sendBroadcast(intent);
    }

    public static String getRegistrationID(Context context) {
        return sp(context).getString("registrationId", "");
    }

    /**
     * This only sets the flag that isPushStopped reads; the JPush client's stopPush stops its push
     * service, so nothing arrives until resumePush.
     */
    public static void stopPush(Context context) {
        sp(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        sp(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return sp(context).getBoolean("stopped", false);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sp(context).edit().putString("alias", alias).apply();
        final Context app = context.getApplicationContext();
        final Intent intent = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("operation", "alias").putExtra("alias", alias)
                .putExtra("sequence", sequence).putExtra("errorCode", 0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(intent);
            }
        });
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * These are empty here; in the JPush client, onResume and onPause report usage statistics for
     * the activity.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
