/*
 * Binds plant entries for a reselection list into rows of the shared my-plants row layout, showing
 * each entry's cover image, name and scientific name. Callers build it with a starting list and a
 * FinalBitmap loader, then call dataChange to swap in a new list. getCount and getView read from
 * whichever list was set last.
 */
package com.selletec.shareflowers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.ViewHolder;
import com.selletec.shareflowers.pub.base.MBaseAdapter;
import com.selletec.shareflowers.pub.result.PlantReselectListResult;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class PlantReselectAdapter extends MBaseAdapter {
    /**
     * The constructor and dataChange replace this reference rather than copy into it, so the
     * adapter shows the caller's own list object.
     */
    private ArrayList<PlantReselectListResult.DataBeanX.DataBean> list = new ArrayList<>();
    private FinalBitmap fb;

    public PlantReselectAdapter(Context context, ArrayList<PlantReselectListResult.DataBeanX.DataBean> list, FinalBitmap fb) {
        super(context);
        this.list = list;
        this.fb = fb;
    }

    public void dataChange(ArrayList<PlantReselectListResult.DataBeanX.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated once
        // and its child views are cached in a ViewHolder stored as the tag. Recycled rows reuse
        // that holder.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.adapter_my_plants, null);
            viewHolder = new ViewHolder();
            viewHolder.contentImg = convertView.findViewById(R.id.plant_img);
            viewHolder.nameText = convertView.findViewById(R.id.name_text);
            viewHolder.aliasText = convertView.findViewById(R.id.alias_text);
            viewHolder.flowerpotText = convertView.findViewById(R.id.flowerpot_text);
            viewHolder.statusText = convertView.findViewById(R.id.status_text);
            viewHolder.line1 = convertView.findViewById(R.id.line1);
            viewHolder.itemLayout = convertView.findViewById(R.id.item_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The row layout also holds a status label and a flowerpot label that this list has no
        // data for. Both are hidden on every bind, recycled rows included.
        viewHolder.statusText.setVisibility(View.GONE);
        viewHolder.flowerpotText.setVisibility(View.GONE);
        PlantReselectListResult.DataBeanX.DataBean bean = list.get(position);

        fb.display(viewHolder.contentImg, bean.getCover_image());
        viewHolder.nameText.setText(bean.getName());
        viewHolder.aliasText.setText("(" + bean.getScientific_name() + ")");
        // Only the first row shows line1. The else branch resets it because a recycled row may
        // have been the first row earlier.
        if (position == 0) {
            viewHolder.line1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.line1.setVisibility(View.GONE);
        }

        return convertView;
    }
}
