/*
 * Fills rows of a guide list from GuideListResult entries. getView inflates a row once, caches the
 * title and content views in a ViewHolder tag and sets them from the entry at the position. It
 * also attaches a click listener to the whole row, which calls the inherited entrance to open the
 * web screen with the entry's title and a page address ending in its id. dataChange replaces the
 * list and notifies the view.
 */
package com.selletec.shareflowers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.ViewHolder;
import com.selletec.shareflowers.pub.base.MBaseAdapter;
import com.selletec.shareflowers.pub.result.GuideListResult;

import java.util.ArrayList;

/**
 * Rows of the user guide: each entry's title with its text below; a tap opens the guide's page
 * (/wiki/{id}) in the web screen under its title.
 */
public class UserGuideAdapter extends MBaseAdapter {

    private ArrayList<GuideListResult.DataBean> list = new ArrayList<>();

    public UserGuideAdapter(Context context, ArrayList<GuideListResult.DataBean> list) {
        super(context);
        this.list = list;
    }

    public void dataChange(ArrayList<GuideListResult.DataBean> list) {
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
            view = getLayoutInflater().inflate(R.layout.adapter_user_guide, null);
            viewHolder = new ViewHolder();
            viewHolder.titleText = view.findViewById(R.id.title_text);
            viewHolder.contentText = view.findViewById(R.id.content_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final GuideListResult.DataBean dataBean = list.get(position);
        viewHolder.titleText.setText(dataBean.getTitle());
        viewHolder.contentText.setText(dataBean.getContent());
        // The listener goes on the row view itself and is replaced on each bind, so a recycled row
        // opens the guide it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is appended to a fixed prefix by string concatenation, so an id of 7
                // gives an address ending in /wiki/7.
                entrance.toWebviewActivity(dataBean.getTitle(), "https://api.app.example/wiki/" + dataBean.getId());
            }
        });
        return view;
    }
}
