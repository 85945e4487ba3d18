/*
 * Loads invite-sharing data from the server and lets the user share its link to one of two
 * targets. initData shows a progress dialog, creates the ShareUtils helper with this activity as
 * its result listener, and sends the invite request. When success receives the
 * MConnect.INVITE_FRIEND reply, it stores content, logo, title and url in fields and shows the
 * logo. Each share row first checks that url is set, then loads the logo as a Bitmap through Glide
 * and passes it to shareUrl, using the launcher icon if the load fails. The helper is registered
 * in onStart and unregistered in onDestroy.
 */
package com.selletec.shareflowers.activity.my;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.listener.OnResponseListener;
import com.selletec.shareflowers.pub.result.InviteFriendResult;
import com.selletec.shareflowers.pub.util.ShareUtils;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;

/**
 * 邀请好友-ShareActivity
 */
public class ShareActivity extends MyActivityBase implements OnResponseListener
{
    /**
     * All four stay null until an INVITE_FRIEND reply with status 1 and a non-null data block
     * arrives, and both share paths read them.
     */
    private String url, logo, content, title;
    private ShareUtils wxShare;

    @Override
    public void onCreateView(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_share);
        setDarkStatusTextColor(true);
    }

    @Override
    public void initModule()
    {
        setBackBtn();
        setMyTitle("邀请好友");

        // Both rows are routed to this activity's onClick, which tells them apart by view id.
        ViewTools.setViewClickListener(this, R.id.ll_friend, this);
        ViewTools.setViewClickListener(this, R.id.ll_circle, this);
    }

    @Override
    public void initData()
    {
        showDialog();
        // This activity receives the share outcome through onSuccess, onFail and onCancel.
        wxShare = new ShareUtils(this);
        wxShare.setListener(this);

        // The reply comes back through success with the tag MConnect.INVITE_FRIEND, and that is
        // where the dialog shown above is dismissed.
        connect.inviteFriend(this);
    }

    @Override
    public void success(int stagId, String result)
    {
        // Replies with other tags skip the parsing and go straight to the super call.
        if (stagId == MConnect.INVITE_FRIEND)
        {
            try
            {
                // The dialog is dismissed before parsing, so it closes even when the JSON is
                // malformed and the catch block runs.
                dismissDialog();
                UsualTools.showPrintMsg("ShareActivity=" + result);
                InviteFriendResult inviteResult = MGson.fromJson(result, InviteFriendResult.class);
                if (inviteResult != null)
                {
                    // Only status 1 fills the fields. Any other status leaves url null, so both
                    // share rows show the link-failure toast.
                    if (inviteResult.getStatus() == 1)
                    {
                        InviteFriendResult.DataBean dataBean = inviteResult.getData();
                        if (dataBean != null)
                        {
                            content = dataBean.getContent();
                            logo = dataBean.getLogo();
                            title = dataBean.getTitle();
                            url = dataBean.getUrl();

                            // An empty logo skips only the preview. The other fields are still
                            // kept, so sharing still works and falls back to the icon.
                            if (!TextUtils.isEmpty(logo))
                            {
                                // If the logo URL cannot be loaded, the preview shows the launcher
                                // icon instead.
                                Glide.with(this)
                                        .load(logo)
                                        .error(R.mipmap.ic_launcher)
                                        .into((ImageView) findViewById(R.id.iv_share));
                            }
                        }
                    }
                }
            } catch (Exception e)
            {
                // On a parse failure, the fields keep their earlier values, which are null on the
                // first load.
                e.printStackTrace();
                showDataErrorToast();
            }
        }
        super.success(stagId, result);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_friend://微信好友
                // An empty or null url stops the flow here, before any image is loaded.
                if (TextUtils.isEmpty(url))
                {
                    showShortToast("分享链接获取失败");
                } else
                {
                    shareFriend();
                }

                break;

            case R.id.ll_circle://微信朋友圈
                if (TextUtils.isEmpty(url))
                {
                    showShortToast("分享链接获取失败");
                } else
                {
                    shareCircle();
                }
                break;
        }

    }

    /**
     * Shares to the second target, passing type 1. The logo is requested as a 100 by 100 Bitmap,
     * so the thumbnail handed to shareUrl is at most that size.
     */
    private void shareCircle()
    {
        //联网加载图片
        Glide.with(this)
                .load(logo)
                .asBitmap()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>(100, 100)
                {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
                    {
                        UsualTools.showPrintMsg("ShareActivity shareCircle" + resource);
                        // The callback runs after the image request finishes, so the share starts
                        // after the tap, not during it.
                        wxShare.shareUrl(1, ShareActivity.this, url, title, content, resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable)
                    {
                        UsualTools.showPrintMsg("ShareActivity  shareCircle=" + errorDrawable);
                        // If the load fails, the launcher icon is decoded at its full resource
                        // size and shared instead, so a share still goes out.
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        wxShare.shareUrl(1, ShareActivity.this, url, title, content, bmp);
                    }
                });
    }

    /**
     * Shares to the first target, passing type 0. Its SimpleTarget has no size, so Glide loads the
     * logo at its original dimensions, unlike the 100 by 100 circle path.
     */
    private void shareFriend()
    {
        //联网加载图片
        Glide.with(this)
                .load(logo)
                .asBitmap()
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
                    {
                        UsualTools.showPrintMsg("ShareActivity shareFriend=" + resource);
                        // The same url, title and content fields as the circle path are sent, and
                        // only the type argument differs.
                        wxShare.shareUrl(0, ShareActivity.this, url, title, content, resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable)
                    {
                        UsualTools.showPrintMsg("ShareActivity  shareFriend=  16842789");
                        // The fallback decodes R.mipmap.ic_launcher, while the placeholder and
                        // error above name R.drawable.ic_launcher.
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        wxShare.shareUrl(0, ShareActivity.this, url, title, content, bmp);
                    }
                });

    }

    @Override
    public void setSpecialListener()
    {

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The registration here is paired with the unregister call in onDestroy.
        wxShare.register();
    }

    @Override
    protected void onDestroy()
    {
        // The helper is unregistered before the super call, while the activity is still valid.
        wxShare.unregister();
        super.onDestroy();
    }

    /**
     * The share outcome callbacks take no action, so success, failure and cancel all leave the
     * screen as it is.
     */
    @Override
    public void onSuccess()
    {
    }

    @Override
    public void onFail(String msg)
    {
    }

    @Override
    public void onCancel()
    {
    }

}
