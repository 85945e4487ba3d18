/*
 * Drives the home-service and garden-design screens end to end under Robolectric, then checks both
 * what the screens show and which rows the backend ends up holding. The helpers build a customer
 * step by step: login, an address through MConnect, and an optional balance top-up that the
 * payment webhook settles. call makes each of these backend requests blocking, and user and mine
 * read the backend rows back for the assertions. Each test opens a screen, clicks its views, waits
 * for the asynchronous loads and follows each started activity to the next screen. Every test uses
 * its own phone number, so orders and addresses never mix between tests.
 */
package com.selletec.shareflowers.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selletec.shareflowers.AppRun;
import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.MainActivity;
import com.selletec.shareflowers.activity.design.GardenDesignActivity;
import com.selletec.shareflowers.activity.design.GardenDesignDetailActivity;
import com.selletec.shareflowers.activity.design.GardenDesignOrderActivity;
import com.selletec.shareflowers.activity.design.MyPicActivity;
import com.selletec.shareflowers.activity.doorService.DoorServiceCommitActivity;
import com.selletec.shareflowers.activity.multiPhoto.AlbumActivity;
import com.selletec.shareflowers.activity.doorService.DoorServiceDetailActivity;
import com.selletec.shareflowers.activity.login.LoginActivity;
import com.selletec.shareflowers.fragment.DoorServiceFragment;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.sellevia.kiralibrary.OpenCameraActivity;
import com.sellevia.kiralibrary.tools.SystemTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/** Home services (list, detail, booking, payment) and garden designs (list, detail, order, mine). */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends AppRun {

    /** The picked pictures are a static list the post screen shares: leave it empty. */
    @After
    public void noPictures() {
        // The design-order test adds a camera photo to this list. Without clearing it, the next
        // order screen's grid would start with two tiles instead of the single add tile that the
        // tests assert.
        GardenDesignOrderActivity.selectList.clear();
    }

    /**
     * findFirst().get() throws when no user row has this phone, so call it only for a phone that
     * has already logged in.
     */
    private static JsonObject user(String phone) {
        return backend.rows("users").stream().filter(u -> phone.equals(u.get("phone").getAsString())).findFirst().get();
    }

    /**
     * Keeps the backend's row order and skips rows that have no user_id instead of failing on
     * them. Tests rely on this order: get(0) is the user's first row and size() - 1 is the newest.
     */
    private static List<JsonObject> mine(String table, String phone) {
        int id = user(phone).get("id").getAsInt();
        return backend.rows(table).stream().filter(r -> r.has("user_id") && r.get("user_id").getAsInt() == id)
                .collect(Collectors.toList());
    }

    /** One backend call through MConnect, waited for. */
    private static void call(Consumer<KiraHttp.HttpCallback> request) {
        // A one-element array lets the anonymous callback set a flag, because a captured local
        // must be effectively final.
        boolean[] done = new boolean[1];
        request.accept(new KiraHttp.HttpCallback() {
            public void success(int requestCode, String result) {
                // Success and failure both end the wait. A test checks the effect of the call
                // itself, through the backend rows.
                done[0] = true;
            }

            public void fail(int requestCode, int errorCode, String result) {
                done[0] = true;
            }
        });
        // Blocks until either callback has fired. The result text is dropped.
        waitFor("the backend", () -> done[0]);
    }

    private static MConnect connect() {
        return new MConnect(RuntimeEnvironment.getApplication());
    }

    /** Logs in with an address in Beijing (the first one is the default) and a paid top-up. */
    private static void customer(String phone, String street, String topUp) throws Exception {
        // Login comes first so the address belongs to this phone's user. The first address added
        // becomes the default, which the booking screens later show.
        login(phone);
        call(c -> connect().addAddress("王五", phone, 1, 11, 111, street, c));
        // A null amount skips the top-up, so the balance is never charged. myDesignsArePaged
        // relies on this.
        if (topUp != null) {
            topUp(phone, topUp);
        }
    }

    /** A top-up of the balance, settled by the payment channel's webhook. */
    private static void topUp(String phone, String amount) throws Exception {
        // The recharge creates a charge row. Opening the backend's pay-webhook path with that
        // charge's trade_no settles it, and readAllBytes drains the response so the request
        // completes before the test goes on. Example: customer(..., "100") followed by a 99.00
        // booking leaves a balance of 1.00.
        call(c -> connect().recharge(amount, 1, c));
        // The newest charge is the last row. This matters when one phone tops up twice, as in 100
        // and then 700 for the 800.00 design.
        List<JsonObject> charges = mine("charges", phone);
        try (InputStream in = new URL("https://api.backend.example/webhook/pay/"
                + charges.get(charges.size() - 1).get("trade_no").getAsString()).openStream()) {
            in.readAllBytes();
        }
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A drag on a refresh layout: down to refresh, up (at the list's end) to load more. */
    private static void pull(View layout, boolean down) {
        // All four events share one down time, and their event times step by 50 ms so the layout
        // sees a real drag.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The drag starts 10 px inside the top edge (down) or the bottom edge (up) and moves 400
        // px. For a height of 800, a pull up goes 790 → 590 → 390.
        float from = down ? 10 : layout.getHeight() - 10;
        float to = down ? from + 400 : from - 400;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, to, 0));
    }

    /**
     * A loading dialog may be showing before the pay dialog. Only a showing dialog that contains
     * balance_layout counts, so that loading dialog is skipped.
     */
    private static View payDialog(String what) {
        Dialog[] d = new Dialog[1];
        waitFor(what, () -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
                && d[0].findViewById(R.id.balance_layout) != null);
        // Returns the decor view so that findViewById and text work on the dialog's content, just
        // as they do on a screen.
        return d[0].getWindow().getDecorView();
    }

    @Test
    public void serviceTabListsRefreshesAndOpensADetail() {
        MainActivity main = open(intent(MainActivity.class));
        main.findViewById(R.id.service_layout).performClick();
        View tab = null;
        // If no DoorServiceFragment is attached, tab stays null and the next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DoorServiceFragment) {
                tab = f.getView();
            }
        }
        ListView list = tab.findViewById(R.id.listview);
        // The list fills with one row per backend service row.
        waitFor("the services from /service", () -> list.getAdapter().getCount() == backend.rows("services").size());
        // Binding with a null convert view builds a fresh row from the adapter's current data.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("上门养护", text(row, R.id.name_text));
        assertEquals("¥99.00", text(row, R.id.price_text));

        pull(tab.findViewById(R.id.smart_layout), true);
        // A pull down empties the adapter at once, before the reload refills it.
        assertEquals(0, list.getAdapter().getCount());
        waitFor("the reload", () -> list.getAdapter().getCount() == backend.rows("services").size());

        list.getAdapter().getView(2, null, list).findViewById(R.id.item_layout).performClick();
        // follow hands back the detail screen that the row click started.
        DoorServiceDetailActivity detail = follow(main);
        waitFor("the detail", () -> "绿植租摆".equals(text(detail, R.id.title_text)));
    }

    @Test
    public void serviceDetailLeadsToLoginThenToBooking() {
        DoorServiceDetailActivity detail = open(intent(DoorServiceDetailActivity.class).putExtra("id", 7));
        // The price text serves as the sign that the load finished. The detail shows the price
        // without the currency sign that the list row uses.
        waitFor("the service from /service/7", () -> "199.00".equals(text(detail, R.id.price_text)));
        assertEquals("绿植租摆", text(detail, R.id.title_text));
        assertEquals("按月更换", text(detail, R.id.remark_text));
        assertEquals("办公室、门店绿植租摆，每月上门更换。", text(detail, R.id.content_text));

        detail.findViewById(R.id.post_btn).performClick();
        // Without a login, the book button leads to the login screen instead of the booking
        // screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        login("13940000010");
        detail.findViewById(R.id.post_btn).performClick();
        Intent booking = shadowOf(detail).getNextStartedActivity();
        assertEquals(DoorServiceCommitActivity.class.getName(), booking.getComponent().getClassName());
        // The booking screen gets the service id and the price string as extras.
        assertEquals(7, booking.getIntExtra("service_id", 0));
        assertEquals("199.00", booking.getStringExtra("price"));
    }

    @Test
    public void bookingTakesTheDefaultAddressCreatesTheOrderAndPaysFromTheBalance() throws Exception {
        String phone = "13940000011";
        // Tops up 100 so the 99.00 service can be paid from the balance.
        customer(phone, "东四大街1号", "100");
        DoorServiceDetailActivity detail = open(intent(DoorServiceDetailActivity.class).putExtra("id", 5));
        waitFor("the service", () -> "99.00".equals(text(detail, R.id.price_text)));
        detail.findViewById(R.id.post_btn).performClick();
        DoorServiceCommitActivity booking = follow(detail);
        // This is asserted before any wait, so the total comes from the price extra and not from a
        // backend load.
        assertEquals("¥99.00", text(booking, R.id.total_text));
        waitFor("the default address", () -> text(booking, R.id.address_text).contains("东四大街1号"));
        ((EditText) booking.findViewById(R.id.mark_edit)).setText("周六上午");
        booking.findViewById(R.id.post_btn).performClick();

        View pay = payDialog("the pay dialog");
        waitFor("the balance in the dialog", () -> "100.00".equals(text(pay, R.id.balance_text)));
        // The balance channel is chosen explicitly before posting.
        pay.findViewById(R.id.balance_layout).performClick();
        pay.findViewById(R.id.post_btn).performClick();
        waitFor("the payment", booking::isFinishing);
        assertEquals("支付成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(booking).getResultCode());
        JsonObject order = mine("orders", phone).get(0);
        assertEquals(5, order.get("service_id").getAsInt());
        assertEquals("周六上午", order.get("remarks").getAsString());
        // A paid order has status 2. The unpaid test shows 1 before payment.
        assertEquals(2, order.get("status").getAsInt());
        // 100.00 minus 99.00 leaves 1.00.
        assertEquals("1.00", user(phone).get("balance").getAsString());
    }

    @Test
    public void bookingRefusesWithoutAddressTakesAPickedOneAndOutsideChannelsLeaveItUnpaid() {
        String phone = "13940000012";
        login(phone);
        Intent start = intent(DoorServiceCommitActivity.class).putExtra("service_id", 5).putExtra("price", "99.00");
        DoorServiceCommitActivity none = open(start);
        // With no address, posting is refused with a toast and no order row is created.
        none.findViewById(R.id.post_btn).performClick();
        assertEquals("请添加地址信息", toast());
        assertTrue(mine("orders", phone).isEmpty());

        call(c -> connect().addAddress("王五", phone, 1, 11, 111, "东四大街2号", c));
        call(c -> connect().addAddress("赵六", phone, 1, 11, 112, "朝阳路3号", c));
        // The same intent opens a new screen, which now loads the two addresses.
        DoorServiceCommitActivity booking = open(start);
        // The first address added is shown as the default.
        waitFor("the default address", () -> text(booking, R.id.address_text).contains("东四大街2号"));
        booking.findViewById(R.id.address_content_layout).performClick();
        Activity manager = follow(booking);
        ListView addresses = manager.findViewById(R.id.listview);
        waitFor("the addresses", () -> addresses.getAdapter().getCount() == 2);
        addresses.getAdapter().getView(1, null, addresses).findViewById(R.id.item_layout).performClick();
        assertTrue(manager.isFinishing());
        // Robolectric does not hand the manager's result back by itself, so the test delivers the
        // manager's result code and intent to the booking screen.
        shadowOf(booking).receiveResult(intent(manager.getClass()), shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        assertEquals("收货人：赵六", text(booking, R.id.receiver_text));
        booking.findViewById(R.id.post_btn).performClick();

        View pay = payDialog("the pay dialog");
        // The order row already exists once the pay dialog is shown. The row object is live, so
        // its status read at the end reflects whatever the payment attempts did.
        JsonObject order = mine("orders", phone).get(0);
        // The order takes the picked second address, not the default.
        assertEquals(mine("addresses", phone).get(1).get("id").getAsInt(), order.get("address_id").getAsInt());
        pay.findViewById(R.id.balance_layout).performClick();
        pay.findViewById(R.id.post_btn).performClick();
        // This phone never topped up, so the balance channel is refused.
        waitFor("the refusal", () -> "余额不足".equals(toast()));
        pay.findViewById(R.id.alipay_img).performClick();
        pay.findViewById(R.id.post_btn).performClick();
        waitFor("the Alipay answer", () -> "支付失败".equals(toast()));
        pay.findViewById(R.id.wxpay_img).performClick();
        pay.findViewById(R.id.post_btn).performClick();
        // The WeChat channel only closes the dialog. It starts no screen, leaves the booking open
        // and leaves the order at status 1.
        waitFor("the WeChat answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(booking).getNextStartedActivity());
        assertFalse(booking.isFinishing());
        assertEquals(1, order.get("status").getAsInt());
    }

    @Test
    public void gardenDesignsFilterRefreshAndOpenADetail() {
        GardenDesignActivity designs = open(intent(GardenDesignActivity.class));
        ListView list = designs.findViewById(R.id.listview);
        // The backend holds three designs before any filter.
        waitFor("the designs from /design", () -> list.getAdapter().getCount() == 3);

        designs.findViewById(R.id.style_layout).performClick();
        ListView options = designs.findViewById(R.id.select_listview);
        assertEquals(View.VISIBLE, designs.findViewById(R.id.select_layout).getVisibility());
        assertEquals("日式", text(options.getAdapter().getView(1, null, options), R.id.select_text));
        // Picks option 1 by position, with no view, as a list tap would.
        options.performItemClick(null, 1, 1);
        assertEquals("日式", text(designs, R.id.style_text));
        assertEquals(View.GONE, designs.findViewById(R.id.select_layout).getVisibility());
        // The style filter cuts the list to one design.
        waitFor("the Japanese designs", () -> list.getAdapter().getCount() == 1);
        assertEquals("¥3000.00", text(list.getAdapter().getView(0, null, list), R.id.price_text));
        designs.findViewById(R.id.area_layout).performClick();
        assertEquals("30平米以上", text(options.getAdapter().getView(2, null, options), R.id.select_text));
        // A second tap on the same filter bar closes the option list again.
        designs.findViewById(R.id.area_layout).performClick();
        assertEquals(View.GONE, designs.findViewById(R.id.select_layout).getVisibility());

        pull(designs.findViewById(R.id.smart_layout), true);
        // The refresh clears the list, and the reload keeps the style filter: one design again.
        assertEquals(0, list.getAdapter().getCount());
        waitFor("the reload", () -> list.getAdapter().getCount() == 1);

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(designs).getNextStartedActivity();
        assertEquals(GardenDesignDetailActivity.class.getName(), next.getComponent().getClassName());
        // The started detail gets the design's id and area as extras.
        assertEquals(1, next.getIntExtra("design_id", 0));
        assertEquals(2, next.getIntExtra("design_area", 0));
        // The title's right text leads to the user's own designs.
        designs.findViewById(R.id.title_right_text).performClick();
        assertEquals(MyPicActivity.class.getName(), shadowOf(designs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void designDetailShowsTheDesignAndOrdersIt() {
        login("13940000015");
        // All four extras are set, because the detail needs the style, type and area as well as
        // the id.
        Intent start = intent(GardenDesignDetailActivity.class).putExtra("design_id", 3)
                .putExtra("design_style", 3).putExtra("design_type", 3).putExtra("design_area", 3);
        GardenDesignDetailActivity detail = open(start);
        // This screen uses the full-width ￥ sign, while the list uses ¥. The strings must match
        // exactly.
        waitFor("the design", () -> "￥12000.00".equals(text(detail, R.id.tvDesignFree)));
        assertEquals("欧式", text(detail, R.id.tvDesignStyle));
        assertEquals("屋顶", text(detail, R.id.tvDesignType));
        assertEquals("欧式屋顶花园，含休闲区与花境。", text(detail, R.id.tvDesignDes));
        detail.findViewById(R.id.btnBuy).performClick();
        GardenDesignOrderActivity order = follow(detail);
        assertEquals("￥12000.00", text(order, R.id.tvDesignFree));

        // without the style the detail is not asked for, and ordering does nothing
        GardenDesignDetailActivity empty = open(start.putExtra("design_style", 0));
        empty.findViewById(R.id.btnBuy).performClick();
        // With style 0 the buy button starts nothing.
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void designListPagesAndAFilterReloadsFromTheFirstPage() {
        // The backend's live list: rows added here and removed in the finally block change what
        // every other test sees.
        List<JsonObject> designs = backend.rows("designs");
        List<JsonObject> added = new ArrayList<>();
        // Ten extra rows make 13 designs in all, more than the first page of 10.
        for (int i = 1; i <= 10; i++) {
            JsonObject d = row("{'name':'阳台花园" + i + "','style':1,'type':1,'area':1,'price':'800.00','content':'小阳台'}");
            add("designs", d);
            added.add(d);
        }
        try {
            GardenDesignActivity screen = open(intent(GardenDesignActivity.class));
            ListView list = screen.findViewById(R.id.listview);
            waitFor("the first page", () -> list.getAdapter().getCount() == 10);
            list.setSelection(9);
            // A pull up only loads more once the list can't scroll further down.
            waitFor("the list's end", () -> !list.canScrollVertically(1));
            pull(screen.findViewById(R.id.smart_layout), false);
            waitFor("both pages", () -> list.getAdapter().getCount() == 13);

            screen.findViewById(R.id.style_layout).performClick();
            ((ListView) screen.findViewById(R.id.select_listview)).performItemClick(null, 1, 1);
            // The filter reloads from the first page, so the paged rows drop out and only the one
            // matching design remains.
            waitFor("the Japanese designs", () -> list.getAdapter().getCount() == 1);
            assertEquals("¥3000.00", text(list.getAdapter().getView(0, null, list), R.id.price_text));
        } finally {
            // Removing the added rows brings the list back to the three designs the other tests
            // count on.
            designs.removeAll(added);
        }
    }

    @Test
    public void designIsOrderedWithARemarkAndAPhotoPaidFromTheBalanceAndListedInMine() throws Exception {
        String phone = "13940000013";
        GardenDesignOrderActivity.selectList.clear();
        login(phone);
        Intent start = intent(GardenDesignOrderActivity.class).putExtra("design_style", 1)
                .putExtra("design_type", 1).putExtra("design_area", 1).putExtra("design_money", "800.00");
        GardenDesignOrderActivity noAddress = open(start);
        // Without an address the buy button is refused with a toast.
        noAddress.findViewById(R.id.btnBuy).performClick();
        assertEquals("请输入地址", toast());

        call(c -> connect().addAddress("王五", phone, 1, 11, 111, "东四大街4号", c));
        // 100 is deliberately below the 800.00 price, so the first balance payment is refused.
        topUp(phone, "100");
        GardenDesignActivity designs = open(intent(GardenDesignActivity.class));
        ListView list = designs.findViewById(R.id.listview);
        waitFor("the designs", () -> list.getAdapter().getCount() == 3);
        // Item 1 is the 800.00 design, as the wait on the next screen shows.
        list.performItemClick(null, 1, 1);
        GardenDesignDetailActivity detail = follow(designs);
        waitFor("the design", () -> "￥800.00".equals(text(detail, R.id.tvDesignFree)));
        detail.findViewById(R.id.btnBuy).performClick();
        GardenDesignOrderActivity order = follow(detail);
        waitFor("the default address", () -> text(order, R.id.tvAdress).contains("东四大街4号"));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Grants image reading and the camera so that neither picture source waits on a permission
        // request.
        app.grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        GridView grid = order.findViewById(R.id.gridview);
        // With no picture chosen, the grid holds only the add tile.
        assertEquals(1, grid.getAdapter().getCount());
        // the album opens for one picture; leaving it brings the add tile back
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_pic_layout).performClick();
        app.getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent album = shadowOf(order).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        // The album is asked for at most one picture.
        assertEquals(1, album.getIntExtra("maxSize", 0));
        // A cancelled album adds nothing: the grid still holds only the add tile.
        shadowOf(order).receiveResult(album, Activity.RESULT_CANCELED, null);
        assertEquals(1, grid.getAdapter().getCount());

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_pic_layout).performClick();
        app.getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(order).getNextStartedActivity();
        assertEquals(OpenCameraActivity.class.getName(), camera.getComponent().getClassName());

        // the camera screen leaves its photo at SystemTools.PICTURE_PATH
        File photo = new File(order.getCacheDir(), "garden.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SystemTools.PICTURE_PATH = photo.getAbsolutePath();
        // An OK camera result adds the photo beside the add tile: two cells.
        shadowOf(order).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(2, grid.getAdapter().getCount());
        ((EditText) order.findViewById(R.id.mark_edit)).setText("朝南阳台");

        order.findViewById(R.id.btnBuy).performClick();
        View pay = payDialog("the pay dialog");
        // Tapping buy creates the order row before any payment.
        JsonObject row = mine("orders", phone).get(0);
        // Design orders are filed under service 6, the same value myDesignsArePaged posts.
        assertEquals(6, row.get("service_id").getAsInt());
        assertEquals("朝南阳台", row.get("remarks").getAsString());
        assertEquals("800.00", row.get("d_money").getAsString());
        assertEquals(1, row.get("d_style").getAsInt());
        assertEquals(1, row.get("d_type").getAsInt());
        assertEquals(1, row.get("d_area").getAsInt());
        String image = row.getAsJsonArray("design_images").get(0).getAsString();
        // The uploaded image is fetched back and must be exactly as long as the local file.
        try (InputStream in = new URL(image).openStream()) {
            assertEquals(photo.length(), in.readAllBytes().length);
        }
        pay.findViewById(R.id.balance_layout).performClick();
        pay.findViewById(R.id.post_btn).performClick();
        waitFor("the refusal", () -> "余额不足".equals(toast()));
        assertFalse(order.isFinishing());
        // 100 plus 700 makes exactly 800. The pay dialog stays open with balance still chosen, so
        // posting again pays.
        topUp(phone, "700");
        pay.findViewById(R.id.post_btn).performClick();
        waitFor("the payment", order::isFinishing);
        assertEquals("支付成功", toast());
        // The row fetched before payment is live and now shows status 2.
        assertEquals(2, row.get("status").getAsInt());

        // The design list is still open beneath the other screens, so its title link can open the
        // user's designs.
        designs.findViewById(R.id.title_right_text).performClick();
        MyPicActivity pics = follow(designs);
        ListView mine = pics.findViewById(R.id.listview);
        waitFor("my design", () -> mine.getAdapter().getCount() == 1);
    }

    @Test
    public void myDesignsArePaged() throws Exception {
        String phone = "13940000014";
        // No top-up: the designs are posted directly, not paid through a screen.
        customer(phone, "东四大街5号", null);
        int address = mine("addresses", phone).get(0).get("id").getAsInt();
        // Eleven posts, one more than a page, each with its own image path.
        for (int i = 1; i <= 11; i++) {
            String image = "upload/mine" + i + ".jpg";
            call(c -> connect().postDesgin(address, "", 6, 1, 1, 1, "800", image, c));
        }
        MyPicActivity pics = open(intent(MyPicActivity.class));
        ListView list = pics.findViewById(R.id.listview);
        // The first page holds 10, and the pull up at the list's end loads the eleventh.
        waitFor("the first page", () -> list.getAdapter().getCount() == 10);
        list.setSelection(9);
        waitFor("the list's end", () -> !list.canScrollVertically(1));
        pull(pics.findViewById(R.id.smart_layout), false);
        waitFor("the second page", () -> list.getAdapter().getCount() == 11);
        assertEquals(11, mine("orders", phone).size());
    }
}
