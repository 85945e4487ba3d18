/*
 * Lists plants recommended for one season, page by page, with pull-to-refresh and load-more. The
 * title and season number come from the launch bundle. initModule hides the location and count
 * header of the shared list layout and binds the adapter. getList requests the current page, and
 * success appends the returned items. Refresh resets to page 1 with an empty list, while load-more
 * advances the page so results accumulate.
 */
package com.selletec.shareflowers.activity.plant;

import android.os.Bundle;
import android.widget.ListView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.PlantAdapter;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.SeasonListResult;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

/**
 * 季节推荐
 */
public class SeasonActivity extends MyActivityBase implements OnRefreshLoadmoreListener {
    private ListView listView;
    private ArrayList<SeasonListResult.DataBeanX.DataBean> list = new ArrayList<>();
    private PlantAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    private int page = 1;

    /**
     * Season code passed unchanged to getSeasonPlantList; getInt gives 0 when the bundle lacks it.
     */
    private int season;
    private String title;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_listview);
        setDarkStatusTextColor(true);

        title = bundle.getString("title");
        season = bundle.getInt("season");
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle(title);
        // The shared activity_listview layout carries a location row and a count that this screen
        // does not use.
        ViewTools.setGone(this, R.id.llLocation);
        ViewTools.setGone(this, R.id.tvFlowerNum);

        listView = findViewById(R.id.listview);
        adapter = new PlantAdapter(getApplicationContext(), list, fb);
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
        connect.getSeasonPlantList(season, page, this);
    }

    @Override
    public void setSpecialListener() {
    }

    @Override
    public void success(int nrequestCode, String returnString) {
        if (nrequestCode == MConnect.SEASON_PLANT_LIST) {
            dismissDialog();
            // Both indicators are finished whichever gesture started the request, since one
            // handler serves refresh and load-more alike.
            smartRefreshLayout.finishLoadmore();
            smartRefreshLayout.finishRefresh();
            try {
                SeasonListResult result = MGson.fromJson(returnString, SeasonListResult.class);
                if (result.getStatus() == 1) {
                    // Appends rather than replaces: page 1 fills the emptied list, page 2 adds
                    // after it, and so on.
                    list.addAll(result.getData().getData());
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
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is incremented before the request, e.g. from 1 to 2, and success appends what
        // that page returns.
        page++;
        getList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A new empty list goes to the adapter before the request, so old rows vanish at once and
        // page 1 is not appended onto them.
        page = 1;
        list = new ArrayList<>();
        adapter.dataChange(list);
        getList();
    }
}
