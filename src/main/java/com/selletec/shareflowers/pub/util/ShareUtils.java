package com.selletec.shareflowers.pub.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import com.selletec.shareflowers.pub.listener.OnResponseListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;

/**
 * 微信分享：shares a web page to a WeChat chat (scene 0) or to Moments (scene 1) through the WeChat
 * SDK. The share result comes back as a broadcast "action_wx_share_response" carrying a
 * {@link Response} under "result"; while registered, it is handed to the listener.
 */
public class ShareUtils {

    public static final String ACTION_SHARE_RESPONSE = "action_wx_share_response";
    public static final String EXTRA_RESULT = "result";

    /** The app id the WeChat entry activities register. */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /** Side of the square thumbnail, in pixels. */
    private static final int THUMB_SIZE = 150;

    private Context context;
    private IWXAPI api;
    private OnResponseListener listener;
    private ResponseReceiver receiver;

    public ShareUtils(Context context) {
        this.context = context;
        // true asks the SDK to check the WeChat app's signature.
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
    }

    public void setListener(OnResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Registers the app with WeChat and starts listening for share results; calling it again while
     * registered changes nothing.
     */
    public void register() {
        api.registerApp(APP_ID);
        // Without this guard a second call would register a second receiver, and each result would
        // reach the listener twice.
        if (receiver == null) {
            receiver = new ResponseReceiver();
            IntentFilter filter = new IntentFilter(ACTION_SHARE_RESPONSE);
            // The export flag exists from Android 13 on. NOT_EXPORTED limits the receiver to
            // broadcasts sent from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
    }

    public void unregister() {
        // The SDK registration is dropped even when no receiver was registered.
        api.unregisterApp();
        if (receiver != null) {
            // Nulled so that a later register sets up a fresh receiver and a second unregister
            // skips unregisterReceiver.
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Sends a web page share: scene 0 to a chat, 1 to Moments. The bitmap is scaled to the
     * thumbnail. Without WeChat installed a toast says so and nothing is sent.
     */
    public void shareUrl(int scene, Activity activity, String url, String title, String description, Bitmap bitmap) {
        // Checked first, so a missing WeChat never reaches the bitmap scaling or the request.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // Forced to 150x150 whatever the source aspect, so a bitmap that is not square is
        // stretched. A null bitmap throws here.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time suffix gives each request a distinct transaction tag, for example
        // "webpage1700000000000".
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Every scene other than 0 goes to Moments, not only 1.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * The part of a WeChat response that a broadcast can carry.
     */
    public static class Response implements Serializable {
        /**
         * Copies only what the receiver reads, so the broadcast carries this Serializable object
         * rather than the SDK response.
         */
        public int errCode;
        public String errStr;

        public Response(BaseResp baseResp) {
            errCode = baseResp.errCode;
            errStr = baseResp.errStr;
        }
    }

    /**
     * OK goes to onSuccess, user cancel to onCancel, any other code to onFail with WeChat's text.
     */
    private class ResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Response response = (Response) intent.getSerializableExtra(EXTRA_RESULT);
            // A result that arrives while no listener is set is dropped, not kept for later.
            if (listener == null || response == null) {
                return;
            }
            if (response.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onSuccess();
            } else if (response.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel();
            } else {
                listener.onFail(response.errStr);
            }
        }
    }
}
