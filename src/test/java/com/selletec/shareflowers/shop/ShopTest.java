/*
 * Walks the shop under Robolectric: the shop tab's categories and goods, a good's detail with SKU
 * choice and piece count, search, order confirmation with the default or a picked address, and the
 * pay dialog with balance, Alipay and WeChat. The helpers chain into one path: detail opens a good
 * and waits for it, confirm picks a SKU and two pieces and follows to the confirmation, and
 * orderToPay adds an address, submits and builds the order detail. The assertions read screen text
 * and backend rows through user, lastOrder and stock. Each test uses its own phone number, so one
 * test's orders and addresses never count in another's.
 */
package com.selletec.shareflowers.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selletec.shareflowers.AppRun;
import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.MainActivity;
import com.selletec.shareflowers.activity.login.LoginActivity;
import com.selletec.shareflowers.activity.my.address.AddressManagerActivity;
import com.selletec.shareflowers.activity.order.CreateOrderActivity;
import com.selletec.shareflowers.activity.order.OrderDetailActivity;
import com.selletec.shareflowers.activity.shop.GoodsDetailActivity;
import com.selletec.shareflowers.activity.shop.GoodsSearchActivity;
import com.selletec.shareflowers.fragment.ShopFragment;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.selletec.shareflowers.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop: categories and goods, goods detail with SKU, search, order confirmation, payment. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppRun {

    @Test
    public void shopTabShowsCategoriesAndTheirGoods() {
        MainActivity main = open(new Intent(app(), MainActivity.class));
        // Switching to the shop tab lets the shop fragment load its categories and the first
        // category's goods.
        main.findViewById(R.id.shop_layout).performClick();
        View shop = shopView(main);
        ListView categories = shop.findViewById(R.id.listview);
        GridView goods = shop.findViewById(R.id.gridview);
        waitFor("the goods of the first category", () -> goods.getAdapter().getCount() == 2);
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("不锈钢园艺剪", text(cell(goods, 0), R.id.name_text));
        // The selected category's name is drawn in the theme green.
        assertEquals(green(), nameColor(categories, 0));

        // picking another category marks it and lists its goods instead
        categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
        // Both the count and the first name are checked, because the two categories each hold two
        // goods.
        waitFor("the goods of 肥料土壤", () -> goods.getAdapter().getCount() == 2
                && "通用营养土".equals(text(cell(goods, 0), R.id.name_text)));
        assertEquals(green(), nameColor(categories, 1));
        assertFalse(green() == nameColor(categories, 0));
        assertEquals("¥ 15.00", text(cell(goods, 1), R.id.price_text));

        // a pull up loads the next (empty) page; a pull down reloads the first page afresh
        SmartRefreshLayout refresh = shop.findViewById(R.id.smart_layout);
        // A negative dy drags up and asks for the next page. That page is empty, so the count
        // can't signal the end of the load, and a fixed 1.5 s wait takes its place.
        pull(refresh, -300);
        long end = System.currentTimeMillis() + 1500;
        waitFor("the next page", () -> System.currentTimeMillis() > end);
        assertEquals(2, goods.getAdapter().getCount());
        pull(refresh, 300);
        // A pull down empties the grid at once, before the first page comes back.
        assertEquals(0, goods.getAdapter().getCount());
        waitFor("the first page again", () -> goods.getAdapter().getCount() == 2);

        // a goods cell opens its detail, the search box the search screen
        cell(goods, 1).findViewById(R.id.item_layout).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Cell 1 of this category is good 4.
        assertEquals(4, detail.getIntExtra("id", 0));
        shop.findViewById(R.id.search_layout).performClick();
        assertEquals(GoodsSearchActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goodsDetailChoosesSkuAndAmountForTheOrder() {
        login("13930000001");
        GoodsDetailActivity detail = detail(1);
        assertEquals("¥ 39.00", text(detail, R.id.price_text));
        assertEquals("供应商：商城", text(detail, R.id.supplier_text));
        LinearLayout pics = detail.findViewById(R.id.detail_pics_layout);
        assertEquals(3, pics.getChildCount()); // two pictures and the blank at the bottom

        detail.findViewById(R.id.post_btn).performClick();
        // Buying first opens the SKU panel instead of ordering.
        assertTrue(detail.findViewById(R.id.style_select_layout).isShown());
        ViewGroup groups = detail.findViewById(R.id.style_content_layout);
        waitFor("the SKU groups", () -> groups.getChildCount() > 0);
        // nothing chosen yet: the first group is asked for
        detail.findViewById(R.id.post_btn2).performClick();
        assertEquals("请选择一款颜色", ShadowToast.getTextOfLatestToast());

        pick(detail, "黑色");
        pick(detail, "大号");
        // Black in the large size has its own price, 49.00, and no stock.
        assertEquals("¥ 49.00", text(detail, R.id.price_text3));
        assertEquals("库存0", text(detail, R.id.stock_text));
        detail.findViewById(R.id.add_img).performClick();
        // With a stock of 0, even one more piece is refused.
        assertEquals("对不起，已达最大库存量", ShadowToast.getTextOfLatestToast());

        pick(detail, "小号");
        assertEquals("¥ 39.00", text(detail, R.id.price_text3));
        // The stock shown comes from the good's SKU row 2 in the backend.
        assertEquals("库存" + stock(1, 2), text(detail, R.id.stock_text));
        // The count starts at 1: add, add, del and add give 2, 3, 2 and 3.
        for (int id : new int[]{R.id.add_img, R.id.add_img, R.id.del_img, R.id.add_img}) {
            detail.findViewById(id).performClick();
        }
        assertEquals("3", ((EditText) detail.findViewById(R.id.piece_edit)).getText().toString());

        detail.findViewById(R.id.post_btn2).performClick();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("黑色|小号", order.getStringExtra("style"));
        // Compared as an exact string, so both the keys and their order matter.
        assertEquals("{\"color\":1,\"size\":0}", order.getStringExtra("selectSkuValue"));
        assertEquals(3, order.getIntExtra("piece", 0));
    }

    @Test
    public void aSkuWithoutItsRowAndGoodsWithoutFreight() {
        login("13930000008");
        // add returns the new good's id. Only the large size (index 0) has a detail row, and the
        // freight is empty.
        int good = add("goods", row("{'category_id':0,'name':'小铲','cover_image':'https://api.backend.example/img/can.png',"
                + "'picture_images':[],'price':'12.50','freight':'','describe':'','shop_id':1,'status':1,"
                + "'sku':[{'name':'size','title':'尺寸','data':['大号','小号']}],'detail':[{'size':0,'price':'12.50','stock':'5'}]}"));
        GoodsDetailActivity detail = detail(good);
        detail.findViewById(R.id.post_btn).performClick();
        pick(detail, "大号");
        pick(detail, "小号"); // no row: the size chosen before must not go with it
        detail.findViewById(R.id.post_btn2).performClick();
        // A tag with no detail row clears the whole selection, so the value is empty.
        assertEquals("{}", shadowOf(detail).getNextStartedActivity().getStringExtra("selectSkuValue"));

        pick(detail, "大号");
        detail.findViewById(R.id.add_img).performClick();
        detail.findViewById(R.id.post_btn2).performClick();
        CreateOrderActivity confirm = follow(detail);
        // Two pieces at 12.50 with the empty freight counted as nothing: 2 × 12.50 = 25.00.
        assertEquals("¥25.00", text(confirm, R.id.total_text));
    }

    @Test
    public void shareGoesToWeChat() {
        GoodsDetailActivity detail = detail(2);
        detail.findViewById(R.id.iv_share_product).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.view_share_weixin).performClick();
        // The dialog closes as soon as the WeChat choice is tapped, before the share itself runs.
        assertFalse(share.isShowing());
        // the picture loads, then the share goes to the SDK, which finds no WeChat on this phone
        waitFor("the share", () -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggedOutBuyerLogsInFirst() {
        KiraHttp.saveToken(app(), "");
        GoodsDetailActivity detail = detail(2);
        detail.findViewById(R.id.post_btn).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The SKU panel stays hidden when the login screen is started instead.
        assertFalse(detail.findViewById(R.id.style_select_layout).isShown());
    }

    @Test
    public void searchListsMatchesAndOpensTheirDetail() {
        GoodsSearchActivity search = open(new Intent(app(), GoodsSearchActivity.class));
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("  ");
        // Whitespace alone counts as an empty query and is refused with a toast.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        edit.setText("肥");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.listview);
        waitFor("the search results", () -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("缓释肥", text(row, R.id.name_text));
        row.findViewById(R.id.item_layout).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The search result opens the same good 4 as the shop cell.
        assertEquals(4, next.getIntExtra("id", 0));
    }

    @Test
    public void orderConfirmationSendsTheOrderWithTheDefaultAddress() {
        String phone = "13930000002";
        login(phone);
        // The address is added before the confirmation opens, so it becomes the default there.
        addAddress("张三", phone, "花园路1号");
        CreateOrderActivity confirm = confirm();
        assertEquals("20升", text(confirm, R.id.content_text));
        assertEquals("¥ 32.00", text(confirm, R.id.price_text));
        assertEquals("数量2", text(confirm, R.id.piece_text));
        assertEquals("¥74.00", text(confirm, R.id.total_text)); // (32 + 5 freight) x 2
        waitFor("the default address", () -> text(confirm, R.id.receiver_text).equals("收货人：张三"));

        ((EditText) confirm.findViewById(R.id.mark_edit)).setText("请周末送");
        confirm.findViewById(R.id.post_btn).performClick();
        OrderDetailActivity paying = follow(confirm);
        JsonObject order = lastOrder(phone);
        // The order detail receives the trade_no of the order row just created.
        assertEquals(paying.getIntent().getStringExtra("trade_no"), order.get("trade_no").getAsString());
        assertEquals(2, order.get("count").getAsInt());
        assertEquals("74.00", order.get("total_amount").getAsString());
        assertEquals(1, order.getAsJsonObject("sku_index").get("weight").getAsInt());
        assertEquals("请周末送", order.get("remark").getAsString());
        // The confirmation closes once it hands over to the order detail.
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void orderConfirmationNeedsAnAddressAndTakesAPickedOne() {
        String phone = "13930000003";
        login(phone);
        CreateOrderActivity confirm = confirm();
        // Waits until the address request has been answered, so the refusal below comes from an
        // empty address list and not from a pending load.
        answered("the address list");
        confirm.findViewById(R.id.post_btn).performClick();
        assertEquals("请先添加地址信息", ShadowToast.getTextOfLatestToast());
        // No order is created while there is no address.
        assertEquals(null, lastOrder(phone));

        addAddress("李四", phone, "东街2号");
        addAddress("王五", phone, "西街3号");
        confirm.findViewById(R.id.address_content_layout).performClick();
        AddressManagerActivity manager = follow(confirm);
        ListView addresses = manager.findViewById(R.id.listview);
        waitFor("the addresses", () -> addresses.getAdapter().getCount() == 2);
        View second = addresses.getAdapter().getView(1, null, addresses);
        second.findViewById(R.id.item_layout).performClick();
        assertTrue(manager.isFinishing());
        // The picked address comes back only when the test delivers the manager's result by hand.
        shadowOf(confirm).receiveResult(manager.getIntent(), shadowOf(manager).getResultCode(),
                shadowOf(manager).getResultIntent());
        assertEquals("收货人：王五", text(confirm, R.id.receiver_text));

        confirm.findViewById(R.id.post_btn).performClick();
        waitFor("the order", () -> lastOrder(phone) != null);
        assertEquals("王五", lastOrder(phone).get("addressee_name").getAsString());
    }

    @Test
    public void payingByBalanceSettlesTheOrder() {
        String phone = "13930000004";
        login(phone);
        // The balance is set directly on the live user row instead of through a top-up.
        user(phone).addProperty("balance", "100.00");
        OrderDetailActivity paying = orderToPay(phone).get();
        assertEquals("¥ 74.00", text(paying, R.id.total_text));
        Dialog pay = payDialog(paying);
        waitFor("the balance", () -> "100.00".equals(text(pay.findViewById(R.id.balance_text))));
        assertEquals("¥74.00", text(pay.findViewById(R.id.total_text)));
        pay.findViewById(R.id.balance_layout).performClick();
        pay.findViewById(R.id.post_btn).performClick();
        waitFor("the payment", paying::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(paying).getResultCode());
        assertEquals(2, lastOrder(phone).get("status").getAsInt());
        // 100.00 minus the 74.00 total leaves 26.00.
        assertEquals("26.00", user(phone).get("balance").getAsString());
    }

    @Test
    public void balanceTooLowIsRefused() {
        String phone = "13930000005";
        login(phone);
        OrderDetailActivity paying = orderToPay(phone).get();
        Dialog pay = payDialog(paying);
        pay.findViewById(R.id.post_btn).performClick(); // balance is the default choice
        waitFor("the answer", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(paying.isFinishing());
        // A refused payment leaves the order at status 1.
        assertEquals(1, lastOrder(phone).get("status").getAsInt());
    }

    @Test
    public void alipayAnswersUnpaid() {
        String phone = "13930000006";
        login(phone);
        OrderDetailActivity paying = orderToPay(phone).get();
        Dialog pay = payDialog(paying);
        pay.findViewById(R.id.alipay_img).performClick();
        pay.findViewById(R.id.post_btn).performClick();
        waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(paying.isFinishing());
        assertEquals(1, lastOrder(phone).get("status").getAsInt());
    }

    @Test
    public void wechatPayAnswerComesBackToThePayingScreen() {
        String phone = "13930000007";
        login(phone);
        // The controller is kept so that the screen can be paused and resumed later.
        ActivityController<OrderDetailActivity> screen = orderToPay(phone);
        OrderDetailActivity paying = screen.get();
        Dialog pay = payDialog(paying);
        pay.findViewById(R.id.wxpay_img).performClick();
        pay.findViewById(R.id.post_btn).performClick();
        // The pay dialog's loading closes once the prepay request has been answered. The screen
        // stays open until the result arrives.
        answered("the prepay answer");
        assertFalse(paying.isFinishing());

        // WeChat answers the app's WXPayEntryActivity, which the paying screen reads on resume
        WXPayEntryActivity entry = open(weChatAnswer(BaseResp.ErrCode.ERR_OK));
        assertTrue(WXPayEntryActivity.isPaySuccess);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        // The paying screen reads the static success flag on resume, then finishes with an OK
        // result.
        screen.pause().resume();
        assertTrue(paying.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paying).getResultCode());
        // The flag is reset after it is read, so a later paying screen does not see this payment.
        assertFalse(WXPayEntryActivity.isPaySuccess);
    }

    // ---- helpers

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Finds the fragment's view among all attached fragments. A missing shop fragment fails the
     * test with a clear message.
     */
    private static View shopView(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no shop fragment");
    }

    /**
     * The drag starts at y 400 and moves by dy: negative pulls up and positive pulls down.
     */
    private static void pull(View layout, int dy) {
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 400 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 400 + dy, 0));
    }

    private static View cell(AdapterView<?> list, int position) {
        // A null convert view binds a fresh cell from the adapter's current data, independent of
        // what is on screen.
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    private static int nameColor(ListView categories, int position) {
        return ((TextView) cell(categories, position).findViewById(R.id.name_text)).getCurrentTextColor();
    }

    private static int green() {
        return app().getResources().getColor(R.color.theme_green6e9d5a);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    /** Opens a goods detail as the shop's goods cell does and waits for the goods and SKUs. */
    private static GoodsDetailActivity detail(int goodId) {
        // The id goes in through a Bundle, as the shop's goods cell passes it.
        Bundle bundle = new Bundle();
        bundle.putInt("id", goodId);
        GoodsDetailActivity detail = open(new Intent(app(), GoodsDetailActivity.class).putExtras(bundle));
        // A non-empty name is the sign that the goods detail has loaded.
        waitFor("the goods detail", () -> !text(detail, R.id.name_text).isEmpty());
        return detail;
    }

    /** Taps the SKU tag with the given text. */
    private static void pick(Activity detail, String value) {
        ViewGroup groups = detail.findViewById(R.id.style_content_layout);
        waitFor("the SKU groups", () -> groups.getChildCount() > 0);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the value, ignoring case. The
        // assertion below fails when a value matches no tag or more than one.
        groups.findViewsWithText(found, value, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    /** Goods 3 (soil) in 20 litres, two pieces, brought to the order confirmation. */
    private static CreateOrderActivity confirm() {
        // Good 3 in 20 litres; one tap on add makes two pieces, which gives the 74.00 total.
        GoodsDetailActivity detail = detail(3);
        detail.findViewById(R.id.post_btn).performClick();
        pick(detail, "20升");
        detail.findViewById(R.id.add_img).performClick();
        detail.findViewById(R.id.post_btn2).performClick();
        return follow(detail);
    }

    private static ActivityController<OrderDetailActivity> orderToPay(String phone) {
        addAddress("赵六", phone, "南路4号");
        CreateOrderActivity confirm = confirm();
        // Waits for the default address so that submitting is not refused for a missing one.
        waitFor("the default address", () -> text(confirm, R.id.receiver_text).equals("收货人：赵六"));
        confirm.findViewById(R.id.post_btn).performClick();
        Intent[] next = new Intent[1];
        // The started activity appears only after the order request is answered, so the test waits
        // for it.
        waitFor("the order detail opened", () -> (next[0] = shadowOf(confirm).getNextStartedActivity()) != null);
        // Built as its own controller instead of through follow, so the WeChat test can pause and
        // resume it.
        ActivityController<OrderDetailActivity> screen = Robolectric.buildActivity(OrderDetailActivity.class, next[0]).setup();
        // The order number shown must equal the trade_no extra before the screen counts as loaded.
        waitFor("the order detail", () -> text(screen.get(), R.id.order_num_text).equals(next[0].getStringExtra("trade_no")));
        return screen;
    }

    /** Waits until the screen's loading dialog closes on the backend's answer. */
    private static void answered(String what) {
        // getLatestDialog returns null when no dialog was ever shown, so call this only after a
        // screen has shown its loading dialog.
        waitFor(what, () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static Dialog payDialog(OrderDetailActivity paying) {
        paying.findViewById(R.id.post_btn).performClick();
        // Taken at once, with no wait: the pay dialog must already be showing after the click.
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        return pay;
    }

    private static void addAddress(String name, String phone, String street) {
        String[] answer = new String[1];
        new MConnect(app()).addAddress(name, phone, 1, 11, 111, street, new KiraHttp.HttpCallback() {
            @Override
            public void success(int requestCode, String result) {
                answer[0] = result;
            }

            @Override
            public void fail(int requestCode, int errorCode, String result) {
                // A failure also ends the wait, and its marker text then becomes the message of
                // the failed assertion.
                answer[0] = "fail";
            }
        });
        waitFor("the new address", () -> answer[0] != null);
        // Only an answer with status 1 counts as a saved address.
        assertTrue(answer[0], answer[0].contains("\"status\":1"));
    }

    /** The stock the backend holds for one SKU row of a good. */
    private static String stock(int goodId, int row) {
        for (JsonObject g : backend.rows("goods")) {
            if (g.get("id").getAsInt() == goodId) {
                // row is an index into the good's detail array. A good that is not found yields
                // null.
                return g.getAsJsonArray("detail").get(row).getAsJsonObject().get("stock").getAsString();
            }
        }
        return null;
    }

    private static JsonObject user(String phone) {
        for (JsonObject u : backend.rows("users")) {
            if (phone.equals(u.get("phone").getAsString())) {
                return u;
            }
        }
        // Returns null for an unknown phone. lastOrder then throws on it.
        return null;
    }

    private static JsonObject lastOrder(String phone) {
        int uid = user(phone).get("id").getAsInt();
        JsonObject last = null;
        // Keeps the last matching row in backend order, so a phone with several orders gets its
        // newest. With no orders it returns null, which some tests assert.
        for (JsonObject o : backend.rows("orders")) {
            if (o.get("user_id").getAsInt() == uid) {
                last = o;
            }
        }
        return last;
    }
}
