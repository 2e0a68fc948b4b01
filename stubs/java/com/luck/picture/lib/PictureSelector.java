// Stand-in for the PictureSelector library: picks pictures through the system gallery or camera,
// copies each into the picker's cache folder as a JPEG, and opens pictures in a system viewer.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private static final String TAG = "PictureSelector";
    /** The application context and the settings of the last pick, read when its result comes back. */
    private static Context sContext;
    static PictureSelectionModel sModel;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        sContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * mimeType is ignored, so picks are always images here; PictureSelector also offers video,
     * audio or all media through it.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, true);
    }

    void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) { // no such app, or the camera permission is missing
            Log.e(TAG, "cannot open " + intent.getAction(), e);
        }
    }

    /**
     * The pictures of a gallery/camera result: each returned Uri (or the camera's "data" thumbnail)
     * written as a JPEG into the cache folder, at most maxSelectNum.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // PictureSelector reads the list its own screen put in the Intent; here each picture is
        // decoded and written to disk on the calling thread.
        List<LocalMedia> list = new ArrayList<>();
        if (data == null || sContext == null) return list;
        PictureSelectionModel model = sModel != null ? sModel : new PictureSelectionModel(null, false);
        int max = model.selectionMode == PictureConfig.SINGLE ? 1 : model.maxSelectNum;

        Bitmap shot = data.getParcelableExtra("data");
        if (shot != null) {
            add(list, model, null, shot);
            return list;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (list.size() >= max) break;
            if (uri == null) continue;
            try (InputStream in = sContext.getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                if (bitmap != null) add(list, model, uri.toString(), bitmap);
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "cannot read " + uri, e);
            }
        }
        return list;
    }

    /** Writes the bitmap into the cache folder and adds it; path null means the file is the source. */
    private static void add(List<LocalMedia> list, PictureSelectionModel model, String path, Bitmap bitmap) {
        File dir = PictureFileUtils.getDiskCacheDir(sContext);
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + list.size() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, model.compress ? 80 : 100, out);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
            return;
        }
        String filePath = file.getAbsolutePath();
        list.add(new LocalMedia(path != null ? path : filePath, filePath, "image/jpeg", 1, model.compress));
    }

    /**
     * PictureSelector opens its own preview and player screens for these three; here any app that
     * handles ACTION_VIEW is used.
     */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        view(medias.get(position).getPath(), "image/*");
    }

    public void externalPictureVideo(String path) {
        view(path, "video/*");
    }

    public void externalPictureAudio(String path) {
        view(path, "audio/*");
    }

    /** Opens a content Uri string or a file path in the system viewer for type. */
    private void view(String path, String type) {
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) { // no viewer, or a file Uri refused by the system (API 24+)
            Log.e(TAG, "cannot view " + path, e);
        }
    }
}
