/*
 * Shows the user's wallet: a header with the available balance sits above a list of entries taken
 * from the same wallet response, with pull-to-refresh and buttons that open the balance records,
 * recharge and withdrawal screens. initData calls getMyWallet, which shows a progress dialog and
 * sends the request. The reply arrives in success under MConnect.MY_WALLET, which fills the header
 * and appends the entries to list. A refresh, whether pulled by the user or caused by a return
 * from another screen, first swaps in an empty list, so the appended entries never pile onto the
 * old ones.
 */
package com.selletec.shareflowers.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.WalletDepositAdapter;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.MyWalletResult;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyWalletActivity extends MyActivityBase implements OnRefreshLoadmoreListener {
    private ListView listView;
    private View headView;
    private SmartRefreshLayout smartRefreshLayout;
    private  WalletDepositAdapter adapter;
    /**
     * Backing rows for the adapter. success only appends to it and never clears it, so onRefresh
     * must swap in a new empty list before each reload; the first load works because the list
     * starts empty.
     */
    private ArrayList<MyWalletResult.DataBean.FlowerpotUsersBean> list=new ArrayList<>();

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_wallet);
        setDarkStatusTextColor(true);
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("我的钱包");
        setRightButton("余额明细");
        ViewTools.setViewClickListener(this,R.id.recharge_btn,this);
        ViewTools.setViewClickListener(this,R.id.tocash_btn,this);
        listView=findViewById(R.id.listview);
        smartRefreshLayout = findViewById(R.id.smart_layout);
        // Only pull-to-refresh is enabled, and onLoadmore does nothing, so all entries come from
        // the single wallet request.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        adapter = new WalletDepositAdapter(getApplicationContext(),list);
        // The header holds the balance text. It is added before setAdapter, and success writes the
        // balance into it through headView rather than through the activity layout.
        headView= LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_wallet_head,null);
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        getMyWallet();
    }
    /*****************************************************************************
     * 功能函数
     ****************************************************************************/
    private void getMyWallet(){
        showDialog();
        connect.getMyWallet(this);
    }

    /*****************************************************************************
     * View的点击监听
     ****************************************************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right_text://余额明细
                entrance.toBalanceRecordActivity();
                break;
            case R.id.recharge_btn://充值
                // Prints a debug marker before opening the recharge screen, on every tap of the
                // recharge button.
                sPM("rere");
                entrance.toRechargeActivity();
                break;
            case R.id.tocash_btn://提现
                entrance.toTocashActivity();
                break;
        }
        super.onClick(v);
    }

    /*****************************************************************************
     * 网络请求的数据接收
     ****************************************************************************/
    @Override
    public void success(int tag, String msg) {
        switch (tag){
            case MConnect.MY_WALLET://我的钱包
                dismissDialog();
                // Both finish calls run before parsing, so the refresh indicator stops even when
                // the reply fails to parse or has a status other than 1.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                try {
                    MyWalletResult result=MGson.fromJson(msg,MyWalletResult.class);
                    // A status other than 1 leaves the balance and the list unchanged with no
                    // message; only a parse exception shows the data error toast.
                    if(result.getStatus()==1){
                        ViewTools.setStringToTextView(headView,R.id.balance_text,result.getData().getAvailable_amount());
                        List<MyWalletResult.DataBean.FlowerpotUsersBean> flowerpotUsers=result.getData().getFlowerpotUsers();
                        list.addAll(flowerpotUsers);
                        adapter.dataChange(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        super.success(tag, msg);
    }

    /*****************************************************************************
     * 相关监听的设置
     ****************************************************************************/
    @Override
    public void setSpecialListener() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==Activity.RESULT_OK&&requestCode== ActivityEntrance.WALLET_CODE){
            // Reuses the pull-to-refresh path, so the list is emptied before the wallet is fetched
            // again.
            onRefresh(smartRefreshLayout);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The new list goes to the adapter at once, so the old rows disappear while the request is
        // pending; success later appends into this same instance.
        list=new ArrayList<>();
        adapter.dataChange(list);
        getMyWallet();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

    }
}
