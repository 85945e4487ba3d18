/*
 * Robolectric tests reach the screens behind the main screen's "my" tab, seed backend rows and
 * check lists, web content, toasts and what the backend stores. Most tests log in with their own
 * phone number through the inherited login, after which AppConstant.USER_ID identifies the user
 * the rows are written for. Lists are read through their adapters, and waitFor polls until
 * asynchronous loads arrive. Some tests set shared state directly: AppConstant.PROTOCAL_ID before
 * the agreement link is tapped, and an empty KiraHttp token to act as logged out. Pictures for
 * feedback are written as files and handed to the screen as activity results.
 */
package com.selletec.shareflowers.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selletec.shareflowers.AppRun;
import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.MainActivity;
import com.selletec.shareflowers.activity.WebviewActivity;
import com.selletec.shareflowers.activity.login.LoginActivity;
import com.selletec.shareflowers.activity.my.BackupActivity;
import com.selletec.shareflowers.activity.my.FeedbackActivity;
import com.selletec.shareflowers.activity.my.MyMessageActivity;
import com.selletec.shareflowers.activity.my.ShareActivity;
import com.selletec.shareflowers.activity.my.UserGuideActivity;
import com.selletec.shareflowers.activity.plant.PlantDetailActivity;
import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.util.http.KiraHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The "my" entries (issue 17): messages, favourites, user guide, feedback, invite friends, web screen. */
@RunWith(RobolectricTestRunner.class)
public class MyEntriesTest extends AppRun {

