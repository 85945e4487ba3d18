/*
 * Previews the selected images in a swipeable pager, starting at the index passed as location.
 * With gallery_flag 1 the images come from the shared PostActivity2.selectList. The send button,
 * and the base class calling onRemoveAllImage, both lead to postList, which drops the first entry
 * with neither bitmap nor URL and finishes with RESULT_OK and gallery_flag, so the calling picker
 * closes as well. Removing an image from the title bar edits the shared list in place, and
 * AlbumActivity redraws from it when it resumes.
 */
package com.selletec.shareflowers.activity.multiPhoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.post.PostActivity2;
import com.selletec.shareflowers.pub.util.DarkStatusTextColorUtil;
import com.sellevia.kiralibrary.multiPhoto.activity.GalleryBase;
import com.sellevia.kiralibrary.multiPhoto.utils.ImageItem;
import com.sellevia.kiralibrary.multiPhoto.zoom.PhotoView;
import com.sellevia.kiralibrary.multiPhoto.zoom.ViewPagerFixed;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;

import java.util.ArrayList;

/**
 * 预览图片
 */

public class GalleryActivity extends GalleryBase implements View.OnClickListener
{

    /**
     * 1 selects PostActivity2.selectList; any other value gives the base class a null list.
     */
    private int gallery_flag;
    private int location;
    private ViewPagerFixed pagerFixed;
    private int maxSize;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_gallery);
        new DarkStatusTextColorUtil().setDarkStatusTextColor(this, true);
        gallery_flag = UsualTools.getIntentBundle(this).getInt("gallery_flag");
        // Missing extras read as 0; both callers pass 0, so the preview starts on the first image.
        location = UsualTools.getIntentBundle(this).getInt("location");
        maxSize = UsualTools.getIntentBundle(this).getInt("maxSize");
        setBackBtn();
        setMyTitle("预览");
        findViewById(R.id.send_button).setOnClickListener(this);
        pagerFixed = findViewById(R.id.gallery01);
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
     * 设置标题右方文字
     *
     * @param text
     * @return
     */
    public TextView setRightButton(String text)
    {
        TextView me = ViewTools.setStringToTextView(this, R.id.title_right_text, text);
        me.setOnClickListener(this);
        return me;
    }

    @Override
    public ArrayList<ImageItem> onSetSelectList()
    {
        switch (gallery_flag)
        {
        case 1:
            return PostActivity2.selectList;
        default:
            return null;
        }
    }

    @Override
    public int onSetLocation()
    {
        return location;
    }

    @Override
    public ViewPagerFixed onSetViewPagerFixed()
    {
        return pagerFixed;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.send_button:
            postList();
            break;

        // Deleting an image from the preview changes the shared selection list directly; the
        // layout's delete control and a text set by setRightButton both do it.
        case R.id.title_right_text:
        case R.id.title_right_btn:
            removeImage();
            break;
        default:
            break;
        }
    }

    /**
     * Drops only the first entry with neither a bitmap nor an image URL; the break is needed
     * because size is stale once an item is removed.
     */
    private void sortList(ArrayList<ImageItem> tempList)
    {
        int size = tempList.size();
        for (int i = 0; i < size; i++)
        {
            ImageItem item = tempList.get(i);
            if (item.getBitmap() == null && item.getImageUrl() == null)
            {
                tempList.remove(item);
                break;
            }

        }
    }

    private void postList()
    {
        switch (gallery_flag)
        {
        case 1:
            sortList(PostActivity2.selectList);
            break;
        default:
            break;
        }
        mFinish();
    }

    private void mFinish()
    {
        Intent intent = new Intent();
        // Callers copy this flag into their own and use it to clean the matching list before they
        // finish.
        intent.putExtra("gallery_flag", gallery_flag);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reached when deleting has emptied the selection; the preview then closes through the same
     * path as the send button.
     */
    @Override
    public void onRemoveAllImage()
    {
        postList();
    }

    @Override
    public void displayNetImg(PhotoView imageview, String url)
    {
    }

}
