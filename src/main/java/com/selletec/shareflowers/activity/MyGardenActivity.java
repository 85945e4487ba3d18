/*
 * Shows the garden screen with its layout, a back button, a title and a right button labelled for
 * managing the cover; it loads no data and sets no listeners of its own.
 */
package com.selletec.shareflowers.activity;

import android.os.Bundle;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;

/**
 * 我的花园界面
 */

public class MyGardenActivity extends MyActivityBase {

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_garden);
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("我的花园");
        setRightButton("管理封面");
    }

    @Override
    public void initData() {

    }

    @Override
    public void setSpecialListener() {

    }
}
