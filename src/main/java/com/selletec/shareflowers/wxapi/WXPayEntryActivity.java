/*
 * Receives the WeChat payment result: the SDK reads the launching or new intent and calls onResp.
 * The result is reported by a toast and the static isPaySuccess flag, and the activity then
 * finishes.
 */
package com.selletec.shareflowers.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sellevia.kiralibrary.tools.UsualTools;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Public and static so the screen that started the payment can check it once this activity is
     * gone. It is set to false on each creation and becomes true only on ERR_OK.
     */
    public static boolean isPaySuccess;
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isPaySuccess = false;

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps a later getIntent call in step with the intent just
        // received.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    private void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        UsualTools.showPrintMsg("baseResp.errCode："+resp.errCode);

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                isPaySuccess = true;
                showToast("支付成功");
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                isPaySuccess = false;
                showToast("取消支付");
                break;

            case BaseResp.ErrCode.ERR_COMM:
                isPaySuccess = false;
                showToast("支付失败");
                break;

            // Any other code, such as ERR_AUTH_DENIED, shows no toast and leaves isPaySuccess as
            // it was. That is false after a fresh creation.
            default:
                break;
        }

        finish();
    }
}
