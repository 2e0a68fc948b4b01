// Stand-in for the PictureSelector library: the picker's cache folder, where picked pictures are written.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public class PictureFileUtils {

    /** <external cache or cache>/picture_cache */
    public static File getDiskCacheDir(Context context) {
        File root = context.getExternalCacheDir();
        if (root == null) root = context.getCacheDir();
        return new File(root, "picture_cache");
    }

    /** Deletes every file in the picker's cache folder. */
    public static void deleteCacheDirFile(Context context) {
        File[] files = getDiskCacheDir(context).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile()) file.delete();
        }
    }
}
