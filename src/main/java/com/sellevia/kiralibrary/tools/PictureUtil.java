package com.sellevia.kiralibrary.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap decoding that keeps memory low: resources, small thumbnails, and photos compressed
 * below a byte size for upload.
 */
public class PictureUtil {
    /** Thumbnails are sampled down until they fit in this box. */
    private static final int THUMB_WIDTH = 480;
    private static final int THUMB_HEIGHT = 800;
    /** Photos for upload are sampled down until they fit in this box before compressing. */
    private static final int UPLOAD_WIDTH = 1080;
    private static final int UPLOAD_HEIGHT = 1920;

    /**
     * Decodes a drawable or mipmap resource into a bitmap.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        // Null when the resource cannot be decoded as a bitmap.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Decodes the image file at path, sampled down (inSampleSize) to fit 480 x 800; null when the
     * file is not a readable image.
     */
    public static Bitmap getsmallthumbBitmap(String path) {
        return decodeSampled(path, THUMB_WIDTH, THUMB_HEIGHT);
    }

    /**
     * Compresses the image at path to a JPEG of at most maxSize bytes and returns the path of the
     * compressed copy in the app's cache folder. A file already within maxSize, or one that cannot
     * be decoded as an image, is returned unchanged.
     */
    public static String decodeBitmap(Context context, long maxSize, String path) throws IOException {
        // A missing file has length 0, so it is returned as it is.
        if (new File(path).length() <= maxSize) {
            return path;
        }
        Bitmap bitmap = decodeSampled(path, UPLOAD_WIDTH, UPLOAD_HEIGHT);
        if (bitmap == null) {
            return path;
        }
        // Lowers the JPEG quality step by step until the bytes fit, down to quality 10.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 90, 80, down to 10; if the JPEG is still over maxSize at 10, it is written
        // anyway.
        while (out.size() > maxSize && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Only the bytes in out are needed from here on.
        bitmap.recycle();

        // The external cache dir is null when shared storage is unavailable.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Each call writes a new file, and nothing here deletes old ones.
        File file = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // The stream is closed even if writing fails, and the IOException goes to the caller.
            out.writeTo(fos);
        } finally {
            fos.close();
        }
        return file.getAbsolutePath();
    }

    private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles until both sides fit: 4000 x 3000 into 1080 x 1920 goes 1, 2, 4 and decodes 1000
        // x 750.
        while (options.outWidth / sampleSize > reqWidth || options.outHeight / sampleSize > reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
