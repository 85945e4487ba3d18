/*
 * Shows the user's messages in a paged list with pull-to-refresh and load-more. page starts at 1;
 * load-more advances it and refresh resets it. Each fetch appends the returned rows to list, which
 * the adapter displays.
 */
package com.selletec.shareflowers.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.MessageAdapter;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.MyMessageResult;
import com.sellevia.kiralibrary.tools.MGson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

/**
 *我的消息
 */
public class MyMessageActivity extends MyActivityBase implements OnRefreshLoadmoreListener {
    private ListView listView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * The adapter is built with this list, but refresh swaps in a new one, so every change is
     * pushed back through dataChange.
     */
    private ArrayList<MyMessageResult.DataBeanX.DataBean> list=new ArrayList<>();
    private MessageAdapter adapter;
    /**
     * 1-based number of the page the next request asks for.
     */
    private int page=1;
    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_listview2);
        setDarkStatusTextColor(true);
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("我的消息");
        listView = findViewById(R.id.listview);
        adapter=new MessageAdapter(getApplicationContext(),list);
        listView.setAdapter(adapter);
        smartRefreshLayout=findViewById(R.id.smart_layout);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        smartRefreshLayout.setEnableLoadmore(true);
    }

    @Override
    public void setSpecialListener() {

    }

    @Override
    public void initData() {
        getList();
    }

    private void getList(){
        showDialog();
        connect.getMyMessage(page,this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
        super.onClick(v);
    }

    @Override
    public void success(int code, String json) {
        switch (code) {
            case MConnect.MY_MESSAGE: dismissDialog();
                // Both indicators are stopped on every reply, whichever gesture started it, and
                // before parsing, so a bad reply still ends them.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                try {
                    MyMessageResult result=MGson.fromJson(json,MyMessageResult.class);
                    if (result.getStatus()==1){
                        // Rows are appended, so page 2's rows follow page 1's; after a refresh the
                        // list starts empty, so page 1 begins afresh.
                        list.addAll(result.getData().getData());
                        adapter.dataChange(list);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            default:
                break;
        }
        super.success(code, json);
    }


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page number is raised before the request is sent.
        page+=1;
        getList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page=1;
        // The new empty list goes to the adapter at once, so the old rows disappear before page 1
        // is fetched again.
        list=new ArrayList<>();
        adapter.dataChange(list);
        getList();
    }
}
