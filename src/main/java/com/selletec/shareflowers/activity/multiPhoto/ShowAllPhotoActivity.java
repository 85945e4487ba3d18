/*
 * Shows the photos of one folder, named in the title, for selection into PostActivity2.selectList
 * when all_flag is 1. The OK button finishes through postList, which cleans the list and returns
 * RESULT_OK with all_flag. Preview opens GalleryActivity at the first item, and when that screen
 * returns RESULT_OK this one finishes too. Each screen in the chain then closes in turn, through
 * ImageFileActivity back to AlbumActivity. Unlike the album and gallery screens, this cleanup
 * drops the first entry without a bitmap even when that entry has an image URL.
 */
package com.selletec.shareflowers.activity.multiPhoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.post.PostActivity2;
import com.selletec.shareflowers.pub.util.DarkStatusTextColorUtil;
import com.sellevia.kiralibrary.multiPhoto.activity.ShowAllPhotoBase;
import com.sellevia.kiralibrary.multiPhoto.utils.ImageItem;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;

import java.util.ArrayList;

/**
 * 所有图片
 */

public class ShowAllPhotoActivity extends ShowAllPhotoBase implements View.OnClickListener
{

    private int all_flag;
    /**
     * The initial 4 is overwritten in onCreate by getInt with no default, so a missing extra makes
     * the limit 0.
     */
    private int maxSize = 4;
    private GridView gridView;
    /**
     * Request code for the preview; the same number 1 is used by ImageFileActivity for this
     * screen, but each activity matches only its own requests.
     */
    private final int GALLERY_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_show_all_photo);
        new DarkStatusTextColorUtil().setDarkStatusTextColor(this, true);
        all_flag = UsualTools.getIntentBundle(this).getInt("all_flag");
        maxSize = UsualTools.getIntentBundle(this).getInt("maxSize");
        String folderName = UsualTools.getIntentBundle(this).getString("folderName");
        setBackBtn();
        setMyTitle(folderName);
        findViewById(R.id.showallphoto_ok_button).setOnClickListener(this);
        findViewById(R.id.showallphoto_preview).setOnClickListener(this);
        gridView = findViewById(R.id.showallphoto_myGrid);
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


    @Override
    public int onSetMaxSize()
    {
        return maxSize;
    }

    @Override
    public ArrayList<ImageItem> onSetSelectList()
    {
        switch (all_flag)
        {
        case 1:
            return PostActivity2.selectList;
        default:
            return null;
        }
    }

    @Override
    public GridView onSetGridview()
    {
        return gridView;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.showallphoto_ok_button:
            postList();
            break;
        case R.id.showallphoto_preview:
            // With no item selected, or with a flag other than 1, a toast is shown and no preview
            // opens.
            if (!isCanPreview())
            {
                UsualTools.showShortToast(this, "请至少选择一张图片");
                return;
            }
            Bundle bun = new Bundle();
            bun.putInt("gallery_flag", all_flag);
            bun.putInt("location", 0);
            bun.putInt("maxSize", maxSize);
            UsualTools.jumpActivityForResult(this, GalleryActivity.class, bun, GALLERY_CODE);
            break;
        default:
            break;
        }
    }

    private boolean isCanPreview()
    {
        switch (all_flag)
        {
        case 1:
            return PostActivity2.selectList.size() >= 1;
        default:
            return false;
        }
    }

    private void sortList(ArrayList<ImageItem> tempList)
    {
        int size = tempList.size();
        for (int i = 0; i < size; i++)
        {
            ImageItem item = tempList.get(i);
            // Only the bitmap is checked here, so the first entry that has a URL but no bitmap is
            // removed as well; the break again stops the loop before the stale size is used.
            if (item.getBitmap() == null)
            {
                tempList.remove(item);
                break;
            }

        }
    }

    private void postList()
    {
        switch (all_flag)
        {
        case 1:
            sortList(PostActivity2.selectList);
            break;
        default:
            break;
        }
        Intent intent = new Intent();
        // ImageFileActivity does not read this extra; it returns its own image_file_flag to
        // AlbumActivity instead.
        intent.putExtra("all_flag", all_flag);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK && requestCode == GALLERY_CODE)
        {
            // The gallery echoes back the flag it was given; a missing extra gives 0, which makes
            // postList skip the cleanup.
            all_flag = data.getIntExtra("gallery_flag", 0);
            postList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
