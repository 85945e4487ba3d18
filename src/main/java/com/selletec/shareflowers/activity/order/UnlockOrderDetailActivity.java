/*
 * Shows an order created after a scan, passed in the launching bundle as "data" together with a
 * "mac" string, and lets the user cancel it or pay for it. Paying starts from the pay dialog,
 * which sends connect.pay with the chosen pay type and trade number. The PAY response in success()
 * then either ends the order at once (type 0), hands a signed string to Alipay, or hands the
 * WeChat Pay parameters to the WeChat SDK. Alipay reports back through the callback registered in
 * initData, and WeChat Pay through the static WXPayEntryActivity.isPaySuccess flag checked in
 * onResume. Both routes end in handlerPaySuccess.
 */
package com.selletec.shareflowers.activity.order;

import android.os.Bundle;
import android.view.View;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.dialog.PayDialog;
import com.selletec.shareflowers.pub.result.CreateScanResult;
import com.selletec.shareflowers.pub.result.Result;
import com.selletec.shareflowers.wxapi.WXPayEntryActivity;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.MJsonUtil;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.sellevia.sharelibrary.pay.MALiPay;
import com.sellevia.sharelibrary.pay.MWeChatPay;

import org.json.JSONObject;

/**
 * 解锁订单详情页面
 */
public class UnlockOrderDetailActivity extends MyActivityBase {

    /**
     * Read from the bundle in onCreateView and dereferenced throughout initModule, so initModule
     * relies on onCreateView having run first; its trade number keys both the pay and the cancel
     * requests.
     */
    private CreateScanResult.DataBean data;
    /**
     * Used only to hand on to the unlock screen after a successful payment.
     */
    private String mac;

    private PayDialog payDialog;
    private MALiPay alipay = new MALiPay();
    private MWeChatPay weChatPay;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setDarkStatusTextColor(true);
        setContentView(R.layout.activity_unlock_order_detail);

        data = (CreateScanResult.DataBean) bundle.getSerializable("data");
        mac = bundle.getString("mac");
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("订单详情");

        ViewTools.setViewClickListener(this, R.id.cancel_btn, this);
        ViewTools.setViewClickListener(this, R.id.post_btn, this);

        // A flower id of 0 marks a pot with no plant: the pot's cover image and the "无植物" label
        // are shown, and the alias text and flower layout are hidden.
        if (data.getFlower_id() == 0) {
            fb.display(findViewById(R.id.goods_img), data.getFlowerpot_cover_image());
            ViewTools.setStringToTextView(this, R.id.name_text, "无植物");
            ViewTools.setGone(this, R.id.alias_text);
            ViewTools.setGone(this, R.id.flower_layout);
        } else {
            fb.display(findViewById(R.id.goods_img), data.getFlower_cover_image());
            ViewTools.setStringToTextView(this, R.id.name_text, data.getFlower_name());
            ViewTools.setStringToTextView(this, R.id.alias_text, "（" + data.getFlower_scientific_name() + "）");
        }

        // Type 1 lists pot and flower prices separately; any other type is a rental, priced as
        // rent per cycle times the cycle count plus a deposit. Example: rent "2.5" and cycle 4
        // give "10.0元". Rent is a string, so a non-numeric value makes Float.parseFloat throw
        // here.
        if (data.getType() == 1) {
            ViewTools.setStringToTextView(this, R.id.content_text, data.getFlowerpot_name());
            ViewTools.setStringToTextView(this, R.id.price_dec_text1, data.getFlowerpot_name() + "价格");
            ViewTools.setStringToTextView(this, R.id.price_dec_text2, data.getFlower_name() + "价格");
            ViewTools.setStringToTextView(this, R.id.flowerpot_price_text, "" + data.getFlowerpot_price() + "元");
            ViewTools.setStringToTextView(this, R.id.flower_price_text, "" + data.getFlower_price() + "元");
        } else {
            ViewTools.setStringToTextView(this, R.id.content_text, data.getFlowerpot_name());
            ViewTools.setStringToTextView(this, R.id.price_dec_text1, "租养周期费用（每周期" + data.getRent() + "元 x" + data.getCycle() + "期）");
            ViewTools.setStringToTextView(this, R.id.price_dec_text2, "押金");
            ViewTools.setStringToTextView(this, R.id.flowerpot_price_text, "" + Float.parseFloat(data.getRent()) * data.getCycle() + "元");
            ViewTools.setStringToTextView(this, R.id.flower_price_text, "" + data.getDeposit() + "元");
        }

