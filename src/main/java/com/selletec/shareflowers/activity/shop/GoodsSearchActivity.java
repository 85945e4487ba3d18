/*
 * Searches goods by keyword and lists the matches. initModule builds the list with a
 * GoodsSearchAdapter over the shared list and turns off the pull-to-refresh and load-more
 * gestures. The keyboard search action set up in setSpecialListener clears the list, shows a
 * dialog and sends the keyword through connect.searchGoods, passing this activity. success then
 * handles the reply tagged MConnect.SEARCH_GOODS by appending the parsed items and redrawing.
 * setSpecialListener needs initModule to have run first, since it uses seachEdit.
 */
package com.selletec.shareflowers.activity.shop;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.GoodsSearchAdapter;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.SearchGoodsResult;
import com.sellevia.kiralibrary.tools.MGson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

public class GoodsSearchActivity extends MyActivityBase implements OnRefreshLoadmoreListener{

    private EditText seachEdit;
    private ListView listView;
    private GoodsSearchAdapter adapter;
    /**
     * Shared with the adapter: each search swaps in a fresh list and hands it to the adapter, and
     * success appends into that same object.
     */
    private ArrayList<SearchGoodsResult.DataBeanX.DataBean> list = new ArrayList<>();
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

        adapter = new GoodsSearchAdapter(this, list, fb);
        listView.setAdapter(adapter);

        this.smartRefreshLayout = findViewById(R.id.smart_layout);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        // Results come as a single batch, so both gestures are switched off here and their
        // callbacks below are left empty.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setEnableRefresh(false);
    }

    @Override
    public void initData() {}

    @Override
    public void setSpecialListener() {
        seachEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = seachEdit.getText().toString().trim();
                    // Trimmed input that is empty, such as "   ", shows a toast asking for search
                    // text and sends no request.
                    if(keyWord.equals("")){
                        showShortToast("请输入搜索内容");
                        return false;
                    }

                    // Replacing the list before the request clears the previous results, so a
                    // second keyword shows only its own matches and does not add to the first.
                    list = new ArrayList<>();
                    adapter.dataChange(list);
                    getList(keyWord);
                }
                return false;
            }
        });
    }

    private void getList(String name) {
        showDialog();
        connect.searchGoods(name, this);
    }

    @Override
    public void success(int what, String result) {
        if(what == MConnect.SEARCH_GOODS) {
            // The dialog closes before parsing, so it goes away even when the body cannot be
            // parsed and the data error toast is shown.
            dismissDialog();
            try {
                SearchGoodsResult entity = MGson.fromJson(result, SearchGoodsResult.class);
                // Only a status of 1 adds results; any other status leaves the just-cleared list
                // empty with no message.
                if (entity.getStatus() == 1) {
                    list.addAll(entity.getData().getData());
                    adapter.dataChange(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showDataErrorToast();
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

    }
}
