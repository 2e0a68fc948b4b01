// Stand-in for Huawei HMS Core push (com.huawei.hms.aaid) HmsInstanceId: a plain local token service. The
// token is the SHA-256 hex of ANDROID_ID + appId + scope; an empty app id throws ApiException.
package com.huawei.hms.aaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.math.BigInteger;
import java.security.MessageDigest;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException(907135000, "app id is empty");
        }
        // No HMS Core call or waiting happens here; HMS's getToken blocks and must run off the
        // main thread.
        String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + appId + scope;
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new ApiException(907135001, e.toString());
        }
    }
}
