/*
 * Shows the details of one order. onCreateView reads the order number and business type from the
 * launching intent, and initData sends them in one detail request. success takes the reply tagged
 * MConnect.ORDER_DETAIL_INFO and picks a response class and a binder by business type: 1 and 2
 * share one, 3 has one and 4 has one. Each binder fills the same layout and hides the rows its
 * kind of order lacks. getStatusText turns the shared status codes into labels, and for code "2"
 * the label depends on the business type.
 */
package com.selletec.shareflowers.activity.order;

import android.os.Bundle;
import android.text.TextUtils;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.OrderDetailInfoQRcodeResult;
import com.selletec.shareflowers.pub.result.OrderDetailInfoResult;
import com.selletec.shareflowers.pub.result.OrderDetailInfoServiceResult;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;

import java.util.List;

public class OrderDetailContentActivity extends MyActivityBase {

    /**
     * Order number from the "no_order" intent extra; initData sends it as the key of the detail
     * request.
     */
    private String noOrder;
    /**
     * Business type from the intent; Bundle.getInt gives 0 when the extra is absent, and 0 matches
     * no branch in success, so nothing gets bound.
     */
    private int businessType;

    @Override
    public void onCreateView(Bundle bundle) {
        setContentView(R.layout.activity_detail_content);
        setDarkStatusTextColor(true);

        noOrder = UsualTools.getIntentBundle(getActivity()).getString("no_order");
        businessType = UsualTools.getIntentBundle(getActivity()).getInt("businessType");

        // Debug print of the two values the request will use.
        UsualTools.showPrintMsg("AYIT   ===> noOrder  " + noOrder + "    businessType   " + businessType);
    }

    @Override
    public void setSpecialListener() {

    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("订单详情");
    }

    @Override
    public void initData() {
        // Both arguments come from onCreateView, so they must be read before this runs; the reply
        // comes back through success with this activity as the callback.
        connect.getOrderDetailInfo(noOrder, businessType, this);
    }

