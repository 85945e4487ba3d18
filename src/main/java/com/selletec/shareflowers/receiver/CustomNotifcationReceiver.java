/*
 * Handles JPush broadcast intents by logging every extra and then branching on the action string.
 * Only the notification-opened action does more than log. It parses the EXTRA JSON text and starts
 * MainActivity in a new task with a "type" extra, plus "newsid" when the type is "2".
 * Registration, custom message, notification received, rich push callback, connection change and
 * unknown actions are only written to the log. A fresh ActivityEntrance is stored in the public
 * field on each broadcast.
 */
package com.selletec.shareflowers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selletec.shareflowers.activity.MainActivity;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.sellevia.kiralibrary.tools.UsualTools;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息通知栏广播接收器
 *
 */
public class CustomNotifcationReceiver extends BroadcastReceiver {
    private static final String TAG = "CustomNotifcationReceiver";
    /**
     * Reassigned on every onReceive call from that broadcast's context.
     */
    public ActivityEntrance entrance;

    /**
     * All work runs in one try block that prints any exception, so a null bundle or malformed
     * payload ends the broadcast with nothing else done.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //创建跳转类
        entrance = new ActivityEntrance(context);
        //获取数据包
        try {
            Bundle bundle = intent.getExtras();
            UsualTools.showPrintMsg("CustomNotifcationReceiver  1 onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            // Missing string keys read as null and a missing NOTIFICATION_ID reads as 0, so this
            // log line does not fail on absent keys.
            UsualTools.showPrintMsg("CustomNotifcationReceiver 112233 title - " + bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")
                    + ", content: " + bundle.getString("cn.jpush.android.ALERT") + "   extras  " + bundle.getString("cn.jpush.android.EXTRA")
                    + "notificationId"+bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));

            // Putting the constant first means a null action reaches the final else branch instead
            // of throwing.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                UsualTools.showPrintMsg("CustomNotifcationReceiver  22 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                UsualTools.showPrintMsg("CustomNotifcationReceiver  33 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                UsualTools.showPrintMsg("CustomNotifcationReceiver  44 接收到推送下来的通知");
                UsualTools.showPrintMsg("CustomNotifcationReceiver  55 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                String data=bundle.getString("cn.jpush.android.EXTRA");
                UsualTools.showPrintMsg("CustomNotifcationReceiver 66 data  "+data);
                // An opened notification without EXTRA data starts nothing.
                if (!TextUtils.isEmpty(data)){
                    Intent jumpIntent = new Intent(context, MainActivity.class);
                    // 从广播上下文启动界面需要新任务栈
                    jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A non-JSON payload, or one without "type", throws JSONException here; the
                    // catch below then ends the broadcast without starting an activity.
                    JSONObject extraJson = new JSONObject(data);
                    String type=extraJson.getString("type");
                    UsualTools.showPrintMsg("CustomNotifcationReceiver 66  type "+type);
                    // For example, {"type":"2","id":"7"} yields newsid "7" and type "2", while
                    // {"type":"1"} yields only type "1". A type "2" payload with no "id" throws in
                    // getString, so nothing starts.
                    if ("2".equals(type)){
                        String newsId=extraJson.getString("id");
                        if (!TextUtils.isEmpty(newsId)){
                            jumpIntent.putExtra("newsid",newsId);
                        }
                    }
                    // Every parsed type is forwarded, not only type "2".
                    jumpIntent.putExtra("type",type);
                    context.startActivity(jumpIntent);
                }


            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                UsualTools.showPrintMsg("CustomNotifcationReceiver  77 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Read straight from the intent, defaulting to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                UsualTools.showPrintMsg("CustomNotifcationReceiver  88  "+intent.getAction()+ " connected state change to " + connected);
            } else {
                UsualTools.showPrintMsg("CustomNotifcationReceiver  99 Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // These two keys hold an int and a boolean, so they use typed getters; getString would
            // return null for them.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A missing or empty EXTRA adds nothing to the text and is only noted in the log.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    UsualTools.showPrintMsg("CustomNotifcationReceiver 00 This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    // Each JSON field becomes its own line prefixed with the EXTRA key. For
                    // example, {"type":"2","id":"7"} appends two lines.
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed EXTRA JSON is logged, and the loop goes on to the remaining keys.
                    UsualTools.showPrintMsg("CustomNotifcationReceiver 101  Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        // Each entry starts with a newline, so an empty bundle returns "".
        return sb.toString();
    }
}
