/*
 * Shows the images of the user's designs in a list with pull-to-refresh and load-more, fetched
 * page by page. Each MY_DESIGN_LIST reply flattens the design_images of every design on that page
 * and appends them to list, then hands the list to the adapter. Loading more raises page and
 * requests it. Refreshing resets page to 1 and starts a fresh empty list before requesting again.
 */
package com.selletec.shareflowers.activity.design;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.MyPicAdapter;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.MyDesignResult;
import com.sellevia.kiralibrary.tools.MGson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：我的图片列表界面
 */
public class MyPicActivity extends MyActivityBase implements OnRefreshLoadmoreListener {

    private ListView listView;
    private MyPicAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Flattened image strings of all pages loaded so far; refresh replaces it with a new list
     * instead of clearing it.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * The page to request next: it starts at 1, grows by one on each load-more and returns to 1 on
     * refresh.
     */
    private int page = 1;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_listview);
        setDarkStatusTextColor(true);
    }

    @Override
    public void initModule() {
        //设置返回按钮
        setBackBtn();
        //设置标题
        setMyTitle("我的图片");
        //实例化ListView
        listView = findViewById(R.id.listview);
        //设置实例化适配器
        adapter = new MyPicAdapter(getApplicationContext(), list,fb);
        //ListView设置适配器
        listView.setAdapter(adapter);
        //实例化刷新控件
        smartRefreshLayout = findViewById(R.id.smart_layout);
        //设置下拉刷新和上拉加载更多的监听器
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        //启用上拉加载更多
        smartRefreshLayout.setEnableLoadmore(true);
        //启用下拉刷新
        smartRefreshLayout.setEnableRefresh(true);
    }

    @Override
    public void initData() {
        getList();
    }

    private void getList(){
        showDialog();
        connect.getMyDesignList(page,this);
    }

    @Override
    public void setSpecialListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    public void success(int tag, String result) {
        switch (tag){
            //我的设计列表
            case MConnect.MY_DESIGN_LIST:
                //隐藏进度框
                dismissDialog();
                //加载更多或者刷新完成
                smartRefreshLayout.finishLoadmore();
                // Both finish calls run for every reply, whichever gesture started it, so neither
                // indicator keeps spinning.
                smartRefreshLayout.finishRefresh();
                try {
                    MyDesignResult myPicResult = MGson.fromJson(result,MyDesignResult.class);
                    if (myPicResult.getStatus() == 1){
                        List<MyDesignResult.DataBeanX.DataBean> data = myPicResult.getData().getData();
                        // A page with no designs adds nothing. A design whose image list is null
                        // makes addAll throw, which ends in the data error toast.
                        for (MyDesignResult.DataBeanX.DataBean dataBean : data) {
                            List<String> images = dataBean.getDesign_images();
                            list.addAll(images);
                        }
                        adapter.dataChange(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        super.success(tag, result);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is raised before the request, so the reply's images are appended after those
        // already shown.
        page ++;
        getList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        // The new empty list goes to the adapter at once, so the view is empty before page 1 comes
        // back.
        list = new ArrayList<>();
        adapter.dataChange(list);
        getList();
    }

}
