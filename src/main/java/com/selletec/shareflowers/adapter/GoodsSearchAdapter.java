/*
 * Renders goods search results as rows of cover image, name, description and price, and opens the
 * goods detail screen when a row is tapped. The activity passes the list and a FinalBitmap loader,
 * then calls dataChange with a new list for each search; the adapter keeps that list by reference.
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
import com.selletec.shareflowers.pub.result.SearchGoodsResult;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class GoodsSearchAdapter extends MBaseAdapter {

    private ArrayList<SearchGoodsResult.DataBeanX.DataBean> list = new ArrayList<>();
    private FinalBitmap fb;

    public GoodsSearchAdapter(Context context, ArrayList<SearchGoodsResult.DataBeanX.DataBean> list, FinalBitmap fb) {
        super(context);
        this.list = list;
        this.fb = fb;
    }

    public void dataChange(ArrayList<SearchGoodsResult.DataBeanX.DataBean> list) {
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
        // A row is inflated only when none is recycled; the ViewHolder is stored on the view tag
        // so later binds reuse the looked-up views.
        if(view == null) {
            view = getLayoutInflater().inflate(R.layout.adapter_goods_search, null);
            viewHolder = new ViewHolder();
            viewHolder.contentImg = view.findViewById(R.id.goods_img);
            viewHolder.nameText = view.findViewById(R.id.name_text);
            viewHolder.aliasText = view.findViewById(R.id.alias_text);
            viewHolder.contentText = view.findViewById(R.id.content_text);
            viewHolder.priceText = view.findViewById(R.id.price_text);
            viewHolder.itemLayout = view.findViewById(R.id.item_layout);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        final SearchGoodsResult.DataBeanX.DataBean dataBean = list.get(position);
        fb.display(viewHolder.contentImg, dataBean.getCover_image());
        viewHolder.nameText.setText(dataBean.getName());
        // The alias line is cleared on every bind, so no text from an earlier use of the view
        // stays.
        viewHolder.aliasText.setText("");
        viewHolder.contentText.setText(dataBean.getDescribe());
        // Price follows a yen sign and a space, e.g. a price of 25 shows as "¥ 25".
        viewHolder.priceText.setText("¥ " + dataBean.getPrice());

        // The click handler is rebuilt on every bind so it carries this row's id to
        // entrance.toGoodsDetailActivity.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entrance.toGoodsDetailActivity(dataBean.getId());
            }
        });

        return view;
    }
}
