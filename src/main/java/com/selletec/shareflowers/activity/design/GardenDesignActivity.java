/*
 * Shows a paged list of garden designs that can be narrowed by three filters (style, type and
 * area), each picked from one shared drop-down panel. On start it requests the filter options and
 * the first page together. Both replies come back through success and are told apart by their tag.
 * The chosen filter ids and page go out with every list request, so a pick or a pull-to-refresh
 * sets page back to 1 and a load-more raises it. lastSelect records which filter the panel is
 * showing, and both select() and the panel's item handler depend on it.
 */
package com.selletec.shareflowers.activity.design;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.GardenDesignAdapter;
import com.selletec.shareflowers.adapter.SelectAdapter;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.entity.SelectEntity;
import com.selletec.shareflowers.pub.result.DesignListResult;
import com.selletec.shareflowers.pub.result.DesignOptionsResult;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class GardenDesignActivity extends MyActivityBase implements OnRefreshLoadmoreListener,
        AdapterView.OnItemClickListener {

    /**
     * listView shows the designs; selectListView is the drop-down inside the select_layout panel
     * and is reused for all three filters.
     */
    private ListView listView, selectListView;
    private GardenDesignAdapter adapter;
    private SelectAdapter selectAdapter;

    /**
     * Rows from every page loaded since the last reset, in order; a tapped row's position indexes
     * straight into this list.
     */
    private ArrayList<DesignListResult.DataBeanX.DataBean> list = new ArrayList<>();

    /**
     * styleList, typeList and areaList are filled from the options reply, each entry holding an
     * option id as its int value and its name as text.
     */
    private ArrayList<SelectEntity> styleList = new ArrayList<>();

    private ArrayList<SelectEntity> typeList = new ArrayList<>();

    private ArrayList<SelectEntity> areaList = new ArrayList<>();

    /**
     * 1-based page number sent with each list request; a reply for page 1 replaces the rows, any
     * higher page appends.
     */
    private int page = 1;

    /**
     * Filter ids sent with each list request; they stay 0 until the user picks an option for that
     * filter.
     */
    private int style, type, area;

    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Filter the panel currently shows: 1 style, 2 type, 3 area, set by select(); it is 0 until
     * the panel is first opened.
     */
    private int lastSelect;


    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_garden_design);
        setDarkStatusTextColor(true);
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("花园设计");
        setRightButton("我的设计");

        listView = findViewById(R.id.listview);
        adapter = new GardenDesignAdapter(getApplicationContext(), list, fb);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        selectListView = findViewById(R.id.select_listview);
        // The drop-down starts bound to styleList; select() swaps in the list of whichever filter
        // is opened.
        selectAdapter = new SelectAdapter(getApplicationContext(), styleList);
        selectListView.setAdapter(selectAdapter);

        smartRefreshLayout = findViewById(R.id.smart_layout);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        // Pull-down refresh and load-more both report to this activity through onRefresh and
        // onLoadmore.
        smartRefreshLayout.setEnableLoadmore(true);

        // All four areas send clicks to onClick; tapping select_layout itself closes the panel.
        ViewTools.setViewClickListener(this, R.id.style_layout, this);
        ViewTools.setViewClickListener(this, R.id.type_layout, this);
        ViewTools.setViewClickListener(this, R.id.area_layout, this);
        ViewTools.setViewClickListener(this, R.id.select_layout, this);

    }

    /**
     * Copies each option's id and name into a new SelectEntity appended to styleList; initType and
     * initArea do the same for their lists. Nothing is cleared first, so a second options reply
     * would add the same entries again.
     */
    private void initStyle(List<DesignOptionsResult.DataBean.StyleBean> style) {
        for (DesignOptionsResult.DataBean.StyleBean bean : style) {
            SelectEntity entity = new SelectEntity();
            entity.setIntValue(bean.getId());
            entity.setValue(bean.getName());
            styleList.add(entity);
        }
    }

    private void initType(List<DesignOptionsResult.DataBean.StyleBean> type) {
        for (DesignOptionsResult.DataBean.StyleBean bean : type) {
            SelectEntity entity = new SelectEntity();
            entity.setIntValue(bean.getId());
            entity.setValue(bean.getName());
            typeList.add(entity);
        }
    }

    private void initArea(List<DesignOptionsResult.DataBean.StyleBean> area) {
        for (DesignOptionsResult.DataBean.StyleBean bean : area) {
            SelectEntity entity = new SelectEntity();
            entity.setIntValue(bean.getId());
            entity.setValue(bean.getName());
            areaList.add(entity);
        }
    }

    @Override
    public void initData() {

        // The options and the first page are requested together, and neither waits for the other.
        connect.getDesignOptions(GardenDesignActivity.this);
        getList();
    }

    private void getList() {
        // This dialog is closed in success when the design-list reply arrives.
        showDialog();
        connect.getDesignList(style, type, area, page, this);
    }

    @Override
    public void setSpecialListener() {
        selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // lastSelect tells which list the tapped position belongs to, since one drop-down
                // serves all three filters.
                switch (lastSelect) {
                    case 1:
                        mOnItemClick(styleList, position);
                        SelectEntity selectEntity = styleList.get(position);
                        // Storing the id here makes the getList call below filter by it; the
                        // header text shows the option's name.
                        style = selectEntity.getIntValue();
                        String styleName = selectEntity.getValue();
                        UsualTools.showPrintMsg("selectEntity   " + selectEntity);
                        ViewTools.setStringToTextView(GardenDesignActivity.this, R.id.style_text, styleName);
                        break;
                    case 2:
                        mOnItemClick(typeList, position);
                        type = typeList.get(position).getIntValue();
                        String typeName = typeList.get(position).getValue();
                        ViewTools.setStringToTextView(GardenDesignActivity.this, R.id.type_text, typeName);
                        break;
                    case 3:
                        mOnItemClick(areaList, position);
                        area = areaList.get(position).getIntValue();
                        String areaName = areaList.get(position).getValue();
                        ViewTools.setStringToTextView(GardenDesignActivity.this, R.id.area_text, areaName);
                        break;
                }
                //收起三选一选择框
                ViewTools.setImageViewBackround(GardenDesignActivity.this, R.id.style_more_img, R.mipmap.down_more);
                ViewTools.setImageViewBackround(GardenDesignActivity.this, R.id.type_more_img, R.mipmap.down_more);
                ViewTools.setImageViewBackround(GardenDesignActivity.this, R.id.area_more_img, R.mipmap.down_more);
                ViewTools.setGone(GardenDesignActivity.this, R.id.select_layout);
                UsualTools.showPrintMsg("GardenDesignActivity style=" + style + "  type= " + type + "   area= " + area);
                // Any pick reloads from the first page.
                page = 1;
                getList();
            }
        });
    }

    /**
     * Keeps exactly one entry marked: it clears every flag, marks the tapped one and hands the
     * list back to the drop-down so the highlight redraws. position must be inside list.
     */
    private void mOnItemClick(ArrayList<SelectEntity> list, int position) {
        //将所有选项的isSelect设置为unSelect状态
        for (SelectEntity mSelectEntity : list) {
            mSelectEntity.setSelect(false);
        }
        //将点击位置选项的isSelect设为true，即select状态
        list.get(position).setSelect(true);
        //更新下拉列表
        selectAdapter.dataChange(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_text:
                // The right title button opens the user's own designs.
                entrance.toMyPicActivity();
                break;
            case R.id.style_layout:
                select(1, R.id.style_more_img, styleList);
                break;
            case R.id.type_layout:
                select(2, R.id.type_more_img, typeList);
                break;
            case R.id.area_layout:
                select(3, R.id.area_more_img, areaList);
                break;
            case R.id.select_layout:
                // Tapping the panel container closes it and turns all arrows down, without
                // changing any filter or reloading.
                ViewTools.setImageViewBackround(GardenDesignActivity.this, R.id.style_more_img, R.mipmap.down_more);
                ViewTools.setImageViewBackround(GardenDesignActivity.this, R.id.type_more_img, R.mipmap.down_more);
                ViewTools.setImageViewBackround(GardenDesignActivity.this, R.id.area_more_img, R.mipmap.down_more);
                ViewTools.setGone(GardenDesignActivity.this, R.id.select_layout);
                break;
        }
        super.onClick(v);
    }

    /**
     * Opens, switches or closes the drop-down for one filter; select is its code 1–3 and layoutId
     * its arrow image. Example: panel hidden, tap style, then the style arrow turns up, the panel
     * shows and lastSelect is 1; tap type while open and the panel stays, now listing typeList
     * with the type arrow up; tap type again and, since lastSelect is 2, the panel closes with all
     * arrows down.
     */
    private void select(int select, int layoutId, ArrayList<SelectEntity> list) {

        // All arrows are reset first, so at most one points up afterwards.
        ViewTools.setImageViewBackround(GardenDesignActivity.this, R.id.style_more_img, R.mipmap.down_more);
        ViewTools.setImageViewBackround(GardenDesignActivity.this, R.id.type_more_img, R.mipmap.down_more);
        ViewTools.setImageViewBackround(GardenDesignActivity.this, R.id.area_more_img, R.mipmap.down_more);
        selectAdapter.dataChange(list);
        //若选择框是展开的
        if (ViewTools.isShow(GardenDesignActivity.this, R.id.select_layout)) {
            //与上次选择相同则收起，否则只需要改变图片即可
            if (lastSelect == select) {
                ViewTools.setGone(GardenDesignActivity.this, R.id.select_layout);
            } else {
                ViewTools.setImageViewBackround(GardenDesignActivity.this, layoutId, R.mipmap.return_top1);
            }
        } else {//选择框没有展开
            ViewTools.setImageViewBackround(GardenDesignActivity.this, layoutId, R.mipmap.return_top1);
            ViewTools.setVisible(GardenDesignActivity.this, R.id.select_layout);
        }
        lastSelect = select;
    }

    @Override
    public void success(int tag, String result) {
        switch (tag) {
            case MConnect.DESIGN_LIST: // design list
                dismissDialog();
                // Stops whichever of refresh or load-more started this request; the dialog and
                // both indicators stop even if parsing fails below.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                try {
                    DesignListResult designListResult = MGson.fromJson(result, DesignListResult.class);
                    UsualTools.showPrintMsg("GardenDesignActivity result= " + result);
                    // On any other status the shown rows stay as they were.
                    if (designListResult.getStatus() == 1) {
                        // Page 1 starts the list anew; a load-more reply is appended to it.
                        if (page == 1) {
                            list.clear();
                        }
                        List<DesignListResult.DataBeanX.DataBean> data = designListResult.getData().getData();
                        list.addAll(data);
                        adapter.dataChange(list);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.DESIGN_OPTIONS: // design options
                try {
                    DesignOptionsResult designOptionsResult = MGson.fromJson(result, DesignOptionsResult.class);
                    // The filter lists are filled only on status 1; otherwise they stay empty and
                    // the panel opens with no entries.
                    if (designOptionsResult.getStatus() == 1) {
                        initStyle(designOptionsResult.getData().getStyle());
                        initType(designOptionsResult.getData().getType());
                        initArea(designOptionsResult.getData().getArea());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        super.success(tag, result);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Requests the next page with the current filters; since page is now above 1, the reply is
        // appended.
        page += 1;
        getList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        // The shown rows are emptied right away by handing the adapter a fresh empty list; because
        // page is 1, the reply then fills it.
        list = new ArrayList<>();
        adapter.dataChange(list);
        getList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

        DesignListResult.DataBeanX.DataBean bean = list.get(position);
        // These locals shadow the filter fields, so the detail page gets this row's own style,
        // type and area rather than the current filter.
        int style = bean.getStyle();
        int type = bean.getType();
        int area = bean.getArea();
        int id = bean.getId();
        UsualTools.showPrintMsg("AYIT i=" + position + "   l=" + rowId + "   style=" + style + "   type=" + type + "   area=" + area + "  id=" + id);

        entrance.toGardenDesignDetailActivity(id, style, type, area);
    }
}
