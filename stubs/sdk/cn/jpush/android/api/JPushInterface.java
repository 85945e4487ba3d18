package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Stand-in for the JPush SDK's JPushInterface (push service, run from JPush's servers). It keeps
 * the alias bound to this install and answers each alias call as the service does: on the main
 * looper, with a JPushMessage (alias now bound, the caller's sequence) delivered to every
 * JPushMessageReceiver the app declares for cn.jpush.android.intent.RECEIVE_MESSAGE. Pushed
 * notifications come from JPush's servers, which are absent, so none arrive.
 */
public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    private static boolean debugMode;
    private static String alias;

    /** Whether the service logs each call. */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        // Only logs here; the SDK's init also starts its push service and connects to JPush's
        // servers.
        log("init " + context.getPackageName());
    }

    /** Binds alias to this install; the answer carries it. */
    public static void setAlias(Context context, int sequence, String alias) {
        // Bound at once, without the SDK's round trip to JPush's servers.
        JPushInterface.alias = alias;
        log("setAlias " + alias + " sequence " + sequence);
        answer(context, sequence);
    }

    /** Unbinds the alias; the answer carries none. */
    public static void deleteAlias(Context context, int sequence) {
        alias = null;
        log("deleteAlias sequence " + sequence);
        answer(context, sequence);
    }

    /** Tells the app's receivers the alias now bound, with the sequence of the call answered. */
    private static void answer(Context context, int sequence) {
        JPushMessage message = new JPushMessage(alias, sequence);
        final Context app = context.getApplicationContext();
        final Intent intent = new Intent(ACTION_RECEIVE_MESSAGE)
                .addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra("message", message);
        for (final ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A declared receiver gets a new instance for each broadcast
                        Object receiver = app.getClassLoader().loadClass(info.activityInfo.name)
                                .getDeclaredConstructor().newInstance();
                        if (receiver instanceof JPushMessageReceiver) {
                            ((JPushMessageReceiver) receiver).onReceive(app, intent);
                        }
                    } catch (ReflectiveOperationException e) {
                        Log.e(TAG, "cannot create " + info.activityInfo.name, e);
                    }
                }
            });
        }
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
