/*
 * Receives WeChat SDK callbacks for this app. On creation, and again when a new intent arrives, it
 * hands the launching intent to the SDK, which calls back into onResp with the result. The
 * response is kept in the static baseResp for other code to read, and share results also get a
 * short toast. The activity then finishes, so it only stays open while a callback is being
 * handled.
 */
package com.selletec.shareflowers.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sellevia.kiralibrary.tools.UsualTools;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Public and static so other screens can read it after this activity has finished. It is reset
     * to null on each creation, so a response from an earlier launch does not linger.
     */
    public static BaseResp baseResp;    //微信SDK回调结果
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseResp = null;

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
        // Stored before any checks, so responses of every type are kept, not only share results.
        baseResp = resp;

        UsualTools.showPrintMsg("AYIT  SHARE  baseResp.errCode："+"=="+(resp.errCode)+"   type = "+resp.getType());
        // response to sending a message (share) to WeChat
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Only share responses reach this switch; other response types are stored but show no
            // toast.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    showToast("分享成功");
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    showToast("取消分享");
                    break;

                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    showToast("分享被拒绝");
                    break;
                default:
                    showToast("分享返回");
                    break;
            }
        }

        // Runs for every response, whatever its type or error code.
        finish();
    }
}
