/*
 * Books a door-to-door service and pays for it. The service id and price come in through the
 * bundle, and the user's address list is loaded so the default address can fill in the form.
 * Tapping the post button creates a service order and stores its trade number. The pay dialog's
 * button then asks the server to pay that trade number with the chosen pay type, and `success()`
 * handles each reply by its tag. The screen finishes with RESULT_OK after pay type 0 succeeds,
 * after Alipay's success callback, or on resume once the WeChat result activity has set its static
 * success flag.
 */
package com.selletec.shareflowers.activity.doorService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.dialog.PayDialog;
import com.selletec.shareflowers.pub.result.AddressListResult;
import com.selletec.shareflowers.pub.result.AddressResult;
import com.selletec.shareflowers.pub.result.CreateServiceOrderResult;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.selletec.shareflowers.wxapi.WXPayEntryActivity;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.MJsonUtil;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.sellevia.sharelibrary.pay.MALiPay;
import com.sellevia.sharelibrary.pay.MWeChatPay;

import java.util.List;

import org.json.JSONObject;

public class DoorServiceCommitActivity extends MyActivityBase {

    private PayDialog payDialog;
    /**
     * Id of the chosen address; 0 means none is chosen yet, and the post button refuses to create
     * an order in that case. It is set from the default entry of the address list or from the
     * address picker's result.
     */
    private int addressId;
    /**
     * True once the server returned at least one address; it decides whether the add-address area
     * opens the address manager or goes straight to the add form.
     */
    private boolean isHasList;
    private int service_id;
    private String price;
    /**
     * Set only when CREATE_SERVICE_ORDER succeeds, just before the pay dialog is shown, so the
     * dialog's button always has a trade number to send.
     */
    private String tradeNo;

