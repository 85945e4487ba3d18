/*
 * Loads one goods order by trade number and shows its product, options, address and amounts. The
 * user can cancel it or pay by balance, Alipay or WeChat Pay. initData wires the Alipay callback,
 * creates the WeChat client and requests the detail, whose reply also gives the pay dialog its
 * price. Paying runs from the pay button to the dialog's confirm to a pay request. Its reply
 * finishes at once for balance or hands the returned data to the chosen payment client. Alipay
 * reports back through its callback, while WeChat Pay is detected in onResume through a static
 * flag on WXPayEntryActivity.
 */
package com.selletec.shareflowers.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.dialog.PayDialog;
import com.selletec.shareflowers.pub.result.GoodsOrderDetailResult;
import com.selletec.shareflowers.pub.result.Result;
import com.selletec.shareflowers.wxapi.WXPayEntryActivity;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.MJsonUtil;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.sellevia.sharelibrary.pay.MALiPay;
import com.sellevia.sharelibrary.pay.MWeChatPay;

import java.util.List;

import org.json.JSONObject;

public class OrderDetailActivity extends MyActivityBase {
    /**
     * Holds the chosen payment type and the total; the pay request and its reply both read the
     * type from it.
     */
    private PayDialog payDialog;
    private String trade_no;
    private MALiPay alipay = new MALiPay();
    private MWeChatPay weChatPay;

    @Override
    public void onCreateView(Bundle bundle) {
        setDarkStatusTextColor(true);
        setContentView(R.layout.activity_order_detail);
        // The order's trade number, used by the detail, cancel and pay requests.
        trade_no = this.bundle.getString("trade_no");
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("订单详情");
        ViewTools.setViewClickListener(this, R.id.post_btn, this);
        ViewTools.setViewClickListener(this, R.id.cancel_btn, this);
        payDialog = new PayDialog(this);
    }

