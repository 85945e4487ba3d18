/*
 * Fills cells of a goods grid from GoodsListResult entries. A cell is inflated once and its views
 * are cached in a ViewHolder tag. Each bind then sets the cover image through FinalBitmap, plus
 * the name, description and price. The cell's item layout carries a click listener that opens the
 * goods detail screen through the inherited entrance with the entry's id. dataChange replaces the
 * backing list and notifies the view, so getCount and getView read the new data.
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
import com.selletec.shareflowers.pub.result.GoodsListResult;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * Cells of the shop's goods grid: cover, name, description and price. Tapping a cell opens the
 * goods detail screen for its id.
 */
public class GoodsAdapter extends MBaseAdapter {

    private ArrayList<GoodsListResult.DataBeanX.DataBean> list = new ArrayList<>();
    private FinalBitmap fb;

    public GoodsAdapter(Context context, ArrayList<GoodsListResult.DataBeanX.DataBean> list, FinalBitmap fb) {
        super(context);
        this.list = list;
        this.fb = fb;
    }

    public void dataChange(ArrayList<GoodsListResult.DataBeanX.DataBean> list) {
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
            view = getLayoutInflater().inflate(R.layout.adapter_goods, null);
            viewHolder = new ViewHolder();
            // The cover goes into the holder's contentImg slot although the layout id is
            // goods_img, so the holder's field names need not match the layout's ids.
            viewHolder.contentImg = view.findViewById(R.id.goods_img);
            viewHolder.nameText = view.findViewById(R.id.name_text);
            viewHolder.contentText = view.findViewById(R.id.content_text);
            viewHolder.priceText = view.findViewById(R.id.price_text);
            viewHolder.itemLayout = view.findViewById(R.id.item_layout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Final so the listener below captures this bind's entry.
        final GoodsListResult.DataBeanX.DataBean dataBean = list.get(position);
        fb.display(viewHolder.contentImg, dataBean.getCover_image());
        viewHolder.nameText.setText(dataBean.getName());
        viewHolder.contentText.setText(dataBean.getDescribe());
        // The price is shown as returned, after a yuan sign and a space, as in the search list.
        viewHolder.priceText.setText("¥ " + dataBean.getPrice());

        // The listener is reset on every bind, so a recycled cell opens the goods it now shows,
        // not the one it showed before.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entrance.toGoodsDetailActivity(dataBean.getId());
            }
        });
        return view;
    }
}
