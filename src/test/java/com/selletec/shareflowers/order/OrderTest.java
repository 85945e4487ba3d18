/*
 * Robolectric tests drive the app's order screens: the order menu, the order lists of each
 * business type with their tabs and row buttons, and the detail and content screens. They check
 * both the text on screen and the rows of the backend tables read through backend.rows. Each test
 * logs a phone number in and creates orders, either through MConnect calls wrapped by answer or by
 * tapping through the screens. The helpers find an order's row by its number in a tab's ListView.
 * waitFor is given each condition that depends on a backend answer before the asserts that need
 * it, and logging in as the seller or owner lets one order be checked from both sides.
 */
package com.selletec.shareflowers.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selletec.shareflowers.AppRun;
import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.UnlockActivity;
import com.selletec.shareflowers.activity.my.RechargeActivity;
import com.selletec.shareflowers.activity.order.OrderDetailActivity;
import com.selletec.shareflowers.activity.order.OrderDetailContentActivity;
import com.selletec.shareflowers.activity.order.OrderManagerActivity;
import com.selletec.shareflowers.activity.order.OrderManagerActivity2;
import com.selletec.shareflowers.activity.order.UnlockOrderDetailActivity;
import com.selletec.shareflowers.activity.plant.PlantDetailActivity;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.entity.FlowerpotBean;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.sellevia.kiralibrary.tools.MGson;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders: the order menu, the order lists with their row actions, and the order details. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppRun {

    @Test
    public void orderMenuOpensTheListOfEachBusinessType() {
        OrderManagerActivity menu = open(new Intent(app(), OrderManagerActivity.class));
        assertEquals("订单管理", text(menu, R.id.title_text));
        // Index type - 1 maps business types 1 to 4 onto the four menu rows. The default of 0 in
        // getIntExtra means a missing extra fails the check rather than matching by chance.
        int[] rows = {R.id.buy_order_layout, R.id.send_order_layout, R.id.service_layout, R.id.unlock_layout};
        for (int type = 1; type <= 4; type++) {
            menu.findViewById(rows[type - 1]).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(OrderManagerActivity2.class.getName(), next.getComponent().getClassName());
            assertEquals(type, next.getIntExtra("businessType", 0));
        }
        // each type gets its own tabs
        OrderManagerActivity2 service = list(3);
        // Business type 3 hides its fourth tab label and its pager holds three pages, while type 4
        // keeps four pages.
        assertEquals("上门服务订单", text(service, R.id.title_text));
        assertEquals("待上门", text(service, R.id.nav_text2));
        assertFalse(service.findViewById(R.id.nav_text4).isShown());
        assertEquals(3, ((ViewPager) service.findViewById(R.id.viewpager)).getAdapter().getCount());
        OrderManagerActivity2 scan = list(4);
        assertEquals("扫码解锁订单", text(scan, R.id.title_text));
        assertEquals(4, ((ViewPager) scan.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void rowActionsCarryAGoodsOrderFromPaymentToReceipt() {
        String buyer = "13930000101";
        login(buyer);
        // The balance is set by changing the backend's user row directly. With the 25.00 order
        // below, paying should leave 100.00 - 25.00 = 75.00, which is checked after the payment.
        user(buyer).addProperty("balance", "100.00");
        // The arguments are good 2, an empty sku and a count of 1.
        String no = goodsOrder(buyer, 2, "", 1); // 喷壶, 25.00, no freight

        OrderManagerActivity2 bought = list(1);
        View row = row(bought, 0, no);
        assertEquals("待付款", text(row, R.id.status_text));
        assertEquals("取消订单", text(row, R.id.btn1));
        assertEquals("立即付款", text(row, R.id.btn2));
        row.findViewById(R.id.btn2).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("¥25.00", text(pay.findViewById(R.id.total_text)));
        pay.findViewById(R.id.post_btn).performClick();
        // status rebuilds the row on every check, so the condition sees the list's text after it
        // reloads, not the stale view held in row.
        waitFor("the paid row", () -> "待发货".equals(status(bought, 0, no)));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("75.00", user(buyer).get("balance").getAsString());

        // the shop sends it out from its sold-goods list
        login("13800000001");
        // The shop account sees the same order number in business type 2, the sold-goods list.
        OrderManagerActivity2 sold = list(2);
        View soldRow = row(sold, 0, no);
        assertEquals("确认发货", text(soldRow, R.id.btn2));
        soldRow.findViewById(R.id.btn2).performClick();
        // The send action asks a yes/no question first, and the order changes only after the
        // positive button.
        yes();
        waitFor("the sent row", () -> "待签收".equals(status(sold, 0, no)));
        assertEquals("已发货", ShadowToast.getTextOfLatestToast());
        // The backend gives the sent order a courier number, and the test only relies on its
        // prefix.
        assertTrue(order(no).get("courier_no").getAsString().startsWith("SF"));

        // the buyer confirms receipt
        login(buyer);
        OrderManagerActivity2 again = list(1);
        View received = row(again, 0, no);
        assertEquals("确认收货", text(received, R.id.btn2));
        received.findViewById(R.id.btn2).performClick();
        yes();
        waitFor("the done row", () -> "已完成".equals(status(again, 0, no)));
        // Status 4 in the backend row is what the shown done status corresponds to after receipt.
        assertEquals(4, order(no).get("status").getAsInt());
    }

    @Test
    public void rowCancelAndTheStatusTabs() {
        String buyer = "13930000102";
        login(buyer);
        // Two orders for the same good, differing only in count, so one can be kept while the
        // other is cancelled.
        String kept = goodsOrder(buyer, 2, "", 1);
        String dropped = goodsOrder(buyer, 2, "", 2);

        OrderManagerActivity2 bought = list(1);
        // too little balance: the server's answer is shown and nothing changes
        row(bought, 0, kept).findViewById(R.id.btn2).performClick();
        // This buyer's balance is never raised, so the pay dialog's confirm is refused and the
        // server's message reaches the toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.post_btn).performClick();
        waitFor("the refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // A refused payment leaves the order at status 1, the unpaid state the kept order started
        // in.
        assertEquals(1, order(kept).get("status").getAsInt());

        // btn1 on an unpaid row is the cancel action. Unlike the send and receipt actions, it has
        // no yes/no question.
        row(bought, 0, dropped).findViewById(R.id.btn1).performClick();
        waitFor("the cancelled row", () -> "已取消".equals(status(bought, 0, dropped)));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, order(dropped).get("status").getAsInt());
        // Once cancelled, the row no longer offers the cancel button at all.
        assertEquals(View.GONE, row(bought, 0, dropped).findViewById(R.id.btn1).getVisibility());

        // the unpaid tab lists only the unpaid order
        bought.findViewById(R.id.nav_text2).performClick();
        // Tapping the second tab label moves the pager to page 1.
        assertEquals(1, ((ViewPager) bought.findViewById(R.id.viewpager)).getCurrentItem());
        row(bought, 1, kept);
        ListView unpaid = listView(bought, 1);
        // Every row in the unpaid tab is checked, so the cancelled order or any other status
        // showing up there fails the test.
        for (int i = 0; i < unpaid.getAdapter().getCount(); i++) {
            assertEquals("待付款", text(unpaid.getAdapter().getView(i, null, unpaid), R.id.status_text));
        }
    }

    @Test
    public void goodsOrderDetailShowsTheOrderAndCancelsIt() {
        String buyer = "13930000103";
        login(buyer);
        // The sku picks weight 0, shown as 10升. Following the trailing note, (18 + 5) x 2 = 46,
        // shown as "¥ 46.00" with a space after the sign.
        String no = goodsOrder(buyer, 3, "{\"weight\":0}", 2); // 通用营养土 10升: (18 + 5) x 2
        Bundle bundle = new Bundle();
        bundle.putString("trade_no", no);
        OrderDetailActivity detail = open(new Intent(app(), OrderDetailActivity.class).putExtras(bundle));
        waitFor("the order", () -> no.equals(text(detail, R.id.order_num_text)));
        assertEquals("通用营养土", text(detail, R.id.name_text));
        assertEquals("10升", text(detail, R.id.content_text));
        assertEquals("数量2", text(detail, R.id.piece_text));
        assertEquals("收货人：钱七", text(detail, R.id.receiver_text));
        assertEquals("¥ 46.00", text(detail, R.id.total_text));

        detail.findViewById(R.id.cancel_btn).performClick();
        // Cancelling from the goods detail finishes the screen, so isFinishing serves as the wait
        // condition.
        waitFor("the cancel", detail::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, order(no).get("status").getAsInt());
    }

    @Test
    public void orderContentShowsEachBusinessType() {
        String buyer = "13930000104";
        login(buyer);
        // The sku picks color 0 and size 1, shown as the labels checked below. The price shown is
        // 49 + 6 = 55.00.
        String goods = goodsOrder(buyer, 1, "{\"color\":0,\"size\":1}", 1); // 不锈钢园艺剪 红色 大号: 49 + 6
        OrderDetailContentActivity c1 = content(1, goods);
        assertEquals("不锈钢园艺剪", text(c1, R.id.tvOrderProduct));
        assertEquals("颜色:红色 尺寸:大号", text(c1, R.id.tvOrderProductDes));
        assertEquals("待付款", text(c1, R.id.tvOrderStatus));
        assertEquals("价格：￥55.00", text(c1, R.id.tvOrderPrice));
        assertEquals("1", text(c1, R.id.tvOrderNum));
        assertEquals("钱七", text(c1, R.id.tvOrdeBuyrName));
        // The express block is hidden for an order that has not been sent.
        assertFalse(c1.findViewById(R.id.llExpress).isShown());

        // A service order is made for service 5 at the buyer's address with a time slot text. Its
        // list row and content screen are checked next.
        JsonObject service = answer(cb -> new MConnect(app()).createServiceOrder(5, addressId(buyer), "周六上午", cb));
        String serviceNo = service.getAsJsonObject("data").get("trade_no").getAsString();
        View serviceRow = row(list(3), 0, serviceNo);
        assertEquals("上门养护", text(serviceRow, R.id.content_text));
        assertEquals("¥99.00", text(serviceRow, R.id.price_text2));
        // The fields are checked through shown rather than isShown, because a row built by the
        // adapter is not attached to any window.
        assertTrue(shown(serviceRow, R.id.content_text) && shown(serviceRow, R.id.price_text2));
        OrderDetailContentActivity c3 = content(3, serviceNo);
        assertEquals("上门养护", text(c3, R.id.tvOrderProduct));
        assertEquals("价格：￥99.00", text(c3, R.id.tvOrderPrice));
        assertEquals(buyer, text(c3, R.id.tvOrderPhone));
        // Service orders carry no quantity block.
        assertFalse(c3.findViewById(R.id.llOrderNum).isShown());

        JsonObject pot = potOnSale();
        // The scan order is made with type 1 and 0 cycles, the same arguments the scan-tab test
        // uses for its purchase.
        JsonObject scan = answer(cb -> new MConnect(app()).createScanOrder(pot.get("id").getAsInt(), 1, 0, cb));
        OrderDetailContentActivity c4 = content(4, scan.getAsJsonObject("data").get("trade_no").getAsString());
        assertEquals(pot.get("name").getAsString(), text(c4, R.id.tvOrderProduct));
        assertEquals(scan.getAsJsonObject("data").get("flower_rack_address").getAsString(), text(c4, R.id.tvOrderAdress));
        // Scan orders show no phone block, unlike the service order above.
        assertFalse(c4.findViewById(R.id.llPhone).isShown());

        // the seller sees the sold goods order as type 2
        login("13800000001");
        // Logged in as the seller, the same goods order opens under business type 2 with the same
        // product and status.
        OrderDetailContentActivity c2 = content(2, goods);
        assertEquals("不锈钢园艺剪", text(c2, R.id.tvOrderProduct));
        assertEquals("待付款", text(c2, R.id.tvOrderStatus));
    }

    @Test
    public void scanOrderPaidByBalanceLeadsToTheUnlock() {
        String buyer = "13930000105";
        login(buyer);
        // A balance of 500.00 is set so the balance payment can go through.
        user(buyer).addProperty("balance", "500.00");
        UnlockOrderDetailActivity detail = scanOrder();
        String no = text(detail, R.id.order_num_text);
        // The detail's total is built from the backend's total_amount with a leading "¥", so
        // formatting on either side must match.
        assertEquals("¥" + order(no).get("total_amount").getAsString(), text(detail, R.id.total_text));
        assertEquals(order(no).get("flower_name").getAsString(), text(detail, R.id.name_text));

        // The screen's pay button opens a dialog, and that dialog's own post_btn confirms the
        // payment.
        detail.findViewById(R.id.post_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.post_btn).performClick();
        waitFor("the payment", detail::isFinishing);
        // After the payment the detail screen finishes and starts UnlockActivity. It passes on the
        // order number, the mac it was opened with, and business type 1.
        Intent unlock = shadowOf(detail).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(no, unlock.getStringExtra("trade_no"));
        assertEquals(detail.getIntent().getStringExtra("mac"), unlock.getStringExtra("mac"));
        assertEquals(1, unlock.getIntExtra("businessType", 0));
        // A paid scan order is at status 5 in the backend.
        assertEquals(5, order(no).get("status").getAsInt());
    }

    @Test
    public void scanOrderTabsSplitBoughtRentedSoldAndRentedOut() {
        String buyer = "13930000107";
        login(buyer);
        user(buyer).addProperty("balance", "500.00");
        JsonObject pot = potOnSale();
        int potId = pot.get("id").getAsInt();
        String bought = answer(cb -> new MConnect(app()).createScanOrder(potId, 1, 0, cb))
                .getAsJsonObject("data").get("trade_no").getAsString();
        // The first purchase is paid through the backend directly, so it leaves the unpaid state
        // before the lists load.
        answer(cb -> new MConnect(app()).pay(0, bought, cb));
        // A rent order uses type 2 with the pot's minimum number of cycles and stays unpaid.
        String rented = answer(cb -> new MConnect(app()).createScanOrder(potId, 2, pot.get("min_cycles").getAsInt(), cb))
                .getAsJsonObject("data").get("trade_no").getAsString();
        // A second, unpaid purchase gives a row whose buttons are visible, for the reuse check
        // below.
        String unpaid = answer(cb -> new MConnect(app()).createScanOrder(potId, 1, 0, cb))
                .getAsJsonObject("data").get("trade_no").getAsString();

        // the buyer: 购买 holds the paid purchase, 租养 the unpaid rent
        OrderManagerActivity2 mine = list(4);
        row(mine, 0, bought);
        // the paid purchase, drawn in the reused row of the unpaid one, has no cancel or pay button
        ListView buys = listView(mine, 0);
        // This row of the unpaid purchase shows the pay button, which the adapter must hide when
        // it redraws the row for a paid order.
        View reused = row(mine, 0, unpaid);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.btn2).getVisibility());
        int at = 0;
        // This finds the paid purchase's position the same way find does. The loop does not need a
        // bound, because row already waited for that order.
        while (!text(buys.getAdapter().getView(at, null, buys), R.id.order_num_text).equals("单号：" + bought)) {
            at++;
        }
        // Passing the unpaid row as the convertView makes the adapter redraw it for the paid
        // order. If the adapter did not reset visibility, the buttons checked next would carry
        // over.
        buys.getAdapter().getView(at, reused, buys);
        assertEquals("待解锁", text(reused, R.id.status_text));
        assertEquals(View.GONE, reused.findViewById(R.id.btn1).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.btn2).getVisibility());
        assertNull(find(mine, 0, rented));
        row(mine, 1, rented);
        assertNull(find(mine, 1, bought));

        // the owner: 已卖出 and 已租出
        int owner = order(bought).get("seller_id").getAsInt();
        // The pot's owner is found through the order's seller_id and logged in by phone.
        for (JsonObject u : backend.rows("users")) {
            if (u.get("id").getAsInt() == owner) {
                login(u.get("phone").getAsString());
            }
        }
        // On the owner's side, tab 2 holds the sold purchase and tab 3 the rented-out order, each
        // without the other.
        OrderManagerActivity2 theirs = list(4);
        row(theirs, 2, bought);
        assertNull(find(theirs, 2, rented));
        row(theirs, 3, rented);
        assertNull(find(theirs, 3, bought));
    }

    @Test
    public void scanOrderPaidByWeChatLeadsToTheUnlockAndALaterTopUpStaysOpen() {
        login("13930000108");
        // The detail is rebuilt through an ActivityController from the intent of the screen
        // scanOrder opened, so the test can pause and resume it.
        ActivityController<UnlockOrderDetailActivity> screen =
                Robolectric.buildActivity(UnlockOrderDetailActivity.class, scanOrder().getIntent()).setup();
        UnlockOrderDetailActivity paying = screen.get();
        // A WeChat answer with ERR_OK is opened while the detail screen waits.
        open(weChatAnswer(BaseResp.ErrCode.ERR_OK));
        // The pause and resume bring the detail screen back to the front, and the screen is
        // finishing only after that.
        screen.pause().resume();
        assertTrue(paying.isFinishing());
        assertEquals(UnlockActivity.class.getName(), shadowOf(paying).getNextStartedActivity().getComponent().getClassName());
        // A RechargeActivity opened after that payment answer must not finish, so the earlier
        // ERR_OK answer does not close it.
        RechargeActivity topUp = open(new Intent(app(), RechargeActivity.class));
        assertFalse(topUp.isFinishing());
    }

    @Test
    public void scanOrderCancelled() {
        login("13930000106");
        UnlockOrderDetailActivity detail = scanOrder();
        String no = text(detail, R.id.order_num_text);
        detail.findViewById(R.id.cancel_btn).performClick();
        waitFor("the cancel", detail::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // The cancelled scan detail returns RESULT_OK to its caller besides finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(0, order(no).get("status").getAsInt());
    }

    @Test
    public void staticOrderDetailScreenOpensWithItsTitleBar() {
        // The screen is named in full because the OrderDetailActivity imported above is the one
        // from the order package.
        com.selletec.shareflowers.activity.OrderDetailActivity screen =
                open(new Intent(app(), com.selletec.shareflowers.activity.OrderDetailActivity.class));
        assertEquals("订单详情", text(screen, R.id.title_text));
        screen.findViewById(R.id.title_left_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    // ---- helpers

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(View view) {
        // The cast fails with ClassCastException if the id does not belong to a TextView.
        return ((TextView) view).getText().toString();
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    /** Opens the order lists of a business type as the order menu does. */
    private static OrderManagerActivity2 list(int businessType) {
        Bundle bundle = new Bundle();
        bundle.putInt("businessType", businessType);
        // The businessType extra is put the same way the menu test expects the menu to send it.
        return open(new Intent(app(), OrderManagerActivity2.class).putExtras(bundle));
    }

    private static ListView listView(OrderManagerActivity2 lists, int tab) {
        // The tag "android:switcher:<viewpager id>:<position>" is the one FragmentPagerAdapter
        // gives the fragment of each page, so the tab's fragment must have been created by the
        // pager for this lookup to find it.
        return lists.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView().findViewById(R.id.listview);
    }

    /** Waits for the row of one order in a tab's list and returns a fresh view of it. */
    private static View row(OrderManagerActivity2 lists, int tab, String no) {
        // A one-element array lets the lambda store the found row, since a lambda cannot assign a
        // local variable.
        View[] row = new View[1];
        // find builds a new row on each try, so the row returned is the one from the attempt that
        // matched.
        waitFor("the row of " + no, () -> (row[0] = find(lists, tab, no)) != null);
        return row[0];
    }

    /** The status a tab's list shows for one order now, or null while it is not listed. */
    private static String status(OrderManagerActivity2 lists, int tab, String no) {
        // Returning null while the order is absent lets a waitFor on a status keep waiting instead
        // of failing.
        View row = find(lists, tab, no);
        return row == null ? null : text(row, R.id.status_text);
    }

    /** Whether a row's view and every layout around it in the row are visible. */
    private static boolean shown(View row, int id) {
        // The walk stops at the row itself. A row built by getView has no window parent, and
        // View.isShown would report false for it whatever its visibility.
        for (View v = row.findViewById(id); v != row; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    private static View find(OrderManagerActivity2 lists, int tab, String no) {
        ListView list = listView(lists, tab);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row each time, so the ListView's
            // own children are neither read nor changed.
            View row = list.getAdapter().getView(i, null, list);
            // Rows show the order number after the "单号：" prefix, so the match adds that prefix.
            if (text(row, R.id.order_num_text).equals("单号：" + no)) {
                return row;
            }
        }
        return null;
    }

    /** Taps a row of the first tab and opens the order content it leads to. */
    private static OrderDetailContentActivity content(int businessType, String no) {
        OrderManagerActivity2 lists = list(businessType);
        // The list is taken from the first tab only, so the order must be listed there for this
        // helper to work.
        ListView list = listView(lists, 0);
        View row = row(lists, 0, no);
        int at = 0;
        // performItemClick needs the order's position, which is found by the same scan as find,
        // after row has made sure the order is listed.
        while (!text(list.getAdapter().getView(at, null, list), R.id.order_num_text).equals("单号：" + no)) {
            at++;
        }
        // The position is passed as the item id as well.
        list.performItemClick(row, at, at);
        OrderDetailContentActivity content = follow(lists);
        // The content screen loads its order asynchronously, so the helper waits until it shows
        // the requested order number.
        waitFor("the order content", () -> no.equals(text(content, R.id.tvOrderNo)));
        return content;
    }

    /** Answers the yes/no question the row action asks. */
    private static void yes() {
        // The latest dialog must be an AlertDialog, or the cast fails. The positive button stands
        // for the yes answer.
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Buys a pot on sale at a shelf from its detail screen and opens the scan-order detail. */
    private static UnlockOrderDetailActivity scanOrder() {
        JsonObject pot = potOnSale();
        String mac = null;
        // The mac comes from the base row holding the pot. If several bases match, the last one
        // wins, and mac stays null if none does.
        for (JsonObject b : backend.rows("bases")) {
            if (b.get("flowerpot_id").getAsInt() == pot.get("id").getAsInt()) {
                mac = b.get("bluetooth_mac").getAsString();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("sourceType", 1);
        // The pot's backend row becomes a FlowerpotBean through MGson, the form
        // PlantDetailActivity takes in its bundle.
        bundle.putSerializable("flowerpot", MGson.fromJson(pot.toString(), FlowerpotBean.class));
        bundle.putString("mac", mac);
        PlantDetailActivity plant = open(new Intent(app(), PlantDetailActivity.class).putExtras(bundle));
        plant.findViewById(R.id.buy_btn).performClick();
        UnlockOrderDetailActivity detail = follow(plant);
        // The detail screen must receive the same mac that the plant screen was opened with.
        assertEquals(mac, detail.getIntent().getStringExtra("mac"));
        return detail;
    }

    /** A pot that stands on a shelf base and is on sale there. */
    private static JsonObject potOnSale() {
        // A flowerpot_users record qualifies when its type is 1, its sale_status is 2 and
        // is_renting is 0. The pot must then also sit on a base, and the flowerpots row with that
        // id is returned.
        for (JsonObject rec : backend.rows("flowerpot_users")) {
            if (rec.get("type").getAsInt() == 1 && rec.get("sale_status").getAsInt() == 2
                    && rec.get("is_renting").getAsInt() == 0) {
                for (JsonObject b : backend.rows("bases")) {
                    if (b.get("flowerpot_id").getAsInt() == rec.get("flowerpot_id").getAsInt()) {
                        for (JsonObject p : backend.rows("flowerpots")) {
                            if (p.get("id").getAsInt() == b.get("flowerpot_id").getAsInt()) {
                                return p;
                            }
                        }
                    }
                }
            }
        }
        // The test fails with a message, rather than a null pointer, when the backend holds no
        // such pot.
        throw new AssertionError("no pot on sale");
    }

    /** Places a goods order the way the order confirmation does; the address is made once. */
    private static String goodsOrder(String phone, int goodId, String sku, int count) {
        // The address is looked up or made before the order call, since createGoodsOrder needs its
        // id.
        int address = addressId(phone);
        JsonObject made = answer(cb -> new MConnect(app()).createGoodsOrder(sku, count, address, goodId, "", cb));
        return made.getAsJsonObject("data").get("trade_no").getAsString();
    }

    private static int addressId(String phone) {
        // The first address found for the user is reused, so repeated orders by one buyer share
        // one address. A new one is added only when the user has none.
        int uid = user(phone).get("id").getAsInt();
        for (JsonObject a : backend.rows("addresses")) {
            if (a.get("user_id").getAsInt() == uid) {
                return a.get("id").getAsInt();
            }
        }
        return answer(cb -> new MConnect(app()).addAddress("钱七", phone, 1, 11, 111, "北路5号", cb))
                .getAsJsonObject("data").get("id").getAsInt();
    }

    /** Runs one backend call through MConnect and returns its successful answer. */
    private static JsonObject answer(Consumer<KiraHttp.HttpCallback> call) {
        // The callback writes into a one-element array that the wait condition below can read.
        String[] got = new String[1];
        call.accept(new KiraHttp.HttpCallback() {
            @Override
            public void success(int requestCode, String result) {
                got[0] = result;
            }

            @Override
            public void fail(int requestCode, int errorCode, String result) {
                // A failure becomes a JSON answer with status -1 and the error code as info, so
                // the status check below fails and shows the code.
                got[0] = "{\"status\":-1,\"info\":\"" + errorCode + "\"}";
            }
        });
        // Nothing is parsed until one of the two callbacks has filled the slot.
        waitFor("the backend", () -> got[0] != null);
        JsonObject o = MGson.fromJson(got[0], JsonObject.class);
        // The raw answer is the assertion message, so a refused call shows the server's reply.
        // Only status 1 counts as success.
        assertEquals(got[0], 1, o.get("status").getAsInt());
        return o;
    }

    private static JsonObject user(String phone) {
        // The scan is linear over the users table and yields null for an unknown phone.
        for (JsonObject u : backend.rows("users")) {
            if (phone.equals(u.get("phone").getAsString())) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject order(String no) {
        // Orders are matched by trade_no, and null comes back while the backend has no such order.
        for (JsonObject o : backend.rows("orders")) {
            if (no.equals(o.get("trade_no").getAsString())) {
                return o;
            }
        }
        return null;
    }
}
