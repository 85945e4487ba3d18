/*
 * Logs the asynchronous results JPush reports for tag, tag-check, alias and mobile-number
 * operations, and only the alias result changes any state. An alias result whose sequence is
 * TAG_JPUSH stores a boolean in SPUtils under AppConstant.JPUSH_ALIAS: true when the result
 * carries a non-empty alias and false otherwise.
 */
package com.selletec.shareflowers.receiver;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.util.SPUtils;
import com.sellevia.kiralibrary.tools.UsualTools;

/**
 * 子类自定义JPush广播接收器
 * <p/>
 */
public class CustomJPushReceiver extends JPushMessageReceiver {
    private static final String TAG = "CustomJPushReceiver";
    /**
     * Sequence value that marks the alias result this receiver acts on. Results with any other
     * sequence are only logged.
     */
    public static final int TAG_JPUSH = 100;

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        UsualTools.showPrintMsg("CustomJPushReceiver   11  onTagOperatorResult===>" + jPushMessage.getTags());
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
        UsualTools.showPrintMsg("CustomJPushReceiver  22  onCheckTagOperatorResult===>" + jPushMessage.getCheckTag());
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        UsualTools.showPrintMsg("CustomJPushReceiver   33  onAliasOperatorResult===>" + jPushMessage.getAlias() + "    en  " + jPushMessage.getSequence());
        // An alias result with a sequence other than 100 leaves the stored flag unchanged.
        if (TAG_JPUSH == jPushMessage.getSequence()) {
            // TextUtils.isEmpty treats null and "" alike, so a missing or cleared alias stores
            // false, while an alias such as "abc" stores true.
            if (!TextUtils.isEmpty(jPushMessage.getAlias())) {
                SPUtils.getInstance().put(AppConstant.JPUSH_ALIAS, true);
            } else {
                SPUtils.getInstance().put(AppConstant.JPUSH_ALIAS,false);
            }
        }
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
        UsualTools.showPrintMsg("CustomJPushReceiver   44  onMobileNumberOperatorResult===>" + jPushMessage.getMobileNumber());
    }

}
