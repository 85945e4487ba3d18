/*
 * Second login step: the user enters the SMS code sent to the given phone. A 60-second countdown
 * starts at once and blocks resending until it ends. The post button logs in with the phone, the
 * typed code and the openid. On success the user id is stored both in the static
 * `AppConstant.USER_ID` and in SPUtils, the JWT is saved through KiraHttp, a LoginSucessEvent is
 * posted, and the screen returns RESULT_OK to its caller.
 */
package com.selletec.shareflowers.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.event.LoginSucessEvent;
import com.selletec.shareflowers.pub.result.LoginResult;
import com.selletec.shareflowers.pub.result.Result;
import com.selletec.shareflowers.pub.util.SPUtils;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.selletec.shareflowers.pub.view.BoxStyleInputView;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.PictureUtil;
import com.sellevia.kiralibrary.tools.TimeCounter;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;

import org.greenrobot.eventbus.EventBus;

public class MessageCodeActivity extends MyActivityBase implements TextWatcher {
    private TimeCounter counter;
    private BoxStyleInputView inputView;
    private String phone;
    private String openid;
    private ImageView ivCodeBg;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_code);
        phone = bundle.getString("phone");
        openid = bundle.getString("openid");
    }

    @Override
    public void initModule() {
        ViewTools.setViewClickListener(this, R.id.title_left_btn, this);
        ViewTools.setViewClickListener(this, R.id.post_text, this);
        ViewTools.setBelowLine(findViewById(R.id.code_text));
        ViewTools.setViewClickListener(this, R.id.code_text, this);

        ViewTools.setStringToTextView(this, R.id.phone_text, "验证码发送至" + phone + "，");

        ViewTools.setImageViewBitmap(this, R.id.ivCodeBg, PictureUtil.readBitMap(this, R.mipmap.login_bg));

        inputView = findViewById(R.id.code_input_view);
        inputView.addTextChangedListener(this);
    }

    @Override
    public void initData() {
        // The countdown starts right away because the previous screen already sent a code. The
        // counter is created here and `setSpecialListener` attaches its listeners, so `initData`
        // must run first.
        counter = new TimeCounter(60);
        counter.setCountDown();
    }

    @Override
    public void setSpecialListener() {
        counter.setOnCountingListener(new TimeCounter.OnCountingListener() {
            @Override
            public void onCounting(int time) {
                // `time` is subtracted from 60, so a callback with 15 shows "45s". The resend link
                // stays disabled while counting.
                int leftTime = 60 - time;
                ViewTools.setStringToTextView(MessageCodeActivity.this, R.id.code_text, leftTime + "s后重发").setEnabled(false);
            }
        });
        counter.setCountDownFinishListener(new TimeCounter.CountDownFinishListener() {
            @Override
            public void onCountDownFinish() {
                // Re-enables the resend link, which the click handler routes to a new code
                // request.
                ViewTools.setStringToTextView(MessageCodeActivity.this, R.id.code_text, "发送短信验证码").setEnabled(true);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.post_text:
                showDialog();
                // No length check is made here; the 4-character rule in `afterTextChanged` only
                // changes how the button looks.
                connect.login(phone, inputView.getContent(), null, openid, this);
                break;
            // Tappable again once the countdown has run out.
            case R.id.code_text:
                showDialog();
                connect.sendMessage(phone, 1, this);
                break;
            default:
                break;
        }
        super.onClick(view);
    }

    @Override
    public void success(int tag, String json) {
        switch (tag) {
            // SMS code sent
            case MConnect.SEND_MESSAGE:
                try {
                    dismissDialog();
                    Result result = MGson.fromJson(json, Result.class);
                    if (result.getStatus() == 1) {
                        // The countdown restarts only after the server confirms the new code was
                        // sent.
                        counter.setCountDown();
                    } else {
                        showShortToast(result.getInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            // login
            case MConnect.LOGIN:
                try {
                    dismissDialog();
                    LoginResult result = MGson.fromJson(json, LoginResult.class);

                    // The server's info text is shown for both success and failure.
                    showShortToast(result.getInfo());
                    if (result.getStatus() == 1) {

                        LoginResult.DataBean dataBean = result.getData();
                        AppConstant.USER_ID = dataBean.getId();

                        KiraHttp.saveToken(getApplicationContext(), dataBean.getJWTToken());

                        // The id is stored as a string under CONSTANT_USER_ID, the key
                        // LoginActivity reads when setting the JPush alias.
                        SPUtils.getInstance().put(AppConstant.CONSTANT_USER_ID, dataBean.getId() + "");

                        // Other screens are told about the login before this one closes with
                        // RESULT_OK.
                        EventBus.getDefault().post(new LoginSucessEvent(true));

                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        super.success(tag, json);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        UsualTools.showPrintMsg(editable + "    33   " + editable.length() + "    " + editable.toString());
        // Exactly 4 characters gives the post button its active look; every other length gives the
        // faded look.
        if (editable.length() == 4) {
            ViewTools.setBackgroundResource(this, R.id.post_text, R.drawable.bg_login_next_shape);
            ViewTools.setTextViewTextColor(this, R.id.post_text, "#FFFFFF");
        } else {
            ViewTools.setBackgroundResource(this, R.id.post_text, R.drawable.white_circle_transparent);
            ViewTools.setTextViewTextColor(this, R.id.post_text, "#80FFFFFF");
        }
    }
}
