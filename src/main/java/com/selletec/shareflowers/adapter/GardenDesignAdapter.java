/*
 * Fills rows of the garden design list. getView inflates a row once and keeps its image and price
 * views in a ViewHolder tag. For the entry at the position it loads the design image through
 * FinalBitmap and shows the price after a yuan sign. The adapter sets no click handling;
 * dataChange swaps the list and tells the view to redraw.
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
import com.selletec.shareflowers.pub.result.DesignListResult;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * Rows of the garden design list: the design picture and its price. Taps are left to the list's
 * item click listener (GardenDesignActivity opens the design detail).
 */
public class GardenDesignAdapter extends MBaseAdapter {

    /**
     * The caller's list, kept by reference; getCount reads its size, so it must not be null.
     */
    private ArrayList<DesignListResult.DataBeanX.DataBean> list = new ArrayList<>();
    private FinalBitmap fb;

    public GardenDesignAdapter(Context context, ArrayList<DesignListResult.DataBeanX.DataBean> list, FinalBitmap fb) {
        super(context);
        this.list = list;
        this.fb = fb;
    }

    public void dataChange(ArrayList<DesignListResult.DataBeanX.DataBean> list) {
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
            view = getLayoutInflater().inflate(R.layout.adapter_garden_design, null);
            viewHolder = new ViewHolder();
            viewHolder.contentImg = view.findViewById(R.id.content_img);
            viewHolder.priceText = view.findViewById(R.id.price_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        DesignListResult.DataBeanX.DataBean dataBean = list.get(position);
        // Every bind passes this entry's URL, so a recycled row is asked for the image of its new
        // entry.
        fb.display(viewHolder.contentImg, dataBean.getDesign_image());
        viewHolder.priceText.setText("¥" + dataBean.getPrice());
        return view;
    }
}
