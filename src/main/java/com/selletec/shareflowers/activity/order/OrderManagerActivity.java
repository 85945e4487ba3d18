/*
 * Entry menu for order management, with four rows. Each row click opens OrderManagerActivity2
 * through entrance with a business type from 1 to 4, the codes the order screens in this package
 * branch on.
 */
package com.selletec.shareflowers.activity.order;

import android.os.Bundle;
import android.view.View;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.sellevia.kiralibrary.tools.ViewTools;

public class OrderManagerActivity extends MyActivityBase {

    @Override
    public void onCreateView(Bundle bundle) {
        setContentView(R.layout.activity_order_manager);
        setDarkStatusTextColor(true);
    }

    @Override
    public void setSpecialListener() {

    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("订单管理");

        // This activity is the listener for all four rows, and onClick tells them apart by view
        // id.
        ViewTools.setViewClickListener(this, R.id.buy_order_layout, this);
        ViewTools.setViewClickListener(this, R.id.send_order_layout, this);
        ViewTools.setViewClickListener(this, R.id.service_layout, this);
        ViewTools.setViewClickListener(this, R.id.unlock_layout, this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_order_layout:
                // 1 buy orders, 2 published orders, 3 home-service orders, 4 scan-unlock orders,
                // matching the titles set in OrderManagerActivity2.
                entrance.toOrderManagerActivity2(1);
                break;

            case R.id.send_order_layout:
                entrance.toOrderManagerActivity2(2);
                break;

            case R.id.service_layout:
                entrance.toOrderManagerActivity2(3);
                break;

            case R.id.unlock_layout:
                entrance.toOrderManagerActivity2(4);
                break;
        }

        // Every click, including ids not listed above, is also passed to the base class.
        super.onClick(v);
    }
}