    @Override
    public void initData() {
        alipay.initALiPay(this, new MALiPay.PayCallback() {
            @Override
            public void onPaySuccess() {
                // A successful Alipay payment returns RESULT_OK to the caller and closes this
                // screen.
                showShortToast("支付成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onPayFail(String info) {
                showShortToast("支付失败");
            }

            @Override
            public void onPayWaiting() {

            }
        });

        weChatPay = new MWeChatPay(this, "YOUR_WX_APP_ID");
        showDialog();

        UsualTools.showPrintMsg("AYIT  " + "RESPONSE" + "" + "  " + trade_no);

        connect.getGoodsOrderDetail(trade_no, this);
    }

    @Override
    protected void onResume() {
        // The WeChat result is recorded in another activity's static flag, so this screen checks
        // it whenever it resumes; clearing it after use keeps a later order screen from closing on
        // the same payment.
        if (WXPayEntryActivity.isPaySuccess) {
            setResult(RESULT_OK);
            finish();
            WXPayEntryActivity.isPaySuccess = false;
        }
        super.onResume();
    }

    @Override
    public void setSpecialListener() {
        payDialog.setPostClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
                // The type read here must match the one read again in the PAY reply, since the
                // reply is parsed according to it.
                connect.pay(payDialog.getPayType(), trade_no, OrderDetailActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_btn://支付
                payDialog.show();
                break;
            case R.id.cancel_btn://取消订单
                showDialog();
                // On status 1 the reply closes the screen through onBackPressed, not with a result
                // code.
                connect.cancelOrder(trade_no, this);
                break;
        }
        super.onClick(v);
    }

    @Override
    public void success(int tag, String body) {
        switch (tag) {
            case MConnect.GOODS_ORDER_DETAIL://获取商品订单详情
                dismissDialog();
                try {
                    GoodsOrderDetailResult parseResult = MGson.fromJson(body, GoodsOrderDetailResult.class);
                    if (parseResult.getStatus() == 1) {
                        GoodsOrderDetailResult.DataBean entity = parseResult.getData();

                        // Fields are copied to the views as the server sends them; only the option
                        // text is built here.
                        fb.display(findViewById(R.id.goods_img), entity.getGood_cover_image());
                        ViewTools.setStringToTextView(this, R.id.name_text, entity.getTitle());
                        List<GoodsOrderDetailResult.DataBean.GoodSkuBean> goodSku = entity.getGood_sku();
                        String contentText = "";
                        // Joins the option values with "|", e.g. "red" and "large" give
                        // "red|large"; an empty value leaves the text empty, so the next value
                        // starts it without a separator.
                        for (int i = 0; i < goodSku.size(); i++) {
                            GoodsOrderDetailResult.DataBean.GoodSkuBean bean = goodSku.get(i);
                            if (contentText.equals("")) {
                                contentText = bean.getValue();
                            } else {
                                contentText = contentText + "|" + bean.getValue();
                            }
                        }
                        ViewTools.setStringToTextView(this, R.id.content_text, contentText);
                        ViewTools.setStringToTextView(this, R.id.price_text, "¥ " + entity.getGood_price());
                        ViewTools.setStringToTextView(this, R.id.piece_text, "数量" + entity.getCount());
                        ViewTools.setStringToTextView(this, R.id.address_text, "收货地址：" + entity.getAddress());
                        ViewTools.setStringToTextView(this, R.id.receiver_text, "收货人：" + entity.getAddressee_name());
                        ViewTools.setStringToTextView(this, R.id.phone_text, entity.getAddressee_phone());
                        ViewTools.setStringToTextView(this, R.id.order_num_text, entity.getTrade_no());
                        ViewTools.setStringToTextView(this, R.id.mark_text, entity.getRemark());
                        ViewTools.setStringToTextView(this, R.id.tvPayExpressFree, entity.getFreight());
                        ViewTools.setStringToTextView(this, R.id.total_text, "¥ " + entity.getTotal_amount());

                        // The dialog shows the same total as the order page.
                        payDialog.setPrice(entity.getTotal_amount());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.CANCEL_ORDER://订单取消
                dismissDialog();
                try {
                    Result parseResult = MGson.fromJson(body, Result.class);

                    UsualTools.showPrintMsg("AYIT  " + "parseResult.getStatus()" + "  " + parseResult.getStatus());

                    showShortToast(parseResult.getInfo());
                    if (parseResult.getStatus() == 1) {
                        onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.PAY://支付
                dismissDialog();
                try {
                    // Parsed as raw JSON because "data" differs by payment type: a string for
                    // Alipay, an object for WeChat Pay.
                    JSONObject parseResult = new JSONObject(body);
                    if (MJsonUtil.getInt(parseResult, "status") == 1) {
                        switch (payDialog.getPayType()) {
                            // Balance needs no client step, so status 1 is treated as paid.
                            case 0://余额
                                showShortToast("支付成功");
                                setResult(RESULT_OK);
                                finish();
                                break;
                            case 1://支付宝
                                String data = MJsonUtil.getString(parseResult, "data");
                                // Hands the order string to the Alipay client; the outcome arrives
                                // in the callback set up in initData.
                                alipay.pay(data);
                                break;
                            case 2://微信
                                JSONObject object = parseResult.getJSONObject("data");
                                String appId = MJsonUtil.getString(object, "appid");
                                String partnerId = MJsonUtil.getString(object, "partnerid");
                                String prepayId = MJsonUtil.getString(object, "prepayid");
                                String packageString = MJsonUtil.getString(object, "package");
                                String nonceStr = MJsonUtil.getString(object, "noncestr");
                                String timeStamp = MJsonUtil.getString(object, "timestamp");
                                String sign = MJsonUtil.getString(object, "sign");
                                // The arguments are ordered as pay expects, with nonce string and
                                // timestamp before the package value; the outcome is picked up in
                                // onResume.
                                weChatPay.pay(appId, partnerId, prepayId, nonceStr, timeStamp, packageString, sign);
                                break;
                        }
                    } else {
                        // Any other status shows the server's info text and keeps the screen open.
                        showShortToast(MJsonUtil.getString(parseResult, "info"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
