package com.selletec.shareflowers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.LoginResult;
import com.selletec.shareflowers.pub.util.SPUtils;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.selletec.shareflowers.wxapi.WXPayEntryActivity;
import com.sellevia.kiralibrary.tools.MGson;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's screens under Robolectric (the app's host) against the backend stand-in:
 * starts the backend before the application is created, lets the main looper take the
 * backend's answers, and follows the screens the app opens.
 */
public abstract class AppRun {
    /**
     * Started once per test class, before Robolectric creates the application for each test, and
     * shared by all of that class's tests.
     */
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = Backend.start();
    }

    /**
     * Each test is a fresh start of the app, but a library's static singletons outlive it in this
     * JVM: drop EventBus's default bus, so screens of earlier tests no longer receive events.
     */
    @After
    public void dropEventBus() throws ReflectiveOperationException {
        // A private static field; after it is set to null, the next EventBus.getDefault() builds a
        // fresh bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until the condition holds; answers come in from xUtils' threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 15 s. The 20 ms sleep gives xUtils' threads time to post their answers.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever the answer that met the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates, starts and resumes the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The intent has to name its component explicitly.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, postCreate, resume and makes the activity visible.
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            // The first answers of the backend usually come within this time.
            long end = System.currentTimeMillis() + 300;
            // The condition is time alone: the looper is idled for about 300 ms of wall time.
            waitFor("the screen's first answers", () -> System.currentTimeMillis() > end);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next screen of the app that {@code from} starts (not a permission request) and opens it. */
    public static <T extends Activity> T follow(Activity from) {
        // An array lets the lambda hand back the intent. Each getNextStartedActivity call removes
        // one intent, so intents without a component are dropped.
        Intent[] next = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return open(next[0]);
    }

    /**
     * Logs a phone in on the backend stand-in through MConnect (SMS code, then /login) and keeps
     * the session as MessageCodeActivity does, for jobs that start logged in.
     */
    public static void login(String phone) {
        Context app = RuntimeEnvironment.getApplication();
        MConnect connect = new MConnect(app);
        String[] answer = new String[1];
        KiraHttp.HttpCallback callback = new KiraHttp.HttpCallback() {
            @Override
            public void success(int requestCode, String result) {
                answer[0] = result;
            }

            @Override
            public void fail(int requestCode, int errorCode, String result) {
                // A failure is stored too, so the wait ends instead of timing out.
                answer[0] = "fail " + errorCode;
            }
        };
        connect.sendMessage(phone, 1, callback);
        waitFor("the SMS code", () -> answer[0] != null);
        // Cleared so the next wait sees only the login's answer.
        answer[0] = null;
        connect.login(phone, backend.smsCode(phone), null, null, callback);
        waitFor("the login", () -> answer[0] != null);
        LoginResult.DataBean user = MGson.fromJson(answer[0], LoginResult.class).getData();
        // The session is kept in three places: the static USER_ID, the token in KiraHttp, and the
        // id as a string in SPUtils.
        AppConstant.USER_ID = user.getId();
        KiraHttp.saveToken(app, user.getJWTToken());
        SPUtils.getInstance().put(AppConstant.CONSTANT_USER_ID, user.getId() + "");
    }

    /** The text a TextView of the screen shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The backend stand-in's row of a table with the given id. */
    public static JsonObject find(String table, int id) {
        for (JsonObject r : backend.rows(table)) {
            if (r.get("id").getAsInt() == id) {
                return r;
            }
        }
        throw new AssertionError("no " + table + " " + id);
    }

    /** A row written as JSON with single quotes. */
    public static JsonObject row(String json) {
        // Every single quote becomes a double quote, so values cannot contain an apostrophe:
        // "{'id':3}" becomes {"id":3}.
        return JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject();
    }

    /** Adds a row to a table of the backend stand-in under the next free id and returns it. */
    public static int add(String table, JsonObject row) {
        List<JsonObject> rows = backend.rows(table);
        // Locking the list makes reading the highest id and adding the new row one step.
        synchronized (rows) {
            int max = 0;
            for (JsonObject r : rows) {
                // Every row needs a numeric id. An empty table gives the new row id 1.
                max = Math.max(max, r.get("id").getAsInt());
            }
            row.addProperty("id", max + 1);
            rows.add(row);
            return max + 1;
        }
    }

    /** The intent WeChat sends back to the app's pay entry after paying. */
    public static Intent weChatAnswer(int errCode) {
        PayResp resp = new PayResp();
        // In WeChat's convention, 0 is success, -1 is an error and -2 is a cancel by the user.
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // Robolectric records the started activity instead of launching it; the caller passes it
        // to open.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
