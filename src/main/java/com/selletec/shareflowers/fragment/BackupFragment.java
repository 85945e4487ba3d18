/*
 * Pages through a backup list from the server into a pull-to-refresh ListView. onCreateView builds
 * the adapter around the shared list and sends the first request. success appends each page to
 * that list, load-more asks for the next page, and refresh starts again from page 1 with an empty
 * list. The type set through setType is sent with every request.
 */
package com.selletec.shareflowers.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.MyBackupAdapter;
import com.selletec.shareflowers.pub.base.MyFragmentBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.MyBackupResult;
import com.sellevia.kiralibrary.tools.MGson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

public class BackupFragment extends MyFragmentBase implements OnRefreshLoadmoreListener {

    private ListView listView;
    private MyBackupAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;

    private ArrayList<MyBackupResult.DataBeanX.DataBean> list = new ArrayList<>();
    /**
     * page is the next page to request and starts at 1. type stays 0 unless setType runs before
     * onCreateView sends the first request.
     */
    private int page = 1, type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_listview, null);
        listView = view.findViewById(R.id.listview);
        adapter = new MyBackupAdapter(getContext(), list, fb);
        listView.setAdapter(adapter);
        smartRefreshLayout = view.findViewById(R.id.smart_layout);
        smartRefreshLayout.setEnableLoadmore(true);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        getList();
        return view;
    }

    private void getList() {
        showDialog();
        connect.getMyBackup(type, page, this);
    }

    @Override
    public void success(int requestId, String result) {
        switch (requestId) {
            // backup list response
            case MConnect.MY_BACKUP:
                dismissDialog();
                // Both finish calls run whichever gesture started the request, so the spinning
                // indicator stops either way. A status other than 1 appends nothing.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                try {
                    MyBackupResult backupResult = MGson.fromJson(result, MyBackupResult.class);
                    if (backupResult.getStatus() == 1) {
                        list.addAll(backupResult.getData().getData());
                        adapter.dataChange(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;

        }
        super.success(requestId, result);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The counter rises before the request, so after two load-more gestures on a fresh list,
        // page is 3.
        page++;
        getList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        // A new list is handed to the adapter first, so the old rows vanish at once and the next
        // response appends to the new list.
        list = new ArrayList<>();
        adapter.dataChange(list);
        getList();
    }
}
