/*
 * Lists the device's image folders for the same picking chain. The base class calls onJumpActivity
 * with a folder name, which opens ShowAllPhotoActivity for that folder with image_file_flag passed
 * on as all_flag and maxSize passed through. When that screen returns RESULT_OK, this one finishes
 * with RESULT_OK and the image_file_flag extra, which AlbumActivity reads before it cleans its
 * list and closes. A cancelled result leaves this folder list open.
 */
package com.selletec.shareflowers.activity.multiPhoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.util.DarkStatusTextColorUtil;
import com.sellevia.kiralibrary.multiPhoto.activity.ImageFileBase;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;

/**
 * 选择相册
 */

public class ImageFileActivity extends ImageFileBase
{

    private GridView gridView;
    private int maxSize;
    private final int SHOW_ALL_PICTURE_CODE = 1;
    /**
     * Carried from AlbumActivity's album_flag and returned unchanged so AlbumActivity knows which
     * list was filled.
     */
    private int image_file_flag;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_image_file);
        new DarkStatusTextColorUtil().setDarkStatusTextColor(this, true);
        image_file_flag = UsualTools.getIntentBundle(this).getInt("image_file_flag");
        // Read without a default, so a missing extra gives 0; the value is only passed on to
        // ShowAllPhotoActivity.
        maxSize = UsualTools.getIntentBundle(this).getInt("maxSize");
        setBackBtn();
        setMyTitle("选择相册");
        gridView = findViewById(R.id.fileGridView);
        super.onCreate(savedInstanceState);
    }

    public ImageView setBackBtn()
    {
        ImageView me = findViewById(R.id.title_left_btn);
        me.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                System.gc();
                onBackPressed();
            }
        });
        ViewTools.setImageViewBackround(this, R.id.title_left_btn, R.mipmap.nav_icon_back);
        return me;
    }

    /**
     * 设置标题文字
     *
     * @param text
     */
    private void setMyTitle(String text)
    {
        ViewTools.setStringToTextView(this, R.id.title_text, text);
    }

    /**
     * gridview
     *
     * @return
     */
    @Override
    public GridView onSetGridview()
    {
        return gridView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a confirmed selection in the folder view closes this screen; the back key there
        // returns here with the folder list still shown.
        if (resultCode == RESULT_OK && requestCode == SHOW_ALL_PICTURE_CODE)
        {
            Intent intent = new Intent();
            intent.putExtra("image_file_flag", image_file_flag);
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onJumpActivity(String folderName)
    {
        Bundle bun = new Bundle();
        bun.putString("folderName", folderName);
        // The same flag travels under a new key name, all_flag, which ShowAllPhotoActivity reads.
        bun.putInt("all_flag", image_file_flag);
        bun.putInt("maxSize", maxSize);
        UsualTools.jumpActivityForResult(this, ShowAllPhotoActivity.class, bun, SHOW_ALL_PICTURE_CODE);
    }
}
