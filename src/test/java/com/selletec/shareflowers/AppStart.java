/*
 * Drives a full start of the app under Robolectric with native graphics on a 360x640dp xhdpi
 * screen. It allows location, places a GPS fix near Shanghai that the shadowed Geocoder names as
 * 上海市, opens the launcher intent and runs the service that start requested. It then screenshots
 * the splash and each of the main screen's four tabs. settle gives the looper and other threads
 * time between steps, and show draws the decor view to target/screens/<name>.png and prints the
 * visible texts that collectTexts gathers.
 */
package com.selletec.shareflowers;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletec.shareflowers.service.DeviceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The start command (README): the host's part only. Starts the backend stand-in, launches the app
 * from its launcher intent (MyApplication first), runs the service it starts, follows the splash
 * to the main screen, clicks through the four tabs, and writes a PNG of each screen to
 * target/screens/ with the text it shows. Run with: mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AppStart.CityGeocoder.class)
public class AppStart extends AppRun {

    /** The phone's geocoding service: names the city of a fix near Shanghai. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Returning true lets code that checks Geocoder.isPresent go on to call getFromLocation
         * below.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address city = new Address(Locale.CHINA);
            // A point within one degree of 31.23, 121.47 gets the locality 上海市 and any other point
            // gets none; the fix set below differs by 0.0004 and 0.0037, so it matches.
            city.setLocality(Math.abs(latitude - 31.23) < 1 && Math.abs(longitude - 121.47) < 1 ? "上海市" : null);
            // A single address comes back whatever maxResults asks for.
            return Collections.singletonList(city);
        }
    }

    @Test
    public void start() throws Exception {
        // The phone's side: location allowed, a fix and the city the platform geocoder names.
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted, so permission checks for either location level pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = open(launch);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records a started service, so it is created here and started with flags
        // 0 and start id 1.
        Robolectric.buildService(DeviceService.class, service).create().startCommand(0, 1);
        settle();
        show(splash, "splash");
        // Moves the main looper's clock two seconds ahead, so tasks the splash posted with up to
        // that delay run before the next screen is followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity main = follow(splash);
        String[] tabs = {"main_layout", "shop_layout", "service_layout", "my_layout"};
        for (String tab : tabs) {
            // Each tab view is found by its id name and clicked; the screenshot drops the _layout
            // suffix, giving main, shop, service and my.
            main.findViewById(main.getResources().getIdentifier(tab, "id", main.getPackageName())).performClick();
            settle();
            show(main, tab.replace("_layout", ""));
        }
    }

    /** Lets the backend's answers and the images arrive and the page scroll end. */
    private static void settle() throws InterruptedException {
        // Sixty rounds of 50 ms of looper time plus 50 ms of real sleep give about three seconds
        // of each, so work done on other threads can post back and run.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[start] " + activity.getClass().getSimpleName() + " (" + name + ") -> " + file + ": " + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not shown or has no visible rectangle is skipped together with all its
        // children, so only on-screen text is printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty TextViews add nothing, while buttons and edit fields count because they are
        // TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
