/*
 * Shows one shop item and lets the user choose its options, set a quantity, order it or share it.
 * initData fires two requests: the detail response fills the name, prices, supplier and detail
 * images, and the SKU response builds one block of tappable tags per option group and reads the
 * default stock. Each tag tap records the choice in selectStyleList. Once every group has a value,
 * the chosen value indices are matched against the SKU detail rows to set the price, stock and SKU
 * JSON that the order buttons pass to order creation. The share dialog loads the cover bitmap with
 * Glide and hands it to ShareUtils, which is registered in onStart and unregistered in onDestroy.
 */
package com.selletec.shareflowers.activity.shop;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.entity.SelectEntity;
import com.selletec.shareflowers.pub.listener.OnResponseListener;
import com.selletec.shareflowers.pub.result.GoodsDetailResult;
import com.selletec.shareflowers.pub.result.SKUResult;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.selletec.shareflowers.pub.util.ShareUtils;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 具体的商品信息
 */
public class GoodsDetailActivity extends MyActivityBase implements IWXAPIEventHandler, OnResponseListener {
    /**
     * Item id from the extras; it keys both requests in initData and goes into the share link.
     */
    private int id;
    /**
     * Set only by a detail response with status 1 and passed whole to order creation; post_btn2
     * may overwrite its price with realPrice first.
     */
    private GoodsDetailResult.DataBean data;

    /**
     * Screen width and dimension pixel sizes used by addStyles to decide when a row of tags must
     * wrap.
     */
    private int width, x104, x24, x26;

    /**
     * Holds one entry per option group title, whose value is null until a tag in that group is
     * tapped; re-choosing moves the group's entry to the end.
     */
    private ArrayList<SelectEntity> selectStyleList = new ArrayList<>();
    /**
     * Order quantity, kept between 1 and storeNum by the minus and plus buttons and cut down when
     * a matched SKU has less stock.
     */
    private int piece = 1;
    /**
     * Matched SKU detail row with price and stock removed; it stays an empty object until a full
     * selection matches a row.
     */
    private JSONObject selectSkuValue = new JSONObject();
    /**
     * Option groups from the SKU response; each group's name is a key in the detail rows, its
     * title is the header shown, and its data is the ordered value list.
     */
    private List<SKUResult.DataBean.SkuBean> skus;
    /**
     * Stock limit for the plus button, read first from detail row 0 and then from each matched
     * row; it stays 0 if no stock was read.
     */
    private int storeNum;
    private LinearLayout styleContentLayout, detailPicsLayout;

