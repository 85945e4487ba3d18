package com.selletec.shareflowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.selletec.shareflowers.activity.MainActivity;
import com.selletec.shareflowers.activity.SplanActivity;
import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.util.SPUtils;
import com.selletec.shareflowers.service.DeviceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        waitFor("the constants from /base", () -> "400-000-0000".equals(AppConstant.SERVICE_TELEPHONE));
        assertEquals("400-000-0000", SPUtils.getInstance().getString(AppConstant.TAG_SERVICE_TELEPHONE));
        // Robolectric starts no service by itself: the host runs the one the application started.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DeviceService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DeviceService.class, service).create().startCommand(0, 1);

        waitFor("the splash image", () -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = follow(splash);
        assertTrue(splash.isFinishing());

        ListView posts = main.findViewById(R.id.listview);
        waitFor("the post list from /post", () -> posts.getAdapter().getCount() > 0);
        ViewPager pager = main.findViewById(R.id.viewpager);
        main.findViewById(R.id.shop_layout).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.my_layout).performClick();
        assertEquals(3, pager.getCurrentItem());
    }
}
