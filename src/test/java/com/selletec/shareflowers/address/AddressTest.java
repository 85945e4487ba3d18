/*
 * Robolectric checks of the address screens against the rows the backend stores. They cover
 * choosing an address for an order, keeping a single default, deleting, adding with a province,
 * city and district picked in three steps, editing, reloading by pull, and the form's field
 * checks. Helpers read a user's address rows, save addresses straight through MConnect, build list
 * rows from the adapter, and hand a finished activity's result back by hand. As the assertions
 * show, ids 1, 11, 111 give 北京市北京市东城区 and ids 2, 22, 221 give 广东省深圳市南山区.
 */
package com.selletec.shareflowers.address;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selletec.shareflowers.AppRun;
import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.RegionSelectActivity;
import com.selletec.shareflowers.activity.doorService.DoorServiceCommitActivity;
import com.selletec.shareflowers.activity.my.address.AddAddressActivity;
import com.selletec.shareflowers.activity.my.address.AddressManagerActivity;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.AddressResult;
import com.selletec.shareflowers.pub.util.http.KiraHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** Addresses: the list, picking one for an order, default, add, edit, delete, region choice. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppRun {

    /** The addresses the backend holds for the user with this phone. */
    private static List<JsonObject> addressesOf(String phone) {
        // The user id comes from the users row with this phone; Optional.get throws
        // NoSuchElementException if no row has that phone.
        int uid = backend.rows("users").stream().filter(u -> phone.equals(u.get("phone").getAsString()))
                .findFirst().get().get("id").getAsInt();
        return backend.rows("addresses").stream().filter(a -> a.get("user_id").getAsInt() == uid)
                .collect(Collectors.toList());
    }

    /** Saves an address on the backend through MConnect (the form is tested on its own). */
    private static void saveAddress(String name, int province, int city, int district) {
        // A one-slot array lets the anonymous callback set the flag. Success and failure both end
        // the wait, and callers check the outcome through the list or the rows.
        boolean[] done = new boolean[1];
        new MConnect(RuntimeEnvironment.getApplication()).addAddress(name, "13900000000", province, city, district,
                "1号", new KiraHttp.HttpCallback() {
                    @Override
                    public void success(int requestCode, String result) {
                        done[0] = true;
                    }

                    @Override
                    public void fail(int requestCode, int errorCode, String result) {
                        done[0] = true;
                    }
                });
        waitFor("the address saved", () -> done[0]);
    }

    /** Hands the result the finished activity set to the one that started it. */
    private static void giveResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // Delivers the result code and intent that the finished activity set to the activity that
        // started it, matched by the finished activity's own intent, as the system would on
        // return.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static String rowText(ListView list, int row, int id) {
        // A fresh row view is built with no recycled view, so it shows the adapter's current data
        // whether or not the row is on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static void clickRow(ListView list, int row, int id) {
        // The click acts through the handlers that getView set on this new row view.
        list.getAdapter().getView(row, null, list).findViewById(id).performClick();
    }

    private static AddressManagerActivity openManagerFromOrder(DoorServiceCommitActivity order) {
        // Tapping the order's address area opens the address manager, titled 收货地址.
        order.findViewById(R.id.address_content_layout).performClick();
        AddressManagerActivity manager = follow(order);
        assertEquals("收货地址", text(manager, R.id.title_text));
        return manager;
    }

    private static DoorServiceCommitActivity openOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorServiceCommitActivity.class);
        android.os.Bundle bundle = new android.os.Bundle();
        // Passes service 1 at price 99.00 as extras.
        bundle.putInt("service_id", 1);
        bundle.putString("price", "99.00");
        intent.putExtras(bundle);
        return open(intent);
    }

    @Test
    public void pickedAddressGoesBackToTheOrderScreen() {
        login("13960000001");
        saveAddress("张三", 1, 11, 111);
        // The second address, with ids 2, 21, 211, shows as 广东省广州市天河区 in row 1, after 张三 in row 0.
        saveAddress("李四", 2, 21, 211);
        DoorServiceCommitActivity order = openOrder();
        AddressManagerActivity manager = openManagerFromOrder(order);
        ListView list = manager.findViewById(R.id.listview);
        waitFor("the address list", () -> list.getAdapter().getCount() == 2);
        assertEquals("收货地址：广东省广州市天河区1号", rowText(list, 1, R.id.address_text));

        // Clicking the row's item area picks that address: the manager finishes, and its result
        // fills the order's receiver and address.
        clickRow(list, 1, R.id.item_layout);
        giveResult(manager, order);
        assertEquals("收货人：李四", text(order, R.id.receiver_text));
        assertEquals("收货地址：广东省广州市天河区1号", text(order, R.id.address_text));
    }

    @Test
    public void setDefaultKeepsOneDefaultAndDeleteDropsTheRow() {
        login("13960000002");
        saveAddress("王五", 1, 11, 111);
        saveAddress("赵六", 1, 11, 112);
        AddressManagerActivity manager = open(new Intent(RuntimeEnvironment.getApplication(), AddressManagerActivity.class));
        ListView list = manager.findViewById(R.id.listview);
        waitFor("the address list", () -> list.getAdapter().getCount() == 2);
        // The first saved address is the default and the second is not.
        assertEquals("默认地址", rowText(list, 0, R.id.select_text));
        assertEquals("设为默认", rowText(list, 1, R.id.select_text));

        // Setting row 1 as default reloads the list; afterwards row 0 loses the mark and the
        // backend holds exactly one default row.
        clickRow(list, 1, R.id.default_layout);
        waitFor("the list after set default", () -> list.getAdapter().getCount() == 2
                && "默认地址".equals(rowText(list, 1, R.id.select_text)));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("设为默认", rowText(list, 0, R.id.select_text));
        assertEquals(1, addressesOf("13960000002").stream().filter(a -> a.get("is_default").getAsInt() == 1).count());

        // Deleting row 0, now 王五 and no longer the default, leaves only 赵六, both in the list and
        // on the backend.
        clickRow(list, 0, R.id.del_layout);
        waitFor("the list after delete", () -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("赵六", rowText(list, 0, R.id.receiver_text));
        assertEquals(1, addressesOf("13960000002").size());
    }

    @Test
    public void newAddressWithChosenRegionIsSavedAndListed() {
        login("13960000003");
        AddressManagerActivity manager = open(new Intent(RuntimeEnvironment.getApplication(), AddressManagerActivity.class));
        ListView list = manager.findViewById(R.id.listview);
        manager.findViewById(R.id.post_btn).performClick();
        AddAddressActivity form = follow(manager);
        assertEquals("新建地址", text(form, R.id.title_text));
        ((EditText) form.findViewById(R.id.name_edit)).setText("孙七");
        ((EditText) form.findViewById(R.id.phone_edit)).setText("13960000003");
        ((EditText) form.findViewById(R.id.detail_edit)).setText("科技园8号");

        // province, then city, then district
        form.findViewById(R.id.region_text).performClick();
        RegionSelectActivity region = follow(form);
        ListView regions = region.findViewById(R.id.listview);
        // One ListView serves all three levels: two provinces with 广东省 in row 1, then its cities
        // with 深圳市 in row 1, then a single district.
        waitFor("the provinces", () -> regions.getAdapter().getCount() == 2);
        assertEquals("广东省", rowText(regions, 1, R.id.name_text));
        shadowOf(regions).performItemClick(1);
        waitFor("the cities", () -> "深圳市".equals(rowText(regions, 1, R.id.name_text)));
        shadowOf(regions).performItemClick(1);
        waitFor("the districts", () -> regions.getAdapter().getCount() == 1);
        shadowOf(regions).performItemClick(0);
        // The region screen sets its result before it is handed back: the ids 2, 22, 221 as an int
        // array under ids.
        assertArrayEquals(new int[]{2, 22, 221}, shadowOf(region).getResultIntent().getIntArrayExtra("ids"));
        giveResult(region, form);
        assertEquals("广东省深圳市南山区", text(form, R.id.region_text));

        // The title's right text saves the form.
        form.findViewById(R.id.title_right_text).performClick();
        waitFor("the saved address", form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        AddressResult saved = (AddressResult) shadowOf(form).getResultIntent().getSerializableExtra("addressData");
        // The returned AddressResult joins the region text and the detail: 广东省深圳市南山区 plus 科技园8号.
        assertEquals("广东省深圳市南山区科技园8号", saved.getMerge_address());
        JsonObject row = addressesOf("13960000003").get(0);
        assertEquals(22, row.get("city_id").getAsInt());
        assertEquals(221, row.get("district_id").getAsInt());

        // Handing the form's result to the manager makes it reload, and the list then holds the
        // one new address.
        giveResult(form, manager);
        waitFor("the list with the new address", () -> list.getAdapter().getCount() == 1);
        assertEquals("孙七", rowText(list, 0, R.id.receiver_text));
    }

    @Test
    public void editKeepsTheRegionAndChangesTheList() {
        login("13960000004");
        saveAddress("周八", 1, 11, 111);
        AddressManagerActivity manager = open(new Intent(RuntimeEnvironment.getApplication(), AddressManagerActivity.class));
        ListView list = manager.findViewById(R.id.listview);
        waitFor("the address list", () -> list.getAdapter().getCount() == 1);
        // The edit area opens the same form, titled 编辑地址 and filled from the row, with region ids
        // 1, 11, 111 shown as 北京市北京市东城区.
        clickRow(list, 0, R.id.edit_layout);
        AddAddressActivity form = follow(manager);
        assertEquals("编辑地址", text(form, R.id.title_text));
        assertEquals("北京市北京市东城区", text(form, R.id.region_text));
        assertEquals("1号", text(form, R.id.detail_edit));
        ((EditText) form.findViewById(R.id.name_edit)).setText("吴九");

        form.findViewById(R.id.title_right_text).performClick();
        waitFor("the edited address", form::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Only the name changed, so the saved row keeps district 111 while its name becomes 吴九.
        JsonObject row = addressesOf("13960000004").get(0);
        assertEquals("吴九", row.get("name").getAsString());
        assertEquals(111, row.get("district_id").getAsInt());

        giveResult(form, manager);
        waitFor("the list after the edit", () -> list.getAdapter().getCount() == 1
                && "吴九".equals(rowText(list, 0, R.id.receiver_text)));
    }

    @Test
    public void pullsReloadTheListAgainAndAgain() {
        login("13960000006");
        saveAddress("冯一", 1, 11, 111);
        AddressManagerActivity manager = open(new Intent(RuntimeEnvironment.getApplication(), AddressManagerActivity.class));
        ListView list = manager.findViewById(R.id.listview);
        waitFor("the address list", () -> list.getAdapter().getCount() == 1);
        pull(manager, -300); // up: there is no further page
        for (int i = 0; i < 2; i++) {
            // A downward pull of 300 px drops the count to 0 right after release, and the count
            // returns to one when the reload answers. Looping twice shows that a second pull still
            // works after the first one has ended.
            pull(manager, 300);
            assertEquals(0, list.getAdapter().getCount()); // the pull started a reload
            waitFor("the reloaded list", () -> list.getAdapter().getCount() == 1);
        }
    }

    private static void pull(Activity screen, int dy) {
        // The gestures go to smart_layout itself, not to the list: down at y 400, a move to 400
        // plus dy after 10 ms and up after 20 ms, so a positive dy drags down.
        View layout = screen.findViewById(R.id.smart_layout);
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 400 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 400 + dy, 0));
    }

    @Test
    public void formRefusesMissingFieldsBeforeSending() {
        login("13960000005");
        AddAddressActivity form = open(new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class));
        // Each save checks the fields in order (name, phone, region, detail) and toasts the first
        // one that is missing.
        form.findViewById(R.id.title_right_text).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.name_edit)).setText("郑十");
        form.findViewById(R.id.title_right_text).performClick();
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.phone_edit)).setText("13960000005");
        form.findViewById(R.id.title_right_text).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());

        Intent chosen = new Intent().putExtra("region", "北京市北京市朝阳区").putExtra("ids", new int[]{1, 11, 112});
        form.findViewById(R.id.region_text).performClick();
        // The region is set by feeding a result to the form for the intent it started, without
        // running RegionSelectActivity, with the text 北京市北京市朝阳区 and ids 1, 11, 112.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, chosen);
        form.findViewById(R.id.title_right_text).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        // With the detail still missing, the form stays open and the backend holds no address for
        // this user.
        assertTrue(!form.isFinishing());
        assertTrue(addressesOf("13960000005").isEmpty());
    }
}
