/*
 * Shows the user's profile header and a menu of account tiles, opening a screen for each tile, or
 * the login screen when no token is stored. getPersonImf requests the profile only when a token
 * exists, and success fills the header and sets isLogin, which only the profile tile relies on;
 * the other gated tiles check the token directly. The profile is reloaded after login or account
 * results and on a LoginSucessEvent whose action is set. The fragment registers with EventBus in
 * onCreateView and unregisters in onDestroy, so each view creation needs a matching destroy.
 */
package com.selletec.shareflowers.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyFragmentBase;
import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.event.LoginSucessEvent;
import com.selletec.shareflowers.pub.result.PersonImfResult;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.sellevia.kiralibrary.view.circularimg.CircularImage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends MyFragmentBase {

    /**
     * Kept so that success and onActivityResult can update the header after onCreateView returns.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater mInflater) {
        view = mInflater.inflate(R.layout.fragment_my, null);
        // Pairs with the unregister in onDestroy; EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().register(this);
        ViewTools.setViewClickListener(view, R.id.person_imf_layout, this);
        ViewTools.setViewClickListener(view, R.id.wallet_layout, this);
        ViewTools.setViewClickListener(view, R.id.message_layout, this);
        ViewTools.setViewClickListener(view, R.id.backup_layout, this);
        ViewTools.setViewClickListener(view, R.id.order_layout, this);
        ViewTools.setViewClickListener(view, R.id.plant_layout, this);
        ViewTools.setViewClickListener(view, R.id.design_layout, this);
        ViewTools.setViewClickListener(view, R.id.invide_layout, this);
        ViewTools.setViewClickListener(view, R.id.help_layout, this);
        ViewTools.setViewClickListener(view, R.id.feedback_layout, this);
        ViewTools.setViewClickListener(view, R.id.setting_layout, this);
        // Without a token, no request is sent, so the header keeps its layout defaults and isLogin
        // stays false.
        getPersonImf();
        return view;
    }

    /**
     * Changed only by PERSON_IMF replies and SETTING_CODE results; it stays false until a status-1
     * profile reply arrives, so until then the profile tile opens login.
     */
    private boolean isLogin;

    private void getPersonImf(){
        // When getToken returns an empty string, this returns before showing the dialog, so no
        // dialog is left waiting for a reply.
        if(KiraHttp.getToken(getContext()).equals("")){
            return;
        }
        showDialog();
        connect.getPersonImf(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_layout:
                entrance.toSettingActivity();
                break;
            case R.id.feedback_layout:
                entrance.toFeedbackActivity();
                break;
            case R.id.help_layout:
                entrance.toUserGuideActivity();
                break;
            case R.id.invide_layout:
                entrance.toShareActivity();
                break;
            case R.id.design_layout:
                // These six tiles check the stored token at tap time rather than isLogin, so they
                // open their screens as soon as a token exists, even before the profile reply.
                if(TextUtils.isEmpty(KiraHttp.getToken(getActivity()))){
                    entrance.toLoginActivity(null);
                }else{
                    entrance.toGardenDesignActivity();
                }
                break;
            case R.id.plant_layout:
                if(TextUtils.isEmpty(KiraHttp.getToken(getActivity()))){
                    entrance.toLoginActivity(null);
                }else{
                    entrance.toMyPlantActivity();
                }
                break;
            case R.id.order_layout:
                if(TextUtils.isEmpty(KiraHttp.getToken(getActivity()))){
                    entrance.toLoginActivity(null);
                }else{
                    entrance.toOrderManagerActivity();
                }
                break;
            case R.id.backup_layout:
                if(TextUtils.isEmpty(KiraHttp.getToken(getActivity()))){
                    entrance.toLoginActivity(null);
                }else{
                    entrance.toBackupActivity();
                }
                break;
            case R.id.message_layout:
                if(TextUtils.isEmpty(KiraHttp.getToken(getActivity()))){
                    entrance.toLoginActivity(null);
                }else{
                    entrance.toMyMessageActivity();
                }
                break;
            case R.id.wallet_layout:
                if(TextUtils.isEmpty(KiraHttp.getToken(getActivity()))){
                    entrance.toLoginActivity(null);
                }else{
                    entrance.toMyWalletActivity();
                }
                break;
            case R.id.person_imf_layout:
                // Unlike the tiles above, this checks isLogin, which needs a successful profile
                // reply.
                if(isLogin){
                    entrance.toPersonImfActivity();
                }else{
                    entrance.toLoginActivity(null);
                }
                break;
        }
        super.onClick(v);
    }

    @Override
    public void success(int what, String result) {
        switch (what){
            case MConnect.PERSON_IMF:
                dismissDialog();
                try {
                    PersonImfResult personImfResult = MGson.fromJson(result, PersonImfResult.class);
                    if(personImfResult.getStatus() == 1){
                        PersonImfResult.DataBean dataBean = personImfResult.getData();
                        isLogin = true;
                        // Publishes the user id in the static AppConstant.USER_ID field.
                        AppConstant.USER_ID = dataBean.getId();
                        ViewTools.setStringToTextView(view, R.id.name_text, dataBean.getNickname());
                        fb.display(view.findViewById(R.id.head_img), dataBean.getAvatar());
                        fb.display(view.findViewById(R.id.bg_img), dataBean.getBg_image());
                    }else{
                        isLogin = false;
                        ViewTools.setStringToTextView(view, R.id.name_text, "请登录");
                        ((CircularImage)(view.findViewById(R.id.head_img))).setImageBitmap(null);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        super.success(what, result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only when RESULT_OK; ACCOUNT_CODE and LOGIN_CODE reload the profile,
        // and SETTING_CODE resets the header to the logged-out state.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ActivityEntrance.ACCOUNT_CODE:
                    getPersonImf();
                    break;
                case ActivityEntrance.LOGIN_CODE:
                    getPersonImf();
                    break;
                case ActivityEntrance.SETTING_CODE:
                    isLogin = false;
                    ViewTools.setStringToTextView(view, R.id.name_text, "请登录");
                    ((CircularImage)(view.findViewById(R.id.head_img))).setImageBitmap(null);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Delivered on the main thread, so it can update views and start the request directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSucessEvent event) {
        UsualTools.showPrintMsg("AYIT  event.isAction()   --  " + event.isAction());
        if(event.isAction()){
            getPersonImf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy, so events can still reach this fragment until that
        // call returns.
        EventBus.getDefault().unregister(this);
    }
}
