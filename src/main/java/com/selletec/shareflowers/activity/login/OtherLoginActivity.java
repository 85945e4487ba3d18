/*
 * Runs WeChat sign-in: a tap on the WeChat row sends an OAuth request through MWeChatLogin, and
 * the answer is read back in onResume from the static WXEntryActivity.baseResp, which this screen
 * shares with the WeChat callback activity. A denied or cancelled reply only shows a toast, while
 * an ERR_OK send-auth reply yields a code that goes to the server through connect.login. success()
 * then parses the LoginResult. Status 1 stores the user id and JWT token, posts LoginSucessEvent
 * and finishes with RESULT_OK. Otherwise a returned openid is handed back to the caller in the
 * result Intent so a phone number can be bound.
 */
package com.selletec.shareflowers.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.event.LoginSucessEvent;
import com.selletec.shareflowers.pub.result.LoginResult;
import com.selletec.shareflowers.pub.util.SPUtils;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.selletec.shareflowers.wxapi.WXEntryActivity;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.sellevia.sharelibrary.login.MWeChatLogin;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录
 */

public class OtherLoginActivity extends MyActivityBase {
    /**
     * Created in initData and used by onClick to start the WeChat authorization.
     */
    private MWeChatLogin mWeChatLogin;
    private String appId = "YOUR_WECHAT_APP_ID";
    /**
     * True until the first onResume without a stored response: an ERR_OK response already stored
     * before that (left from an earlier WeChat call) is skipped once rather than used to log in.
     */
    private boolean isFrist = true;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setDarkStatusTextColor(true);
        setContentView(R.layout.activity_other_login);
    }

    @Override
    public void initModule() {
        setBackBtn();

        ViewTools.setGone(this, R.id.title_bottom_line);

        ViewTools.setViewClickListener(this, R.id.wechat_layout, this);
    }

    @Override
    public void initData() {
        // appId goes to the WeChat helper here; the OAuth request in onClick depends on this
        // object.
        mWeChatLogin = new MWeChatLogin(this, appId);
    }

    @Override
    public void setSpecialListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // No stored response means there is nothing to handle, so the skip described on isFrist
        // ends here.
        if (WXEntryActivity.baseResp == null) {
            isFrist = false;
            return;
        }
        UsualTools.showPrintMsg("AYIT  SHARE OtherLogin baseResp.errCode：==" + WXEntryActivity.baseResp.errCode + "   type = " + WXEntryActivity.baseResp.getType());
        // The reply is read from a static field rather than an Intent, so whatever response
        // WXEntryActivity last kept is what this resume sees.
        switch (WXEntryActivity.baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //这个应该是用户拒绝
                showShortToast("授权拒绝");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //这个应该是用户点击取消
                showShortToast("授权取消");
                break;
            case BaseResp.ErrCode.ERR_OK:
                //这个应该是用户同意,并获取code
                if (isFrist) {
                    isFrist = false;
                    return;
                }
                // Only send-auth replies carry a code, so the cast to SendAuth.Resp is made only
                // after this type check.
                if (WXEntryActivity.baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    String code = ((SendAuth.Resp) WXEntryActivity.baseResp).code;
                    sPM("code:" + code);
                    // The progress dialog opened here is closed in success() once the server
                    // replies.
                    showDialog();
                    // The reply to this request comes back through success() with tag 6.
                    connect.login(null, null, code, null, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wechat_layout) {
            // The current time in milliseconds is appended, so every request sends a different
            // state string.
            mWeChatLogin.sendOauthRequest("wechat_sdk_shareflowers_login_" + System.currentTimeMillis());
        }
        super.onClick(v);
    }

    @Override
    public void success(int tag, String result) {
        switch (tag) {
            case MConnect.LOGIN:
                try {
                    dismissDialog();
                    // A parse failure, or a response with no data, throws inside this try and ends
                    // in the data-error toast below.
                    LoginResult loginResult = MGson.fromJson(result, LoginResult.class);
                    if (loginResult.getStatus() == 1) {
                        LoginResult.DataBean dataBean = loginResult.getData();
                        // The id is kept both in the static AppConstant.USER_ID for this process
                        // and, as a string, through SPUtils; the token is stored separately
                        // through KiraHttp.
                        AppConstant.USER_ID = dataBean.getId();
                        KiraHttp.saveToken(getApplicationContext(), dataBean.getJWTToken());
                        SPUtils.getInstance().put(AppConstant.CONSTANT_USER_ID, dataBean.getId() + "");
                        EventBus.getDefault().post(new LoginSucessEvent(true));
                        showShortToast(loginResult.getInfo());
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        // A failed status that comes with an openid means the WeChat account has
                        // no bound phone yet; the caller gets RESULT_OK plus an openid extra, and
                        // no token or id is saved.
                        if (loginResult.getOpenid() != null) {
                            showShortToast("第一次微信登录，请先绑定手机号码");
                            Intent intent = new Intent();
                            intent.putExtra("openid", loginResult.getOpenid());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            showShortToast("登录异常，请使用短信登录");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        // The base class receives every tag, including LOGIN, after this handling.
        super.success(tag, result);
    }
}