    private MALiPay alipay = new MALiPay();
    private MWeChatPay weChatPay;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_door_service_commit);
        setDarkStatusTextColor(true);


        // `price` is a display string: it is shown as is, with a yuan sign in front for the total,
        // and is handed to the pay dialog.
        service_id = bundle.getInt("service_id");
        price = bundle.getString("price");
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("预约上门");

        ViewTools.setViewClickListener(this, R.id.add_address_layout, this);
        ViewTools.setViewClickListener(this, R.id.address_content_layout, this);
        ViewTools.setViewClickListener(this, R.id.post_btn, this);

        payDialog = new PayDialog(this);

        ViewTools.setStringToTextView(this, R.id.price_text, price);
        ViewTools.setStringToTextView(this, R.id.total_text, "¥" + price);

        payDialog.setPrice(price);
    }

    @Override
    public void setSpecialListener() {
        // Relies on `payDialog` having been created in `initModule` before this runs.
        payDialog.setPostClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
                // The pay type is read here for the request and read again from the dialog when
                // the PAY reply arrives, to decide how to handle the returned data.
                connect.pay(payDialog.getPayType(), tradeNo, DoorServiceCommitActivity.this);
            }
        });
    }

    @Override
    public void initData() {
        // A successful Alipay payment ends the screen with RESULT_OK. A failure only shows a toast
        // and keeps the screen open so the user can retry. The waiting state does nothing.
        alipay.initALiPay(this, new MALiPay.PayCallback() {

            @Override
            public void onPaySuccess() {
                showShortToast("支付成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onPayFail(String message) {
                showShortToast("支付失败");
            }

            @Override
            public void onPayWaiting() {

            }
        });

        // The WeChat result does not come back through a callback here; it comes through
        // `WXPayEntryActivity.isPaySuccess`, which `onResume` checks.
        weChatPay = new MWeChatPay(this, "YOUR_WECHAT_APP_ID");

        // The progress dialog shown here is dismissed when the ADDRESS_LIST reply arrives.
        showDialog();
        connect.getAddressList(this);
    }


    @Override
    protected void onResume() {
        // The flag is static and shared with the WeChat result activity. It is cleared after
        // finishing so that a later screen does not see an old success.
        if (WXPayEntryActivity.isPaySuccess) {
            setResult(RESULT_OK);
            finish();
            WXPayEntryActivity.isPaySuccess = false;
        }
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_address_layout:
                // With saved addresses, the user picks one in the manager; without any, the add
                // form opens directly with no address to edit.
                if (isHasList) {
                    entrance.toAddressManagerActivity();
                } else {
                    entrance.toAddAddressActivity(null);
                }
                break;
            case R.id.address_content_layout:
                entrance.toAddressManagerActivity();
                break;
            case R.id.post_btn:
                // Without an address no order request is sent, and the early return also skips
                // `super.onClick`.
                if (addressId == 0) {
                    showShortToast("请添加地址信息");
                    return;
                }
                String remark = ViewTools.getStringFromEdittext(this, R.id.mark_edit);
                showDialog();
                connect.createServiceOrder(service_id, addressId, remark, this);
                break;
            default:
                break;
        }
        super.onClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply for ADDRESS_CODE changes the address. The picked address is
        // expected as a serializable AddressResult under "addressData". If that extra is null, the
        // layouts are still swapped but `addressId` keeps its earlier value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ActivityEntrance.ADDRESS_CODE:
                    ViewTools.setGone(this, R.id.add_address_layout);
                    ViewTools.setVisible(this, R.id.address_content_layout);
                    AddressResult addressResult = (AddressResult) data.getSerializableExtra("addressData");
                    if (addressResult != null) {
                        ViewTools.setStringToTextView(this, R.id.address_text, "收货地址：" + addressResult.getMerge_address());
                        ViewTools.setStringToTextView(this, R.id.receiver_text, "收货人：" + addressResult.getName());
                        ViewTools.setStringToTextView(this, R.id.phone_text, addressResult.getPhone());
                        addressId = addressResult.getId();
                    }

                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void success(int tag, String json) {
        switch (tag) {
            // address list
            case MConnect.ADDRESS_LIST:
                dismissDialog();
                try {
                    // Status 1 means success. Every entry with `is_default` 1 rewrites the views
                    // and `addressId`, so if several are marked default the last one wins. If none
                    // is marked, `isHasList` still becomes true while the add layout stays visible
                    // and `addressId` stays 0.
                    AddressListResult result = MGson.fromJson(json, AddressListResult.class);
                    if (result.getStatus() == 1) {
                        List<AddressResult> data = result.getData();
                        if (data.size() > 0) {
                            isHasList = true;
                            for (AddressResult addressResult : data
                            ) {
                                if (addressResult.getIs_default() == 1) {
                                    ViewTools.setGone(this, R.id.add_address_layout);
                                    ViewTools.setVisible(this, R.id.address_content_layout);

                                    ViewTools.setStringToTextView(this, R.id.address_text, "收货地址：" + addressResult.getMerge_address());
                                    ViewTools.setStringToTextView(this, R.id.receiver_text, "收货人：" + addressResult.getName());
                                    ViewTools.setStringToTextView(this, R.id.phone_text, addressResult.getPhone());
                                    addressId = addressResult.getId();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            // service order created
            case MConnect.CREATE_SERVICE_ORDER:
                dismissDialog();
                try {
                    // Status 1 stores `trade_no` and opens the pay dialog; any other status shows
                    // the server's info text.
                    CreateServiceOrderResult result = MGson.fromJson(json, CreateServiceOrderResult.class);
                    if (result.getStatus() == 1) {
                        tradeNo = result.getData().getTrade_no();
                        payDialog.show();
                    } else {
                        showShortToast(result.getInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }

                break;

            // pay
            case MConnect.PAY:
                dismissDialog();
                try {
                    JSONObject object = new JSONObject(json);
                    // A refused payment shows the answer's info.
                    if (MJsonUtil.getInt(object, "status") == 1) {
                        // Type 0 counts as paid as soon as the server answers with status 1, with
                        // no payment SDK involved. Type 1 passes the "data" string to Alipay. Type
                        // 2 reads the WeChat fields from the "data" object. Any other type does
                        // nothing.
                        switch (payDialog.getPayType()) {
                            case 0:
                                showShortToast("支付成功");
                                setResult(RESULT_OK);
                                finish();
                                break;
                            case 1:
                                String data = MJsonUtil.getString(object, "data");
                                alipay.pay(data);
                                break;
                            case 2:
                                JSONObject jsonObject = object.getJSONObject("data");
                                String appId = MJsonUtil.getString(jsonObject, "appid");
                                String partnerId = MJsonUtil.getString(jsonObject, "partnerid");
                                String prepayId = MJsonUtil.getString(jsonObject, "prepayid");
                                String packageValue = MJsonUtil.getString(jsonObject, "package");
                                String nonceStr = MJsonUtil.getString(jsonObject, "noncestr");
                                String timestamp = MJsonUtil.getString(jsonObject, "timestamp");
                                String sign = MJsonUtil.getString(jsonObject, "sign");

                                // The argument order differs from the order the fields are read
                                // in: nonceStr and timestamp come before packageValue.
                                weChatPay.pay(appId, partnerId, prepayId, nonceStr, timestamp, packageValue, sign);
                                break;
                        }
                    } else {
                        showShortToast(MJsonUtil.getString(object, "info"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        // The base class sees every reply, including tags this screen does not handle.
        super.success(tag, json);
    }

}
