/*
 * Lets the user pick a region by walking down up to three levels. Each level's children are
 * fetched from the server by parent ID, and the choice is returned to the caller. folder (the
 * level, 0 to 2), pid, one list per level, ids and region_append are shared by the item click
 * handler, the response handler and refresh. A tap records the choice and then either loads the
 * next level or, at the last level, returns the result. An empty or non-success answer also
 * returns what has been chosen so far.
 */
package com.selletec.shareflowers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.RegionSelectAdapter;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.RegionsResult;
import com.sellevia.kiralibrary.tools.MGson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

/**
 * 地区选择界面
 */

public class RegionSelectActivity extends MyActivityBase implements OnRefreshLoadmoreListener {

    private ListView listView;
    private RegionSelectAdapter adapter;
    private ArrayList<RegionsResult.DataBean> list = new ArrayList<>();
    private ArrayList<RegionsResult.DataBean> list2 = new ArrayList<>();
    private ArrayList<RegionsResult.DataBean> list3 = new ArrayList<>();
    /**
     * Parent ID of the level being loaded; 0 asks for the top level.
     */
    private int pid = 0;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Current level, 0, 1 or 2, which chooses the list and the ids slot in use.
     */
    private int folder;
    private int business_type;
    /**
     * Names of all chosen levels joined with no separator; picking A, then B, then C gives ABC.
     */
    private String region_append = "";
    private String currentName;
    /**
     * Chosen ID for each level; levels never reached stay 0 in the result.
     */
    private int[] ids = new int[3];

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_listview);
        setDarkStatusTextColor(true);
        // Read from the base class's bundle; 1 makes the result the joined names, and any other
        // value makes it only the last chosen name.
        business_type = bundle.getInt("business_type");
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("地区选择");
        listView = findViewById(R.id.listview);
        adapter = new RegionSelectAdapter(getApplicationContext(), list);
        listView.setAdapter(adapter);

        smartRefreshLayout = findViewById(R.id.smart_layout);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        smartRefreshLayout.setEnableLoadmore(true);
    }

    @Override
    public void initData() {
        getList();
    }

    private void getList() {
        showDialog();
        connect.getRegions(pid, this);
    }

    @Override
    public void setSpecialListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                RegionsResult.DataBean bean;
                if (folder == 0) {
                    // The tapped row is read from the current level's list, since that is the list
                    // the adapter was last given.
                    bean = list.get(position);
                    ids[0] = bean.getId();
                } else if (folder == 1) {
                    bean = list2.get(position);
                    ids[1] = bean.getId();
                } else {
                    bean = list3.get(position);
                    ids[2] = bean.getId();
                }

                region_append += bean.getName();
                currentName = bean.getName();

                // 若为最后一级
                if (folder == 2) {
                    setResult();
                } else {
                    // The chosen item's ID becomes the parent for the next request, and the level
                    // moves up before loading.
                    pid = bean.getId();
                    folder++;
                    getList();
                }
            }
        });
    }

    private void setResult() {
        Intent intent = new Intent();
        // Example: after picking A, B and C with IDs 11, 22 and 33, type 1 returns region ABC and
        // other types return C; both get ids {11, 22, 33}.
        if (business_type == 1) {
            intent.putExtra("region", region_append);
        } else {
            intent.putExtra("region", currentName);
        }
        intent.putExtra("ids", ids);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

        super.onClick(v);
    }

    @Override
    public void success(int requestCode, String result) {
        if (requestCode == MConnect.REGIONS) {
            dismissDialog();
            // Both indicators are stopped on every answer, whichever gesture started the request.
            smartRefreshLayout.finishLoadmore();
            smartRefreshLayout.finishRefresh();

            try {
                RegionsResult regionsResult = MGson.fromJson(result, RegionsResult.class);
                if (regionsResult.getStatus() == 1) {
                    // Results are appended to the current level's list, and that list is handed to
                    // the adapter.
                    if (folder == 0) {
                        list.addAll(regionsResult.getData());
                        adapter.dataChange(list);
                    } else if (folder == 1) {
                        list2.addAll(regionsResult.getData());
                        adapter.dataChange(list2);
                    } else {
                        list3.addAll(regionsResult.getData());
                        adapter.dataChange(list3);
                    }

                    // 若级数最后一级则无数据，传数据
                    if (regionsResult.getData().size() == 0) {
                        setResult();
                    }
                } else {
                    // A non-success status also ends the selection with what has been chosen so
                    // far.
                    setResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showDataErrorToast();
            }
        }

        super.success(requestCode, result);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Refresh clears only the current level's list and asks again for the same parent.
        if (folder == 0) {
            list = new ArrayList<>();
            adapter.dataChange(list);
        } else if (folder == 1) {
            list2 = new ArrayList<>();
            adapter.dataChange(list2);
        } else {
            list3 = new ArrayList<>();
            adapter.dataChange(list3);
        }

        getList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

    }
}
