/*
 * Shows a new-version dialog and, when the user confirms, downloads the package on a background
 * thread. A horizontal progress dialog tracks the percentage, and the system installer is then
 * opened through FileProvider. The constructor stores the display text and URL and derives the
 * forced flag. checkUpdateInfo shows dialogs, so its Context must be able to host them. Every UI
 * update from the download thread goes through the main-looper handler. progressDialog is assigned
 * in downloadApk before the thread starts, so those posts always find it. The versionCode argument
 * is not stored.
 */
package com.zalremex.app.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本更新：提示框、下载安装包（显示进度）、启动安装
 */
public class UpdateManager {

    private final Context context;
    private final String versionName;
    private final String updateContent;
    private final String appUrl;
    /** "1"/"true" 为强制更新 */
    private final boolean forced;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    public UpdateManager(Context context, int versionCode, String versionName, String updateContent, String appUrl, String isForced) {
        this.context = context;
        this.versionName = versionName;
        this.updateContent = updateContent;
        this.appUrl = appUrl;
        // Only "1", or "true" in any letter case, counts as forced; null, "0" and any other value
        // make the update optional.
        this.forced = "1".equals(isForced) || "true".equalsIgnoreCase(isForced);
    }

    /**
     * 显示更新提示
     */
    public void checkUpdateInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 V" + versionName)
                .setMessage(updateContent)
                .setCancelable(!forced)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApk();
                    }
                });
        // A forced update offers no dismiss button and cannot be cancelled, which leaves
        // downloading as the only way out of the dialog.
        if (!forced) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    private void downloadApk() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载 V" + versionName);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        // Not cancellable, so the user cannot leave the progress dialog while the download runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // App-specific external storage is preferred, with internal app files used when external
        // storage is unavailable.
        File dir = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        // The file name is fixed, so each download overwrites the previous file.
        final File apkFile = new File(dir, "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The blocking execute runs on this dedicated thread, using a new client with
                    // OkHttp's default timeouts.
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(appUrl).build()).execute();
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new Exception("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length; the progress bar then
                    // stays at 0, but the download still completes.
                    long total = body.contentLength();
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(apkFile);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        if (total > 0) {
                            // Multiplying before dividing keeps precision in long arithmetic; for
                            // example, 3,500,000 of 7,000,000 bytes gives 50.
                            final int percent = (int) (done * 100 / total);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(percent);
                                }
                            });
                        }
                    }
                    out.close();
                    response.close();
                    // The installer is started only after the stream is closed, so it sees the
                    // complete file.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            installApk(apkFile);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including the non-2xx or missing-body exception thrown above,
                    // dismisses the progress dialog and shows a toast.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void installApk(File apkFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority is the package name plus ".fileprovider". getUriForFile throws if no
            // provider with that authority covers the file's directory, and that exception is
            // caught below.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK allows starting from a non-Activity context, and the read grant lets the
            // installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "无法打开安装程序", Toast.LENGTH_SHORT).show();
        }
    }
}
