// Stand-in for the PictureSelector library: media kinds (1 image, 2 video, 3 audio).
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }

    /** Media kind of a MIME type: 1 image, 2 video, 3 audio, 0 anything else. */
    public static int pictureToVideo(String pictureType) {
        if (pictureType == null) return 0;
        if (pictureType.startsWith("image")) return 1;
        if (pictureType.startsWith("video")) return 2;
        if (pictureType.startsWith("audio")) return 3;
        return 0;
    }
}
