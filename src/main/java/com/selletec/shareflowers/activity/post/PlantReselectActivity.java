/*
 * Lets the user pick a plant for a flowerpot from a searchable, paged server list, or pick none.
 * Pressing the search key with a keyword resets to page 1 and refetches. Refresh and load-more
 * page through the same keyword, and success appends each page. Tapping a row returns it to the
 * caller as "plantData" with "hasData" true, while the no-plant row returns "hasData" false; both
 * finish with RESULT_OK.
 */
package com.selletec.shareflowers.activity.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.PlantReselectAdapter;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.PlantReselectListResult;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

/**
 * 选择花盆内植物
 */

public class PlantReselectActivity extends MyActivityBase implements OnRefreshLoadmoreListener {
    /**
     * Search box; its trimmed text becomes keyword only when the IME search action fires.
     */
    private EditText seachEdit;
    private ListView listView;
    private ArrayList<PlantReselectListResult.DataBeanX.DataBean> list = new ArrayList<>();
    private PlantReselectAdapter adapter;
    private int page = 1;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Null until the first search, so the first request carries a null keyword; later refreshes
     * and pages keep the last searched keyword.
     */
    private String keyword;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plant_reselect);
        setDarkStatusTextColor(true);
    }

    @Override
    public void initModule() {
        setBackBtn();

        seachEdit = findViewById(R.id.search_edit);

        listView = findViewById(R.id.listview);
        adapter = new PlantReselectAdapter(this, list, fb);
        listView.setAdapter(adapter);

        smartRefreshLayout = findViewById(R.id.smart_layout);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        smartRefreshLayout.setEnableLoadmore(true);
        smartRefreshLayout.setEnableRefresh(true);

        ViewTools.setViewClickListener(this, R.id.no_plant_layout, this);
    }

    @Override
    public void initData() {
        getList();
    }

    private void getList() {
        showDialog();
        connect.getPlantReselectList(page, keyword, this);
    }

    @Override
    public void setSpecialListener() {
        seachEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Other editor actions are ignored, and returning false lets the editor's default
                // handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = seachEdit.getText().toString().trim();
                    page = 1;
                    // A fresh list is swapped in and handed to the adapter, so the new keyword's
                    // results start from an empty screen instead of appending to the old ones.
                    list = new ArrayList<>();
                    adapter.dataChange(list);
                    getList();
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, which holds as long as the adapter shows list in
                // the same order with no header rows.
                PlantReselectListResult.DataBeanX.DataBean bean = list.get(position);
                Intent intent = new Intent();
                intent.putExtra("hasData", true);
                // Putting the bean as an extra compiles only because its type is Serializable or
                // Parcelable.
                intent.putExtra("plantData", bean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.no_plant_layout) {
            Intent intent = new Intent();
            // "hasData" false with no plantData tells the caller that no plant was chosen.
            intent.putExtra("hasData", false);
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onClick(view);
    }

    @Override
    public void success(int nrequestCode, String returnString) {
        if (nrequestCode == MConnect.PLANT_RESELECT_LIST) {
            dismissDialog();
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadmore();
            try {
                PlantReselectListResult result = MGson.fromJson(returnString, PlantReselectListResult.class);
                if (result.getStatus() == 1) {
                    // Items are appended, so page 2 follows page 1 on screen; a status other than
                    // 1 adds nothing.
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
        // Advances the page, e.g. from 1 to 2, and fetches with the current keyword.
        page++;
        getList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The same reset as a new search but keeping the keyword, so a refresh reloads page 1 of
        // the current results.
        page = 1;
        list = new ArrayList<>();
        adapter.dataChange(list);
        getList();
    }
}
