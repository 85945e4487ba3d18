/*
 * Lets the user top up the wallet with one of four fixed amounts through Alipay or WeChat Pay.
 * Taps on the amount buttons and payment icons only update amount, payType and the highlight. The
 * submit button sends both values to the server, and success hands the returned order data to the
 * matching payment wrapper. An Alipay payment reports back through the callback set up in
 * initData, while a WeChat payment is picked up in onResume through a static flag on
 * WXPayEntryActivity. Either success sets RESULT_OK and closes the screen.
 */
package com.selletec.shareflowers.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.wxapi.WXPayEntryActivity;
import com.sellevia.kiralibrary.tools.MJsonUtil;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.sellevia.sharelibrary.pay.MALiPay;
import com.sellevia.sharelibrary.pay.MWeChatPay;

import org.json.JSONObject;

public class RechargeActivity extends MyActivityBase {
    private Button btn1,btn2,btn3,btn4;
    /**
     * If the user changes nothing, the defaults are sent on submit: 10 through Alipay. selectPrice
     * and setPayType are not called at start, so neither choice is highlighted until a tap.
     */
    private int payType=1;//1:支付宝  2:微信
    private int amount=10;//充值金额
    private MALiPay alipay=new MALiPay();
    private MWeChatPay weChatPay;
    /**
     * Colours and text sizes for unselected (black, x30) and selected (white, x36) amount buttons.
     * They are read in initData, and selectPrice depends on them.
     */
    private int black,white;
    private float x30,x36;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);
        setDarkStatusTextColor(true);
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("余额充值");
        btn1=(Button)ViewTools.setViewClickListener(this,R.id.btn1,this);
        btn2=(Button)ViewTools.setViewClickListener(this,R.id.btn2,this);
        btn3=(Button)ViewTools.setViewClickListener(this,R.id.btn3,this);
        btn4=(Button)ViewTools.setViewClickListener(this,R.id.btn4,this);
        ViewTools.setViewClickListener(this,R.id.alipay_img,this);
        ViewTools.setViewClickListener(this,R.id.wxpay_img,this);
        ViewTools.setViewClickListener(this,R.id.post_btn,this);
    }

    @Override
    public void initData() {
        black=getResources().getColor(R.color.theme_black3);
        white=getResources().getColor(R.color.theme_white);
        x30=getResources().getDimension(R.dimen.x30);
        x36=getResources().getDimension(R.dimen.x36);
        // Only onPaySuccess closes the screen. A failure shows a toast and keeps the screen open
        // for another try, and the waiting state does nothing.
        alipay.initALiPay(this, new MALiPay.PayCallback() {
            @Override
            public void onPaySuccess() {
                showShortToast("支付成功");
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onPayWaiting() {

            }

            @Override
            public void onPayFail(String status) {
                showShortToast("支付失败");
            }
        });
        weChatPay=new MWeChatPay(this, "YOUR_WECHAT_APP_ID");
    }
    @Override
    protected void onResume() {
        // WXPayEntryActivity sets this static flag on a successful payment. It is cleared after
        // finish so that a later RechargeActivity does not close itself at once; finish only
        // schedules the close, so the reset still runs.
        if(WXPayEntryActivity.isPaySuccess){
            setResult(Activity.RESULT_OK);
            finish();
            WXPayEntryActivity.isPaySuccess =false;
        }
        super.onResume();
    }
    /*****************************************************************************
     * 功能函数
     ****************************************************************************/
    private void selectPrice(int type){
        btn1.setBackgroundResource(R.drawable.green_round_edge);
        btn2.setBackgroundResource(R.drawable.green_round_edge);
        btn3.setBackgroundResource(R.drawable.green_round_edge);
        btn4.setBackgroundResource(R.drawable.green_round_edge);

        btn1.setTextColor(black);
        btn2.setTextColor(black);
        btn3.setTextColor(black);
        btn4.setTextColor(black);

        btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX,x30);
        btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX,x30);
        btn3.setTextSize(TypedValue.COMPLEX_UNIT_PX,x30);
        btn4.setTextSize(TypedValue.COMPLEX_UNIT_PX,x30);
        switch (type){
            case 1:
                btn1.setBackgroundResource(R.drawable.green_round_solid);
                btn1.setTextColor(white);
                btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX,x36);
                amount=10;
                break;
            case 2:
                btn2.setBackgroundResource(R.drawable.green_round_solid);
                btn2.setTextColor(white);
                btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX,x36);
                amount=20;
                break;
            case 3:
                btn3.setBackgroundResource(R.drawable.green_round_solid);
                btn3.setTextColor(white);
                btn3.setTextSize(TypedValue.COMPLEX_UNIT_PX,x36);
                amount=50;
                break;
            case 4:
                btn4.setBackgroundResource(R.drawable.green_round_solid);
                btn4.setTextColor(white);
                btn4.setTextSize(TypedValue.COMPLEX_UNIT_PX,x36);
                amount=100;
                break;
        }
    }
    /**
     * Sets payType, turns both icons to their unselected image, then switches on the chosen one:
     * type 1 is Alipay, type 2 WeChat. Any other type leaves both unselected.
     */
    private void setPayType(int type){
        payType=type;
        ViewTools.setImageViewBackround(this,R.id.alipay_img,R.mipmap.alipay0);
        ViewTools.setImageViewBackround(this,R.id.wxpay_img,R.mipmap.wxpay0);
        switch (type){
            case 1:
                ViewTools.setImageViewBackround(this,R.id.alipay_img,R.mipmap.alipay1);
                break;
            case 2:
                ViewTools.setImageViewBackround(this,R.id.wxpay_img,R.mipmap.wxpay1);
                break;
        }
    }

    /*****************************************************************************
     * View的点击监听
     ****************************************************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn1:
                selectPrice(1);
                break;
            case R.id.btn2:
                selectPrice(2);
                break;
            case R.id.btn3:
                selectPrice(3);
                break;
            case R.id.btn4:
                selectPrice(4);
                break;
            case R.id.alipay_img://支付宝
                setPayType(1);
                break;
            case R.id.wxpay_img://微信
                setPayType(2);
                break;
            case R.id.post_btn://提交
                showDialog();
                // The amount is sent as a string, so 50 becomes "50". The reply arrives in success
                // under MConnect.RECHARGE.
                connect.recharge(amount+"",payType,this);
                break;
        }
        super.onClick(v);
    }

    /*****************************************************************************
     * 网络请求的数据接收
     ****************************************************************************/
    @Override
    public void success(int tag, String msg) {
        switch (tag){
            case MConnect.RECHARGE://充值
                dismissDialog();
                try {
                    JSONObject result=new JSONObject(msg);
                    int status= MJsonUtil.getInt(result,"status");
                    // A status other than 1 closes the dialog and shows no message.
                    if(status==1){
                        if(payType==1){
                            // For Alipay the data field is a single string passed whole to the
                            // wrapper; for WeChat it is an object whose fields are read one by
                            // one.
                            String data= MJsonUtil.getString(result,"data");
                            alipay.pay(data);
                        }else if(payType==2){
                            JSONObject data=result.getJSONObject("data");
                            String appid= MJsonUtil.getString(data,"appid");
                            String partnerid= MJsonUtil.getString(data,"partnerid");
                            String prepayid= MJsonUtil.getString(data,"prepayid");
                            String packageValue= MJsonUtil.getString(data,"package");
                            String noncestr= MJsonUtil.getString(data,"noncestr");
                            String timestamp= MJsonUtil.getString(data,"timestamp");
                            String sign= MJsonUtil.getString(data,"sign");
                            // The argument order differs from the order the fields were read in:
                            // noncestr and timestamp come before packageValue.
                            weChatPay.pay(appid, partnerid, prepayid, noncestr, timestamp, packageValue, sign);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        super.success(tag, msg);
    }

    /*****************************************************************************
     * 相关监听的设置
     ****************************************************************************/
    @Override
    public void setSpecialListener() {

    }
}
