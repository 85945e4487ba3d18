/*
 * Starts Alipay payments and reports the outcome to a PayCallback. There are two setups, each
 * paired with one pay method. The partner, seller and key version builds the AlipayUtils that
 * pay(Activity, ...) relies on. The Activity version stores the activity that pay(orderInfo) hands
 * to the SDK. pay(orderInfo) runs PayTask on a new thread and posts the raw result string to
 * mHandler, which maps its status code to a callback. The matching initALiPay must run first,
 * since aUtils, activity and payCallback start out null.
 */
package com.sellevia.sharelibrary.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.sellevia.sharelibrary.util.alipay.AlipayUtils;
import com.sellevia.sharelibrary.util.alipay.PayResult;

public class MALiPay {
    private AlipayUtils aUtils;
    private PayCallback payCallback;

    public void initALiPay(String partner, String seller, String RSA_PRIVATE, PayCallback callback) {
        aUtils = new AlipayUtils();
        aUtils.setPARTNER(partner);
        aUtils.setSELLER(seller);
        aUtils.setRSA_PRIVATE(RSA_PRIVATE);
        payCallback = callback;
    }

    private Activity activity;

    public void initALiPay(Activity activity, PayCallback callback) {
        this.activity = activity;
        this.payCallback = callback;
    }

    public void pay(Activity activity, String price, String skuName, String skuBody, String taoBaoCallback, String outTradeNo) {
        // Requires the four-argument initALiPay to have run first; otherwise aUtils is null.
        // mHandler is passed along with the order details.
        aUtils.alipayPay(activity, price, skuName, skuBody, taoBaoCallback, outTradeNo, mHandler);
    }

    public void pay(final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on this
                // worker thread rather than the caller's.
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                // 1 is the only message code that handleMessage acts on.
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start(); // 必须异步调用
    }

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs MALiPay, and the callbacks run on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    Log.d("resultStatus=", resultStatus);
                    // A status of "9000" means success and "8000" means waiting. Any other value,
                    // for example "6001" or null, goes to onPayFail with the result text.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payCallback.onPaySuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        payCallback.onPayWaiting();
                    } else {
                        payCallback.onPayFail(resultInfo);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public interface PayCallback {
        void onPaySuccess();

        void onPayWaiting();

        void onPayFail(String result);
    }
}
