/*
 * Shows a paged list of the user's plants for one action value, with both pull-to-refresh and
 * load-more. onCreateView loads page 1, load-more raises the page and appends, and refresh clears
 * the list and starts again from page 1. Every reply arrives through success, which appends to the
 * list that the adapter shows. setAction must be called before onCreateView, because the first
 * request reads action there.
 */
package com.selletec.shareflowers.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.MyPlantsAdapter;
import com.selletec.shareflowers.pub.base.MyFragmentBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.MyPlantListResult;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.sellevia.kiralibrary.tools.MGson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

public class MyPlantFragment extends MyFragmentBase implements OnRefreshLoadmoreListener {

    private ArrayList<MyPlantListResult.DataBeanX.DataBean> list = new ArrayList<>();
    private MyPlantsAdapter adapter;
    private ListView listView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Filter sent with every list request; it stays 0 unless setAction is called.
     */
    private int action;
    /**
     * Next page to request; onLoadmore raises it first, so requests go to page 1, then 2, 3 and so
     * on.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater mInflater) {
        View view = mInflater.inflate(R.layout.fragment_listview, null);
        listView = view.findViewById(R.id.listview);
        smartRefreshLayout = view.findViewById(R.id.smart_layout);
        smartRefreshLayout.setEnableLoadmore(true);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        adapter = new MyPlantsAdapter(getContext(), list, fb);
        listView.setAdapter(adapter);
        getList();
        return view;
    }

    public void setAction(int action){
        this.action = action;
    }

    private void getList(){
        showDialog();
        connect.getMyPlantList(action, page, this);
    }

    @Override
    public void success(int what, String result) {
        switch (what){
            case MConnect.MY_PLANT_LIST:
                dismissDialog();
                // Spinners stop before parsing, so a malformed reply still ends the refresh or
                // load-more state.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                try {
                    MyPlantListResult myPlantListResult = MGson.fromJson(result, MyPlantListResult.class);
                    // Only status 1 adds rows; other statuses change nothing, and parse errors
                    // show the data-error toast.
                    if(myPlantListResult.getStatus() == 1){
                        list.addAll(myPlantListResult.getData().getData());
                        adapter.dataChange(list);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        super.success(what, result);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        page++;
        getList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        // A new empty list replaces the old one and goes to the adapter at once, so old rows
        // disappear before page 1 arrives; success then appends to this new list.
        list = new ArrayList<>();
        adapter.dataChange(list);
        getList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ActivityEntrance.MY_PLANT_CODE:
                    // A return from a plant's detail reloads the list from page 1.
                    onRefresh(smartRefreshLayout);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
