// Stand-in for the PictureSelector library: one picked picture (source, its compressed copy, its type).
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;          // the source: a content Uri string or a file path
    private String compressPath;  // the JPEG copy in the picker's cache folder
    private String pictureType;   // MIME type, e.g. "image/jpeg"
    private int mimeType;         // PictureMimeType kind, 1 = image
    private boolean compressed;

    /**
     * Only this constructor and no setters here; PictureSelector's LocalMedia also has a
     * no-argument constructor, setters and duration.
     */
    public LocalMedia(String path, String compressPath, String pictureType, int mimeType, boolean compressed) {
        this.path = path;
        this.compressPath = compressPath;
        this.pictureType = pictureType;
        this.mimeType = mimeType;
        this.compressed = compressed;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getPictureType() {
        return pictureType;
    }

    public int getMimeType() {
        return mimeType;
    }

    public boolean isCompressed() {
        return compressed;
    }
}
