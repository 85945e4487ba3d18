/*
 * Fills rows of a service list from ServiceListResult entries. getView inflates a row once and
 * caches its views in a ViewHolder tag. On each bind it shows the cover through FinalBitmap, the
 * title and a yuan price. A tap on the row's layout goes through the entrance inherited from
 * MBaseAdapter to the detail screen with the entry's id. dataChange replaces the list and notifies
 * the view.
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
import com.selletec.shareflowers.pub.result.ServiceListResult;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * Rows of the home service list: cover, title and price. Tapping a row opens that service's
 * detail screen.
 */
public class DoorServiceAdapter extends MBaseAdapter {

    private ArrayList<ServiceListResult.DataBean> list = new ArrayList<>();
    /**
     * Image loader passed in by the screen; each bind hands it the cover URL and the target image
     * view.
     */
    private FinalBitmap fb;

    public DoorServiceAdapter(Context context, ArrayList<ServiceListResult.DataBean> list, FinalBitmap fb) {
        super(context);
        this.list = list;
        this.fb = fb;
    }

    public void dataChange(ArrayList<ServiceListResult.DataBean> list) {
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
            view = getLayoutInflater().inflate(R.layout.adapter_door_service, null);
            viewHolder = new ViewHolder();
            viewHolder.contentImg = view.findViewById(R.id.content_img);
            viewHolder.nameText = view.findViewById(R.id.name_text);
            viewHolder.priceText = view.findViewById(R.id.price_text);
            viewHolder.itemLayout = view.findViewById(R.id.item_layout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Final so the click listener below can capture the entry of this bind.
        final ServiceListResult.DataBean dataBean = list.get(position);
        fb.display(viewHolder.contentImg, dataBean.getCover_image());
        viewHolder.nameText.setText(dataBean.getTitle());
        viewHolder.priceText.setText("¥" + dataBean.getPrice());

        // A new listener is set on every bind and replaces the one a recycled row had, so a tap
        // always opens the entry now shown at this position.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entrance.toDoorServiceDetailActivity(dataBean.getId());
            }
        });
        return view;
    }
}
