/*
 * Shows the settings screen, whose one button logs the user out. It clears the in-memory user id,
 * the HTTP cookies, the stored user id and the push alias, then returns RESULT_OK to the caller
 * and closes.
 */
package com.selletec.shareflowers.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.util.SPUtils;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.sellevia.kiralibrary.tools.ViewTools;

public class SettingActivity extends MyActivityBase {
    /**
     * Sequence number passed with the push alias removal so that its callback can be matched to
     * this request.
     */
    public static final int TAG_JPUSH=100;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        setDarkStatusTextColor(true);
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("设置");
        ViewTools.setViewClickListener(this,R.id.post_btn,this);
    }


    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.post_btn){
            // All of the login state is reset before finish, so a caller reacting to RESULT_OK
            // already sees the user logged out.
            AppConstant.USER_ID = 0;
            KiraHttp.clearCookie(this);
            SPUtils.getInstance().put(AppConstant.CONSTANT_USER_ID, "");
            JPushInterface.deleteAlias(getApplicationContext(), TAG_JPUSH);
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onClick(v);
    }

    @Override
    public void setSpecialListener() {

    }
}
