/*
 * Lists the user's saved addresses and lets the user pick, set as default, edit, delete or add
 * one. getList shows a progress dialog and requests the list, and success fills the shared list
 * and refreshes the adapter. A successful default or delete reply, or an OK result from the
 * add/edit screen, goes through onRefresh, which clears the list and requests it again. Picking an
 * address returns it to the caller under "addressData" and closes the screen.
 */
package com.selletec.shareflowers.activity.my.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.AddressAdapter;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.AddressListResult;
import com.selletec.shareflowers.pub.result.AddressResult;
import com.selletec.shareflowers.pub.result.Result;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

public class AddressManagerActivity extends MyActivityBase implements OnRefreshLoadmoreListener {
    private SmartRefreshLayout smartRefreshLayout;
    private ListView listView;
    /**
     * Backing data for the adapter; onRefresh swaps in a new empty list and hands it to the
     * adapter before each reload, and the list reply appends to it.
     */
    private ArrayList<AddressResult> list = new ArrayList<>();
    private AddressAdapter adapter;

    @Override
    public void onCreateView(Bundle bundle) {
        setContentView(R.layout.activity_address_manager);
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("收货地址");

        ViewTools.setViewClickListener(this, R.id.post_btn, this);
        listView = findViewById(R.id.listview);
        adapter = new AddressAdapter(getApplicationContext(), list);
        listView.setAdapter(adapter);
        smartRefreshLayout = findViewById(R.id.smart_layout);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        smartRefreshLayout.setEnableLoadmore(true);
    }

    @Override
    public void initData() {
        // The first load runs once the screen is set up; later loads come only from onRefresh.
        getList();
    }

    private void getList() {
        showDialog();
        connect.getAddressList(this);
    }

    @Override
    public void setSpecialListener() {
        adapter.setAddressManagerClickListener(new AddressAdapter.AddressManagerClickListener() {
            @Override
            public void onManagerClick(int type, final AddressResult entity) {
                // The adapter reports the action as a type code: 0 pick, 1 set default, 2
                // edit, 3 delete.
                switch (type) {
                    case 0:
                        Intent intent = new Intent();
                        // Returns the whole address object so the caller can show it without
                        // another request.
                        intent.putExtra("addressData", entity);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case 1:
                        showDialog();
                        // The reply arrives in success under SET_ADDRESS_DEFAULT and triggers a
                        // reload on status 1.
                        connect.setAddressDefault(entity.getId(), AddressManagerActivity.this);
                        break;
                    case 2:
                        // Opens the form in edit mode with this entity; when it finishes with
                        // RESULT_OK under ADDRESS_CODE, onActivityResult reloads the list.
                        entrance.toAddAddressActivity(entity);
                        break;
                    case 3:
                        showDialog();
                        // The list reloads when the DEL_ADDRESS reply reports status 1.
                        connect.delAddress(entity.getId(), AddressManagerActivity.this);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_btn:
                // Passing null opens the form in create mode.
                entrance.toAddAddressActivity(null);
                break;
        }
        super.onClick(v);
    }

    @Override
    public void success(int tag, String body) {
        switch (tag) {
            case MConnect.SET_ADDRESS_DEFAULT://修改地址列表后刷新
                dismissDialog();
                try {
                    Result parseResult = MGson.fromJson(body, Result.class);
                    showShortToast(parseResult.getInfo());
                    if (parseResult.getStatus() == 1) {
                        // Reloading rather than patching one row means the default flag on every
                        // row comes from the server.
                        onRefresh(smartRefreshLayout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.ADDRESS_LIST://获取地址
                dismissDialog();
                // The refresh indicator is closed before parsing, so it stops even when the reply
                // cannot be parsed.
                smartRefreshLayout.finishRefresh();
                try {
                    AddressListResult parseResult = MGson.fromJson(body, AddressListResult.class);
                    if (parseResult.getStatus() == 1) {
                        // Appends to the list; onRefresh has already emptied it, so a reload does
                        // not duplicate rows.
                        list.addAll(parseResult.getData());
                        adapter.dataChange(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.DEL_ADDRESS://修改地址列表后刷新
                dismissDialog();
                try {
                    Result parseResult = MGson.fromJson(body, Result.class);
                    showShortToast(parseResult.getInfo());
                    if (parseResult.getStatus() == 1) {
                        onRefresh(smartRefreshLayout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        super.success(tag, body);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A fresh list, passed to the adapter at once, clears the rows while the new request is in
        // flight.
        list = new ArrayList<>();
        adapter.dataChange(list);
        getList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The list comes in one page, so there is nothing more to load.
        refreshLayout.finishLoadmore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case ActivityEntrance.ADDRESS_CODE:
                        onRefresh(smartRefreshLayout);
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
