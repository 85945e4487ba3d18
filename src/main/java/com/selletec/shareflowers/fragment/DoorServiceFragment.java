/*
 * Shows the door service list under a visible title bar, loading the whole list in one request
 * with pull-to-refresh and no paging. onCreateView sets up the refresh layout and adapter, then
 * sends the request. success appends the returned entries to the list the adapter shows. Refresh
 * replaces that list with an empty one before asking again.
 */
package com.selletec.shareflowers.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.DoorServiceAdapter;
import com.selletec.shareflowers.pub.base.MyFragmentBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.ServiceListResult;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

public class DoorServiceFragment extends MyFragmentBase implements OnRefreshLoadmoreListener {
    private ListView listView;
    private DoorServiceAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    private ArrayList<ServiceListResult.DataBean> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_listview, null);
        // The title bar in the shared list layout is made visible here and given this screen's
        // title.
        ViewTools.setVisible(view, R.id.title_layout);
        ViewTools.setStringToTextView(view, R.id.title_text, "上门服务");

        smartRefreshLayout = view.findViewById(R.id.smart_layout);
        // Load-more is turned off because the service list request takes no page, and onLoadmore
        // is left empty to match.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);

        listView = view.findViewById(R.id.listview);
        adapter = new DoorServiceAdapter(getContext(), list, fb);
        listView.setAdapter(adapter);

        getList();
        return view;
    }

    private void getList() {
        showDialog();
        connect.getServiceList(this);
    }

    @Override
    public void success(int requestId, String result) {
        switch (requestId) {
            // service list response
            case MConnect.SERVICE_LIST:
                dismissDialog();
                // Both finish calls run so whichever indicator is active stops. A status other
                // than 1 leaves the list as it was.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadmore();

                try {
                    ServiceListResult serviceListResult = MGson.fromJson(result, ServiceListResult.class);
                    if (serviceListResult.getStatus() == 1) {
                        list.addAll(serviceListResult.getData());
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
    public void onRefresh(RefreshLayout refreshlayout) {
        // Without a fresh list, the refreshed response would be appended after the old entries and
        // show them twice.
        list = new ArrayList<>();
        adapter.dataChange(list);
        getList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

    }
}
