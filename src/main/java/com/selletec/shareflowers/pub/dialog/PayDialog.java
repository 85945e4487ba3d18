/*
 * Shows a payment sheet where the user picks balance, Alipay or WeChat Pay and sees the total
 * price and wallet balance. The constructor inflates the layout, wraps it in a styled dialog,
 * wires the three choice views and the close icon to onClick, and starts an asynchronous wallet
 * request that fills in the balance when it returns. onClick passes each choice to setPayType,
 * which stores the index and redraws the highlight. The dialog does not handle confirming; the
 * caller attaches its own listener with setPostClickListener and reads getPayType when it fires.
 */
package com.selletec.shareflowers.pub.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.MyWalletResult;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.sellevia.kiralibrary.style.Mdialog;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.ViewTools;

public class PayDialog implements View.OnClickListener {
    private Activity activity;
    private View view;
    private Dialog dialog;

    /**
     * Starts at the int default 0, so getPayType reports balance before any choice is made, even
     * though no icon is highlighted yet.
     */
    private int payType; // 0:余额,1:支付宝,2:微信支付
    private int white;
    private int grey;

    public PayDialog(Activity activity) {
        this.activity = activity;
        // Inflated with no parent; the dialog built next hosts this view, and every later lookup
        // goes through it.
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_pay, null);
        dialog = Mdialog.createMyViewAndStyleDialog(activity, R.style.my_style_dialog, view);

        ViewTools.setViewClickListener(view, R.id.cancel_img, this); // 关闭
        ViewTools.setViewClickListener(view, R.id.balance_layout, this); // 选择余额支付
        ViewTools.setViewClickListener(view, R.id.alipay_img, this); // 选择支付宝支付
        ViewTools.setViewClickListener(view, R.id.wxpay_img, this); // 选择微信支付

        grey = activity.getResources().getColor(R.color.theme_grey4);
        white = activity.getResources().getColor(R.color.theme_white);

        // The request is asynchronous: balance_text shows whatever the layout holds until success
        // runs, and it may run after the dialog is already on screen.
        new MConnect(activity).getMyWallet(new KiraHttp.HttpCallback() {
            @Override
            public void success(int code, String result) {
                try{
                    MyWalletResult myWalletResult = MGson.fromJson(result, MyWalletResult.class);
                    final int status = myWalletResult.getStatus();
                    // Any status other than 1 leaves the balance text untouched.
                    if (status != 1) {
                        return;
                    }
                    // The amount string from the response is written as is, with no formatting.
                    ViewTools.setStringToTextView(view, R.id.balance_text, myWalletResult.getData().getAvailable_amount());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Failures are ignored, with no toast and no retry.
            @Override
            public void fail(int code, int error, String result) {

            }
        });
    }

    /**
     * 选择支付类型
     */
    private void setPayType(int payType) {
        // Every icon is first set to its unselected "0" image and the balance texts are greyed,
        // and then only the chosen one is raised. A value outside 0–2 is still stored, but it
        // leaves nothing highlighted.
        this.payType = payType;
        ViewTools.setImageViewBackround(activity, view, R.id.balance_img, R.mipmap.balance_pay0);
        ViewTools.setImageViewBackround(activity, view, R.id.alipay_img, R.mipmap.alipay0);
        ViewTools.setImageViewBackround(activity, view, R.id.wxpay_img, R.mipmap.wxpay0);

        ViewTools.setTextViewTextColor(view, R.id.unit_text, grey);
        ViewTools.setTextViewTextColor(view, R.id.balance_text, grey);

        // Example: setPayType(1) turns only alipay_img to alipay1, while unit_text and
        // balance_text stay grey; only case 0 turns those texts white.
        switch (payType) {
            case 0: // 余额
                ViewTools.setImageViewBackround(activity, view, R.id.balance_img, R.mipmap.balance_pay1);

                ViewTools.setTextViewTextColor(view, R.id.unit_text, white);
                ViewTools.setTextViewTextColor(view, R.id.balance_text, white);
                break;
            case 1: // 支付宝
                ViewTools.setImageViewBackround(activity, view, R.id.alipay_img, R.mipmap.alipay1);
                break;
            case 2: // 微信支付
                ViewTools.setImageViewBackround(activity, view, R.id.wxpay_img, R.mipmap.wxpay1);
                break;
        }

    }

    /**
     * 获取支付类型
     */
    public int getPayType() {
        return payType;
    }

    /**
     * 设置总价，单位元
     */
    public void setPrice(String price) {
        // Prefixes a yen sign and adds nothing else, so the caller passes the price already
        // formatted in yuan.
        ViewTools.setStringToTextView(view, R.id.total_text, "¥" + price);
    }

    /**
     * 设置确认付款的监听器
     */
    public void setPostClickListener(View.OnClickListener postClickListener) {
        // Replaces any listener on post_btn. Without this call the confirm button has no handler
        // from this class.
        ViewTools.setViewClickListener(view, R.id.post_btn, postClickListener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_img: // 关闭
                dismiss();
                break;
            // Balance is chosen by tapping the whole balance_layout, while the other two are
            // chosen by tapping their icons.
            case R.id.balance_layout: // 选择余额支付
                setPayType(0);
                break;
            case R.id.alipay_img: // 选择支付宝支付
                setPayType(1);
                break;
            case R.id.wxpay_img: // 选择微信支付
                setPayType(2);
                break;
        }
    }

}
