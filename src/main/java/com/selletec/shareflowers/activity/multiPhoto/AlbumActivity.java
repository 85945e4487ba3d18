/*
 * Shows the photo grid used to pick images for the post page. With album_flag 1 the selection
 * lives in the static PostActivity2.selectList, the same list GalleryActivity and
 * ShowAllPhotoActivity edit; any other flag gives AlbumBase a null list. AlbumBase obtains the
 * grid, maximum count and list through the onSet callbacks. Preview opens GalleryActivity, and the
 * title's right text opens ImageFileActivity to pick another folder. When either returns RESULT_OK
 * this screen also finishes with RESULT_OK and album_flag, so the whole picking chain closes in
 * one step.
 */
package com.selletec.shareflowers.activity.multiPhoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.post.PostActivity2;
import com.selletec.shareflowers.pub.util.DarkStatusTextColorUtil;
import com.sellevia.kiralibrary.multiPhoto.activity.AlbumBase;
import com.sellevia.kiralibrary.multiPhoto.utils.ImageItem;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;

import java.util.ArrayList;

/**
 * 发布相册
 */

public class AlbumActivity extends AlbumBase implements View.OnClickListener
{

    /**
     * False until the first onResume; after that, each resume refreshes the grid from the shared
     * list.
     */
    private boolean hasInit;
    /**
     * 1 selects PostActivity2.selectList; it is read from the intent and later replaced by the
     * flag a child screen returns.
     */
    private int album_flag;
    /**
     * Defaults to 4 and keeps that value when the intent has no maxSize extra.
     */
    private int maxSize = 4;
    private GridView gridView;
    private final int IMAGE_FILE_CODE = 1;
    private final int GALLERY_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_near_photo);
        new DarkStatusTextColorUtil().setDarkStatusTextColor(this, true);
        album_flag = UsualTools.getIntentBundle(this).getInt("album_flag");
        maxSize = UsualTools.getIntentBundle(this).getInt("maxSize", maxSize);
        setBackBtn();
        setMyTitle("选择照片");
        setRightButton("相册");
        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.preview_btn).setOnClickListener(this);
        gridView = findViewById(R.id.myGrid);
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
    protected void onResume()
    {
        if (hasInit)
        {
            // Child screens change the shared list directly, so returning here hands that list to
            // dataChange; the first resume skips this.
            if (album_flag == 1)// 发布页面
                dataChange(PostActivity2.selectList);

        } else
        {
            hasInit = true;
        }
        super.onResume();
    }

    @Override
    public int onSetMaxSize()
    {
        return maxSize;
    }

    @Override
    public GridView onSetGridview()
    {
        return gridView;
    }

    @Override
    public ArrayList<ImageItem> onSetSelectList()
    {
        switch (album_flag)
        {
        case 1:
            return PostActivity2.selectList;
        default:
            return null;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.ok_button:
            postList();
            break;
        case R.id.preview_btn:
            // Preview needs at least one selected item; for any flag other than 1, isCanPreview is
            // false and preview is refused.
            if (!isCanPreview())
            {
                UsualTools.showShortToast(this, "请至少选择一张图片");
                return;
            }
            Bundle bun = new Bundle();
            bun.putInt("gallery_flag", album_flag);
            // Location 0 makes the preview open on the first selected image.
            bun.putInt("location", 0);
            bun.putInt("maxSize", maxSize);
            UsualTools.jumpActivityForResult(this, GalleryActivity.class, bun, GALLERY_CODE);
            break;
        case R.id.title_right_text:
            bun = new Bundle();
            bun.putInt("image_file_flag", album_flag);
            bun.putInt("maxSize", maxSize);
            UsualTools.jumpActivityForResult(this, ImageFileActivity.class, bun, IMAGE_FILE_CODE);
            break;
        default:
            break;
        }
    }

    private boolean isCanPreview()
    {
        switch (album_flag)
        {
        case 1:
            return PostActivity2.selectList.size() >= 1;
        default:
            return false;
        }
    }

    /**
     * Removes the first entry with neither a bitmap nor an image URL, then stops; at most one
     * entry goes per call. The break matters because size was read before the removal, so
     * continuing would index one past the shrunk list.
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
        switch (album_flag)
        {
        case 1:
            sortList(PostActivity2.selectList);
            break;
        default:
            break;
        }
        // The caller reads album_flag from this Intent to know which list was filled.
        Intent intent = new Intent();
        intent.putExtra("album_flag", album_flag);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
            switch (requestCode)
            {
            case IMAGE_FILE_CODE:
                // The child screen returns the flag it was started with, and postList cleans the
                // list for that flag; a missing extra gives 0, which skips the cleanup.
                album_flag = data.getIntExtra("image_file_flag", 0);
                postList();
                break;
            case GALLERY_CODE:
                album_flag = data.getIntExtra("gallery_flag", 0);
                postList();
                break;
            default:
                break;
            }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
