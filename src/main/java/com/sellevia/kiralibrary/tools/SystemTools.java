package com.sellevia.kiralibrary.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Picture paths shared between the camera screen, the crop step and the screens, and the intents
 * for picking an image from the phone's gallery and cropping it.
 * <p>
 * Request codes the callers read in onActivityResult: 1002 for the gallery pick and 1003 for the
 * crop (the camera screen is started with 1001 by the callers themselves).
 */
public class SystemTools {
    /** The last photo taken by OpenCameraActivity. */
    public static String PICTURE_PATH = "";
    /** The file the last cropImageUri writes its result to. */
    public static String HEAD_PATH = "";
    /**
     * Set by a screen that adds the next photo to a list of pictures: the camera screen then keeps
     * that photo in a file of its own instead of the one shared file, and clears the flag.
     */
    public static boolean TAKE_PICTURE = false;

    /**
     * Callers compare requestCode in onActivityResult against these values, so changing them
     * breaks those checks.
     */
    private static final int PHOTO_CODE = 1002;
    private static final int CROP_CODE = 1003;

    /**
     * Opens the gallery to pick one image; the caller gets its content Uri as the result's data
     * under request code 1002.
     */
    public static void getImageUrlFromPhone(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, PHOTO_CODE);
    }

    /**
     * Opens the system crop screen on uri with an outputX:outputY frame; the cropped JPEG is
     * written to fileName in the app's picture folder, which HEAD_PATH then names. The caller is
     * answered under request code 1003.
     */
    public static void cropImageUri(Activity activity, Uri uri, int outputX, int outputY, String fileName) {
        File file = new File(getPictureDir(activity), fileName);
        // HEAD_PATH is set before the crop screen opens. It names the file even when the user
        // cancels and nothing is written.
        HEAD_PATH = file.getAbsolutePath();
        // This action works only where an installed app handles it. With no such app,
        // startActivityForResult throws ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // The aspect is set equal to the output size so the crop frame keeps its ratio. For
        // example, 300 by 300 gives a square frame.
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false the result is written to the EXTRA_OUTPUT file instead of coming
        // back as a bitmap in the intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, CROP_CODE);
    }

    /**
     * The media store content Uri of an image file, adding the file to the media store when it is
     * not there yet; null when the file does not exist or the media store cannot be reached.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        // The lookup uses the exact absolute path stored in the DATA column.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{filePath}, null);
        if (cursor != null) {
            try {
                // When several rows share the path, the first one is used.
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                }
            } finally {
                cursor.close();
            }
        }
        // Only a file that exists on disk is added to the media store.
        if (!imageFile.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        // insert returns null when the row cannot be created.
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The file path behind a file or content Uri (a content Uri is looked up in its _data
     * column); null when it cannot be found.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the provider has no such column, and path
                    // then stays null.
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * The app's own picture folder on external storage, or its internal files folder when
     * external storage is not available.
     */
    private static File getPictureDir(Context context) {
        // getExternalFilesDir returns null when external storage is not mounted.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Creates the folder when it is missing and leaves an existing one as it is.
        dir.mkdirs();
        return dir;
    }
}
