// Stand-in for Huawei AppGallery Connect (com.huawei.agconnect.config) AGConnectServicesConfig: reads
// assets/agconnect-services.json and walks a "/"-separated path, e.g. "client/app_id" (null when absent).
package com.huawei.agconnect.config;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AGConnectServicesConfig {
    private final Context context;

    private AGConnectServicesConfig(Context context) {
        this.context = context;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(context);
    }

    public String getString(String path) {
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONObject node = new JSONObject(out.toString("UTF-8"));
            String[] keys = path.split("/");
            for (int i = 0; i < keys.length - 1; i++) {
                node = node.optJSONObject(keys[i]);
                if (node == null) return null;
            }
            return node.optString(keys[keys.length - 1], null);
        } catch (Exception e) {
            Log.w("AGConnectServicesConfig", "read " + path, e);
            return null;
        }
    }
}
