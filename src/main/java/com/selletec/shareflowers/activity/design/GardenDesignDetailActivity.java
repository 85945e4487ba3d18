/*
 * Shows one garden design's details and leads on to buying it. The design id and its style, type
 * and area codes are read from the intent bundle in onCreateView. initData sends them in a detail
 * request, and success fills the views from the first record of the reply. That record's price is
 * kept in money, and the buy button forwards the three codes and the price only once a price has
 * been stored.
 */
package com.selletec.shareflowers.activity.design;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.GardenDesignDetailResult;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;

import java.util.List;

/**
 * 花园设计详情
 */
public class GardenDesignDetailActivity extends MyActivityBase {

    private int design_id;
    private int design_style;
    private int design_type;
    private int design_area;

    private GardenDesignDetailResult.DataBeanX data;
    /**
     * Price string from the bound detail; it stays null until a reply with a record arrives, so
     * until then the buy button does nothing.
     */
    private String money;
    private ImageView designImg;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_garden_design_detail);
        setDarkStatusTextColor(true);

        // A key missing from the bundle reads as 0 from Bundle.getInt, which stops the request in
        // initData.
        design_id = UsualTools.getIntentBundle(getActivity()).getInt("design_id");
        design_style = UsualTools.getIntentBundle(getActivity()).getInt("design_style");
        design_type = UsualTools.getIntentBundle(getActivity()).getInt("design_type");
        design_area = UsualTools.getIntentBundle(getActivity()).getInt("design_area");
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("花园设计");
        designImg = findViewById(R.id.ivDesignImg);

    }

    @Override
    public void initData() {
        UsualTools.showPrintMsg("GardenDesignDetailActivity  design_style="+design_style+"  design_type = "+design_type+"  design_area= "+design_area+"  design_id="+ design_id);
        // The request is sent only when style, type and area are all positive; design_id is not
        // checked. Example: with area 0 no request goes out, so the page stays empty and buy stays
        // inert.
        if (design_type>0 && design_style>0 && design_area>0){
            connect.getGardenDesignDetail(design_id,design_style,design_type,design_area,this);
        }
    }

    @Override
    public void setSpecialListener() {
        ViewTools.setViewClickListener(this, R.id.btnBuy, this);
    }

    @Override
    public void success(int tag, String result) {
        switch (tag) {
            case MConnect.GARDEN_DESIGN_DETAIL: // design detail
                UsualTools.showPrintMsg("GardenDesignDetailActivity  result="+result);
                try {
                    GardenDesignDetailResult designDetailResult = MGson.fromJson(result,GardenDesignDetailResult.class);
                    // A status other than 1, null data or a parse exception leaves the views
                    // untouched; errors are only printed, with no toast.
                    if (designDetailResult.getStatus()==1){
                        data = designDetailResult.getData();
                        if (data!=null){
                            bindData(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        super.success(tag, result);
    }

    /**
     * Only the first element of the inner list is used; a null or empty list binds nothing and
     * leaves money unset.
     */
    private void bindData(GardenDesignDetailResult.DataBeanX data) {
        List<GardenDesignDetailResult.DataBeanX.DataBean> listData = data.getData();
        if (listData!=null&&listData.size()>0){
            GardenDesignDetailResult.DataBeanX.DataBean dataBean = listData.get(0);
            String image = dataBean.getDesign_image();
            // An empty image URL skips loading, and the image view keeps whatever the layout gives
            // it.
            if (!TextUtils.isEmpty(image)){
                Glide.with(this).load(image).into(designImg);
            }
            String des = dataBean.getContent();
            ViewTools.setStringToTextView(this,R.id.tvDesignDes,des);
            GardenDesignDetailResult.DataBeanX.DataBean.CategoryStyleBean style = dataBean.getCategory_style();
            // Each category name is written only when its bean is present, so a missing one leaves
            // its text view unchanged.
            if (style!=null){
                String styleName = style.getName();
                ViewTools.setStringToTextView(this,R.id.tvDesignStyle,styleName);
            }
            GardenDesignDetailResult.DataBeanX.DataBean.CategoryTypeBean type = dataBean.getCategory_type();
            if (type!=null){
                String typeName  = type.getName();
                ViewTools.setStringToTextView(this,R.id.tvDesignType,typeName);
            }
            GardenDesignDetailResult.DataBeanX.DataBean.CategoryAreaBean area = dataBean.getCategory_area();
            if (area!=null) {
                String areaName = area.getName();
                ViewTools.setStringToTextView(this, R.id.tvDesignArea, areaName);
            }
            String price = dataBean.getPrice();
            // The price is shown with a ￥ prefix, so "128" displays as "￥128", while the raw
            // string is kept for the purchase.
            ViewTools.setStringToTextView(this,R.id.tvDesignFree,"￥"+price);
            money = price;
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnBuy:
                if (!TextUtils.isEmpty(money)){
                    entrance.toGardenDesignBuyActivity(design_style, design_type, design_area, money);
                }
                break;
        }

        super.onClick(v);
    }
}
