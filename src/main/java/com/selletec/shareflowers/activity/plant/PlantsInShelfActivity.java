/*
 * Shows the plants held on one shelf as a single list fetched from the server. onCreateView reads
 * the shelf id, a count string and a location from the launch bundle. initModule puts the location
 * and count into the header, binds the list to an adapter and hooks up pull-to-refresh. initData
 * and each refresh request the list, and success replaces the shown items with the response. The
 * refresh layout and adapter are created in initModule, so success and fail rely on it having run
 * first.
 */
package com.selletec.shareflowers.activity.plant;

import android.os.Bundle;
import android.widget.ListView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.PlantsInShelfAdapter;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.PlantsInShelfListResult;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 花架内植物
 */
public class PlantsInShelfActivity extends MyActivityBase implements OnRefreshLoadmoreListener {
    private ListView listView;
    /**
     * Backing list handed to the adapter; success clears and refills this same instance rather
     * than replacing it.
     */
    private ArrayList<PlantsInShelfListResult.DataBean> list = new ArrayList<>();
    private PlantsInShelfAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Page number sent with each request; nothing in this class changes it, so every request asks
     * for page 1.
     */
    private int page = 1;

    private String location;
    private String numStr;
    private int rackid;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setDarkStatusTextColor(true);
        setContentView(R.layout.activity_listview);

        // Shelf id passed to getFlowerpotInShelfList; getInt yields 0 when the bundle has no such
        // key.
        rackid = bundle.getInt("rackid");
        numStr = bundle.getString("numStr");
        location = bundle.getString("location");
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("花架信息");
        // The count string appears twice: as the right title button text and in tvFlowerNum.
        setRightButton(numStr);
        ViewTools.setVisible(this, R.id.llLocation);
        ViewTools.setVisible(this, R.id.tvFlowerNum);
        ViewTools.setStringToTextView(this, R.id.tvLocation, location);
        ViewTools.setStringToTextView(this, R.id.tvFlowerNum, numStr);

        listView = findViewById(R.id.listview);
        adapter = new PlantsInShelfAdapter(getApplicationContext(), list, fb);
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
        connect.getFlowerpotInShelfList(rackid, page, this);
    }

    @Override
    public void setSpecialListener() {
    }

    @Override
    public void success(int nrequestCode, String returnString) {
        // Responses for other request codes skip this block but still reach super.success below.
        if (nrequestCode == MConnect.FLOWERPOT_IN_SHELF_LIST) {
            // The refresh indicator and spinner are stopped before parsing, so they end even if
            // parsing throws.
            smartRefreshLayout.finishRefresh();
            dismissDialog();
            try {
                PlantsInShelfListResult result = MGson.fromJson(returnString, PlantsInShelfListResult.class);
                // Only status 1 changes the list; any other status leaves the previous items on
                // screen.
                if (result.getStatus() == 1) {
                    List<PlantsInShelfListResult.DataBean> plants = result.getData();
                    // Clear-then-add replaces the whole list with this response, so repeated
                    // refreshes never duplicate rows.
                    list.clear();
                    list.addAll(plants);
                    adapter.dataChange(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showDataErrorToast();
            }
        }
        super.success(nrequestCode, returnString);
    }

    @Override
    public void fail(int ncommandId, int nstatusCode, String returnString) {
        // Only failures of this request reach super.fail; failures with any other command id are
        // dropped here.
        if (ncommandId == MConnect.FLOWERPOT_IN_SHELF_LIST) {
            smartRefreshLayout.finishRefresh();
            dismissDialog();
            super.fail(ncommandId, nstatusCode, returnString);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A pull-down refetches page 1, and success then replaces the list.
        getList();
    }
}
