package com.sellevia.sharelibrary.util.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Alipay pay signed on the phone: builds the order string of Alipay's mobile pay service from the
 * merchant's partner id, seller account and RSA private key, signs it, pays through the Alipay
 * SDK and hands the result string to the caller's handler as message 1.
 */
public class AlipayUtils {
    /**
     * These three must be set before alipayPay. A null is concatenated into the order string as
     * the text "null".
     */
    private String PARTNER;
    private String SELLER;
    private String RSA_PRIVATE;

    public void setPARTNER(String PARTNER) {
        this.PARTNER = PARTNER;
    }

    public void setSELLER(String SELLER) {
        this.SELLER = SELLER;
    }

    public void setRSA_PRIVATE(String RSA_PRIVATE) {
        this.RSA_PRIVATE = RSA_PRIVATE;
    }

    /**
     * @param price           total in yuan
     * @param taoBaoCallback  the server address Alipay notifies of the payment
     * @param outTradeNo      the merchant's order number
     */
    public void alipayPay(final Activity activity, String price, String skuName, String skuBody, String taoBaoCallback,
                          String outTradeNo, final Handler handler) {
        // The order string is signed exactly as built; sign and sign_type are appended after it,
        // so they are not covered by the signature.
        String orderInfo = getOrderInfo(skuName, skuBody, price, taoBaoCallback, outTradeNo);
        String sign;
        try {
            // Base64 output can contain '+', '/' and '=', so it is URL-encoded before it goes into
            // the &-separated pay string.
            sign = URLEncoder.encode(sign(orderInfo), "UTF-8");
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            // A key that cannot be decoded or parsed throws here, on the caller's thread, before
            // any payment thread starts.
            throw new IllegalStateException("Alipay order could not be signed", e);
        }
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // Blocks until the user leaves the Alipay flow.
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // The handler receives the result on its own looper's thread, with what = 1 and
                // the raw result string as obj.
                handler.sendMessage(msg);
            }
        }).start(); // 必须异步调用
    }

    /**
     * Every value is wrapped in double quotes. total_fee is passed through as given, e.g. "0.01"
     * for one fen, and it_b_pay makes the order expire after 30 minutes.
     */
    private String getOrderInfo(String subject, String body, String price, String notifyUrl, String outTradeNo) {
        return "partner=\"" + PARTNER + "\""
                + "&seller_id=\"" + SELLER + "\""
                + "&out_trade_no=\"" + outTradeNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\""
                + "&notify_url=\"" + notifyUrl + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"";
    }

    /**
     * SHA1withRSA signature of the content with the PKCS#8 private key, Base64 encoded.
     */
    private String sign(String content) throws GeneralSecurityException, UnsupportedEncodingException {
        // RSA_PRIVATE must be the Base64 of a PKCS#8 key; any other key format makes
        // generatePrivate throw.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
        PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initSign(privateKey);
        // UTF-8 bytes, matching the _input_charset the order string declares.
        signature.update(content.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
