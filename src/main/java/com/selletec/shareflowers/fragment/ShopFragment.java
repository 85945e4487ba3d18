/*
 * Shows goods categories in a list and the goods of the selected category in a paged grid with
 * pull-to-refresh and load-more. On creation it requests the categories; the reply marks the first
 * one selected, stores its id and requests page 1 of its goods. Tapping a category, pulling down
 * or returning OK from goods detail goes through onRefresh, which resets the page to 1, clears the
 * goods and reloads; load-more increments the page and appends. Each goods reply ends both refresh
 * animations, and the header buttons open search or, given a stored token, the post screen.
 */
package com.selletec.shareflowers.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.GoodsAdapter;
import com.selletec.shareflowers.adapter.GoodsCategoryAdapter;
import com.selletec.shareflowers.pub.base.MyFragmentBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.GoodsCategoryResult;
import com.selletec.shareflowers.pub.result.GoodsListResult;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

/**
 * 商城：商品分类与商品列表
 */
public class ShopFragment extends MyFragmentBase implements OnRefreshLoadmoreListener {

    private ListView listView;
    private GridView gridView;
    private GoodsCategoryAdapter cateAdapter;
    private GoodsAdapter adapter;
    /**
     * The category adapter holds this same list, so changes here plus dataChange update the list
     * view.
     */
    private ArrayList<GoodsCategoryResult.DataBean> cateList = new ArrayList<>();
    /**
     * Goods gathered across pages; only onRefresh clears it, so load-more replies append to
     * earlier pages.
     */
    private ArrayList<GoodsListResult.DataBeanX.DataBean> list = new ArrayList<>();
    /**
     * One-based page number sent with the next goods request.
     */
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    /**
     * Sent with every goods request; it stays 0 until the category reply arrives.
     */
    private int category_id;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_shop,null);
        listView = view.findViewById(R.id.listview);
        gridView = view.findViewById(R.id.gridview);
        ViewTools.setViewClickListener(view,R.id.search_layout,this);
        ViewTools.setViewClickListener(view,R.id.post_layout,this);
        refreshLayout = view.findViewById(R.id.smart_layout);
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadmore(true);//是否启用上拉加载功能
        refreshLayout.setOnRefreshLoadmoreListener(this);

        cateAdapter = new GoodsCategoryAdapter(getContext(),cateList);
        listView.setAdapter(cateAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing all flags before setting the tapped one leaves exactly one category
                // highlighted.
                for(GoodsCategoryResult.DataBean dataBean : cateList) {
                    dataBean.setSelect(false);
                }
                cateList.get(position).setSelect(true);
                cateAdapter.dataChange(cateList);
                category_id = cateList.get(position).getId();
                // Calls onRefresh directly so a new category starts from page 1 with an empty
                // grid.
                onRefresh(refreshLayout);
            }
        });
        adapter = new GoodsAdapter(getContext(),list,fb);
        gridView.setAdapter(adapter);
        getGoodsCategory();
        return view;
    }

    private void getGoodsCategory() {
        showDialog();
        connect.getGoodsCategory(this);
    }

    /**
     * Uses the current category_id and page, so callers set those first.
     */
    private void getList() {
        showDialog();
        connect.getGoodsList(category_id,page,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout: // 搜索按钮
                entrance.toGoodsSearchActivity();
                break;
            case R.id.post_layout:  //发布商品
                // TextUtils.isEmpty treats both null and "" as logged out, sending the user to
                // login instead of posting.
                if(TextUtils.isEmpty(KiraHttp.getToken(getActivity()))) {
                    entrance.toLoginActivity(null);
                }else {
                    entrance.toPostActivity1(null);
                }
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    public void success(int what, String result) {
        switch (what) {
            case MConnect.GOODS_CATEGORY:
                try {
                    dismissDialog();
                    GoodsCategoryResult categoryResult = MGson.fromJson(result,GoodsCategoryResult.class);
                    if(categoryResult.getStatus() == 1) {
                        // The first category is selected and its goods requested before cateList
                        // is filled; with no categories no goods request is made.
                        if(categoryResult.getData().size()!=0) {
                            categoryResult.getData().get(0).setSelect(true);
                            category_id = categoryResult.getData().get(0).getId();
                            getList();
                        }
                        cateList.addAll(categoryResult.getData());
                        cateAdapter.dataChange(cateList);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.GOODS_LIST:
                try {
                    dismissDialog();
                    // Both are finished whatever started the request, so either animation stops on
                    // any goods reply.
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    GoodsListResult goodsListResult = MGson.fromJson(result,GoodsListResult.class);
                    if(goodsListResult.getStatus() == 1) {
                        // After onRefresh cleared the list page 1 fills it; later pages append.
                        list.addAll(goodsListResult.getData().getData());
                        adapter.dataChange(list);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        super.success(what, result);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The page moves forward before the request, so the request asks for the next page.
        page++;
        getList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        list.clear();
        getList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                // A successful return from the goods detail reloads the goods from page 1.
                case ActivityEntrance.GOODS_CODE:
                    onRefresh(refreshLayout);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
