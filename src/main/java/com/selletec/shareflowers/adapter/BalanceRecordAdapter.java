/*
 * Binds wallet record entries to list rows. The screen hands in a list and getCount reports its
 * size. getView inflates or reuses a row and fills in the remark, time and amount of the entry at
 * that position. dataChange swaps in a new list and asks the list view to redraw, so it is the way
 * to show fresh data.
 */
package com.selletec.shareflowers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.ViewHolder;
import com.selletec.shareflowers.pub.base.MBaseAdapter;
import com.selletec.shareflowers.pub.result.BalanceRecordResult;
import com.sellevia.kiralibrary.tools.UsualTools;

import java.util.ArrayList;

/**
 * Rows of a wallet record list (recharges, fees or withdrawals): what the record was, when, and
 * the amount.
 */
public class BalanceRecordAdapter extends MBaseAdapter {

    /**
     * Holds the caller's list itself, not a copy. It must not be null, since getCount calls size
     * on it; an empty list shows no rows.
     */
    private ArrayList<BalanceRecordResult.DataBeanX.DataBean> list = new ArrayList<>();

    public BalanceRecordAdapter(Context context, ArrayList<BalanceRecordResult.DataBeanX.DataBean> list) {
        super(context);
        this.list = list;
    }

    public void dataChange(ArrayList<BalanceRecordResult.DataBeanX.DataBean> list) {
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
        // A null view means no recycled row is available, so the layout is inflated once and its
        // text views are found and kept in a ViewHolder tag. Later calls reuse them without
        // another lookup.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.adapter_balance_record, null);
            viewHolder = new ViewHolder();
            viewHolder.contentText = view.findViewById(R.id.content_text);
            viewHolder.timeText = view.findViewById(R.id.time_text);
            viewHolder.priceText = view.findViewById(R.id.price_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        BalanceRecordResult.DataBeanX.DataBean dataBean = list.get(position);
        viewHolder.contentText.setText(dataBean.getRemark());
        // createtime is in seconds, shown as "yyyy-MM-dd HH:mm".
        viewHolder.timeText.setText(UsualTools.TimestampToDate(dataBean.getCreatetime() + "", "yyyy-MM-dd HH:mm"));
        // The amount follows a yuan sign with no space, so an amount of 12.50 shows as ¥12.50.
        viewHolder.priceText.setText("¥" + dataBean.getAmount());
        return view;
    }
}
