package com.sellevia.sharelibrary.pay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay through the WeChat SDK: pay sends the order the server prepared to the WeChat app;
 * its answer comes back to the app's wxapi.WXPayEntryActivity.
 */
public class MWeChatPay {
    private IWXAPI api;

    public MWeChatPay(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, appId);
        // The app id is registered here, and pay passes its own appId; the two are separate
        // arguments.
        api.registerApp(appId);
    }

    /**
     * Every value goes into the request unchanged, because the sign was computed over them;
     * changing any one makes WeChat reject the payment.
     */
    public void pay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String sign) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        api.sendReq(req);
    }
}
