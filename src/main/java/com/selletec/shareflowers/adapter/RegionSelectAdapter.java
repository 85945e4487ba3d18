package com.selletec.shareflowers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.ViewHolder;
import com.selletec.shareflowers.pub.base.MBaseAdapter;
import com.selletec.shareflowers.pub.result.RegionsResult;

import java.util.ArrayList;

/**
 * Rows of one level of the region picker, one region name each. Taps are left to the list's item
 * click listener (RegionSelectActivity goes one level down or returns the choice).
 */
public class RegionSelectAdapter extends MBaseAdapter {

    private ArrayList<RegionsResult.DataBean> list = new ArrayList<>();

    /**
     * Holds one level of regions at a time. The list must not be null, since getCount reads its
     * size.
     */
    public RegionSelectAdapter(Context context, ArrayList<RegionsResult.DataBean> list) {
        super(context);
        this.list = list;
    }

    /**
     * Going to another level replaces the whole list here and redraws.
     */
    public void dataChange(ArrayList<RegionsResult.DataBean> list) {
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
            view = getLayoutInflater().inflate(R.layout.adapter_region_select, null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = view.findViewById(R.id.name_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Only the name is shown. Ids stay in the list for code that reads it by position.
        viewHolder.nameText.setText(list.get(position).getName());
        return view;
    }
}
