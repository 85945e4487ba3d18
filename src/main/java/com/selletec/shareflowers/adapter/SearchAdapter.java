/*
 * Fills rows of search results from SearchResult entries. getView inflates a row once and keeps
 * the image and name views in a ViewHolder tag. On each bind it loads the entry's cover through
 * FinalBitmap and sets its name. No click handling is set here; dataChange swaps the list and
 * notifies the view.
 */
package com.selletec.shareflowers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.ViewHolder;
import com.selletec.shareflowers.pub.base.MBaseAdapter;
import com.selletec.shareflowers.pub.result.SearchResult;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * Rows of the search screen's results: cover and name.
 */
public class SearchAdapter extends MBaseAdapter {

    /**
     * The caller's list, by reference. getCount reads its size, so it must not be null; an empty
     * list shows no rows.
     */
    private ArrayList<SearchResult.DataBean> list = new ArrayList<>();
    private FinalBitmap fb;

    public SearchAdapter(Context context, ArrayList<SearchResult.DataBean> list, FinalBitmap fb) {
        super(context);
        this.list = list;
        this.fb = fb;
    }

    public void dataChange(ArrayList<SearchResult.DataBean> list) {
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
            view = getLayoutInflater().inflate(R.layout.adapter_search, null);
            viewHolder = new ViewHolder();
            viewHolder.contentImg = view.findViewById(R.id.content_img);
            viewHolder.nameText = view.findViewById(R.id.name_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both views are set on every bind, so a reused row shows only this entry.
        SearchResult.DataBean dataBean = list.get(position);
        fb.display(viewHolder.contentImg, dataBean.getCover_image());
        viewHolder.nameText.setText(dataBean.getName());
        return view;
    }
}
