package com.sellevia.kiralibrary.multiPhoto.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One picked image: a local file (source 0, read from imagePath) or a net image (imageUrl).
 * clickType 1 marks the "add picture" tile that the grids put after the picks.
 */
public class ImageItem {
    /**
     * The longest side a decoded bitmap may keep; larger images are sampled down.
     */
    private static final int MAX_SIDE = 800;
    private String imageId;
    private String imagePath;
    private String imageUrl;
    private long date;
    private Bitmap bitmap;
    private int clickType;
    private int source;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Decodes the file at imagePath on first use and keeps it; null while there is no path (the
     * add tile) or the file cannot be read.
     */
    public Bitmap getBitmap() {
        if (bitmap == null && imagePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int sampleSize = 1;
            // Doubles until both sides fit in MAX_SIDE: 3000 x 2000 goes 1, 2, 4 and gives 750 x
            // 500. An unreadable file leaves the sizes at or below 0, so the sample size stays 1.
            while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // A null result is not kept, so the next call reads the file again.
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        return bitmap;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public int getSource() {
        return source;
    }
}