    /** The main screen on its "my" tab, where these entries are. */
    private static MainActivity myTab() {
        // Tapping the "my" tab makes its entries reachable through findViewById on the same main
        // screen.
        MainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.my_layout).performClick();
        return main;
    }

    /**
     * The returned screen type is inferred from the caller's assignment; a wrong type fails with a
     * cast error at that assignment.
     */
    private static <T extends Activity> T openFromMyTab(int entry) {
        MainActivity main = myTab();
        main.findViewById(entry).performClick();
        return follow(main);
    }

    /**
     * The view is cast to ListView, so callers must pass a list.
     */
    private static int rowCount(View list) {
        return ((ListView) list).getAdapter().getCount();
    }

    private static String rowText(ListView list, int position, int id) {
        // The row view is built from the adapter with no recycled view, so any position can be
        // read without scrolling.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** A drag up of the list's container, as a user pulls for the next page. */
    private static void pullUp(View v) {
        // A press at the centre is followed by ten moves 80 px further up every 10 ms, then a
        // release 800 px up at 120 ms, so the drag covers the view's height as a user's pull
        // would.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - 80 * i, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 800, 0));
    }

    @Test
    public void messagesArePagedNewestFirst() {
        login("13920000011");
        // Twelve messages, ids 139201 to 139212, with createtime rising with i, so message 12 is
        // newest and message 1 oldest.
        for (int i = 1; i <= 12; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("id", 139200 + i);
            m.addProperty("user_id", AppConstant.USER_ID);
            m.addProperty("title", "消息" + i);
            m.addProperty("content", "内容" + i);
            m.addProperty("createtime", 1700000000L + i);
            backend.rows("messages").add(m);
        }
        MyMessageActivity messages = openFromMyTab(R.id.message_layout);
        ListView list = messages.findViewById(R.id.listview);
        // The first page holds ten messages, newest first.
        waitFor("the first page of /my/Message", () -> rowCount(list) == 10);
        assertEquals("消息12", rowText(list, 0, R.id.title_text));
        assertEquals("内容12", rowText(list, 0, R.id.content_text));
        // Selecting row 9 puts the list at its last row, and idling applies it before the pull,
        // which then loads the remaining two as the second page.
        list.setSelection(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pullUp(messages.findViewById(R.id.smart_layout));
        waitFor("the second page", () -> rowCount(list) == 12);
        assertEquals("消息1", rowText(list, 11, R.id.title_text));
    }

    @Test
    public void aPostFavouritedOnItsDetailShowsInItsTabAndOpensItsDetail() {
        login("13920000012");
        MainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ListView feed = main.findViewById(R.id.listview);
        waitFor("the feed", () -> rowCount(feed) > 1);
        // Tapping the first feed row opens its detail; the awaited favourite below is for post 1.
        feed.getAdapter().getView(0, null, feed).findViewById(R.id.item_layout).performClick();
        PlantDetailActivity detail = follow(main);
        detail.findViewById(R.id.backup_img).performClick();
        int user = AppConstant.USER_ID;
        // The favourite counts once the backend holds a favorites row for this user and post 1.
        waitFor("the favourite", () -> backend.rows("favorites").stream()
                .anyMatch(f -> f.get("user_id").getAsInt() == user && f.get("post_id").getAsInt() == 1));

        main.findViewById(R.id.my_layout).performClick();
        main.findViewById(R.id.backup_layout).performClick();
        BackupActivity favourites = follow(main);
        ViewPager pager = favourites.findViewById(R.id.viewpager);
        ViewGroup pages = pager;
        // The favourites pager builds three pages: all, encyclopedia and news.
        waitFor("the three tabs", () -> pages.getChildCount() == 3);
        ListView all = pages.getChildAt(0).findViewById(R.id.listview);
        ListView encyclopedia = pages.getChildAt(1).findViewById(R.id.listview);
        ListView news = pages.getChildAt(2).findViewById(R.id.listview);
        // The post appears under "all" and under the encyclopedia tab, and the news tab stays
        // empty.
        waitFor("the favourites of each tab", () -> rowCount(all) == 1 && rowCount(encyclopedia) == 1);
        assertEquals(0, rowCount(news));
        assertEquals("百科", ((TextView) favourites.findViewById(R.id.nav_text2)).getText().toString());
        assertEquals("百科", rowText(encyclopedia, 0, R.id.tv_news_tag));
        assertEquals("月季", rowText(all, 0, R.id.name_text));

        // Tapping the third tab title moves the pager to item 2.
        favourites.findViewById(R.id.nav_text3).performClick();
        assertEquals(2, pager.getCurrentItem());
        // A row from the "all" list is still tapped after the switch, and it opens the detail of
        // post 1.
        all.getAdapter().getView(0, null, all).findViewById(R.id.item_layout).performClick();
        PlantDetailActivity again = follow(favourites);
        assertEquals(1, again.getIntent().getExtras().getInt("id"));
        waitFor("the post, favourited", () -> "月季".equals(((TextView) again.findViewById(R.id.name_text)).getText().toString()));
    }

    @Test
    public void aGuideOpensInTheWebScreen() {
        UserGuideActivity guides = openFromMyTab(R.id.help_layout);
        ListView list = guides.findViewById(R.id.listview);
        // Three guides come back, and row 1 is read for its title and text.
        waitFor("the guides from /wiki", () -> rowCount(list) == 3);
        assertEquals("如何租用花盆", rowText(list, 1, R.id.title_text));
        assertEquals("在地图上找到花架，扫描底座二维码，选择购买或租用，支付后底座自动开锁。", rowText(list, 1, R.id.content_text));
        list.getAdapter().getView(1, null, list).performClick();
        WebviewActivity web = follow(guides);
        assertEquals("如何租用花盆", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        WebView page = web.findViewById(R.id.webview);
        // The wait accepts either load call, but the assertion reads the loadDataWithBaseURL call,
        // which is the one expected.
        waitFor("the page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null
                || shadowOf(page).getLastLoadData() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>在地图上找到花架，扫描底座二维码"));
    }

    @Test
    public void webScreenShowsTheAgreementAndLeavesOnABadPage() {
        LoginActivity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // PROTOCAL_ID is set before the tap, as the agreement screen is expected to load page 1.
        AppConstant.PROTOCAL_ID = 1;
        login.findViewById(R.id.agreement_text).performClick();
        WebviewActivity web = follow(login);
        assertEquals("共享花盆用户协议", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        WebView page = web.findViewById(R.id.webview);
        waitFor("the agreement", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("按时归还"));

        // A web screen opened on a page the test expects to fail, after which the screen must
        // close with "加载出错".
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("title", "无").putExtra("url", "https://api.app.example/wiki/1392");
        WebviewActivity bad = open(missing);
        waitFor("the refusal", () -> bad.isFinishing());
        assertEquals("加载出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackNeedsTextAndSendsTheUploadedPicture() throws Exception {
        login("13920000013");
        FeedbackActivity feedback = openFromMyTab(R.id.feedback_layout);
        int stored = backend.rows("feedbacks").size();
        // Posting with no text only toasts; the unchanged feedbacks count shows nothing was sent.
        feedback.findViewById(R.id.post_btn).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, backend.rows("feedbacks").size());

        // the album opens once the permission the app asks for (READ_MEDIA_IMAGES on SDK 35) is granted
        feedback.findViewById(R.id.pic_img).performClick();
        // The first tap on the picture only asks for permission; after granting it the second tap
        // shows the popup.
        String[] asked = shadowOf(feedback).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        feedback.findViewById(R.id.pic_img).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The Photo item starts an ACTION_PICK intent, which is answered below with a file URI.
        pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40x40 red PNG is written to the cache folder and returned as the picked picture.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feedback1392.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.RED);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ((EditText) feedback.findViewById(R.id.content_edit)).setText("1392 花盆很好看");
        feedback.findViewById(R.id.post_btn).performClick();
        waitFor("the feedback", () -> feedback.isFinishing());
        assertEquals("反馈成功，谢谢", ShadowToast.getTextOfLatestToast());
        // The last feedbacks row is the one just sent; its image holds an upload path, showing the
        // picture was uploaded first.
        JsonObject row = backend.rows("feedbacks").get(backend.rows("feedbacks").size() - 1);
        assertEquals("1392 花盆很好看", row.get("content").getAsString());
        assertTrue(row.get("image").getAsString().contains("/upload/"));
    }

    @Test
    public void feedbackSendsTheOriginalPictureWhenItCannotBeCompressed() throws Exception {
        login("13920000015");
        FeedbackActivity feedback = openFromMyTab(R.id.feedback_layout);
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big1392.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.write(new byte[600000]); // over the 500 KB the upload takes
        }
        // the cache folder the compressed copy goes to is no folder, so compressing fails
        File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
        // The external cache folder is deleted and a plain file with the same name is created;
        // both steps must succeed for the failure below to happen.
        assertTrue(cache.delete() && cache.createNewFile());
        // The result is delivered straight with request code 1002, the code this screen's picture
        // pick is expected to use, without going through the popup.
        shadowOf(feedback).callOnActivityResult(1002, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((EditText) feedback.findViewById(R.id.content_edit)).setText("1392 原图");
        feedback.findViewById(R.id.post_btn).performClick();
        // The toast is shown on posting, before the feedback is sent and the screen closes.
        assertEquals("图片压缩失败，将上传原图", ShadowToast.getTextOfLatestToast());
        waitFor("the feedback", () -> feedback.isFinishing());
        JsonObject row = backend.rows("feedbacks").get(backend.rows("feedbacks").size() - 1);
        assertEquals("1392 原图", row.get("content").getAsString());
    }

    @Test
    public void inviteSharesTheInvitationThroughTheWeChatSdk() {
        login("13920000014");
        ShareActivity share = openFromMyTab(R.id.invide_layout);
        // until /share answers, a tap says the link is missing
        waitFor("the invitation from /share", () -> {
            ShadowToast.reset();
            share.findViewById(R.id.ll_friend).performClick();
            return !"分享链接获取失败".equals(ShadowToast.getTextOfLatestToast());
        });
        // With the link present, sharing goes to the WeChat SDK, which in the test environment
        // answers that WeChat is not installed.
        waitFor("the SDK's answer", () -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inviteWithoutLoginHasNoLinkToShare() {
        // An empty token makes the app treat the user as logged out.
        KiraHttp.saveToken(RuntimeEnvironment.getApplication(), "");
        ShareActivity share = openFromMyTab(R.id.invide_layout);
        // Opening the share screen without login starts LoginActivity.
        Activity login = follow(share);
        assertTrue(login instanceof LoginActivity);
        // The tap happens on the share screen left behind the login screen, which has no link and
        // toasts so.
        share.findViewById(R.id.ll_friend).performClick();
        assertEquals("分享链接获取失败", ShadowToast.getTextOfLatestToast());
    }
}