    /**
     * Detail rows that map each group name to a value index, plus price and stock strings.
     */
    private JSONArray skuDetail;
    /**
     * Price of the matched SKU, or null when the current choices match no row.
     */
    private String realPrice;
    /**
     * Supplier of the item; when it is non-null, post_btn orders at once without the option panel.
     */
    private GoodsDetailResult.DataBean.ShopBean shop;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_detail);

        // bundle is assumed to be populated before this runs.
        id = bundle.getInt("id");

        // These extras serve for sharing until the detail response replaces them with the item's
        // own name and cover.
        shareTitle = bundle.getString("shareTitle");
        shareImg = bundle.getString("shareImg");

        // ShareUtils gets this activity as its listener; the onSuccess, onCancel and onFail
        // callbacks at the end of the class only log.
        wxShare = new ShareUtils(this);
        wxShare.setListener(this);
    }

    private String shareTitle, shareImg;
    @Override
    public void initModule() {

        // Every clickable view is routed to this activity's onClick switch.
        ViewTools.setViewClickListener(this, R.id.title_left_btn, this);
        styleContentLayout = findViewById(R.id.style_content_layout);
        detailPicsLayout = findViewById(R.id.detail_pics_layout);
        ViewTools.setViewClickListener(this, R.id.select_layout, this);
        ViewTools.setViewClickListener(this, R.id.post_btn, this);
        ViewTools.setViewClickListener(this, R.id.post_btn2, this);
        ViewTools.setViewClickListener(this, R.id.cancel_img, this);
        ViewTools.setViewClickListener(this, R.id.del_img, this);
        ViewTools.setViewClickListener(this, R.id.add_img, this);

        //初始化分享按钮
        ViewTools.setViewClickListener(this, R.id.iv_share_product, this);

        //获取屏幕宽度
        width = UsualTools.getScreenWidth(this);
        //每个字所占长度
        x26 = (int) getResources().getDimension(R.dimen.x26);
        //每个标签的padding值
        x104 = (int) getResources().getDimension(R.dimen.x104);
        //每个标签左边距<每行的最左边也存在>
        x24 = (int) getResources().getDimension(R.dimen.x24);
    }

    /**
     * Builds one titled block of tags for an option group and wraps them into rows by estimated
     * width. A tag's width is its character count times x26 plus x104 plus x24. With x26=26,
     * x104=104, x24=24 and width=1080, each two-character tag is 180 wide. The running sums are
     * 180, 360, 540, 720 and 900, so five tags fit; on the sixth the sum reaches 1080, which is
     * not below 1080, so it starts a new row.
     */
    private void addStyles(String name, String title, String[] styles) {
        // Registers the group with a null value, so post_btn2 can ask for it before any tag is
        // tapped.
        refreshStyleList(title, null);
        View parentParent = LayoutInflater.from(this).inflate(R.layout.layout_style_parent_parent, null);
        //加入列标题
        ViewTools.setStringToTextView(parentParent, R.id.title_text, title);
        // vLayout goes to every tag so that a tap resets only this group's tags.
        final LinearLayout vLayout = parentParent.findViewById(R.id.add_style_v_layout);
        LinearLayout hLayout = newHLayout();
        vLayout.addView(hLayout);
        View tvStyle;
        int rowWidth = 0;
        int tagWidth;
        for (String style : styles) {
            tvStyle = newStyle(name, title, style, vLayout);
            tagWidth = style.length() * x26 + x104 + x24;
            if (rowWidth == 0) {
                hLayout.addView(tvStyle);
            } else if ((rowWidth += tagWidth) < width) {
                hLayout.addView(tvStyle);
                // setMarLeft and setMarTop must run after addView, because their cast relies on
                // the LinearLayout params that the parent assigns to a view inflated with no root.
                setMarLeft(tvStyle);
                continue;
            } else {
                hLayout = newHLayout();
                vLayout.addView(hLayout);
                setMarTop(hLayout);
                hLayout.addView(tvStyle);
            }
            // Reached for the very first tag or after a wrap, so the row width restarts at this
            // tag alone.
            rowWidth = tagWidth;
        }
        styleContentLayout.addView(parentParent);
    }

    private LinearLayout newHLayout() {
        return (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_style_parent, null);
    }

    /**
     * Inflates one tag. Its click turns every tag in the group's rows grey, highlights this one,
     * stores the choice under the group title and recomputes price and stock.
     */
    private View newStyle(final String name, final String title, final String style, final LinearLayout vLayout) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.textview_style, null);
        final TextView styleTv = itemView.findViewById(R.id.style_text);
        styleTv.setText(style);
        styleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置选中颜色
                int rowCount = vLayout.getChildCount();
                for (int i = 0; i < rowCount; i++) {
                    LinearLayout child = (LinearLayout) vLayout.getChildAt(i);
                    int tagCount = child.getChildCount();
                    for (int j = 0; j < tagCount; j++) {
                        // Each row child is the inflated item view, so the text view is looked up
                        // inside it.
                        TextView addtv = child.getChildAt(j).findViewById(R.id.style_text);
                        addtv.setBackgroundResource(R.drawable.grey_round_edge);
                        addtv.setTextColor(getResources().getColor(R.color.theme_grey6));
                    }
                }
                styleTv.setBackgroundResource(R.drawable.green_round_solid);
                styleTv.setTextColor(getResources().getColor(R.color.theme_white));

                refreshStyleList(title, style);

                // JSON lookups in updatePriceAndStock can throw; the exception is only printed, so
                // the highlight stays even when price and stock are not updated.
                try {
                    updatePriceAndStock();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return itemView;
    }

    private void setMarLeft(View tvStyle) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvStyle.getLayoutParams();
        params.leftMargin = (int) getResources().getDimension(R.dimen.x24);
        tvStyle.setLayoutParams(params);
    }

    private void setMarTop(LinearLayout hLayout) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hLayout.getLayoutParams();
        params.topMargin = (int) getResources().getDimension(R.dimen.x48);
        hLayout.setLayoutParams(params);
    }

    /**
     * Removes the first entry whose name equals the given group title and appends a new one. Being
     * the only writer, it keeps at most one entry per title, and the most recently set group ends
     * up last.
     */
    private void refreshStyleList(String name, String style) {
        // 先检查是否已经包括一个Style,如果是，删除再加入
        int len = selectStyleList.size();
        for (int i = 0; i < len; i++) {
            SelectEntity addSe = selectStyleList.get(i);
            if (addSe.getName().equals(name)) {
                selectStyleList.remove(addSe);
                break;
            }
        }
        SelectEntity se = new SelectEntity();
        se.setName(name);
        se.setValue(style);
        selectStyleList.add(se);
    }

    /**
     * First turns each chosen (title, value) pair into (group name, index of the value in that
     * group's data). For example, a group named c with data [red, blue] and blue chosen gives name
     * c with index 1. If a value occurs twice in data, the later index wins, because the loop does
     * not stop.
     */
    private void updatePriceAndStock() throws Exception {
        ArrayList<SelectEntity> newSe = new ArrayList<>();
        for (SelectEntity se : selectStyleList) {
            for (SKUResult.DataBean.SkuBean sb : skus) {
                if (se.getName().equals(sb.getTitle()) && se.getValue() != null) {
                    SelectEntity ne = new SelectEntity();
                    ne.setName(sb.getName());
                    int i = 0;
                    List<String> sd = sb.getData();
                    for (String value : sd) {
                        if (value.equals(se.getValue())) {
                            ne.setIntValue(i);
                        }
                        i++;
                    }
                    newSe.add(ne);
                }
            }
        }

        // Runs only when every group has a chosen value; otherwise the price and stock shown so
        // far stay as they are.
        if (newSe.size() == skus.size()) {
            // A combination with no matching row sends no SKU and no SKU price.
            selectSkuValue = new JSONObject();
            realPrice = null;
            // A row matches when, for every chosen group, the row's index under the group name
            // equals the chosen index. For example, choices c=1 and s=0 match {c:1, s:0,
            // price:9.9, stock:5}. There is no break, so if several rows match, the last one wins.
            int rowCount = skuDetail.length();
            int index, count;
            for (int i = 0; i < rowCount; i++) {
                count = 0;
                JSONObject jo = skuDetail.getJSONObject(i);
                for (SelectEntity se : newSe) {
                    // getInt throws if the row lacks this group's key, which aborts the whole
                    // update.
                    index = jo.getInt(se.getName());
                    if (index == se.getIntValue()) {
                        count++;
                    }
                }
                if (count == newSe.size()) {
                    String price = jo.getString("price");
                    String stock = jo.getString("stock");
                    //复制一份，避免删除skuDetail中的价格和库存
                    selectSkuValue = new JSONObject(jo.toString());
                    selectSkuValue.remove("price");
                    selectSkuValue.remove("stock");
                    realPrice = price;
                    if (!TextUtils.isEmpty(stock)) {
                        // A stock string that is not numeric throws here; an empty one leaves
                        // storeNum unchanged.
                        storeNum = Integer.valueOf(stock);
                    }
                    // The quantity chosen before comes down to this SKU's stock.
                    if (piece > storeNum && storeNum > 0) {
                        // For example, piece 8 with stock 5 becomes 5 and the edit box shows it; a
                        // stock of 0 leaves piece alone.
                        piece = storeNum;
                        ViewTools.setStringToEditText(this, R.id.piece_edit, "" + piece);
                    }
                    ViewTools.setStringToTextView(this, R.id.price_text3, "¥ " + price);
                    ViewTools.setStringToTextView(this, R.id.stock_text, "库存" + stock);
                }
            }
        }
    }

    @Override
    public void initData() {
        // Both replies arrive in success under their own flag; only the detail branch dismisses
        // this dialog.
        showDialog();
        connect.getGoodsDetail(id, this);
        connect.getGoodsSKU(id, this);
    }

    @Override
    public void setSpecialListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;

            case R.id.iv_share_product:
                showShareDialog();
                break;
            case R.id.select_layout:
                // Without a stored token the user is sent to log in; otherwise the option panel is
                // opened.
                if (TextUtils.isEmpty(KiraHttp.getToken(getActivity()))) {
                    entrance.toLoginActivity(null);
                } else {
                    if (!ViewTools.isShow(this, R.id.style_select_layout)) {
                        ViewTools.setVisible(this, R.id.style_select_layout);
                    }
                }
                break;
            case R.id.cancel_img:
                ViewTools.setGone(this, R.id.style_select_layout);
                break;
            case R.id.post_btn2:
                // Joins the chosen values with | in list order, which is the order the groups were
                // last chosen. Red then L gives red|L, and re-choosing the colour afterwards gives
                // L|red. Any group still null stops here with a toast naming it.
                String properties = "";
                int len = selectStyleList.size();

                for (int i = 0; i < len; i++) {
                    SelectEntity se = selectStyleList.get(i);
                    if (properties.equals("")) {
                        properties = se.getValue();
                    } else {
                        properties = properties + "|" + se.getValue();
                    }

                    if (se.getValue() == null) {
                        showShortToast("请选择一款" + se.getName());
                        return;
                    }
                }
                // The matched SKU price replaces the item price in the object passed on; with no
                // match the listed price stays.
                if (realPrice != null) {
                    data.setPrice(realPrice);
                }
                sPM("selectSkuValue:" + selectSkuValue.toString());
                entrance.toCreateOrderActivity(data, properties, selectSkuValue.toString(), piece);
                break;
            case R.id.del_img:
                // The quantity never goes below 1.
                if (piece == 1)
                    return;
                ViewTools.setStringToEditText(this, R.id.piece_edit, "" + (--piece));
                break;
            case R.id.add_img:
                // If no stock was ever read, storeNum is 0 and every tap only shows the toast.
                if (piece >= storeNum) {
                    showShortToast("对不起，已达最大库存量");
                    return;
                }
                ViewTools.setStringToEditText(this, R.id.piece_edit, "" + (++piece));
                break;
            case R.id.post_btn:
                if (TextUtils.isEmpty(KiraHttp.getToken(getActivity()))) {
                    entrance.toLoginActivity(null);
                } else {
                    if (shop != null) {
                        // The supplier path passes empty properties and the current SKU JSON,
                        // which is an empty object unless a full selection matched a row.
                        entrance.toCreateOrderActivity(data, "", selectSkuValue.toString(), piece);
                    } else {
                        if (!ViewTools.isShow(this, R.id.style_select_layout)) {
                            ViewTools.setVisible(this, R.id.style_select_layout);
                        }
                    }
                }
                break;
        }
        // Reached after break; the early returns in the minus, plus and post_btn2 cases skip it.
        super.onClick(view);
    }

    private ShareUtils wxShare;
    private IWXAPI api;

    /**
     * Shows a full-width bottom dialog with two targets. A tap starts an asynchronous bitmap load
     * and dismisses the dialog at once. The share itself happens in onResourceReady when the
     * bitmap arrives, with 0 for a friend and 1 for moments. A failed load does not reach
     * onResourceReady, so nothing is shared.
     */
    public void showShareDialog() {
        View shareView = LayoutInflater.from(this).inflate(R.layout.layout_share_weixin_view, null);
        final Dialog dialog = new Dialog(this, R.style.common_dialog);
        dialog.setContentView(shareView);
        dialog.show();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_share_weixin:
                        //微信好友
                        Glide.with(GoodsDetailActivity.this)
                                .load(shareImg)
                                .asBitmap()
                                .placeholder(R.drawable.ic_launcher)//设置占位图片
                                .error(R.drawable.ic_launcher)//异常时显示的图片，
                                .dontAnimate()//不使用动画
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        UsualTools.showPrintMsg("AYIT  SHARE id=" + id + "  title= " + shareTitle
                                                + "   des=    bitmap=  " + resource);
                                        //url, title, description, bitmap
                                        wxShare.shareUrl(0, GoodsDetailActivity.this,
                                                "https://m.flowerpot.example/#/shop/shopDetail?shopId=" + id,
                                                shareTitle, "共享花盆商品分享-"+shareTitle, resource);
                                    }
                                });

                        break;

                    case R.id.view_share_pengyou:
                        //微信朋友圈
                        Glide.with(GoodsDetailActivity.this)
                                .load(shareImg)
                                .asBitmap()
                                .placeholder(R.drawable.ic_launcher)//设置占位图片
                                .error(R.drawable.ic_launcher)//异常时显示的图片，
                                .dontAnimate()//不使用动画
                                .into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        wxShare.shareUrl(1, GoodsDetailActivity.this,
                                                "https://m.flowerpot.example/#/shop/shopDetail?shopId=" + id,
                                                shareTitle, "共享花盆商品分享-"+shareTitle, resource);
                                    }
                                });
                        break;

                }
                dialog.dismiss();
            }
        };
        RelativeLayout weixin = shareView.findViewById(R.id.view_share_weixin);
        RelativeLayout pengyou = shareView.findViewById(R.id.view_share_pengyou);

        weixin.setOnClickListener(listener);
        pengyou.setOnClickListener(listener);

        Window dialogWindow = dialog.getWindow();
        // Clearing the decor padding lets the MATCH_PARENT width reach both screen edges, and
        // bottom gravity pins the dialog to the bottom of the screen.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void success(int flag, String result) {
        switch (flag) {
            case MConnect.GOODS_DETAIL://获取商品详情
                // The progress dialog is dismissed before parsing, so it closes even if parsing
                // fails.
                dismissDialog();
                try {
                    final GoodsDetailResult gdr = MGson.fromJson(result, GoodsDetailResult.class);
                    if (gdr.getStatus() == 1) {
                        data = gdr.getData();
                        shop = data.getShop();
                        // 分享用商品名称和封面
                        shareTitle = data.getName();
                        shareImg = data.getCover_image();
                        fb.display(findViewById(R.id.flower_img), data.getCover_image());
                        fb.display(findViewById(R.id.goods_img), data.getCover_image());
                        ViewTools.setStringToTextView(this, R.id.name_text, data.getName());
                        ViewTools.setStringToTextView(this, R.id.attribute_text, data.getDescribe());
                        ViewTools.setStringToTextView(this, R.id.price_text, "¥ " + data.getPrice());
                        ViewTools.setStringToTextView(this, R.id.price_text2, data.getPrice());
                        ViewTools.setStringToTextView(this, R.id.price_text3, "¥ " + data.getPrice());
                        ViewTools.setStringToTextView(this, R.id.tvExpressFree, "快递运费：" + data.getFreight());
                        //识别并设置供应商
                        if (shop != null) {
                            ViewTools.setStringToTextView(this, R.id.supplier_text, "供应商：" + shop.getNickname());
                            //有供应商时隐藏选择属性框
                            ViewTools.setGone(this, R.id.select_layout);

                            if (shop.getId() == AppConstant.USER_ID) {
                                //供应商是当前用户时，隐藏底部栏
                                ViewTools.setGone(this, R.id.bottom_layout);
                            }

                        } else {
                            ViewTools.setStringToTextView(this, R.id.supplier_text, "供应商：商城");
                        }

                        //实现产品详情图片
                        List<String> picture_images = data.getPicture_images();
                        // Old images are removed first, so a repeated response does not stack a
                        // second set.
                        if (picture_images!=null && picture_images.size()>0) {
                            detailPicsLayout.removeAllViews();
                            ViewTools.setVisible(this, R.id.pics_layout);
                            for (String picture_image : picture_images) {
                                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_detail_goods_img, null);
                                ImageView imageView = view.findViewById(R.id.detail_img);
                                fb.display(imageView, picture_image);
                                detailPicsLayout.addView(view);
                            }

                            //底部添加留白view
                            View view = new View(this);
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    (int) getResources().getDimension(R.dimen.x30)
                            );
                            view.setLayoutParams(params);
                            detailPicsLayout.addView(view);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.showDataErrorToast();
                }
                break;
            // Each group becomes a tag block. The raw reply is then parsed again with org.json,
            // because updatePriceAndStock reads detail rows by each group's name as a key.
            case MConnect.GOODS_SKU://获取商品SKU信息
                try {
                    SKUResult sku = MGson.fromJson(result, SKUResult.class);
                    if (sku.getStatus() == 1) {
                        skus = sku.getData().getSku();
                        for (SKUResult.DataBean.SkuBean skuBean : skus) {
                            String[] values = new String[skuBean.getData().size()];
                            int i = 0;
                            for (String value : skuBean.getData()) {
                                values[i++] = value;
                            }
                            addStyles(skuBean.getName(), skuBean.getTitle(), values);
                        }

                        JSONObject body = new JSONObject(result);
                        JSONObject data = body.getJSONObject("data");
                        skuDetail = data.getJSONArray("detail");

                        if (skuDetail != null) {
                            // An empty detail array throws here and the exception is only printed,
                            // so storeNum stays 0 and the stock text is not set.
                            JSONObject firstRow = skuDetail.getJSONObject(0);
                            if (firstRow != null) {
                                String stock = firstRow.getString("stock");
                                if (!TextUtils.isEmpty(stock)) {
                                    storeNum = Integer.valueOf(stock);
                                }
                                //因为第一个skuValue是默认的
                                ViewTools.setStringToTextView(this, R.id.stock_text, "库存" + stock);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //请求码为3且返回成功时，回传结果并关闭当前页面
        if (resultCode == RESULT_OK && requestCode == ActivityEntrance.ORDER_CODE) {
            // Passing OK back lets the caller react to the finished order while this page closes
            // too.
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /********************** 微信分享相关事宜 **********************/

    @Override
    protected void onStart() {
        super.onStart();
        // Registration happens on each start and is undone in onDestroy before the activity is
        // torn down.
        wxShare.register();
    }

    @Override
    protected void onDestroy() {
        wxShare.unregister();
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        UsualTools.showPrintMsg("share GoodsDetailActivity   onReq  ");
    }

    //此处的response就是分享后的返回值
    @Override
    public void onResp(BaseResp baseResp) {
        // Forwards the WeChat result wrapped in ShareUtils.Response as a broadcast under this
        // action and then closes the page.
        UsualTools.showPrintMsg("share GoodsDetailActivity   onResp  ");
        Intent intent = new Intent("action_wx_share_response");
        intent.putExtra("result", new ShareUtils.Response(baseResp));
        sendBroadcast(intent);
        finish();
    }

    /**
     * These ShareUtils callbacks only log; they change no state.
     */
    @Override
    public void onSuccess() {
        UsualTools.showPrintMsg("share GoodsDetailActivity   onSuccess  ");
    }

    @Override
    public void onCancel() {
        UsualTools.showPrintMsg("share GoodsDetailActivity   onCancel  ");
    }

    @Override
    public void onFail(String errorMsg) {
        UsualTools.showPrintMsg("share GoodsDetailActivity   onFail  " + errorMsg);
    }
}