        ViewTools.setStringToTextView(this, R.id.order_num_text, data.getTrade_no());
        ViewTools.setStringToTextView(this, R.id.total_text, "¥" + data.getTotal_amount());

        payDialog = new PayDialog(this);
        // getPayType on this dialog later picks the branch taken in success() for the PAY
        // response.
        payDialog.setPrice(data.getTotal_amount() + "");
    }

    @Override
    public void initData() {
        // Only onPaySuccess completes the order; a waiting result just logs, and a failure shows a
        // toast and leaves the order open for another try.
        alipay.initALiPay(this, new MALiPay.PayCallback() {
            @Override
            public void onPaySuccess() {
                UsualTools.showPrintMsg("UnlockOrderDetailActivity==>ali  onPaySuccess");
                handlerPaySuccess();
            }

            @Override
            public void onPayWaiting() {
                UsualTools.showPrintMsg("UnlockOrderDetailActivity==>ali  onPayWaiting");
            }

            @Override
            public void onPayFail(String msg) {
                UsualTools.showPrintMsg("UnlockOrderDetailActivity==>ali  onPayFail");
                showShortToast("支付失败");
            }
        });

        weChatPay = new MWeChatPay(this, "YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onResume() {
        UsualTools.showPrintMsg("UnlockOrderDetailActivity==>ali  onResume--" + WXPayEntryActivity.isPaySuccess);
        // The WeChat Pay result arrives through this static flag rather than a callback. It is
        // cleared after handling so that a later resume does not report the same payment again.
        if (WXPayEntryActivity.isPaySuccess) {
            handlerPaySuccess();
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
                // The progress dialog opened here is dismissed in the PAY branch of success().
                connect.pay(payDialog.getPayType(), data.getTrade_no(), UnlockOrderDetailActivity.this);
            }
        });
    }

    /**
     * Opens the unlock screen with the device mac and trade number, then finishes with RESULT_OK
     * so the caller can tell the order was paid.
     */
    private void handlerPaySuccess() {
        showShortToast("支付成功");
        entrance.toUnlockActivity(1, mac, data.getTrade_no(), 0);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn://取消订单
                showDialog();
                connect.cancelOrder(data.getTrade_no(), this);
                break;
            case R.id.post_btn://支付
                payDialog.show();
                break;
        }
        // The base class still receives every click after the local handling.
        super.onClick(v);
    }

    @Override
    public void success(int id, String json) {
        switch (id) {
            case MConnect.PAY:
                dismissDialog();
                UsualTools.showPrintMsg("UnlockOrderDetailActivity==>" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Status 1 means the server accepted the request. Pay type 0 needs no
                    // third-party SDK and completes at once; any other status shows the server's
                    // "info" text.
                    if (MJsonUtil.getInt(jsonObject, "status") == 1) {
                        switch (payDialog.getPayType()) {
                            case 0:
                                handlerPaySuccess();
                                break;
                            case 1://alipay
                                String singParam = MJsonUtil.getString(jsonObject, "data");
                                alipay.pay(singParam);
                                break;
                            case 2://wechatpay
                                // This local shadows the order field; only the JSON payload is
                                // used in this branch.
                                JSONObject data = jsonObject.getJSONObject("data");
                                String appid = MJsonUtil.getString(data, "appid");
                                String partnerid = MJsonUtil.getString(data, "partnerid");
                                String prepayid = MJsonUtil.getString(data, "prepayid");
                                String package_ = MJsonUtil.getString(data, "package");
                                String noncestr = MJsonUtil.getString(data, "noncestr");
                                String timestamp = MJsonUtil.getString(data, "timestamp");
                                String sign = MJsonUtil.getString(data, "sign");
                                // The arguments are passed as noncestr, timestamp, then package,
                                // which is not the order in which they are read above.
                                weChatPay.pay(appid, partnerid, prepayid, noncestr, timestamp, package_, sign);
                                break;
                        }
                    } else {
                        showShortToast(MJsonUtil.getString(jsonObject, "info"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.CANCEL_ORDER://取消订单
                dismissDialog();

                try {
                    Result result = MGson.fromJson(json, Result.class);
                    // The server's info text is shown whether or not the cancel succeeded; only
                    // status 1 closes the page with RESULT_OK.
                    showShortToast(result.getInfo());
                    if (result.getStatus() == 1) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
    }
}
