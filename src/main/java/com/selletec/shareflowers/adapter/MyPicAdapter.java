/*
 * Shows one image per row from a list of URL strings. getView inflates the row once, keeps its
 * image view in a ViewHolder tag and hands the URL at the position to FinalBitmap. dataChange
 * replaces the list and redraws.
 */
package com.selletec.shareflowers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.ViewHolder;
import com.selletec.shareflowers.pub.base.MBaseAdapter;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * Rows of "my pictures": one image per row, from the image URLs of the user's garden designs.
 */
public class MyPicAdapter extends MBaseAdapter {

    /**
     * Each element is itself the image URL, with no entry object around it, so duplicates simply
     * show the same picture twice.
     */
    private ArrayList<String> list = new ArrayList<>();
    private FinalBitmap fb;

    public MyPicAdapter(Context context, ArrayList<String> list, FinalBitmap fb) {
        super(context);
        this.list = list;
        this.fb = fb;
    }

    public void dataChange(ArrayList<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.adapter_my_pic, null);
            viewHolder = new ViewHolder();
            viewHolder.contentImg = view.findViewById(R.id.content_img);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Only the image is set, so no other view in a recycled row needs resetting.
        fb.display(viewHolder.contentImg, list.get(position));
        return view;
    }
}
