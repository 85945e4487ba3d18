/*
 * Robolectric tests drive the home screen and the screens it opens against the backend rows shared
 * through AppRun: the feed with banners, city and paging, the end of location updates, post detail
 * likes, favourites and share, renting a scanned pot, comments, the season list and plant search.
 * main() grants location permissions before opening the main screen, and drag() acts out finger
 * pulls for load-more, refresh and taps. morePosts() and rentablePot() seed extra rows once per
 * run under the class lock. Tests read counts and ids from those rows, so seeded rows must stay in
 * place, and rows added only for one test must be removed again.
 */
package com.selletec.shareflowers.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selletec.shareflowers.AppRun;
import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.CommentActivity;
import com.selletec.shareflowers.activity.MainActivity;
import com.selletec.shareflowers.activity.WebviewActivity;
import com.selletec.shareflowers.activity.ZxingActivity;
import com.selletec.shareflowers.activity.order.UnlockOrderDetailActivity;
import com.selletec.shareflowers.activity.plant.PlantDetailActivity;
import com.selletec.shareflowers.activity.plant.PlantSearchActivity;
import com.selletec.shareflowers.activity.plant.SeasonActivity;
import com.selletec.shareflowers.activity.login.LoginActivity;
import com.selletec.shareflowers.pub.result.CreateScanResult;
import com.selletec.shareflowers.pub.util.http.KiraHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Home (issue 10): the feed, post and plant detail, comments, season list and plant search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppRun {

    /** The platform geocoder of a phone in Hangzhou, for the location stand-in's city. */
    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {
        /**
         * Answers true under this shadow, so a check of Geocoder.isPresent() finds a geocoder.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and max and always returns one address whose locality is 杭州市,
         * which the feed test waits to see in city_text.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            return Collections.singletonList(address);
        }
    }

    /**
     * Both location permissions are granted before the activity is opened, so a location request
     * made while the screen starts is not refused.
     */
    private static MainActivity main() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * The main, comment, season and search screens all use the id listview, so this one lookup
     * serves every list test.
     */
    private static ListView list(Activity a) {
        return a.findViewById(R.id.listview);
    }

    /** A finger drag of dy pixels on a view (down, moves, up), as a user pulls a list. */
    static void drag(View v, float dy) {
        // Every event shares the down time t, and the later event times grow from it, so the views
        // read one continuous gesture.
        long t = SystemClock.uptimeMillis();
        // The gesture starts at the view's centre, so a view of any size receives it inside its
        // bounds.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, each put the finger at dy*i/10; with dy = -800 each step is 80
        // px up, and the tenth move ends at -800.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // The up event comes 20 ms after the last move at the final point; with dy = 0 the whole
        // gesture stays in one place, which the banner test uses as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Enough posts for a second page of the feed. */
    private static void morePosts() {
        // The class lock and the title-prefix check together make seeding happen once: a second
        // call finds the 1392 rows and adds nothing, so the feed counts the tests wait for do not
        // grow.
        synchronized (HomeTest.class) {
            if (backend.rows("posts").stream().noneMatch(p -> p.get("title").getAsString().startsWith("1392 资讯"))) {
                for (int i = 0; i < 10; i++) {
                    JsonObject p = new JsonObject();
                    // Ids 13920 to 13929 keep these rows clear of the posts the tests open by id 1
                    // and 2.
                    p.addProperty("id", 13920 + i);
                    p.addProperty("type", 2);
                    p.addProperty("flower_id", 0);
                    p.addProperty("cover_image", "https://api.backend.example/img/n" + i + ".png");
                    p.addProperty("title", "1392 资讯 " + i);
                    p.addProperty("describe", "第" + i + "条");
                    p.addProperty("content", "<p>资讯" + i + "</p>");
                    backend.rows("posts").add(p);
                }
            }
        }
    }

    /** A pot of the second seed user on its own base, rentable for at least 2 cycles of 7 days. */
    private static void rentablePot() {
        synchronized (HomeTest.class) {
            // The pot, its owner row and its base are added together, so finding base B1392 means
            // all three are already present.
            if (backend.rows("bases").stream().noneMatch(b -> b.get("no").getAsString().equals("B1392"))) {
                JsonObject pot = new JsonObject();
                pot.addProperty("id", 1392);
                pot.addProperty("no", "P1392");
                pot.addProperty("nfc_id", "0a00001392");
                pot.addProperty("name", "青花花盆");
                pot.addProperty("cover_image", "https://api.backend.example/img/pot1392.png");
                pot.addProperty("flower_id", 2);
                pot.addProperty("price", "66.00");
                pot.addProperty("flowerpot_price", "20.00");
                pot.addProperty("rent", "9.00");
                pot.addProperty("deposit", "30.00");
                // A 7-day cycle, a rent of 9.00 and a minimum of 2 cycles are what the rent dialog
                // shows: the label 9.00元/7天 and a starting count of 2.
                pot.addProperty("cycle_days", 7);
                pot.addProperty("min_cycles", 2);
                backend.rows("flowerpots").add(pot);
                JsonObject owner = new JsonObject();
                owner.addProperty("id", 1392);
                // user_id 2 ties the pot to the second seed user, whose name the detail screen
                // shows as provider.
                owner.addProperty("user_id", 2);
                owner.addProperty("flowerpot_id", 1392);
                owner.addProperty("type", 1);
                owner.addProperty("sale_status", 2);
                owner.addProperty("is_renting", 0);
                owner.addProperty("price", "66.00");
                backend.rows("flowerpot_users").add(owner);
                JsonObject base = new JsonObject();
                base.addProperty("id", 1392);
                base.addProperty("no", "B1392");
                base.addProperty("rack_id", 1);
                // The rent test expects this MAC in the order screen's mac extra, and the scanned
                // QR text names this base by no=B1392.
                base.addProperty("bluetooth_mac", "C8:FD:19:00:13:92");
                base.addProperty("flowerpot_id", 1392);
                backend.rows("bases").add(base);
            }
        }
    }

    /**
     * The geocoder shadow applies only to this test, so other tests get the default geocoder.
     */
    @Test
    @Config(shadows = HangzhouGeocoder.class)
    public void feedShowsBannersPostsAndCityAndGrowsByLoadMore() {
        // Seeding comes before the screen opens, so the first feed request already sees the extra
        // posts.
        morePosts();
        Context app = RuntimeEnvironment.getApplication();
        // A GPS fix with the current time is stored as the last known location; the shadow
        // geocoder ignores its coordinates and answers with the city.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.16);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        MainActivity main = main();
        ListView posts = list(main);
        // The first page holds 10 rows; after one load-more the adapter holds 13.
        waitFor("the first page of /post", () -> posts.getAdapter().getCount() == 10);
        waitFor("the city", () -> text(main, R.id.city_text).equals("杭州市"));
        View banner = main.findViewById(R.id.banner_view);
        waitFor("the banners", () -> ((android.view.ViewGroup) banner).getChildCount() == 2);

        // an encyclopedia row and a news row
        View first = posts.getAdapter().getView(0, null, posts);
        // getView(position, null, parent) builds a fresh row from the adapter data, so the checks
        // do not depend on which rows are on screen.
        assertEquals("月季", ((TextView) first.findViewById(R.id.name_text)).getText().toString());
        assertEquals("百科", ((TextView) first.findViewById(R.id.tv_news_tag)).getText().toString());
        assertEquals("蔷薇科|春季|4-9月", ((TextView) first.findViewById(R.id.content_text)).getText().toString());
        View news = posts.getAdapter().getView(1, null, posts);
        assertEquals("春季换盆指南", ((TextView) news.findViewById(R.id.name_text)).getText().toString());
        assertEquals("资讯", ((TextView) news.findViewById(R.id.tv_news_tag)).getText().toString());
        // The news row hides its alias line, while the encyclopedia row above fills the tag and
        // attribute fields.
        assertEquals(View.GONE, news.findViewById(R.id.alias_text).getVisibility());

        android.widget.ScrollView scroll = main.findViewById(R.id.scrollview);
        // The scroll view is moved to its end before the upward drag of -800 px on the refresh
        // layout, which then asks for the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        drag(main.findViewById(R.id.smart_layout), -800);
        waitFor("the second page", () -> posts.getAdapter().getCount() == 13);

        // a banner tap opens its page in the web screen
        drag(banner, 0);
        // getNextStartedActivity removes the intent it returns, so each later call here sees the
        // next screen started.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://api.backend.example/wiki/2", web.getStringExtra("url"));

        // Each season block opens SeasonActivity with its season name in the title extra; summer
        // passes 夏季.
        main.findViewById(R.id.summer_layout).performClick();
        Intent season = shadowOf(main).getNextStartedActivity();
        assertEquals(SeasonActivity.class.getName(), season.getComponent().getClassName());
        assertEquals("夏季", season.getExtras().getString("title"));
        main.findViewById(R.id.search_layout).performClick();
        assertEquals(PlantSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * setup() runs create, start and resume; the test waits until a location listener is
     * registered and expects the list to be empty after pause, stop and destroy.
     */
    @Test
    public void leavingTheHomeScreenEndsItsLocationUpdates() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLocationManager gps = shadowOf((LocationManager) home.get().getSystemService(Context.LOCATION_SERVICE));
        waitFor("the location updates", () -> !gps.getLocationUpdateListeners().isEmpty());
        home.pause().stop().destroy();
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }

    /**
     * Waits until the adapter holds more than position rows, builds that row and clicks its inner
     * item_layout; follow then opens the screen the click started.
     */
    private static PlantDetailActivity openFeedRow(MainActivity main, int position) {
        ListView posts = list(main);
        waitFor("the feed", () -> posts.getAdapter().getCount() > position);
        posts.getAdapter().getView(position, null, posts).findViewById(R.id.item_layout).performClick();
        return follow(main);
    }

    /**
     * USER_ID is read after login so the backend like and favourite rows can be matched to this
     * user.
     */
    @Test
    public void postDetailLikesAndFavouritesForLoggedInUser() {
        login("13920000001");
        int userId = com.selletec.shareflowers.pub.config.AppConstant.USER_ID;
        // Feed position 1 is post 2, as the wait for /post/2 below shows.
        PlantDetailActivity detail = openFeedRow(main(), 1);
        // A filled view count marks that the detail request has answered; likes is read only after
        // that.
        waitFor("the post from /post/2", () -> !text(detail, R.id.see_count_text).isEmpty());
        int likes = Integer.parseInt(text(detail, R.id.nice_count_text));
        // For this post the detail shows its web view and hides the scroll view.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.webview).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.scrollview).getVisibility());

        // Likes toggle: the first click adds one and a like row in the backend, and the second
        // click brings the count back to its start.
        detail.findViewById(R.id.nice_layout).performClick();
        waitFor("the like", () -> text(detail, R.id.nice_count_text).equals(String.valueOf(likes + 1)));
        assertTrue(backend.rows("likes").stream().anyMatch(l -> l.get("user_id").getAsInt() == userId
                && l.get("post_id").getAsInt() == 2));
        detail.findViewById(R.id.nice_layout).performClick();
        waitFor("the like taken back", () -> text(detail, R.id.nice_count_text).equals(String.valueOf(likes)));

        // backup_img adds a favourite; only the backend row is checked, since the screen shows no
        // count for it.
        detail.findViewById(R.id.backup_img).performClick();
        waitFor("the favourite", () -> backend.rows("favorites").stream().anyMatch(
                f -> f.get("user_id").getAsInt() == userId && f.get("post_id").getAsInt() == 2));

        // share: the WeChat SDK answers that WeChat is absent
        detail.findViewById(R.id.ivShare).performClick();
        // The share button opens a dialog, and the latest dialog is that share sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.view_share_weixin).performClick();
        waitFor("the SDK's answer", () -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));

        // The comment button passes the post id, 2 here, to CommentActivity.
        detail.findViewById(R.id.comment_layout).performClick();
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(2, comments.getExtras().getInt("id"));
    }

    /**
     * An empty token stands for a logged-out user.
     */
    @Test
    public void likeAndFavouriteSendALoggedOutUserToLogin() {
        KiraHttp.saveToken(RuntimeEnvironment.getApplication(), "");
        // The like count of post 1 is read from the backend first, to prove below that the clicks
        // left it unchanged.
        int likes = backend.rows("posts").get(0).get("likes").getAsInt();
        PlantDetailActivity detail = openFeedRow(main(), 0);
        waitFor("the post from /post/1", () -> !text(detail, R.id.see_count_text).isEmpty());
        assertEquals("月季", text(detail, R.id.name_text));
        assertEquals("（Rosa chinensis/月月红）", text(detail, R.id.alias_text));

        // Each click by a logged-out user opens LoginActivity and sends nothing, so the stored
        // like count stays the same.
        detail.findViewById(R.id.nice_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.backup_img).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(likes, backend.rows("posts").get(0).get("likes").getAsInt());
    }

    @Test
    public void rentingAPotNeverGoesBelowItsMinimumAndLeadsToTheOrder() {
        rentablePot();
        login("13920000002");
        // Camera permission is granted before the scan click, so the scan screen starts directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = main();
        main.findViewById(R.id.scan_layout).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(ZxingActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result is handed back as if ZxingActivity had returned a QR text naming base
        // B1392, which rentablePot seeded.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result", "https://api.backend.example/qr?no=B1392"));
        // The detail for the scanned pot shows its kind and provider at once, while the plant name
        // from /flower/2 arrives later.
        PlantDetailActivity detail = follow(main);
        assertEquals("青花花盆", text(detail, R.id.flowerpot_type_text));
        assertEquals("提供者：小园丁", text(detail, R.id.source_text));
        waitFor("the plant from /flower/2", () -> text(detail, R.id.name_text).equals("茉莉"));

        // The dialog starts at the minimum of 2 cycles; minus shows a toast and keeps 2, and plus
        // raises the count to 3.
        detail.findViewById(R.id.rent_btn).performClick();
        Dialog rent = ShadowDialog.getLatestDialog();
        EditText cycles = rent.findViewById(R.id.piece_edit);
        assertEquals("2", cycles.getText().toString());
        assertEquals("9.00元/7天", ((TextView) rent.findViewById(R.id.period_text)).getText().toString());
        rent.findViewById(R.id.del_img).performClick();
        assertEquals("最少周期为2", ShadowToast.getTextOfLatestToast());
        assertEquals("2", cycles.getText().toString());
        rent.findViewById(R.id.add_img).performClick();
        assertEquals("3", cycles.getText().toString());
        rent.findViewById(R.id.post_btn).performClick();

        // Posting the rent opens the order screen, which carries the scan result data and the
        // base's MAC.
        UnlockOrderDetailActivity order = follow(detail);
        CreateScanResult.DataBean data = (CreateScanResult.DataBean) order.getIntent().getExtras().getSerializable("data");
        assertNotNull(data);
        // reduce((a, b) -> b) keeps the last matching order in the list, which is the one this
        // rent just added.
        JsonObject row = backend.rows("orders").stream().filter(o -> o.has("flowerpot_id")
                && o.get("flowerpot_id").getAsInt() == 1392).reduce((a, b) -> b).get();
        assertEquals(3, row.get("cycle").getAsInt());
        // The order stores the 3 chosen cycles and a sale_or_rent of 2.
        assertEquals(2, row.get("sale_or_rent").getAsInt());
        assertEquals("C8:FD:19:00:13:92", order.getIntent().getExtras().getString("mac"));
    }

    @Test
    public void commentsListAndSendingAddsOneButNotAnEmptyOne() {
        login("13920000003");
        // add returns the new row's id, used as the comment's author.
        int nameless = add("users", row("{'phone':'13920000093'}")); // no nickname or avatar yet
        add("comments", row("{'post_id':1,'user_id':" + nameless + ",'content':'1392 无名','createtime':1709337700}"));
        PlantDetailActivity detail = openFeedRow(main(), 0);
        detail.findViewById(R.id.comment_layout).performClick();
        CommentActivity comments = follow(detail);
        ListView rows = list(comments);
        waitFor("the comments of post 1", () -> rows.getAdapter().getCount() > 0);
        // before and stored are read after the list loads, so the later checks count only what
        // this test adds.
        int before = rows.getAdapter().getCount();
        int stored = backend.rows("comments").size();
        // The last row holds the oldest comment, by user 2, whose avatar loads; position 0 holds
        // the newest, by the nameless user.
        View named = rows.getAdapter().getView(before - 1, null, rows); // the first comment, by user 2
        waitFor("user 2's avatar", () -> ((ImageView) named.findViewById(R.id.head_img)).getDrawable() != null);
        // The named row is passed in as convertView, so the check proves that a reused row clears
        // the name and avatar of a user who has none.
        View reused = rows.getAdapter().getView(0, named, rows); // the nameless user's
        assertEquals("", ((TextView) reused.findViewById(R.id.name_text)).getText().toString());
        assertNull(((ImageView) reused.findViewById(R.id.head_img)).getDrawable());

        // Sending an empty box must not store a comment.
        comments.findViewById(R.id.post_text).performClick();
        assertEquals(stored, backend.rows("comments").size());

        EditText edit = comments.findViewById(R.id.comment_edit);
        edit.setText("1392 的评论");
        // The IME send action posts the comment; it then appears at position 0, the box is cleared
        // and a toast confirms it.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor("the new comment", () -> rows.getAdapter().getCount() == before + 1);
        View top = rows.getAdapter().getView(0, null, rows);
        assertEquals("1392 的评论", ((TextView) top.findViewById(R.id.content_text)).getText().toString());
        assertEquals("", edit.getText().toString());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seasonListPagesAndARowOpensThePlant() {
        MainActivity main = main();
        // The spring block opens SeasonActivity titled 春季.
        main.findViewById(R.id.spring_layout).performClick();
        SeasonActivity season = follow(main);
        assertEquals("春季", text(season, R.id.title_text));
        ListView rows = list(season);
        waitFor("the spring plants", () -> rows.getAdapter().getCount() > 0);
        // The expected total is the number of backend plants with season 1; the first page shows
        // at most 10 of them, and one load-more reaches the full count.
        int spring = (int) backend.rows("flowers").stream().filter(f -> f.get("season").getAsInt() == 1).count();
        assertEquals(Math.min(spring, 10), rows.getAdapter().getCount());
        drag(season.findViewById(R.id.smart_layout), -800);
        waitFor("load-more", () -> rows.getAdapter().getCount() == spring);

        // Row 0 opens plant 1; a plant opened from a list, with no pot, hides the pot block.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_layout).performClick();
        PlantDetailActivity plant = follow(season);
        waitFor("the plant from /flower/1", () -> text(plant, R.id.name_text).equals("月季"));
        assertEquals("蔷薇科|春季|4-9月", text(plant, R.id.attribute_text));
        assertEquals(View.GONE, plant.findViewById(R.id.flowerpot_layout).getVisibility());
    }

    @Test
    public void plantSearchListsMatchesAndShowsEmptyWhenNone() {
        MainActivity main = main();
        main.findViewById(R.id.search_layout).performClick();
        PlantSearchActivity search = follow(main);
        ListView rows = list(search);
        EditText box = search.findViewById(R.id.search_edit);
        // The search action sends the text, and exactly one plant matches Jasminum.
        box.setText("Jasminum");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the matches", () -> rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("茉莉", ((TextView) row.findViewById(R.id.name_text)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.tv_empty).getVisibility());

        // A downward drag refreshes the same search and again shows one row.
        drag(search.findViewById(R.id.smart_layout), 800);
        waitFor("the refresh", () -> rows.getAdapter().getCount() == 1);

        // a refresh the server fails ends too, so the next pull refreshes again
        JsonObject broken = row("{}"); // a plant the stand-in cannot search: it answers 500
        // try/finally removes the added row even if the wait fails, so later searches are not
        // broken by it.
        backend.rows("flowers").add(broken);
        try {
            drag(search.findViewById(R.id.smart_layout), 800);
            // The failed refresh is known to be over when the loading dialog closes.
            waitFor("the failure", () -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            backend.rows("flowers").remove(broken);
        }
        // After the failure, another pull still refreshes, and the list again holds its one match.
        drag(search.findViewById(R.id.smart_layout), 800);
        waitFor("the refresh after it", () -> rows.getAdapter().getCount() == 1);

        box.setText("Cactus1392");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match empties the list and shows tv_empty.
        waitFor("the empty answer", () -> search.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getAdapter().getCount());
    }
}
