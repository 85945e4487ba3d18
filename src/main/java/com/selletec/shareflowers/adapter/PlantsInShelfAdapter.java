/*
 * Binds flowerpots on a shelf into list rows and opens a plant detail screen when a row holding a
 * plant is tapped. An entry with a flower id of 0 is an empty pot and shows the pot's image and a
 * fixed no-plant label. Any other entry shows the plant's image, name and scientific name. The pot
 * name is shown in both cases, and dataChange swaps in a new list and refreshes the view.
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
import com.selletec.shareflowers.pub.result.PlantsInShelfListResult;
import com.sellevia.kiralibrary.tools.UsualTools;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class PlantsInShelfAdapter extends MBaseAdapter {
    private ArrayList<PlantsInShelfListResult.DataBean> list = new ArrayList<>();
    private FinalBitmap fb;

    public PlantsInShelfAdapter(Context context, ArrayList<PlantsInShelfListResult.DataBean> list, FinalBitmap fb) {
        super(context);
        this.list = list;
        this.fb = fb;
    }

    public void dataChange(ArrayList<PlantsInShelfListResult.DataBean> list) {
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
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.adapter_plants_in_shelf, null);
            viewHolder = new ViewHolder();
            viewHolder.contentImg = convertView.findViewById(R.id.plant_img);
            viewHolder.nameText = convertView.findViewById(R.id.name_text);
            viewHolder.aliasText = convertView.findViewById(R.id.alias_text);
            viewHolder.flowerpotText = convertView.findViewById(R.id.flowerpot_text);
            viewHolder.itemLayout = convertView.findViewById(R.id.item_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PlantsInShelfListResult.DataBean dataBean = list.get(position);

        // Flower id 0 is the empty-pot case. The alias text is hidden here and made visible again
        // in the other branch, since a recycled row may carry either state.
        if (dataBean.getFlower_id() == 0) {
            fb.display(viewHolder.contentImg, dataBean.getPot_cover_image());
            viewHolder.nameText.setText("无植物");
            viewHolder.aliasText.setVisibility(View.GONE);
        } else {
            fb.display(viewHolder.contentImg, dataBean.getFlower_cover_image());
            viewHolder.nameText.setText(dataBean.getFlower_name());
            viewHolder.aliasText.setVisibility(View.VISIBLE);
            viewHolder.aliasText.setText("（" + dataBean.getScientific_name() + "）");
        }
        viewHolder.flowerpotText.setText(dataBean.getPot_name());
        // A new listener is set on every bind so it captures this position's entry. Tapping an
        // empty pot only shows a short toast; otherwise entrance, inherited from the base adapter,
        // opens the plant detail screen with the flower id as its second argument.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataBean.getFlower_id() == 0) {
                    UsualTools.showShortToast(context, "此花盆无植物");
                } else {
                    entrance.toPlantDetailActivity(0, dataBean.getFlower_id(), null, null);
                }
            }
        });
        return convertView;
    }
}
