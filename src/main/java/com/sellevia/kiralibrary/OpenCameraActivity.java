package com.sellevia.kiralibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.sellevia.kiralibrary.tools.SystemTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera screen for the photo pickers: opens the phone's camera app, saves the photo it returns
 * as a JPEG, puts that file's path in SystemTools.PICTURE_PATH and finishes with RESULT_OK (no
 * result data). Cancelling, or a phone without a camera app, finishes with RESULT_CANCELED.
 * <p>
 * The photo goes to the app's picture folder: to picture.jpg, or, when SystemTools.TAKE_PICTURE
 * is set (a photo added to a list), to a file of its own, after which the flag is cleared.
 */
public class OpenCameraActivity extends Activity {
    private static final int CAMERA_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a re-creation the camera app is already open and its answer still comes here.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_CODE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "未找到相机", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answers to any other request are ignored, and the screen stays open.
        if (requestCode != CAMERA_CODE) {
            return;
        }
        // Without EXTRA_OUTPUT the camera app returns the photo as a Bitmap in the "data" extra.
        Bitmap bitmap = null;
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // This extra is a small preview-sized image, not the full-resolution photo.
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        if (bitmap != null && savePicture(bitmap)) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private boolean savePicture(Bitmap bitmap) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is not available, and internal
        // storage is used then.
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        // Every plain photo overwrites picture.jpg, so the caller has to read it before the next
        // photo is taken.
        String name = "picture.jpg";
        // The flag is cleared here, before the write, so it covers one photo only, even when the
        // save below fails.
        if (SystemTools.TAKE_PICTURE) {
            name = "IMG_" + System.currentTimeMillis() + ".jpg";
            SystemTools.TAKE_PICTURE = false;
        }
        File file = new File(dir, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                // Closed in finally, so an exception from compress does not leave the file open.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Set only after a successful write, so a failed save leaves the previous path in place.
        SystemTools.PICTURE_PATH = file.getAbsolutePath();
        return true;
    }
}
