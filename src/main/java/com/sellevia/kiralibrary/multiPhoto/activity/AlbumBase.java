package com.sellevia.kiralibrary.multiPhoto.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellevia.kiralibrary.multiPhoto.utils.ImageComparator;
import com.sellevia.kiralibrary.multiPhoto.utils.ImageItem;
import com.sellevia.kiralibrary.tools.UsualTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Base of the photo picker: shows the phone's images (MediaStore), newest first, in the grid
 * the subclass gives, and a tap adds the image to or removes it from the subclass's selection
 * list, up to its maximum size. The subclass sets its layout before calling onCreate.
 */
public abstract class AlbumBase extends Activity {
    private ArrayList<ImageItem> imageList;
    private ArrayList<ImageItem> selectList;
    private BaseAdapter adapter;

    /**
     * Read on every add, so a changed value takes effect on the next tap.
     */
    public abstract int onSetMaxSize();

    public abstract GridView onSetGridview();

    /**
     * The list the picks are written into; it is changed in place.
     */
    public abstract ArrayList<ImageItem> onSetSelectList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selection and the images must be set before the adapter is created, because getView
        // reads both.
        selectList = onSetSelectList();
        imageList = loadImages();
        final GridView gridView = onSetGridview();
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public Object getItem(int position) {
                return imageList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A square cell: the picture, and a check mark shown while it is picked.
                FrameLayout cell = (FrameLayout) convertView;
                // Children are built only for a new cell. A recycled cell already has the picture
                // at index 0 and the mark at index 1, and the lines below rely on that order.
                if (cell == null) {
                    cell = new FrameLayout(AlbumBase.this);
                    ImageView imageView = new ImageView(AlbumBase.this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(imageView);
                    TextView checkText = new TextView(AlbumBase.this);
                    checkText.setText("✓");
                    checkText.setTextColor(Color.WHITE);
                    checkText.setGravity(Gravity.CENTER);
                    checkText.setBackgroundColor(0x6600B050);
                    cell.addView(checkText);
                }
                // The height is set to the column width on every bind so that cells stay square as
                // the width changes.
                cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gridView.getColumnWidth()));
                ImageItem item = imageList.get(position);
                Glide.with(AlbumBase.this).load(new File(item.getImagePath())).centerCrop().into((ImageView) cell.getChildAt(0));
                cell.getChildAt(1).setVisibility(indexOfSelected(item) >= 0 ? View.VISIBLE : View.GONE);
                return cell;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = imageList.get(position);
                int index = indexOfSelected(item);
                if (index >= 0) {
                    // Removed by index because the match is by path, and the stored item may be a
                    // different object.
                    selectList.remove(index);
                } else if (selectList.size() >= onSetMaxSize()) {
                    UsualTools.showShortToast(AlbumBase.this, "最多选择" + onSetMaxSize() + "张图片");
                    return;
                } else {
                    selectList.add(item);
                }
                // Redraws all cells so that every check mark follows the list.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Takes the selection list again (it may have been changed by another screen) and redraws
     * the grid from it.
     */
    public void dataChange(ArrayList<ImageItem> list) {
        // From now on taps change this list; the list from onSetSelectList is no longer touched.
        selectList = list;
        // adapter is created in onCreate, so a call before it throws.
        adapter.notifyDataSetChanged();
    }

    /**
     * A picked image is matched by its file path, so an image picked on another screen counts.
     */
    private int indexOfSelected(ImageItem item) {
        for (int i = 0; i < selectList.size(); i++) {
            if (item.getImagePath().equals(selectList.get(i).getImagePath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The images this screen lists: all of them.
     */
    ArrayList<ImageItem> loadImages() {
        // Package-private so that a subclass in this package can narrow the list by calling
        // queryImages with a selection.
        return queryImages(null, null);
    }

    /**
     * Reads the images that match the selection from MediaStore, newest first.
     */
    ArrayList<ImageItem> queryImages(String selection, String[] selectionArgs) {
        ArrayList<ImageItem> list = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        // No sort order is asked for, because the list is sorted below.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, null);
        // The resolver answers null when there is no media provider to ask.
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            // Columns are read by their position in columns: 0 id, 1 file path, 2 date added in
            // seconds.
            item.setImageId(cursor.getString(0));
            item.setImagePath(cursor.getString(1));
            item.setDate(cursor.getLong(2));
            list.add(item);
        }
        cursor.close();
        // The newest-first order comes only from ImageComparator.
        Collections.sort(list, new ImageComparator());
        return list;
    }
}
