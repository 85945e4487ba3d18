/*
 * Robolectric tests cover login and the "my" tab against AppRun's shared backend rows: SMS login,
 * input checks and the resend countdown, WeChat login that binds a phone first, my-tab entries
 * before and after login, logout and an expired token, profile edits with photo upload, and
 * identity verification. loggedOut() resets the static user id, the stored id, the push-alias flag
 * and the last WeChat answer, so each test starts logged out. Screens are chained by hand:
 * started() pulls the next started intent and skips those with no component, next() waits for one
 * and opens it, and back() returns a finished child's result. pickPhoto() and weChatAnswers() act
 * out the album, crop and WeChat replies.
 */
package com.selletec.shareflowers.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selletec.shareflowers.AppRun;
import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.MainActivity;
import com.selletec.shareflowers.activity.WebviewActivity;
import com.selletec.shareflowers.activity.design.GardenDesignActivity;
import com.selletec.shareflowers.activity.login.LoginActivity;
import com.selletec.shareflowers.activity.login.MessageCodeActivity;
import com.selletec.shareflowers.activity.login.OtherLoginActivity;
import com.selletec.shareflowers.activity.my.BackupActivity;
import com.selletec.shareflowers.activity.my.IdentityAuthenticationActivity;
import com.selletec.shareflowers.activity.my.MyMessageActivity;
import com.selletec.shareflowers.activity.my.MyWalletActivity;
import com.selletec.shareflowers.activity.my.PersonImfActivity;
import com.selletec.shareflowers.activity.my.SettingActivity;
import com.selletec.shareflowers.activity.order.OrderManagerActivity;
import com.selletec.shareflowers.activity.plant.MyPlantActivity;
import com.selletec.shareflowers.fragment.MyFragment;
import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.event.LoginSucessEvent;
import com.selletec.shareflowers.pub.util.SPUtils;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.selletec.shareflowers.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Login and the "my" tab: SMS and WeChat login, my tab, logout, profile, identity verification. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppRun {
    /**
     * Set again before each test.
     */
    private Application app;

    /**
     * AppConstant.USER_ID, the SPUtils store and WXEntryActivity.baseResp are static state that
     * outlives a test, so each one is reset here.
     */
    @Before
    public void loggedOut() {
        app = RuntimeEnvironment.getApplication();
        // a fresh install: nothing kept from an earlier test of this run
        AppConstant.USER_ID = 0;
        // The stored user id becomes empty and the push alias false, matching what a logout leaves
        // behind.
        SPUtils.getInstance().put(AppConstant.CONSTANT_USER_ID, "");
        SPUtils.getInstance().put(AppConstant.JPUSH_ALIAS, false);
        // baseResp is static, so without this an earlier test's WeChat answer could be read here.
        WXEntryActivity.baseResp = null;
    }

    /**
     * The expected names end in the phone's last four digits, as with 0004 to 0007 in the later
     * tests.
     */
    @Test
    public void smsLoginFromMyTabShowsUser() {
        MainActivity main = open(new Intent(app, MainActivity.class));
        View my = myTab(main);
        // Tapping the profile while logged out opens the login screen, and askCode then moves on
        // to the code screen.
        my.findViewById(R.id.person_imf_layout).performClick();
        LoginActivity login = next();
        MessageCodeActivity code = askCode(login, "13910000001");
        assertEquals("验证码发送至13910000001，", text(code, R.id.phone_text));
        ((EditText) code.findViewById(R.id.code_input_view)).setText(backend.smsCode("13910000001"));
        // The code comes from the backend's record for this phone, so it is always the right one.
        code.findViewById(R.id.post_text).performClick();
        waitFor("the login", code::isFinishing);
        // Handing the code screen's result back makes the login screen finish too, and a second
        // hand-back reaches the main screen.
        back(login, code);
        assertTrue(login.isFinishing());
        back(main, login);
        waitFor("the profile", () -> "花友0001".equals(text(my, R.id.name_text)));

        // A login stores the user id as an int in AppConstant and as a string in the SPUtils
        // store, saves a token and sets the push alias.
        JsonObject user = user("13910000001");
        assertEquals(user.get("id").getAsInt(), AppConstant.USER_ID);
        assertEquals(user.get("id").getAsString(), SPUtils.getInstance().getString(AppConstant.CONSTANT_USER_ID));
        assertNotEquals("", KiraHttp.getToken(app));
        assertTrue(SPUtils.getInstance().getBoolean(AppConstant.JPUSH_ALIAS));
    }

    @Test
    public void phoneAndCodeAreCheckedAndResendWaitsForCountdown() {
        LoginActivity login = open(new Intent(app, LoginActivity.class));
        // The checks run in order: an empty phone, then 1391000000 with ten digits, then an
        // eleven-digit number starting with 2, which is refused only after a wait.
        login.findViewById(R.id.post_text).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_edit, "1391000000");
        login.findViewById(R.id.post_text).performClick();
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_edit, "23910000002");
        login.findViewById(R.id.post_text).performClick();
        waitFor("the refusal", () -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // None of the refused numbers started a screen.
        assertEquals(null, started());

        // A valid number opens the code screen with a 60 s countdown, and the resend label is
        // disabled during it.
        MessageCodeActivity code = askCode(login, "13910000002");
        String sent = backend.smsCode("13910000002");
        TextView resend = code.findViewById(R.id.code_text);
        assertEquals("60s后重发", resend.getText().toString());
        assertFalse(resend.isEnabled());
        ((EditText) code.findViewById(R.id.code_input_view)).setText(sent.equals("0000") ? "1111" : "0000");
        code.findViewById(R.id.post_text).performClick();
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.isFinishing());
        assertEquals("", KiraHttp.getToken(app));

        // Moving the main looper on by 61 s lets the 60 s countdown finish, which re-enables
        // resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("发送短信验证码", resend.getText().toString());
        assertTrue(resend.isEnabled());
        resend.performClick();
        waitFor("the new countdown", () -> !resend.isEnabled());

        // the agreement link
        login.findViewById(R.id.agreement_text).performClick();
        // The agreement opens the web screen at the wiki page numbered by AppConstant.PROTOCAL_ID.
        Intent web = started();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://api.app.example/wiki/" + AppConstant.PROTOCAL_ID, web.getStringExtra("url"));
    }

    @Test
    public void weChatLoginBindsPhoneFirstThenLogsIn() {
        LoginActivity login = open(new Intent(app, LoginActivity.class));
        login.findViewById(R.id.other_login_layout).performClick();
        Intent toOther = started();
        // The other-login screen is built with the intent the login screen started, so its result
        // can be handed back by back().
        ActivityController<OtherLoginActivity> other = Robolectric.buildActivity(OtherLoginActivity.class, toOther).setup();
        other.get().findViewById(R.id.wechat_layout).performClick();
        // On the first WeChat login no phone is bound yet: the screen shows the toast and
        // finishes, and the login screen stays open.
        weChatAnswers(other, "c13910000003");
        waitFor("the WeChat login", () -> other.get().isFinishing());
        assertEquals("第一次微信登录，请先绑定手机号码", ShadowToast.getTextOfLatestToast());
        back(login, other.get());
        assertFalse(login.isFinishing());

        // the phone is bound to the WeChat account through the SMS login
        MessageCodeActivity code = askCode(login, "13910000003");
        // The openid, formed as wx_ plus the auth code, is passed to the code screen, and the SMS
        // login stores it on the user row.
        assertEquals("wx_c13910000003", code.getIntent().getStringExtra("openid"));
        ((EditText) code.findViewById(R.id.code_input_view)).setText(backend.smsCode("13910000003"));
        code.findViewById(R.id.post_text).performClick();
        waitFor("the login", code::isFinishing);
        assertEquals("wx_c13910000003", user("13910000003").get("openid").getAsString());

        // the next WeChat login goes straight in
        KiraHttp.clearCookie(app);
        // With the cookie cleared, the second login cannot reuse the session; a bound WeChat
        // account then finishes with RESULT_OK and no data, and a token is saved.
        ActivityController<OtherLoginActivity> again = Robolectric.buildActivity(OtherLoginActivity.class, toOther).setup();
        weChatAnswers(again, "c13910000003");
        waitFor("the WeChat login", () -> again.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again.get()).getResultCode());
        assertEquals(null, shadowOf(again.get()).getResultIntent());
        assertNotEquals("", KiraHttp.getToken(app));
        assertEquals(user("13910000003").get("id").getAsInt(), AppConstant.USER_ID);
    }

    @Test
    public void myTabAsksLoginFirstAndOpensEntriesWhenLoggedIn() {
        MainActivity main = open(new Intent(app, MainActivity.class));
        View my = myTab(main);
        // entries and screens line up by index: the nth entry opens the nth screen once the user
        // is logged in.
        int[] entries = {R.id.design_layout, R.id.plant_layout, R.id.order_layout, R.id.backup_layout,
                R.id.message_layout, R.id.wallet_layout, R.id.person_imf_layout};
        assertEquals("请登录", text(my, R.id.name_text));
        for (int id : entries) {
            my.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        }

        // a login elsewhere refreshes the tab
        login("13910000004");
        // login() alone does not change an open tab; the LoginSucessEvent makes it reload the
        // profile.
        EventBus.getDefault().post(new LoginSucessEvent(true));
        waitFor("the profile", () -> "花友0004".equals(text(my, R.id.name_text)));
        Class<?>[] screens = {GardenDesignActivity.class, MyPlantActivity.class, OrderManagerActivity.class,
                BackupActivity.class, MyMessageActivity.class, MyWalletActivity.class, PersonImfActivity.class};
        for (int i = 0; i < entries.length; i++) {
            my.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
    }

    @Test
    public void logoutAndExpiredSessionShowLoggedOut() {
        login("13910000005");
        MainActivity main = open(new Intent(app, MainActivity.class));
        View my = myTab(main);
        waitFor("the profile", () -> "花友0005".equals(text(my, R.id.name_text)));
        // The alias is waited for so that its reset on logout is a real change.
        waitFor("the push alias", () -> SPUtils.getInstance().getBoolean(AppConstant.JPUSH_ALIAS));
        my.findViewById(R.id.setting_layout).performClick();
        SettingActivity setting = next();
        // The settings button logs out and finishes the settings screen; the tab then shows the
        // logged-out state, and the token, cookie, user id, stored id and push alias are all
        // cleared.
        setting.findViewById(R.id.post_btn).performClick();
        assertTrue(setting.isFinishing());
        back(main, setting);
        assertEquals("请登录", text(my, R.id.name_text));
        assertEquals("", KiraHttp.getToken(app));
        assertFalse(KiraHttp.isHasCookie());
        assertEquals(0, AppConstant.USER_ID);
        assertEquals("", SPUtils.getInstance().getString(AppConstant.CONSTANT_USER_ID));
        assertFalse(SPUtils.getInstance().getBoolean(AppConstant.JPUSH_ALIAS));
        my.findViewById(R.id.person_imf_layout).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        // a token the backend no longer knows: status 89757 logs out and opens login
        KiraHttp.saveToken(app, "expired");
        // A non-zero USER_ID with an unknown token makes the app act as logged in until the
        // backend refuses the token.
        AppConstant.USER_ID = 5;
        MainActivity next = open(new Intent(app, MainActivity.class));
        View tab = myTab(next);
        // A one-slot array lets the lambda keep the intent it found.
        Intent[] toLogin = new Intent[1];
        waitFor("the login screen", () -> (toLogin[0] = started()) != null);
        assertEquals(LoginActivity.class.getName(), toLogin[0].getComponent().getClassName());
        assertEquals("", KiraHttp.getToken(app));
        assertEquals(0, AppConstant.USER_ID);
        assertEquals("请登录", text(tab, R.id.name_text));
    }

    @Test
    public void profileSendsNicknameGenderAndAvatar() throws Exception {
        login("13910000006");
        // Reading images needs this permission for the album pick.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity main = open(new Intent(app, MainActivity.class));
        View my = myTab(main);
        waitFor("the profile", () -> "花友0006".equals(text(my, R.id.name_text)));
        my.findViewById(R.id.person_imf_layout).performClick();
        PersonImfActivity person = next();
        waitFor("the profile", () -> "花友0006".equals(text(person, R.id.nickname_edit)));
        assertEquals("未提交认证", text(person, R.id.authen_text));

        pickPhoto(person, R.id.head_img);
        person.findViewById(R.id.sex_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the posted work that updates sex_text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("男", text(person, R.id.sex_text));
        type(person, R.id.nickname_edit, "小花");
        person.findViewById(R.id.post_btn).performClick();
        waitFor("the save", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject user = user("13910000006");
        assertEquals("小花", user.get("nickname").getAsString());
        assertEquals(1, user.get("gender").getAsInt());
        // The avatar upload stores a path containing /upload/u, while bg_image keeps its earlier
        // value.
        assertTrue(user.get("avatar").getAsString().contains("/upload/u"));
        assertTrue(user.get("bg_image").getAsString().endsWith("/img/bg.png"));
        back(main, person);
        waitFor("the new name", () -> "小花".equals(text(my, R.id.name_text)));

        // Before any submission the identity screen receives authentication_status 0.
        person.findViewById(R.id.authen_layout).performClick();
        Intent auth = started();
        assertEquals(IdentityAuthenticationActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals(0, auth.getIntExtra("authentication_status", -1));
    }

    @Test
    public void profileWithoutANicknameShowsTheRest() {
        login("13910000008");
        // user() returns the live backend row, so these edits change what the profile request
        // returns.
        user("13910000008").remove("nickname");
        user("13910000008").addProperty("gender", 2);
        PersonImfActivity person = open(new Intent(app, PersonImfActivity.class));
        // gender 2 shows as 女, and a missing nickname leaves the field empty.
        waitFor("the profile", () -> "女".equals(text(person, R.id.sex_text)));
        assertEquals("", text(person, R.id.nickname_edit));
        assertEquals("未提交认证", text(person, R.id.authen_text));
    }

    @Test
    public void identityNeedsEveryFieldAndShowsWhatWasSent() throws Exception {
        login("13910000007");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        PersonImfActivity person = open(new Intent(app, PersonImfActivity.class));
        waitFor("the profile", () -> "花友0007".equals(text(person, R.id.nickname_edit)));
        person.findViewById(R.id.authen_layout).performClick();
        IdentityAuthenticationActivity auth = next();
        // The screen's request for stored data is over when its loading dialog closes.
        waitFor("the stored data", () -> !ShadowDialog.getLatestDialog().isShowing());

        // Each missing field gives its own toast, checked in order: name, id number, front photo,
        // back photo.
        auth.findViewById(R.id.post_btn).performClick();
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        type(auth, R.id.name_edit, "王小花");
        auth.findViewById(R.id.post_btn).performClick();
        assertEquals("请输入您的身份证号码", ShadowToast.getTextOfLatestToast());
        type(auth, R.id.id_num_edit, "110101199001011234");
        auth.findViewById(R.id.post_btn).performClick();
        assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
        pickPhoto(auth, R.id.front_layout);
        auth.findViewById(R.id.post_btn).performClick();
        assertEquals("请上传身份证反面照片", ShadowToast.getTextOfLatestToast());
        pickPhoto(auth, R.id.back_layout);
        auth.findViewById(R.id.post_btn).performClick();
        waitFor("the submission", auth::isFinishing);
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());

        JsonObject user = user("13910000007");
        assertEquals("王小花", user.get("name").getAsString());
        assertEquals("110101199001011234", user.get("id_no").getAsString());
        // Each photo is uploaded on its own, so the front and back paths differ.
        assertTrue(user.get("id_card_front").getAsString().startsWith("upload/u"));
        assertNotEquals(user.get("id_card_front"), user.get("id_card_back"));
        back(person, auth);
        waitFor("the new status", () -> "已提交认证".equals(text(person, R.id.authen_text)));

        // opened again it shows the stored state, and may be sent again as it is
        person.findViewById(R.id.authen_layout).performClick();
        IdentityAuthenticationActivity again = next();
        // After a submission the status passed in is 1, and the stored name and id number fill the
        // form; sending it again unchanged still succeeds.
        assertEquals(1, again.getIntent().getIntExtra("authentication_status", -1));
        waitFor("the stored data", () -> "王小花".equals(text(again, R.id.name_edit)));
        assertEquals("110101199001011234", text(again, R.id.id_num_edit));
        again.findViewById(R.id.post_btn).performClick();
        waitFor("the submission", again::isFinishing);
    }

    /** Opens the "my" tab of the main screen and returns its view. */
    private static View myTab(MainActivity main) {
        // The tab's view is found through the fragment manager after the tab is selected; if no
        // MyFragment is present the test fails with an AssertionError.
        main.findViewById(R.id.my_layout).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no my tab");
    }

    /** Types a phone on the login screen and asks for its code. */
    private static MessageCodeActivity askCode(LoginActivity login, String phone) {
        // next() waits until the code screen is started and opens it.
        type(login, R.id.phone_edit, phone);
        login.findViewById(R.id.post_text).performClick();
        return next();
    }

    /**
     * The WeChat app answering an auth request: it leaves the login screen, delivers a SendAuth
     * answer to WXEntryActivity through the SDK's channel, and the login screen comes back.
     */
    private void weChatAnswers(ActivityController<OtherLoginActivity> other, String authCode) {
        // Pausing and stopping the login screen stands for leaving it for the WeChat app.
        other.pause().stop();
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 marks the answer as a success; toBundle writes the answer into the bundle the
        // SDK channel carries.
        resp.errCode = 0;
        resp.code = authCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The same token value goes both in args and under wx_token_key in the bundle.
        args.token = "com.tencent.mm.openapi.token";
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.bundle = b;
        // MMessageActV2.send starts an activity in the app's package; the test opens it and
        // expects it to finish at once after handling the answer.
        MMessageActV2.send(app, args);
        Activity entry = open(started());
        assertTrue(entry.isFinishing());
        // Restarting and resuming the login screen acts out the return from WeChat.
        other.restart().start().resume();
    }

    /** Picks a photo for the view: album, crop (writes the JPEG), then the upload. */
    private static void pickPhoto(Activity screen, int viewId) throws Exception {
        // The view opens a popup, and its photo item starts the album pick.
        screen.findViewById(viewId).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent pick;
        // Intents are skipped until the ACTION_PICK one, so permission requests started before it
        // are passed over.
        do {
            pick = shadowOf(screen).getNextStartedActivity();
        } while (!Intent.ACTION_PICK.equals(pick.getAction()));
        // A real JPEG is written and returned as the picked file, so decoding it works.
        File picked = new File(screen.getCacheDir(), "picked.jpg");
        jpeg(picked);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop screen's output URI names the file the app reads; a second JPEG is written
        // there before the crop result comes back with no data.
        jpeg(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload is done when its loading dialog closes.
        waitFor("the upload", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void jpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 20 bitmap is saved as JPEG at quality 80, and try-with-resources closes the
            // stream.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    /** Gives the finished child's result back to the screen that started it. */
    private static void back(Activity parent, Activity child) {
        // The child's own intent is used as the request, and the main looper is idled so the
        // parent's result handling runs before the test goes on.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started (all screens share one list), passing over permission requests. */
    private static Intent started() {
        // Intents with no component are skipped; the method returns null once none is left.
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Waits for the next screen started and opens it. */
    private static <T extends Activity> T next() {
        // The one-slot array keeps the intent found inside the lambda; open then returns it as the
        // type the caller expects.
        Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = started()) != null);
        return open(next[0]);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The first row whose phone matches is returned as the live object in the backend list, and a
     * phone with no row fails the test.
     */
    private static JsonObject user(String phone) {
        for (JsonObject u : backend.rows("users")) {
            if (u.has("phone") && phone.equals(u.get("phone").getAsString())) {
                return u;
            }
        }
        throw new AssertionError("no user " + phone);
    }
}
