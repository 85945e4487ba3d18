package com.selletec.shareflowers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.ViewHolder;
import com.selletec.shareflowers.pub.base.MBaseAdapter;
import com.selletec.shareflowers.pub.result.GoodsCategoryResult;

import java.util.ArrayList;

/**
 * The shop's category column: the selected category shows green text on white, the others black
 * text on grey. Taps are left to the list's item click listener (ShopFragment selects the
 * category and reloads the goods).
 */
public class GoodsCategoryAdapter extends MBaseAdapter {

    private ArrayList<GoodsCategoryResult.DataBean> list = new ArrayList<>();
    /**
     * Text and background colors for the two row states, held as resolved color ints.
     */
    private int black, green, white, grey;

    /**
     * The list must not be null, since getCount reads its size. The context must have resources,
     * because the colors are read from it here.
     */
    public GoodsCategoryAdapter(Context context, ArrayList<GoodsCategoryResult.DataBean> list) {
        super(context);
        this.list = list;
        // Colors are resolved once here rather than on every bind.
        black = context.getResources().getColor(R.color.theme_black3);
        green = context.getResources().getColor(R.color.theme_green6e9d5a);
        white = context.getResources().getColor(R.color.theme_white);
        grey = context.getResources().getColor(R.color.theme_greyeeeeee);
    }

    /**
     * The selected look comes only from each item's isSelect flag. To show a new choice, the flags
     * must be changed first and then this method called, or the adapter notified.
     */
    public void dataChange(ArrayList<GoodsCategoryResult.DataBean> list) {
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
            view = getLayoutInflater().inflate(R.layout.adapter_goods_category, null);
            viewHolder = new ViewHolder();
            viewHolder.itemLayout = view.findViewById(R.id.item_layout);
            viewHolder.nameText = view.findViewById(R.id.name_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        GoodsCategoryResult.DataBean dataBean = list.get(position);
        viewHolder.nameText.setText(dataBean.getName());
        // Both branches set text and background colors, so a recycled row never keeps another
        // row's selected look.
        if (dataBean.isSelect()) {
            viewHolder.nameText.setTextColor(green);
            viewHolder.itemLayout.setBackgroundColor(white);
        } else {
            viewHolder.nameText.setTextColor(black);
            viewHolder.itemLayout.setBackgroundColor(grey);
        }
        return view;
    }
}
