/*
 * Sends OkHttp requests where every call carries token and vin headers, read from AppConfig when
 * the request is built, and reports the outcome on the main thread. The JSON-POST and GET entry
 * points build a Request.Builder through request and pass it to enqueue. The OkHttp callback in
 * enqueue runs on a worker thread and reposts to the shared main-looper handler. On success a
 * CallBack receives the raw body, then the parsed JSONObject if the body parses, then onFinish. On
 * any failure deliverError sets errorNo, calls error and then onFinish. The multipart upload skips
 * this path and hands the caller's raw OkHttp Callback its result on the worker thread.
 */
package com.zalremex.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalremex.app.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求（OkHttp），每个请求都带 token 和 vin 请求头，结果在主线程回调
 */
public class HttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client is shared by every request so connections and threads are pooled; connect, read
     * and write each time out after 10 seconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main looper, so every CallBack method posted through it runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * POST，参数以JSON为请求体
     */
    public static void sendPostJsonRequest(Context context, String url, Map<String, ?> params, CallBack callBack) {
        // The map is turned into JSON object text that becomes the request body; the context
        // argument is not used.
        RequestBody body = RequestBody.create(JSON, new JSONObject(params).toString());
        enqueue(request(url).post(body), callBack);
    }

    /**
     * GET，参数拼在地址后
     */
    public static void sendGetOkHttpRequest(Context context, String url, Map<String, ?> params, CallBack callBack) {
        // parse returns null for a malformed or non-http(s) URL, which is reported through the
        // callback with code "-1" instead of throwing.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            deliverError(callBack, "-1", "地址错误：" + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Each value is converted with String.valueOf, so a null value is sent as the text
            // "null"; addQueryParameter percent-encodes keys and values.
            builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        enqueue(request(builder.build().toString()).get(), callBack);
    }

    /**
     * POST multipart：参数为表单字段，每个文件一个名为fileKey的部分
     */
    public static void sendOkHttpRequestFile(String url, Map<String, String> params, String fileKey, List<File> files, Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        for (File file : files) {
            // Each file becomes its own part under the same field name, carrying its file name and
            // a generic binary media type.
            builder.addFormDataPart(fileKey, file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        // The caller's Callback is invoked on OkHttp's worker thread and is not posted to the main
        // thread.
        client.newCall(request(url).post(builder.build()).build()).enqueue(callback);
    }

    private static Request.Builder request(String url) {
        // Headers are read again for each request, so a token stored after login applies to later
        // calls; String.valueOf turns a null token or vin into "null".
        return new Request.Builder().url(url)
                .header("token", String.valueOf(AppConfig.getInstance().getmToken()))
                .header("vin", String.valueOf(AppConfig.getInstance().getmVin()));
    }

    private static void enqueue(Request.Builder builder, final CallBack callBack) {
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures, timeouts and cancellations all report "-1" as the error
                // code; String.valueOf guards against a null message.
                deliverError(callBack, "-1", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx responses go to error with the status code as errorNo; the response is
                // closed here because its body is never read.
                if (!response.isSuccessful()) {
                    deliverError(callBack, String.valueOf(response.code()), "HTTP " + response.code() + " " + response.message());
                    response.close();
                    return;
                }
                // The body is read on the worker thread because string() does blocking I/O and
                // consumes the body; only the resulting text crosses to the main thread.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The raw string is always delivered first, even when it is not JSON; the
                        // JSONObject overload follows only if parsing succeeds. For example, a
                        // body of "[1]" reaches success(String) but not success(JSONObject).
                        callBack.success(body);
                        JSONObject object = null;
                        try {
                            object = new JSONObject(body);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (object != null) {
                            callBack.success(object);
                        }
                        callBack.onFinish();
                    }
                });
            }
        });
    }

    private static void deliverError(final CallBack callBack, final String errorNo, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // errorNo is set before error runs so that an overriding error method can read it.
                callBack.errorNo = errorNo;
                callBack.error(message);
                callBack.onFinish();
            }
        });
    }

    /**
     * 请求回调（主线程）：成功时 success(String)、success(JSONObject)，失败时 error；最后 onFinish
     */
    public static class CallBack {
        /** 失败时的错误码：HTTP状态码，连接失败为"-1" */
        String errorNo;

        /**
         * Empty defaults let a caller override only the callbacks it needs.
         */
        public void success(String result) {
        }

        public void success(JSONObject result) {
        }

        public void error(String message) {
        }

        public void onFinish() {
        }
    }
}
