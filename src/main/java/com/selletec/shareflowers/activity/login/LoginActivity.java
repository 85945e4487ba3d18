/*
 * First login step, by phone number. The last phone entered is kept in the "LOGIN_SP" preferences
 * and filled back in on start. A number of 11 characters triggers an SMS code request, and on
 * success the code screen opens with the phone and openid. A RESULT_OK from the WeChat login or
 * the code screen sets the JPush alias from the cached user id and finishes this screen with
 * RESULT_OK. When started with an openid, the other-login entry and the back button are hidden.
 */
package com.selletec.shareflowers.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.Result;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.selletec.shareflowers.pub.util.SPUtils;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.PictureUtil;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;

public class LoginActivity extends MyActivityBase implements TextWatcher {
    private EditText etPhone;
    private SharedPreferences sharedPreferences;
    private final String LOGIN_SP = "LOGIN_SP";
    /**
     * Comes from the bundle or from a WeChat login result, and is passed on to the code screen.
     */
    private String openid;
    private ImageView ivLoginBg;
    /**
     * Sequence number passed to `JPushInterface.setAlias`.
     */
    public static final int TAG_JPUSH=100;
    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);

        openid = bundle.getString("openid");
    }

    @Override
    public void initModule() {
        etPhone = findViewById(R.id.phone_edit);
        // The watcher only restyles the post button; `onClick` still checks the number.
        etPhone.addTextChangedListener(this);

        ViewTools.setViewClickListener(this, R.id.back_text, this);
        ViewTools.setViewClickListener(this, R.id.post_text, this);
        ViewTools.setViewClickListener(this, R.id.agreement_text, this);
        ViewTools.setViewClickListener(this, R.id.other_login_layout, this);

        ViewTools.setImageViewBitmap(this, R.id.iv_login, PictureUtil.readBitMap(this, R.mipmap.login_bg));

        SpannableString str = new SpannableString("您所填写的手机号作为使用共享花盆的登录账户，完成登录及同意《共享花盆用户协议》");

        // Both spans start at offset 29 and run to the end of the same literal. All three copies
        // of the sentence must stay identical, and changing the wording means recomputing 29.
        str.setSpan(new UnderlineSpan(), 29, "您所填写的手机号作为使用共享花盆的登录账户，完成登录及同意《共享花盆用户协议》".length(), 0);

        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_white)), 29, "您所填写的手机号作为使用共享花盆的登录账户，完成登录及同意《共享花盆用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ViewTools.setStringToTextView(this, R.id.agreement_text, str);


        // An openid means a WeChat login is already under way, so the alternative login entry and
        // the back button are hidden.
        if (openid != null) {
            ViewTools.setGone(this, R.id.other_login_layout);
            ViewTools.setGone(this, R.id.back_text);
        }
    }

    @Override
    public void initData() {
        // Opened here rather than in the click handler; the post button's handler uses it, so
        // `initData` must have run first.
        sharedPreferences = getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);

        String phone = sharedPreferences.getString("phone", "");
        ViewTools.setStringToEditText(this, R.id.phone_edit, phone);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_text:
                finish();
                break;
            case R.id.post_text:

                String phone = ViewTools.getStringFromEdittext(this, R.id.phone_edit);
                // Only emptiness and length are checked. For example, a 10-character entry gets
                // the "incorrect number" toast and no request is sent.
                if (phone.equals("")) {
                    showShortToast("请输入手机号码");
                    return;
                } else if (phone.length() != 11) {
                    showShortToast("手机号码不正确");
                    return;
                } else {
                    SharedPreferences.Editor edit = sharedPreferences.edit();

                    // `commit` writes synchronously before the request, so the number is
                    // remembered even if sending the code fails.
                    edit.putString("phone", phone);
                    edit.commit();

                    showDialog();
                    connect.sendMessage(phone, 1, this);
                }
                break;
            case R.id.agreement_text:
                entrance.toWebviewActivity("共享花盆用户协议", "https://api.app.example/wiki/" + AppConstant.PROTOCAL_ID);
                break;
            case R.id.other_login_layout:
                entrance.toOtherLoginActivity();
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
                        // The phone is read again from the field rather than from the validated
                        // local value, and the openid is forwarded so the code screen can pass it
                        // to login.
                        entrance.toMessageCodeActivity(ViewTools.getStringFromEdittext(this, R.id.phone_edit), openid);
                    } else {
                        showShortToast(result.getInfo());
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case ActivityEntrance.LOGIN_WECHAT:

                    // A result with data only stores the returned openid and keeps this screen
                    // open for phone entry. A result without data is treated as a finished login.
                    if(null!=data){
                        openid = data.getStringExtra("openid");
                        UsualTools.showPrintMsg("wechate==>"+openid);
                    }else {

                        /**
                         * 推送极光
                         */
                        initJPushAlias();
                        setResult(RESULT_OK);
                        finish();
                    }

                    break;
                // The code screen returned RESULT_OK after a successful login.
                case ActivityEntrance.LOGIN_CODE:

                    /**
                     * 推送极光
                     */
                    initJPushAlias();
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 推送极光
     */
    private void initJPushAlias() {
        // 设置极光别名
        String cacheUserId = SPUtils.getInstance().getString(AppConstant.CONSTANT_USER_ID);
        // The alias is set only when a user id is cached and the JPUSH_ALIAS flag is false; this
        // method never sets that flag itself.
        boolean jpushAlias = SPUtils.getInstance().getBoolean(AppConstant.JPUSH_ALIAS);

        UsualTools.showPrintMsg("MainActivity==> 11 LoginActivity  "+cacheUserId+"   alias   "+SPUtils.getInstance().getBoolean(AppConstant.JPUSH_ALIAS));
        if (!TextUtils.isEmpty(cacheUserId) && !jpushAlias) {

            UsualTools.showPrintMsg("MainActivity==> 22 LoginActivity  "+cacheUserId+"   alias   "+jpushAlias);
            JPushInterface.setAlias(getApplicationContext(),TAG_JPUSH,cacheUserId);
        }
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
        // Exactly 11 characters switches the button to its active look. Any other length, shorter
        // or longer, shows the faded look.
        if (editable.length() == 11) {
            ViewTools.setBackgroundResource(this, R.id.post_text, R.drawable.bg_login_next_shape);
            ViewTools.setTextViewTextColor(this, R.id.post_text, "#ffffff");
        } else {
            ViewTools.setBackgroundResource(this, R.id.post_text, R.drawable.white_circle_transparent);
            ViewTools.setTextViewTextColor(this, R.id.post_text, "#80ffffff");
        }
    }


    @Override
    public void setSpecialListener() {

    }

}
