/*
 * Shows a list of guide entries from the server, with the stored support phone number above it, in
 * a ListView inside a pull-to-refresh layout that has load-more turned off. getList shows a dialog
 * and sends the GUIDE_LIST request. The reply stops both refresh indicators, appends the returned
 * entries to list and passes the list to the adapter. A pull-to-refresh swaps in an empty list
 * before requesting again, so the old entries are not appended twice.
 */
package com.selletec.shareflowers.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.UserGuideAdapter;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.GuideListResult;
import com.selletec.shareflowers.pub.util.SPUtils;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

public class UserGuideActivity extends MyActivityBase implements OnRefreshLoadmoreListener
{

    /**
     * Grows with each successful reply and is replaced, not cleared, on refresh, so the adapter
     * must always be given the current reference through dataChange.
     */
    private ArrayList<GuideListResult.DataBean> list = new ArrayList<>();
    private UserGuideAdapter adapter;
    private ListView listView;
    private SmartRefreshLayout smartRefreshLayout;

    @Override
    public void onCreateView(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_user_guide);
        setDarkStatusTextColor(true);
    }

    @Override
    public void initModule()
    {
        setBackBtn();
        setMyTitle("用户指南");

        // A missing or empty number leaves phone_text as the layout defines it.
        String phone = SPUtils.getInstance().getString(AppConstant.TAG_SERVICE_TELEPHONE);
        if (!TextUtils.isEmpty(phone))
        {
            ViewTools.setStringToTextView(this, R.id.phone_text, "客服热线:" + phone);
        }
        listView = findViewById(R.id.listview);
        // The adapter starts with the same list object. Later changes reach it only through
        // dataChange.
        adapter = new UserGuideAdapter(getApplicationContext(), list);
        listView.setAdapter(adapter);

        smartRefreshLayout = findViewById(R.id.smart_layout);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        // Load-more is turned off, so only the pull-down gesture triggers a reload and onLoadmore
        // stays empty.
        smartRefreshLayout.setEnableLoadmore(false);

    }

    @Override
    public void initData()
    {
        getList();
    }

    private void getList()
    {
        showDialog();
        connect.getGuildList(this);
    }


    @Override
    public void setSpecialListener()
    {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

        }
        super.onClick(v);
    }

    @Override
    public void success(int stagId, String result)
    {
        if (stagId == MConnect.GUIDE_LIST)
        {
            dismissDialog();
            // The reply does not record what started the request, so both indicators are stopped.
            // This also covers the first load, where neither one is running.
            smartRefreshLayout.finishLoadmore();
            smartRefreshLayout.finishRefresh();
            try
            {
                GuideListResult guideListResult = MGson.fromJson(result, GuideListResult.class);
                if (guideListResult.getStatus() == 1)
                {
                    // The entries are appended, so correct contents depend on onRefresh having
                    // swapped in an empty list first. If the data is null, addAll throws and the
                    // catch shows the data-error toast.
                    list.addAll(guideListResult.getData());
                    adapter.dataChange(list);


                }
            } catch (Exception e)
            {
                e.printStackTrace();
                showDataErrorToast();
            }
        }
        super.success(stagId, result);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout)
    {
        // The adapter is given the empty list at once, so old entries disappear while the new
        // request is loading.
        list = new ArrayList<>();
        adapter.dataChange(list);
        getList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout)
    {

    }


}
