package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

/**
 * Stand-in for the JPush SDK's JPushMessageReceiver (push service, run from JPush's servers): the
 * app subclasses it and declares it in the manifest for cn.jpush.android.intent.RECEIVE_MESSAGE.
 * The service (JPushInterface here) answers each alias operation with that action and the
 * JPushMessage in the extra "message", which is handed to onAliasOperatorResult. The callbacks do
 * nothing themselves; subclasses override those they need.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Here every intent reaches onAliasOperatorResult; the SDK picks the callback by message
        // kind.
        onAliasOperatorResult(context, (JPushMessage) intent.getSerializableExtra("message"));
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
