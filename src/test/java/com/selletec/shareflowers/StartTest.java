/*
 * Robolectric checks of the app's start and of shared pieces. They cover the launcher path from
 * the splash to the main screen with data from the backend, the splash's retry limit for its
 * image, how error JSON becomes a toast, what an unknown token does, and which values KiraParams
 * drops. Each test opens its screens through inherited helpers and polls asynchronous results with
 * waitFor.
 */
package com.selletec.shareflowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.selletec.shareflowers.activity.MainActivity;
import com.selletec.shareflowers.activity.SplanActivity;
import com.selletec.shareflowers.activity.login.LoginActivity;
import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.util.SPUtils;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.selletec.shareflowers.pub.util.http.KiraParams;
import com.selletec.shareflowers.service.DeviceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.time.Duration;

/** The start: launcher intent, MyApplication's setup, the splash, the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

    @Test
    public void launcherOpensMainScreenWithBackendData() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selletec.shareflowers");
        Activity splash = open(launch);
        assertTrue(splash instanceof SplanActivity);
        // Polls until the constants from /base reach AppConstant, then checks that they were also
        // written to SPUtils.
        waitFor("the constants from /base", () -> "400-000-0000".equals(AppConstant.SERVICE_TELEPHONE));
        assertEquals("400-000-0000", SPUtils.getInstance().getString(AppConstant.TAG_SERVICE_TELEPHONE));
        // Robolectric starts no service by itself: the host runs the one the application started.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DeviceService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DeviceService.class, service).create().startCommand(0, 1);

        // The splash is done with its image once a delayed task is queued on the main looper;
        // advancing two seconds lets that task run.
        waitFor("the splash image", () -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = follow(splash);
        // The splash finishes itself once it has handed over to MainActivity.
        assertTrue(splash.isFinishing());

        ListView posts = main.findViewById(R.id.listview);
        // The post list fills only after the /post answer arrives, so its count is polled rather
        // than read once.
        waitFor("the post list from /post", () -> posts.getAdapter().getCount() > 0);
        ViewPager pager = main.findViewById(R.id.viewpager);
        main.findViewById(R.id.shop_layout).performClick();
        // The shop tab selects pager page 1 and the my tab selects page 3, so the tabs map to
        // pages in order.
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.my_layout).performClick();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void splashGivesUpOnTheImageAfterFourFailures() {
        SplanActivity splash = open(new Intent(RuntimeEnvironment.getApplication(), SplanActivity.class));
        // Uses request code 73 with error 500: each of the first three failures starts nothing, so
        // the splash retries, and the fourth starts MainActivity and finishes the splash.
        for (int i = 0; i < 3; i++) {
            splash.fail(73, 500, null);
            assertNull("retry " + i, shadowOf(splash).getNextStartedActivity());
        }
        splash.fail(73, 500, null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void showErrorJoinsTheErrorArray() {
        SplanActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), SplanActivity.class));
        // The error array is joined with newlines into one toast, and text that is not JSON gives
        // 数据异常 instead.
        screen.showError("{\"status\":0,\"error\":[\"手机号格式不正确\",\"请重试\"]}");
        assertEquals("手机号格式不正确\n请重试", ShadowToast.getTextOfLatestToast());
        screen.showError("not json");
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownTokenLogsOutAndOpensLogin() {
        login("13900000901");
        // An unknown token replaces the logged-in one. The test expects the main screen's request
        // to end with the token cleared to an empty string, USER_ID reset to 0 and LoginActivity
        // started.
        KiraHttp.saveToken(RuntimeEnvironment.getApplication(), "expired-token");
        MainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // A one-slot array lets the polling lambda keep the intent it fetched, since
        // getNextStartedActivity hands each intent out only once.
        Intent[] next = new Intent[1];
        waitFor("the login screen", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(LoginActivity.class.getName()));
        assertEquals("", KiraHttp.getToken(main));
        assertEquals(0, AppConstant.USER_ID);
    }

    @Test
    public void paramsSkipNullStringsAndMinusOne() {
        KiraParams params = new KiraParams();
        // The casts pick the String and File overloads. A null string and -1 are left out, 0 is
        // kept as "0", and a null file adds no file part.
        params.put("openid", (String) null);
        params.put("page", -1);
        params.put("count", 0);
        params.put("image", (File) null);
        assertNull(params.getStringParameter("openid"));
        assertNull(params.getStringParameter("page"));
        assertEquals("0", params.getStringParameter("count"));
        assertTrue(params.getFileParams().isEmpty());
    }
}
