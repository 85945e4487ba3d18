/*
 * Fills rows from the wallet result's flowerpot entries. getView inflates a row once and caches
 * the flowerpot and deposit text views in a ViewHolder tag. It then writes the pot's name and
 * deposit for the entry at the position. dataChange replaces the list and notifies the view; rows
 * have no click handling here.
 */
package com.selletec.shareflowers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.ViewHolder;
import com.selletec.shareflowers.pub.base.MBaseAdapter;
import com.selletec.shareflowers.pub.result.MyWalletResult;

import java.util.ArrayList;

/**
 * Rows under the wallet balance: each of the user's flowerpots with the deposit held for it.
 */
public class WalletDepositAdapter extends MBaseAdapter {

    /**
     * The caller's list, by reference; it must not be null, as getCount reads its size.
     */
    private ArrayList<MyWalletResult.DataBean.FlowerpotUsersBean> list = new ArrayList<>();

    public WalletDepositAdapter(Context context, ArrayList<MyWalletResult.DataBean.FlowerpotUsersBean> list) {
        super(context);
        this.list = list;
    }

    public void dataChange(ArrayList<MyWalletResult.DataBean.FlowerpotUsersBean> list) {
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
            view = getLayoutInflater().inflate(R.layout.adapter_wallet_deposit, null);
            viewHolder = new ViewHolder();
            viewHolder.flowerpotText = view.findViewById(R.id.flowerpot_text);
            viewHolder.depositText = view.findViewById(R.id.deposit_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        MyWalletResult.DataBean.FlowerpotUsersBean bean = list.get(position);
        viewHolder.flowerpotText.setText(bean.getFlowerpot_name());
        // The deposit follows a Chinese label meaning deposit and a yuan sign, so a deposit of 50
        // shows as 押金：¥50.
        viewHolder.depositText.setText("押金：¥" + bean.getDeposit());
        return view;
    }
}
