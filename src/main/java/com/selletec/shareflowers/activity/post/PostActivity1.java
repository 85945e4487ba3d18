/*
 * Lists the user's plants that can be posted, one server page at a time, and sends a tapped plant
 * to the next posting step. A pull-down refresh resets to page 1 and empties the list, a pull-up
 * load asks for the next page, and each successful reply is appended. A tapped plant goes straight
 * to posting type 1 if it is fostered, to shelf binding if a pedestal was passed in, and otherwise
 * to a dialog that offers posting type 0 or a scan. A scanned code returns through
 * onActivityResult, is fetched, and its reply is checked in success under SCAN. The tapped plant
 * is kept in selectEntity so the dialog and the scan reply can both use it.
 */
package com.selletec.shareflowers.activity.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.PostAdapter;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.dialog.PostTypeDialog;
import com.selletec.shareflowers.pub.result.PedestalImfResult;
import com.selletec.shareflowers.pub.result.SendPlantListResult;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.sellevia.kiralibrary.tools.MGson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

public class PostActivity1 extends MyActivityBase implements OnRefreshLoadmoreListener {
    private ListView listView;
    private PostAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    private PostTypeDialog dialog;
    /**
     * Set by the plant click listener before the dialog can open, so the dialog listener and the
     * SCAN reply both act on the plant tapped last.
     */
    private SendPlantListResult.DataBeanX.DataBean selectEntity;
    private ArrayList<SendPlantListResult.DataBeanX.DataBean> list = new ArrayList<>();
    /**
     * One-based page number: onLoadmore raises it before requesting and onRefresh puts it back to
     * 1.
     */
    private int page = 1;
    /**
     * Stays null when the starting bundle has no pedestalData, and a null value is what sends a
     * non-fostered plant to the post-type dialog.
     */
    private PedestalImfResult.DataBean pedestalData;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_post1);
        setDarkStatusTextColor(true);
        pedestalData = (PedestalImfResult.DataBean) bundle.getSerializable("pedestalData");
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("商品发布");
        listView = findViewById(R.id.listview);
        adapter = new PostAdapter(this, list, fb);
        listView.setAdapter(adapter);
        smartRefreshLayout = findViewById(R.id.smart_layout);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        smartRefreshLayout.setEnableLoadmore(true);
        smartRefreshLayout.setEnableRefresh(true);
        dialog = new PostTypeDialog(this);
        dialog.setPostListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 opens the posting screen for the tapped plant; any other type opens the
                // scanner with 1, and the scanned code comes back under SCAN_CODE.
                if (dialog.getPostType() == 0) {
                    entrance.toPostActivity2(dialog.getPostType(), selectEntity.getId(),
                            selectEntity.getFlowerpot(), selectEntity.getFlowerpot().getFlower());
                } else {
                    entrance.toZxingActivity(1);
                }
            }
        });
    }

    @Override
    public void initData() {
        getList();
    }

    private void getList() {
        // The spinner shown here is closed in success under SEND_PLANT_LIST.
        showDialog();
        connect.getSendPlantList(page, this);
    }

    @Override
    public void setSpecialListener() {
        adapter.setPlantClickListener(new PostAdapter.PlantClickListener() {
            @Override
            public void onPlantClick(SendPlantListResult.DataBeanX.DataBean entity) {
                selectEntity = entity;
                // Checked in order: fostered first, then whether a pedestal came with the screen;
                // only a non-fostered plant with no pedestal reaches the dialog.
                if (entity.getIs_foster() == 1) {
                    entrance.toPostActivity2(1, entity.getId(), entity.getFlowerpot(), entity.getFlowerpot().getFlower());
                } else if(pedestalData == null){
                    dialog.setDialogData(fb, entity.getFlowerpot(), entity.getFlowerpot().getFlower());
                    dialog.show();
                }else{
                    entrance.toBindShelfActivity(2,selectEntity.getId(),selectEntity.getFlowerpot(),pedestalData);
                }
            }
        });
    }

    @Override
    public void success(int what, final String result) {
        switch (what) {
            case MConnect.SEND_PLANT_LIST:
                dismissDialog();
                // Both are finished because the same reply serves a refresh and a load-more, and
                // which one started it is not tracked.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                try {
                    SendPlantListResult response = MGson.fromJson(result, SendPlantListResult.class);
                    if (response.getStatus() == 1) {
                        // Pages are appended, so a refresh has to empty the list first, which
                        // onRefresh does.
                        list.addAll(response.getData().getData());
                        adapter.dataChange(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.SCAN:
                dismissDialog();
                try {
                    PedestalImfResult response = MGson.fromJson(result, PedestalImfResult.class);
                    if (response.getStatus() == 1) {
                        // The scanned base is accepted only when its related type is 2 and it
                        // holds no flowerpot; either failed check shows a toast and leaves the
                        // dialog open.
                        if(response.getData().getRelated_type() == 2){
                            PedestalImfResult.DataBean dataBean = response.getData();
                            if(dataBean.getRelated().getFlowerpot() == null){
                                entrance.toBindShelfActivity(2,selectEntity.getId(),selectEntity.getFlowerpot(),dataBean);
                                dialog.dismiss();
                            }else{
                                showShortToast("请扫描空的花盆底座");
                            }
                        }else{
                            showShortToast("请扫描花盆底座");
                        }
                    } else {
                        showShortToast(response.getInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        super.success(what, result);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        page++;
        getList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        // A new empty list is handed to the adapter at once, so the old rows vanish before page 1
        // arrives.
        list = new ArrayList<>();
        adapter.dataChange(list);
        getList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ActivityEntrance.POST_CODE:
                    // Posting finished on the next screen with RESULT_OK, so this list closes as
                    // well.
                    finish();
                    break;
                case ActivityEntrance.SCAN_CODE:
                    final String url = data.getStringExtra("result");
                    // Only codes with the expected prefix are requested; the spinner closes in
                    // success under SCAN.
                    if (url.startsWith("https://api.backend.example/qr")) {
                        showDialog();
                        KiraHttp.connect(getApplicationContext(), url, MConnect.SCAN, this);
                    } else {
                        showShortToast("非法二维码");
                        // Returning here skips super.onActivityResult for a rejected code.
                        return;
                    }
                    break;
                case ActivityEntrance.PLANT_OPERATE_CODE:
                    // Passes the OK result on to the screen that opened this one.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
