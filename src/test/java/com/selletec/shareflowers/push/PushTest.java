/*
 * Checks push handling: the JPush alias flag kept in SPUtils across login and logout, and how a
 * broadcast from the push SDK becomes a main-screen intent and then the screen for its type.
 * freshInstall clears the stored user and alias flag before each test. deliver hands a broadcast
 * to the one manifest receiver that matches it and drains the main looper, and started pops the
 * next screen from the application's queue, skipping intents without a component.
 */
package com.selletec.shareflowers.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.os.Looper;

import com.selletec.shareflowers.AppRun;
import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.MainActivity;
import com.selletec.shareflowers.activity.design.MyPicActivity;
import com.selletec.shareflowers.activity.my.BalanceRecordActivity;
import com.selletec.shareflowers.activity.my.MyMessageActivity;
import com.selletec.shareflowers.activity.my.SettingActivity;
import com.selletec.shareflowers.activity.order.OrderManagerActivity2;
import com.selletec.shareflowers.activity.plant.PlantDetailActivity;
import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.util.SPUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: the JPush alias on login and logout, and opening a tapped notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppRun {
    /**
     * The action broadcast when a notification is tapped.
     */
    private static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    private Application app;

    @Before
    public void freshInstall() {
        app = RuntimeEnvironment.getApplication();
        // Clears user id, stored id and alias flag so each test starts logged out with no alias.
        AppConstant.USER_ID = 0;
        SPUtils.getInstance().put(AppConstant.CONSTANT_USER_ID, "");
        SPUtils.getInstance().put(AppConstant.JPUSH_ALIAS, false);
    }

    @Test
    public void aliasIsSetForTheUserAndDeletedOnLogout() {
        // logged out: no alias is asked for
        open(new Intent(app, MainActivity.class));
        // Drains posted callbacks so any alias answer would have arrived before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SPUtils.getInstance().getBoolean(AppConstant.JPUSH_ALIAS));

        login("13910000011");
        MainActivity main = open(new Intent(app, MainActivity.class));
        waitFor("the alias answer", () -> SPUtils.getInstance().getBoolean(AppConstant.JPUSH_ALIAS));

        // answers to other alias calls leave the flag
        JPushInterface.deleteAlias(app, 7);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SPUtils.getInstance().getBoolean(AppConstant.JPUSH_ALIAS));

        main.findViewById(R.id.my_layout).performClick();
        main.findViewById(R.id.setting_layout).performClick();
        // The settings screen is opened from the intent the main screen queued.
        SettingActivity setting = open(started());
        // The logout button; the flag must drop once the alias deletion is answered.
        setting.findViewById(R.id.post_btn).performClick();
        waitFor("the alias answer", () -> !SPUtils.getInstance().getBoolean(AppConstant.JPUSH_ALIAS));

        // A set-alias answer after logout must not turn the flag back on.
        JPushInterface.setAlias(app, 7, "13910000011");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SPUtils.getInstance().getBoolean(AppConstant.JPUSH_ALIAS));
    }

    @Test
    public void openedNotificationOpensPlantDetail() {
        // A type 2 push with an id becomes a main-screen intent carrying type and, as newsid, the
        // id.
        Intent main = notification(OPENED, "{\"type\":\"2\",\"id\":\"7\"}");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("2", main.getStringExtra("type"));
        assertEquals("7", main.getStringExtra("newsid"));
        // The main screen turns those extras into the plant detail, with id 7 parsed to an int and
        // sourceType 2.
        Intent detail = started(open(main));
        assertEquals(PlantDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, detail.getIntExtra("id", 0));
        assertEquals(2, detail.getIntExtra("sourceType", 0));
    }

    @Test
    public void mainScreenRoutesEachNotificationType() {
        // Each row: push type, screen expected, and businessType extra, -1 where none is set.
        Object[][] routes = {{"1", MyMessageActivity.class, -1}, {"3", OrderManagerActivity2.class, 1},
                {"4", OrderManagerActivity2.class, 2}, {"5", OrderManagerActivity2.class, 4},
                {"6", BalanceRecordActivity.class, -1}, {"7", MyPicActivity.class, -1}};
        for (Object[] route : routes) {
            Intent main = notification(OPENED, "{\"type\":\"" + route[0] + "\"}");
            // Without an id in the push, no newsid extra is set.
            assertNull(main.getStringExtra("newsid"));
            Intent next = started(open(main));
            assertEquals(((Class<?>) route[1]).getName(), next.getComponent().getClassName());
            assertEquals(route[2], next.getIntExtra("businessType", -1));
        }
        // type 2 without an id and an unknown type open nothing
        assertNull(started(open(new Intent(app, MainActivity.class).putExtra("type", "2"))));
        assertNull(started(open(new Intent(app, MainActivity.class).putExtra("type", "9"))));
    }

    @Test
    public void otherPushesOpenNothing() {
        // Only an opened notification whose extra has a type opens a screen; received messages, a
        // missing extra and an extra without type do not.
        assertNull(notification("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"type\":\"1\"}"));
        assertNull(notification("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"type\":\"1\"}"));
        assertNull(notification(OPENED, null));
        assertNull(notification(OPENED, "{\"id\":\"7\"}"));
        // Nor does an opened broadcast carrying no notification extras at all.
        deliver(new Intent(OPENED).addCategory(app.getPackageName()).setPackage(app.getPackageName()));
        assertNull(started());
    }

    /**
     * Broadcasts a push intent as the push SDK does (extras under cn.jpush.android.*) and returns
     * the activity it started, if any.
     */
    private Intent notification(String action, String extra) {
        // Category and package are the app's so the manifest's receiver matches the broadcast.
        Intent push = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 1)
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "共享花盆")
                .putExtra("cn.jpush.android.ALERT", "您有一条新消息");
        if (extra != null) {
            push.putExtra("cn.jpush.android.EXTRA", extra);
        }
        deliver(push);
        return started();
    }

    /**
     * Delivers a broadcast to the receivers the manifest declares for it, as the system does
     * (Robolectric itself reads no receivers from the packaged manifest).
     */
    private void deliver(Intent broadcast) {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
        // Exactly one receiver must match, so the one that runs is known.
        assertEquals(1, receivers.size());
        try {
            // The receiver is built by reflection through its no-argument constructor, as the
            // system would build it.
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
                    .getDeclaredConstructor().newInstance();
            receiver.onReceive(app, broadcast);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Drains the main looper so work the receiver posted, such as starting a screen, is done
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the opened main screen started. */
    private Intent started(MainActivity main) {
        // The argument only orders the call after open; the screen is read from the application's
        // queue.
        return started();
    }

    /** The next screen started, passing over permission requests. */
    private Intent started() {
        Intent next;
        do {
            // Intents without a component, such as permission requests, are skipped; null ends the
            // loop once the queue is empty.
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }
}
