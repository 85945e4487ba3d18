/*
 * Base activity that gives each screen a shared setup, title-bar helpers, toasts, a progress
 * dialog and default HTTP callbacks. onCreate builds the image loader, ActivityEntrance, progress
 * dialog, intent bundle and MConnect, then calls the four abstract hooks in order: onCreateView,
 * initModule, initData, setSpecialListener. The activity is its own click listener and
 * KiraHttp.HttpCallback. onClick and success do nothing here, and fail only closes the dialog and
 * reports network errors, so subclasses override what they need.
 */
package com.selletec.shareflowers.pub.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.selletec.shareflowers.pub.util.DarkStatusTextColorUtil;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.sellevia.kiralibrary.style.Mdialog;
import com.sellevia.kiralibrary.tools.MJsonUtil;
import com.sellevia.kiralibrary.tools.PictureUtil;
import com.sellevia.kiralibrary.tools.StatusBarUtil;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyActivityBase extends AppCompatActivity implements View.OnClickListener,KiraHttp.HttpCallback {
    public  Bundle bundle;
    public FinalBitmap fb;
    public ActivityEntrance entrance;
    private ProgressDialog dialog;
    public MConnect connect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fb = FinalBitmap.create(this);
        entrance = new ActivityEntrance(this);
        // The dialog has to exist before the hooks run, because setDialogMessage, showDialog and
        // dismissDialog use it with no null check.
        dialog = Mdialog.createProgressDialog(this);
        bundle=UsualTools.getIntentBundle(this);
        setDialogMessage("正在请求...");
        connect = new MConnect(getActivity());
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        // Subclass hooks run only after every field above is set; the title helpers find views by
        // id, so the layout must be set in onCreateView before they are called.
        onCreateView(savedInstanceState);
        initModule();
        initData();
        setSpecialListener();
    }

    //设置返回键
    public ImageView setBackBtn() {
        ImageView btn = findViewById(R.id.title_left_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.gc();
                onBackPressed();
            }
        });
        ViewTools.setImageViewBackround(this, R.id.title_left_btn, R.mipmap.nav_icon_back);
        return btn;
    }

    public ImageView setBackBtn2(){
        ImageView btn = setBackBtn();
        // Reuses setBackBtn for the click handling, then swaps in a different back icon.
        btn.setImageBitmap(PictureUtil.readBitMap(this,R.mipmap.icon_back3));
        return btn;
    }

    public TextView setRightButton(String text) {
        TextView btn = ViewTools.setStringToTextView(this, R.id.title_right_text, text);
        // Clicks go to this activity's onClick, which is empty here, so a subclass that adds a
        // right button overrides onClick.
        btn.setOnClickListener(this);
        return btn;
    }

    public ImageView setRightButton(int resId) {
        ImageView btn = findViewById(R.id.title_right_btn);
        btn.setOnClickListener(this);
        btn.setImageBitmap(PictureUtil.readBitMap(this, resId));
        return btn;
    }

    //设置标题
    public void setMyTitle(String title) {
        ViewTools.setStringToTextView(this, R.id.title_text, title);
    }

    public void setMyTitle2(String title){
        setMyTitle(title);
        ViewTools.setTextViewTextColor(this,R.id.title_text,this.getResources().getColor(R.color.theme_white));
    }

    //解析返回数据中的错误信息并提示
    public void showError(String result) {
        String str = "";
        try {
            // The entries of the "error" array are joined with newlines; for example, ["a","b"]
            // gives a toast with "a" and "b" on two lines. An empty array shows nothing, and
            // unparsable JSON shows the data error toast instead.
            JSONArray array = MJsonUtil.getJSONArray(new JSONObject(result), "error");
            for (int i = 0; i < array.length(); i++) {
                if (i == 0) {
                    str = array.getString(i);
                } else {
                    str += "\n" + array.getString(i);
                }
            }
            if (!str.equals(""))
                UsualTools.showShortToast(this, str);
        } catch (JSONException e) {
            UsualTools.showDataErrorToast(this);
        }
    }

    public void sPM(String message) {
        UsualTools.showPrintMsg(message);
    }

    //显示Toast
    public void showShortToast(String mess) {
        UsualTools.showShortToast(this, mess);
    }

    public void showDataErrorToast() {
        UsualTools.showDataErrorToast(this);
    }
    public void showNetErrorToast(){
        UsualTools.showNetErrorToast(this);}
    //对话框
    public void setDialogMessage(String message) {
        dialog.setMessage(message);

    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
    }

    //Request请求错误显示，需要的可以重写
    @Override
    public void fail(int id, int errorCode, String errorStr) {
        dismissDialog();
        UsualTools.showPrintMsg("AYIT"+id+"  errorCode  "+errorCode+" result   "+errorStr);
        // The dialog is dismissed and the failure logged in every case; the network error toast is
        // skipped when the code is 500 or the request id is MConnect.TOCASH_IMF.
        if (500 != errorCode && MConnect.TOCASH_IMF != id) {
           showNetErrorToast();

        }

    }

    //页面加载
    public abstract void onCreateView(Bundle savedInstanceState);

    public abstract void initModule();

    public abstract void initData();

    public abstract void setSpecialListener();

    //获取activity类
    public Activity getActivity() {
        // Returns this activity, which onCreate uses as the context for MConnect.
        return this;
    }

    public void setDarkStatusTextColor(boolean isDark){
        DarkStatusTextColorUtil darkStatusTextColorUtil=new DarkStatusTextColorUtil();
        darkStatusTextColorUtil.setDarkStatusTextColor(this,isDark);
    }

    //需要的可以重写此方法
    public void cancelByOutTime(){};




    //回调接口
    @Override
    public void success(int id, String result) {
    }
}
