package com.sellevia.kiralibrary.multiPhoto.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sellevia.kiralibrary.multiPhoto.utils.ImageItem;
import com.sellevia.kiralibrary.multiPhoto.zoom.PhotoView;
import com.sellevia.kiralibrary.multiPhoto.zoom.ViewPagerFixed;

import java.util.ArrayList;

/**
 * Base of the preview of the picked images: one zoomable page per image of the subclass's
 * selection list in the pager it gives, opened at its location. Local images are shown from
 * their file, net images through displayNetImg. The subclass sets its layout before calling
 * onCreate.
 */
public abstract class GalleryBase extends Activity {
    private ArrayList<ImageItem> selectList;
    private ViewPagerFixed pager;
    private PagerAdapter adapter;

    /**
     * The returned list is kept, not copied; removeImage takes items out of this same list object.
     */
    public abstract ArrayList<ImageItem> onSetSelectList();

    /**
     * Index of the page shown first, within the list returned by onSetSelectList.
     */
    public abstract int onSetLocation();

    public abstract ViewPagerFixed onSetViewPagerFixed();

    /**
     * Called when removeImage has taken the last image out of the list.
     */
    public abstract void onRemoveAllImage();

    public abstract void displayNetImg(PhotoView imageview, String url);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are read before the adapter is made, because getCount and instantiateItem use
        // selectList.
        selectList = onSetSelectList();
        pager = onSetViewPagerFixed();
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return selectList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so a page matches only
                // its own view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(GalleryBase.this);
                photoView.setBackgroundColor(Color.BLACK);
                ImageItem item = selectList.get(position);
                // Source 0 is a local image; any other source is loaded from its URL.
                if (item.getSource() == 0) {
                    photoView.setImageBitmap(item.getBitmap());
                } else {
                    displayNetImg(photoView, item.getImageUrl());
                }
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Pages are rebuilt after a removal, so none keeps a stale image.
                return POSITION_NONE;
            }
        };
        pager.setAdapter(adapter);
        // Set after the adapter, because the pager has no pages to move to before it.
        pager.setCurrentItem(onSetLocation());
    }

    /**
     * Takes the image shown out of the selection list; when none is left, onRemoveAllImage.
     */
    public void removeImage() {
        // Removes the page on screen by its index. When the list empties the adapter is not told,
        // and onRemoveAllImage takes over from there.
        selectList.remove(pager.getCurrentItem());
        if (selectList.isEmpty()) {
            onRemoveAllImage();
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
