package com.sellevia.sharelibrary.login;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login through the WeChat SDK: sendOauthRequest asks the WeChat app for an auth code;
 * its answer comes back to the app's wxapi.WXEntryActivity.
 */
public class MWeChatLogin {
    private IWXAPI api;

    public MWeChatLogin(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, appId);
        // Registration has to come before any request is sent.
        api.registerApp(appId);
    }

    /**
     * @param state returned unchanged with the answer, to match it to this request
     */
    public void sendOauthRequest(String state) {
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope; the auth code returned can then be used to read the user's
        // profile.
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);
    }
}
