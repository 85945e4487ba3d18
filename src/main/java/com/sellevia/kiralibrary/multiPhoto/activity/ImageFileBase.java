package com.sellevia.kiralibrary.multiPhoto.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Base of the album folder list: the phone's image folders (MediaStore buckets) in the grid
 * the subclass gives, each with its newest image, name and count; a tap hands the folder name to
 * onJumpActivity. The subclass sets its layout before calling onCreate.
 */
public abstract class ImageFileBase extends Activity {

    /**
     * The grid is looked up after super.onCreate, so the subclass's layout must be set by then.
     */
    public abstract GridView onSetGridview();

    public abstract void onJumpActivity(String folderName);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Folder name -> its images' paths, newest first; the folders keep the order they are met.
        final LinkedHashMap<String, ArrayList<String>> folders = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        // Newest first, so the first path added to each folder is the one used as its cover.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The resolver answers null when there is no media provider to ask.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the order of columns: 0 is the bucket name and 1 the file
                // path. A null bucket name is grouped under the null key.
                String name = cursor.getString(0);
                if (!folders.containsKey(name)) {
                    folders.put(name, new ArrayList<String>());
                }
                // A folder only enters the map together with a path, so no list is ever empty.
                folders.get(name).add(cursor.getString(1));
            }
            cursor.close();
        }
        // The folder list is read once in onCreate, so new photos show only when the screen is
        // made again.
        final ArrayList<String> names = new ArrayList<>(folders.keySet());
        GridView gridView = onSetGridview();
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return names.size();
            }

            @Override
            public Object getItem(int position) {
                return names.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A cell of the folder's newest image over "name(count)".
                LinearLayout cell = (LinearLayout) convertView;
                // A recycled cell keeps the image at child 0 and the text at child 1, and the
                // lines below rely on that order.
                if (cell == null) {
                    cell = new LinearLayout(ImageFileBase.this);
                    cell.setOrientation(LinearLayout.VERTICAL);
                    ImageView imageView = new ImageView(ImageFileBase.this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The square image is as wide as a grid column, measured when the cell is
                    // first built.
                    int size = ((GridView) parent).getColumnWidth();
                    cell.addView(imageView, new LinearLayout.LayoutParams(size, size));
                    TextView nameText = new TextView(ImageFileBase.this);
                    nameText.setSingleLine();
                    cell.addView(nameText);
                }
                String name = names.get(position);
                ArrayList<String> paths = folders.get(name);
                Glide.with(ImageFileBase.this).load(new File(paths.get(0))).centerCrop().into((ImageView) cell.getChildAt(0));
                ((TextView) cell.getChildAt(1)).setText(name + "(" + paths.size() + ")");
                return cell;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bucket name exactly as MediaStore gave it, so a query on BUCKET_DISPLAY_NAME
                // finds the same images.
                onJumpActivity(names.get(position));
            }
        });
    }
}
