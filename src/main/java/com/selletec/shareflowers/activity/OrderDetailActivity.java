/*
 * Shows the order detail screen with its layout, a back button and a title; it loads no data and
 * sets no listeners beyond those of the base class.
 */
package com.selletec.shareflowers.activity;

import android.os.Bundle;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;

/**
 * 订单详情界面
 */

public class OrderDetailActivity extends MyActivityBase {

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("订单详情");
    }

    @Override
    public void initData() {

    }

    @Override
    public void setSpecialListener() {

    }
}
