/*
 * Exercises the wallet screens under Robolectric against a backend whose tables the test reads and
 * edits directly through backend.rows. Each test logs in its own phone number, so the users,
 * charges and withdrawals rows it looks up by user id cannot collide. A top-up is asked through
 * MConnect.recharge, but it raises the balance only when notifyPaid calls the pay webhook with
 * that charge's trade_no. Tests then open activities, wait for asynchronous loads with waitFor,
 * and assert on views, toasts, started activities and backend rows.
 */
package com.selletec.shareflowers.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.selletec.shareflowers.AppRun;
import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.my.BalanceRecordActivity;
import com.selletec.shareflowers.activity.my.MyWalletActivity;
import com.selletec.shareflowers.activity.my.RechargeActivity;
import com.selletec.shareflowers.activity.my.TocashActivity;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.util.http.KiraHttp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

/** The wallet: balance and deposits, top-up, withdrawal and the balance records. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppRun {

    /**
     * PayTask's paid flag is static and one test turns it on, so it is reset after every test;
     * otherwise Alipay payments in later tests would succeed.
     */
    @After
    public void unpaid() {
        PayTask.setPaidForTests(false);
    }

    private static JsonObject user(String phone) {
        // Fails with NoSuchElementException when no users row has this phone, so the phone must be
        // logged in or otherwise present first.
        return backend.rows("users").stream().filter(u -> phone.equals(u.get("phone").getAsString())).findFirst().get();
    }

    private static String balance(String phone) {
        // Read as a string, so callers compare against two-decimal forms such as "100.00"; "100"
        // would not match.
        return user(phone).get("balance").getAsString();
    }

    private static List<JsonObject> mine(String table, String phone) {
        int id = user(phone).get("id").getAsInt();
        // Keeps the table's row order, which callers rely on when they pick a charge or withdrawal
        // by index.
        return backend.rows(table).stream().filter(r -> r.get("user_id").getAsInt() == id).collect(Collectors.toList());
    }

    /** The payment channel's notification that a trade was paid (what settles a top-up). */
    private static void notifyPaid(String tradeNo) throws Exception {
        // Opening the stream sends the GET. Reading every byte makes the request finish before the
        // caller checks the balance, and the try block closes the stream. The body is ignored.
        try (InputStream in = new URL("https://api.backend.example/webhook/pay/" + tradeNo).openStream()) {
            in.readAllBytes();
        }
    }

    /** A paid top-up asked through /charge, as the recharge screen asks it. */
    private static void topUp(String phone, String amount) throws Exception {
        // Counting first means the new charge is the row at index before, provided the table
        // appends rows in order.
        int before = mine("charges", phone).size();
        // The callbacks do nothing because the test judges success by the new charges row, not by
        // the HTTP answer.
        new MConnect(RuntimeEnvironment.getApplication()).recharge(amount, 1, new KiraHttp.HttpCallback() {
            public void success(int requestCode, String result) {
            }

            public void fail(int requestCode, int errorCode, String result) {
            }
        });
        // The request answers through a callback, so the charge row may appear later; this waits
        // until the table has grown.
        waitFor("the charge", () -> mine("charges", phone).size() > before);
        notifyPaid(mine("charges", phone).get(before).get("trade_no").getAsString());
    }

    private static String text(View root, int id) {
        // Searches only under root, so it also works on adapter rows. A view that is not a
        // TextView throws ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Callers write "expected".equals(toast()), so having no toast yet simply compares false.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void fill(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** A drag on a refresh layout: down to refresh, up to load more. */
    private static void pull(View layout, boolean down) {
        // Traced for an up-drag on a 1000-pixel layout: from is 990 and to is 590. For a
        // down-drag, from is 10 and to is 410. The events are 50 ms apart, all sharing down time
        // t, and the ten-pixel margin keeps the first touch inside the layout.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float from = down ? 10 : layout.getHeight() - 10;
        float to = down ? from + 400 : from - 400;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, to, 0));
    }

    @Test
    public void walletShowsBalanceAndDepositsAndOpensItsScreens() throws Exception {
        String phone = "13940000001";
        login(phone);
        topUp(phone, "30");
        // The rented-pot row goes straight into the backend table, so the wallet has a deposit of
        // 50.00 to list beside the balance.
        JsonObject rent = new JsonObject();
        rent.addProperty("id", 9401);
        rent.addProperty("user_id", user(phone).get("id").getAsInt());
        rent.addProperty("flowerpot_id", 4);
        rent.addProperty("type", 2);
        rent.addProperty("deposit", "50.00");
        backend.rows("flowerpot_users").add(rent);

        MyWalletActivity wallet = open(new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class));
        ListView list = wallet.findViewById(R.id.listview);
        waitFor("the balance", () -> "30.00".equals(text(list, R.id.balance_text)));
        // Two adapter rows means the balance row plus one deposit row, which is why the deposit is
        // read at position 1.
        waitFor("the deposit row", () -> list.getAdapter().getCount() == 2);
        // Passing a null convertView makes the adapter build a fresh row to read from.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("押金：¥50.00", text(row, R.id.deposit_text));

        wallet.findViewById(R.id.recharge_btn).performClick();
        // getNextStartedActivity removes the intent it returns, so each assertion checks only the
        // click just before it.
        assertEquals(RechargeActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        wallet.findViewById(R.id.tocash_btn).performClick();
        assertEquals(TocashActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        wallet.findViewById(R.id.title_right_text).performClick();
        assertEquals(BalanceRecordActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void topUpGoesToTheChannelAndOnlyAPaidOneRaisesTheBalance() throws Exception {
        String phone = "13940000002";
        login(phone);
        MyWalletActivity wallet = open(new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class));
        ListView list = wallet.findViewById(R.id.listview);
        // A fresh user starts at 0.00, which also shows the wallet finished loading before the
        // recharge button is used.
        waitFor("the balance", () -> "0.00".equals(text(list, R.id.balance_text)));
        wallet.findViewById(R.id.recharge_btn).performClick();
        RechargeActivity recharge = follow(wallet);

        // Alipay answers unpaid: the screen says so and the charge stays open
        recharge.findViewById(R.id.btn3).performClick();
        // btn3 picks the amount the charge records as 50.00, and alipay_img picks channel 1.
        recharge.findViewById(R.id.alipay_img).performClick();
        recharge.findViewById(R.id.post_btn).performClick();
        waitFor("the Alipay answer", () -> "支付失败".equals(toast()));
        JsonObject charge = mine("charges", phone).get(0);
        assertEquals("50.00", charge.get("amount").getAsString());
        assertEquals(1, charge.get("channel").getAsInt());
        // Status 0 means the failed Alipay answer left this charge uncredited.
        assertEquals(0, charge.get("status").getAsInt());
        assertFalse(recharge.isFinishing());

        // WeChat: the SDK finds no WeChat app and nothing comes back
        recharge.findViewById(R.id.btn1).performClick();
        recharge.findViewById(R.id.wxpay_img).performClick();
        recharge.findViewById(R.id.post_btn).performClick();
        // Waits both for the second charge row and for the progress dialog to close, so the
        // assertions below see the finished WeChat attempt.
        waitFor("the WeChat charge", () -> mine("charges", phone).size() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("10.00", mine("charges", phone).get(1).get("amount").getAsString());
        assertEquals(2, mine("charges", phone).get(1).get("channel").getAsInt());
        // No activity is started because the WeChat SDK finds no app to hand the payment to.
        assertNull(shadowOf(recharge).getNextStartedActivity());
        assertFalse(recharge.isFinishing());
        // Neither unpaid charge changed the balance.
        assertEquals("0.00", balance(phone));

        // Alipay paid: the screen returns OK, the channel's notification credits the balance,
        // the wallet reloads it
        PayTask.setPaidForTests(true);
        // btn4 picks the 100.00 amount the balance shows once this charge is settled.
        recharge.findViewById(R.id.btn4).performClick();
        recharge.findViewById(R.id.alipay_img).performClick();
        recharge.findViewById(R.id.post_btn).performClick();
        waitFor("the paid answer", recharge::isFinishing);
        assertEquals("支付成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        // The screen already reported success, yet the balance rises only now, when the third
        // charge (index 2) is notified as paid.
        notifyPaid(mine("charges", phone).get(2).get("trade_no").getAsString());
        assertEquals("100.00", balance(phone));
        // Simulates the recharge screen returning RESULT_OK to the wallet, which reloads the
        // balance in response.
        shadowOf(wallet).receiveResult(new Intent(wallet, RechargeActivity.class), Activity.RESULT_OK, null);
        waitFor("the new balance", () -> "100.00".equals(text(list, R.id.balance_text)));
    }

    @Test
    public void withdrawalLowersTheBalanceAndShowsInTheRecords() throws Exception {
        String phone = "13940000003";
        login(phone);
        topUp(phone, "100");
        TocashActivity tocash = open(new Intent(RuntimeEnvironment.getApplication(), TocashActivity.class));
        View post = tocash.findViewById(R.id.post_btn);
        // The balance label holds more text than the number, so contains is used, and the view is
        // found through the decor view.
        waitFor("the balance", () -> text(tocash.getWindow().getDecorView(), R.id.balance_text).contains("100.00"));
        // The submit button is enabled by attaching a click listener, so hasOnClickListeners
        // stands for enabled. It is off while the fields are empty.
        assertFalse(post.hasOnClickListeners());
        fill(tocash, R.id.name_edit, "张三");
        fill(tocash, R.id.card_number_edit, "6222000011112222");
        fill(tocash, R.id.bank_edit, "工商银行");
        fill(tocash, R.id.bank_child_edit, "西湖支行");
        // With every bank field filled but no amount, submit is still off.
        assertFalse(post.hasOnClickListeners());
        // all_text copies the whole balance into the amount field, which completes the form and
        // attaches the listener.
        tocash.findViewById(R.id.all_text).performClick();
        assertEquals("100.00", ((EditText) tocash.findViewById(R.id.tocash_money_edit)).getText().toString());
        assertTrue(post.hasOnClickListeners());
        post.performClick();
        waitFor("the withdrawal", tocash::isFinishing);
        assertEquals("提现申请已提交", toast());
        // The whole 100.00 leaves the balance as soon as the withdrawal is submitted.
        assertEquals("0.00", balance(phone));
        assertEquals("6222000011112222", mine("withdrawals", phone).get(0).get("card_no").getAsString());

        BalanceRecordActivity records = open(new Intent(RuntimeEnvironment.getApplication(), BalanceRecordActivity.class));
        records.findViewById(R.id.nav_text3).performClick();
        // nav_text3 selects the third tab, whose page is the pager's child at index 2 and holds
        // the withdrawal list.
        ListView withdrawals = ((ViewPager) records.findViewById(R.id.viewpager)).getChildAt(2).findViewById(R.id.listview);
        waitFor("the withdrawal record", () -> withdrawals.getAdapter().getCount() == 1);
        assertEquals("提现到工商银行", text(withdrawals.getAdapter().getView(0, null, withdrawals), R.id.content_text));
    }

    @Test
    public void withdrawalFormPrefillsAndRefusesMoreThanTheBalance() throws Exception {
        String phone = "13940000004";
        login(phone);
        topUp(phone, "20");
        TocashActivity first = open(new Intent(RuntimeEnvironment.getApplication(), TocashActivity.class));
        // The all_text listener is attached only once the balance has loaded, so it marks the form
        // as ready.
        waitFor("the balance", () -> first.findViewById(R.id.all_text).hasOnClickListeners());
        fill(first, R.id.name_edit, "李四");
        fill(first, R.id.card_number_edit, "6222000033334444");
        fill(first, R.id.bank_edit, "建设银行");
        fill(first, R.id.bank_child_edit, "滨江支行");
        // Withdrawing 5 of the 20 leaves 15.00, which the refusal below must keep.
        fill(first, R.id.tocash_money_edit, "5");
        first.findViewById(R.id.post_btn).performClick();
        waitFor("the withdrawal", first::isFinishing);

        // the next form is prefilled from the last withdrawal; a blank field disables submit
        TocashActivity tocash = open(new Intent(RuntimeEnvironment.getApplication(), TocashActivity.class));
        waitFor("the prefill", () -> "李四".equals(((EditText) tocash.findViewById(R.id.name_edit)).getText().toString()));
        assertEquals("6222000033334444", ((EditText) tocash.findViewById(R.id.card_number_edit)).getText().toString());
        assertEquals("滨江支行", ((EditText) tocash.findViewById(R.id.bank_child_edit)).getText().toString());
        View post = tocash.findViewById(R.id.post_btn);
        // 500 is far above the 15.00 balance, yet submit is enabled: the form checks only that
        // fields are not blank, and the refusal comes after submitting.
        fill(tocash, R.id.tocash_money_edit, "500");
        assertTrue(post.hasOnClickListeners());
        // A field of spaces counts as blank and turns submit off.
        fill(tocash, R.id.bank_edit, "  ");
        assertFalse(post.hasOnClickListeners());
        fill(tocash, R.id.bank_edit, "建设银行");

        post.performClick();
        waitFor("the refusal", () -> "余额不足".equals(toast()));
        assertFalse(tocash.isFinishing());
        // After the refusal the balance stays at 15.00, and only the first withdrawal exists.
        assertEquals("15.00", balance(phone));
        assertEquals(1, mine("withdrawals", phone).size());
    }

    @Test
    public void recordTabsLoadTheirLogsPagedAndTheUnderlineFollows() throws Exception {
        String phone = "13940000005";
        login(phone);
        // Eleven top-ups of 1 to 11 yuan. With pages of ten, newest first, page one runs from
        // ¥11.00 down to ¥2.00 and page two holds ¥1.00.
        for (int i = 1; i <= 11; i++) {
            topUp(phone, String.valueOf(i));
        }
        BalanceRecordActivity records = open(new Intent(RuntimeEnvironment.getApplication(), BalanceRecordActivity.class));
        ViewPager pager = records.findViewById(R.id.viewpager);
        ListView charges = pager.getChildAt(0).findViewById(R.id.listview);
        waitFor("the first page of top-ups", () -> charges.getAdapter().getCount() == 10);
        assertEquals("¥11.00", text(charges.getAdapter().getView(0, null, charges), R.id.price_text));
        View smart = pager.getChildAt(0).findViewById(R.id.smart_layout);
        // The list must reach its end before the upward pull, or the pull is taken as a scroll
        // rather than a request for more.
        charges.setSelection(9);
        waitFor("the list's end", () -> !charges.canScrollVertically(1));
        pull(smart, false);
        waitFor("the second page", () -> charges.getAdapter().getCount() == 11);
        assertEquals("¥1.00", text(charges.getAdapter().getView(10, null, charges), R.id.price_text));

        ListView consumed = pager.getChildAt(1).findViewById(R.id.listview);
        // The consumption tab has no rows, so its empty view shows and its adapter counts zero.
        waitFor("the empty consumption tab", () -> pager.getChildAt(1).findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, consumed.getAdapter().getCount());
        records.findViewById(R.id.nav_text2).performClick();
        assertEquals(1, pager.getCurrentItem());
        RelativeLayout.LayoutParams line = (RelativeLayout.LayoutParams) records.findViewById(R.id.nav_line).getLayoutParams();
        // The underline follows the selected tab through its ALIGN_LEFT rule, which holds the id
        // of that tab's label.
        assertEquals(R.id.nav_text2, line.getRules()[RelativeLayout.ALIGN_LEFT]);
        records.findViewById(R.id.nav_text1).performClick();
        assertEquals(R.id.nav_text1, line.getRules()[RelativeLayout.ALIGN_LEFT]);
    }
}
