/*
 * Shows one kind of balance record as a paged, pull-to-refresh list with an empty-state label. The
 * record kind set through setRecordType picks which request getList sends. All three response ids
 * are parsed as BalanceRecordResult and appended to the same list the adapter shows. Load-more
 * raises the page and asks again; refresh resets to page 1 with an empty list.
 */
package com.selletec.shareflowers.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.BalanceRecordAdapter;
import com.selletec.shareflowers.pub.base.MyFragmentBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.BalanceRecordResult;
import com.sellevia.kiralibrary.tools.MGson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

public class BalanceRecordFragment extends MyFragmentBase implements OnRefreshLoadmoreListener {

    private ListView listView;
    private BalanceRecordAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * getList reads this on every request, so it must be set before onCreateView sends the first
     * one. It stays 0 otherwise.
     */
    private int recordType;
    private int page = 1;
    private ArrayList<BalanceRecordResult.DataBeanX.DataBean> list = new ArrayList<>();
    private TextView mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_listview, null);
        listView = view.findViewById(R.id.listview);
        // This empty-state label is only updated after a response whose status is 1.
        mEmptyView = view.findViewById(R.id.tv_empty);


        adapter = new BalanceRecordAdapter(getContext(), list);
        listView.setAdapter(adapter);
        smartRefreshLayout = view.findViewById(R.id.smart_layout);
        smartRefreshLayout.setEnableLoadmore(true);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);

        getList();
        return view;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    private void getList() {
        showDialog();
        // Kinds 0 and 1 both send the recharge record request, 2 sends the fee record request and
        // 3 sends the to-cash record request. The current page goes with each.
        switch (recordType) {
            case 0:
                connect.getRechargeRecord(page, this);
                break;
            case 1:
                connect.getRechargeRecord(page, this);
                break;
            case 2:
                connect.getFeeRecord(page, this);
                break;
            case 3:
                connect.getTocashRecord(page, this);
                break;
        }
    }

    @Override
    public void success(int requestId, String result) {
        switch (requestId) {
            // record list responses, handled alike
            case MConnect.RECHARGE_RECORD:
                dismissDialog();
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                try {
                    BalanceRecordResult recordResult = MGson.fromJson(result, BalanceRecordResult.class);
                    if (recordResult.getStatus() == 1) {
                        list.addAll(recordResult.getData().getData());
                        adapter.dataChange(list);
                        mEmptyView.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.FEE_RECORD:
                dismissDialog();
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                try {
                    BalanceRecordResult recordResult = MGson.fromJson(result, BalanceRecordResult.class);
                    if (recordResult.getStatus() == 1) {
                        list.addAll(recordResult.getData().getData());
                        adapter.dataChange(list);
                        mEmptyView.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.TOCASH_RECORD:
                dismissDialog();
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                try {
                    BalanceRecordResult recordResult = MGson.fromJson(result, BalanceRecordResult.class);
                    if (recordResult.getStatus() == 1) {
                        list.addAll(recordResult.getData().getData());
                        adapter.dataChange(list);
                        mEmptyView.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        // Every response, whether handled above or not, is also passed on to the base fragment.
        super.success(requestId, result);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page rises before the request, so a load-more after the first page asks for page 2.
        page++;
        getList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        // Replacing the list instead of clearing it makes the adapter drop the old rows now, and
        // the response appends to the fresh list.
        list = new ArrayList<>();
        adapter.dataChange(list);
        getList();
    }
}
