package com.sellevia.kiralibrary.multiPhoto.activity;

import android.provider.MediaStore;

import com.sellevia.kiralibrary.multiPhoto.utils.ImageItem;
import com.sellevia.kiralibrary.tools.UsualTools;

import java.util.ArrayList;

/**
 * Base of the screen that shows one album folder: the picker of AlbumBase, limited to the
 * images of the folder named by the "folderName" extra.
 */
public abstract class ShowAllPhotoBase extends AlbumBase {

    @Override
    ArrayList<ImageItem> loadImages() {
        // The name goes in as a selection argument, so "=?" binds it as a plain value whatever
        // characters it holds.
        String folderName = UsualTools.getIntentBundle(this).getString("folderName");
        return queryImages(MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", new String[]{folderName});
    }
}
