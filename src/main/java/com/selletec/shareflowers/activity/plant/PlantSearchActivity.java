/*
 * Shows a searchable, paged list of plants that can be chosen again, filled by PLANT_RESELECT_LIST
 * replies into a list shared with PlantAdapter. A search or a pull to refresh resets to page 1
 * with an empty list, and load-more asks for the next page. Each reply appends its rows and,
 * whether it succeeds or fails, stops the refresh indicators. Choosing the no-plant row returns
 * RESULT_OK with hasData false.
 */
package com.selletec.shareflowers.activity.plant;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.PlantAdapter;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.SeasonListResult;
import com.sellevia.kiralibrary.tools.MGson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

public class PlantSearchActivity extends MyActivityBase implements OnRefreshLoadmoreListener {
    private EditText seachEdit;
    private ListView listView;
    private TextView tvEmpty;
    private String keyword;
    private ArrayList<SeasonListResult.DataBeanX.DataBean> list = new ArrayList<>();
    private PlantAdapter adapter;
    /**
     * Page numbers start at 1, and each load-more request increments the page before sending.
     */
    private int page = 1;
    private SmartRefreshLayout smartRefreshLayout;


    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_listview_search);
        setDarkStatusTextColor(true);
    }

    @Override
    public void initModule() {
        setBackBtn();

        seachEdit = findViewById(R.id.search_edit);
        listView = findViewById(R.id.listview);
        tvEmpty = findViewById(R.id.tv_empty);
        adapter = new PlantAdapter(this, list, fb);
        listView.setAdapter(adapter);

        smartRefreshLayout = findViewById(R.id.smart_layout);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        smartRefreshLayout.setEnableLoadmore(true);
        smartRefreshLayout.setEnableRefresh(true);
    }

    @Override
    public void initData() {
        getList();
    }

    private void getList() {
        showDialog();
        // keyword is null until the first search, so the first load sends no search text.
        connect.getPlantReselectList(page, keyword, this);
    }

    @Override
    public void setSpecialListener() {
        seachEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = seachEdit.getText().toString().trim();
                    page = 1;
                    // The adapter is given a new list so the old rows disappear, and later replies
                    // append to this same instance.
                    list = new ArrayList<>();
                    adapter.dataChange(list);
                    getList();
                }
                // Returning false lets the default handling of the editor action go on.
                return false;
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.no_plant_layout) {
            Intent intent = new Intent();
            intent.putExtra("hasData",false);
            setResult(RESULT_OK,intent);
            finish();
        }

        super.onClick(view);
    }

    @Override
    public void success(int requestCode, String json) {
        if (requestCode == MConnect.PLANT_RESELECT_LIST) {
            dismissDialog();
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadmore();
            try {
                SeasonListResult result = MGson.fromJson(json, SeasonListResult.class);
                if (result.getStatus() == 1) {
                    // Rows are appended only when the page has items. An empty page shows the
                    // empty label even when earlier pages already filled the list.
                    if (result.getData() != null && result.getData().getData() != null && result.getData().getData().size() > 0) {
                        list.addAll(result.getData().getData());
                        tvEmpty.setVisibility(View.GONE);
                        adapter.dataChange(list);
                    } else {
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showDataErrorToast();
            }
        }
        super.success(requestCode, json);
    }

    @Override
    public void fail(int requestCode, int errorCode, String result) {
        // A failed page stops the indicators as well.
        if (requestCode == MConnect.PLANT_RESELECT_LIST) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadmore();
        }
        super.fail(requestCode, errorCode, result);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The page is incremented before the request is sent.
        page++;
        getList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        list = new ArrayList<>();
        adapter.dataChange(list);
        getList();
    }
}