    /**
     * Only replies with the detail tag are parsed here; every tag is still passed on to the base
     * class at the end.
     */
    @Override
    public void success(int tag, String result) {
        // 71: order detail request
        if (tag == MConnect.ORDER_DETAIL_INFO) {
            UsualTools.showPrintMsg("AYIT    result   --->" + result);

            try {
                // A status other than 1, or missing data, leaves the layout as inflated. Any
                // exception from parsing or binding is caught and printed, so a malformed reply
                // can leave the page half filled rather than closing the screen.
                if (1 == businessType || 2 == businessType) {
                    OrderDetailInfoResult bean = MGson.fromJson(result, OrderDetailInfoResult.class);
                    if (bean != null && bean.getStatus() == 1) {
                        OrderDetailInfoResult.DataBean data = bean.getData();
                        if (data != null) {
                            bindData(data);
                        }
                    }
                } else if (3 == businessType) {
                    OrderDetailInfoServiceResult bean = MGson.fromJson(result, OrderDetailInfoServiceResult.class);
                    if (bean != null && bean.getStatus() == 1) {
                        OrderDetailInfoServiceResult.DataBean data = bean.getData();
                        if (data != null) {
                            bindServiceData(data);
                        }
                    }
                } else if (4 == businessType) {
                    OrderDetailInfoQRcodeResult bean = MGson.fromJson(result, OrderDetailInfoQRcodeResult.class);
                    if (bean != null && bean.getStatus() == 1) {
                        OrderDetailInfoQRcodeResult.DataBean data = bean.getData();
                        if (data != null) {
                            bindQRcodeData(data);
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs for every tag, after any binding above.
        super.success(tag, result);
    }


    /**
     * Binds shop orders (types 1 and 2). The freight and courier rows are shown only when their
     * strings are non-empty; otherwise they are hidden, not left blank.
     */
    private void bindData(OrderDetailInfoResult.DataBean data) {
        ViewTools.setStringToTextView(this, R.id.tvOrderNo, data.getTrade_no());
        // createtime is turned into a string first because TimestampToDate takes a string; it is
        // shown to the minute.
        ViewTools.setStringToTextView(this, R.id.tvOrderTime, UsualTools.TimestampToDate( "" +data.getCreatetime(), "yyyy-MM-dd HH:mm"));

        String freight = data.getFreight();
        if (TextUtils.isEmpty(freight)) {
            ViewTools.setGone(this, R.id.llExpressFree);
        } else {
            ViewTools.setVisible(this, R.id.llExpressFree);
            ViewTools.setStringToTextView(this, R.id.tvExpressFree, freight);
        }

        String courierNo = data.getCourier_no();
        if (TextUtils.isEmpty(courierNo)) {
            ViewTools.setGone(this, R.id.llExpress);
        } else {
            ViewTools.setVisible(this, R.id.llExpress);
            ViewTools.setStringToTextView(this, R.id.tvExpressNo, courierNo);
        }

        ViewTools.setStringToTextView(this, R.id.tvOrderProduct, data.getGood_name());
        if (businessType == 1 || businessType == 2) {
            List<OrderDetailInfoResult.DataBean.GoodSkuBean> good_sku = data.getGood_sku();
            // The SKU line is filled only when there is at least one SKU; if there is none,
            // tvOrderProductDes keeps the visibility it has in the layout.
            if (good_sku != null && good_sku.size() > 0) {
                ViewTools.setVisible( this, R.id.tvOrderProductDes);

                String content = "";
                for (OrderDetailInfoResult.DataBean.GoodSkuBean goodLabelBean : good_sku) {
                    // A space goes before every entry but the first. For example, {Color, Red} and
                    // {Size, L} give "Color:Red Size:L".
                    content += (content.equals("") ? "" : " ") + goodLabelBean.getTitle() + ":" + goodLabelBean.getValue();
                }
                ViewTools.setStringToTextView(this, R.id.tvOrderProductDes, content);
            }
        }

        ViewTools.setStringToTextView(this, R.id.tvOrderStatus, getStatusText(data.getStatus()));
        // The amount is appended after a fixed label, so "12.5" shows as "价格：￥12.5".
        ViewTools.setStringToTextView(this, R.id.tvOrderPrice, "价格：￥" + data.getTotal_amount());
        ViewTools.setStringToTextView(this, R.id.tvOrderNum, data.getCount());
        ViewTools.setStringToTextView(this, R.id.tvOrderAdress, data.getAddress());

        ViewTools.setStringToTextView(this, R.id.tvOrderPhone, data.getAddressee_phone());
        ViewTools.setStringToTextView(this, R.id.tvOrdeBuyrName, data.getAddressee_name());
    }

    /**
     * Binds home-service orders (type 3). The express, freight and quantity rows are always
     * hidden, and the contact comes from the phone and name fields, not the addressee ones.
     */
    private void bindServiceData(OrderDetailInfoServiceResult.DataBean data) {
        ViewTools.setStringToTextView(this, R.id.tvOrderNo, data.getTrade_no());
        ViewTools.setStringToTextView(this, R.id.tvOrderTime, UsualTools.TimestampToDate( "" +data.getCreatetime(), "yyyy-MM-dd HH:mm"));

        // 商城上门服务订单
        ViewTools.setGone(this, R.id.llExpress);
        ViewTools.setGone(this, R.id.llExpressFree);

        ViewTools.setStringToTextView(this, R.id.tvOrderProduct, data.getTitle());
        ViewTools.setStringToTextView(this, R.id.tvOrderStatus, getStatusText(data.getStatus()));
        ViewTools.setStringToTextView(this, R.id.tvOrderPrice, "价格：￥" + data.getTotal_amount());
        ViewTools.setGone(this, R.id.llOrderNum);
        ViewTools.setStringToTextView(this, R.id.tvOrderAdress, data.getAddress());


        ViewTools.setStringToTextView(this, R.id.tvOrderPhone, data.getPhone());
        ViewTools.setStringToTextView(this, R.id.tvOrdeBuyrName, data.getName());

    }

    /**
     * Binds scan-to-unlock orders (type 4). It is like bindData but has no SKU line, and the
     * address shown is the flower rack address.
     */
    private void bindQRcodeData(OrderDetailInfoQRcodeResult.DataBean data) {
        ViewTools.setStringToTextView(this, R.id.tvOrderNo, data.getTrade_no());
        ViewTools.setStringToTextView(this, R.id.tvOrderTime, UsualTools.TimestampToDate( "" + data.getCreatetime(), "yyyy-MM-dd HH:mm"));

        String courierNo = data.getCourier_no();
        if (TextUtils.isEmpty(courierNo)) {
            ViewTools.setGone(this, R.id.llExpress);
        } else {
            ViewTools.setVisible(this, R.id.llExpress);
            ViewTools.setStringToTextView(this, R.id.tvExpressNo, courierNo);
        }

        String freight = data.getFreight();
        if (TextUtils.isEmpty(freight)) {
            ViewTools.setGone(this, R.id.llExpressFree);
        } else {
            ViewTools.setVisible(this, R.id.llExpressFree);
            ViewTools.setStringToTextView(this, R.id.tvExpressFree, freight);
        }

        ViewTools.setStringToTextView(this, R.id.tvOrderProduct, data.getTitle());
        ViewTools.setStringToTextView(this, R.id.tvOrderStatus, getStatusText(data.getStatus()));
        ViewTools.setStringToTextView(this, R.id.tvOrderPrice, "价格：￥" + data.getTotal_amount());
        ViewTools.setStringToTextView(this, R.id.tvOrderNum, data.getCount());
        ViewTools.setStringToTextView(this, R.id.tvOrderAdress, data.getFlower_rack_address());

        // An empty phone or name hides its whole row instead of showing an empty value.
        if (!TextUtils.isEmpty(data.getAddressee_phone())) {
            ViewTools.setStringToTextView(this, R.id.tvOrderPhone, data.getAddressee_phone());
        } else {
            ViewTools.setGone(this, R.id.llPhone);
        }

        if (!TextUtils.isEmpty(data.getAddressee_name())) {
            ViewTools.setStringToTextView(this, R.id.tvOrdeBuyrName, data.getAddressee_name());
        } else {
            ViewTools.setGone(this, R.id.llBuyName);
        }

    }

    /**
     * Codes "0" to "5" have labels, and any other code gives "". A null status throws a
     * NullPointerException at the switch, and the catch in success handles it.
     */
    private String getStatusText(String status) {
        String statusText = "";
        switch (status) {
            case "0" :
                statusText = "已取消";
                break;
            case "1" :
                statusText = "待付款";
                break;
            case "2" :
                // The same code "2" means "waiting for the visit" for service orders (type 3) and
                // "waiting to ship" for the other types.
                if (businessType == 3) {
                    statusText = "待上门";
                } else {
                    statusText = "待发货";
                }
                break;
            case "3" :
                statusText= "待签收";
                break;
            case "4" :
                statusText = "已完成";
                break;
            case "5" :
                statusText = "待解锁";
                break;
        }

        return statusText;
    }

}
