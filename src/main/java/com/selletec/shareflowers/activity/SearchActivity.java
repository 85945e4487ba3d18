/*
 * Shows a paged list of plants matching a search keyword and lets the user refresh or load more
 * pages. The keyboard's search key stores the trimmed text as keyword and restarts from page 1.
 * Load-more increments page and appends the next answer to the same list. page, keyword and list
 * are shared by the listeners and the response handler, and the list indicators are stopped on
 * both success and failure.
 */
package com.selletec.shareflowers.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.SearchAdapter;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.SearchResult;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.sellevia.kiralibrary.view.XListView.XListView;

import java.util.ArrayList;

/**
 * 搜索界面
 */

public class SearchActivity extends MyActivityBase implements XListView.IXListViewListener {

    private XListView listView;
    private EditText searchEdit;
    /**
     * Next page to request; onRefresh resets it to 1 and onLoadMore increments it.
     */
    private int page = 1;
    private ArrayList<SearchResult.DataBean> list = new ArrayList<>();
    private SearchAdapter adapter;
    /**
     * Stays null until the first search, so the first request goes out without a typed keyword.
     */
    private String keyword;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initModule() {
        searchEdit = findViewById(R.id.search_edit);
        ViewTools.setViewClickListener(this, R.id.cancel_text, this);
        listView = findViewById(R.id.listview);
        adapter = new SearchAdapter(this, list, fb);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    @Override
    public void initData() {
        getList();
    }

    /**
     * Asks for a page of the plants matching the keyword; an empty keyword asks for all plants.
     */
    private void getList() {
        showDialog();
        connect.getPlantReselectList(page, keyword, this);
    }

    @Override
    public void setSpecialListener() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        keyword = searchEdit.getText().toString().trim();
                        onRefresh();
                        break;
                }

                // Returning false leaves the action unconsumed, so the system's default handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_text) {
            finish();
        }

        super.onClick(v);
    }

    @Override
    public void success(int requestCode, String result) {
        if (requestCode == MConnect.PLANT_RESELECT_LIST) {
            dismissDialog();
            listView.stopRefresh();
            listView.stopLoadMore();
            try {
                SearchResult searchResult = MGson.fromJson(result, SearchResult.class);
                // Answers with a status other than 1 add nothing, though the indicators above are
                // still stopped.
                if (searchResult.getStatus() == 1) {
                    // Each page is appended; refresh and search start from a new list.
                    list.addAll(searchResult.getData().getData());
                    adapter.dataChange(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showDataErrorToast();
            }
        }
        super.success(requestCode, result);
    }

    @Override
    public void fail(int id, int errorCode, String errorStr) {
        // Stops both indicators on failure too, so they do not keep spinning after a failed page.
        listView.stopRefresh();
        listView.stopLoadMore();
        super.fail(id, errorCode, errorStr);
    }

    @Override
    public void onRefresh() {
        page = 1;
        // The adapter gets a new empty list before the request, so rows from an earlier keyword
        // are gone when page 1 arrives.
        list = new ArrayList<>();
        adapter.dataChange(list);
        getList();
    }

    @Override
    public void onLoadMore() {
        // After pages 1 and 2 the next pull asks for page 3, whose rows success appends to the
        // list.
        page++;
        getList();
    }
}
