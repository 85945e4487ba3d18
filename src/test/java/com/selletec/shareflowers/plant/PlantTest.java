/*
 * Drives the plant list, plant detail, posting, plant choice, photo album and camera screens under
 * Robolectric against backend rows seeded per test, then checks toasts, started intents, view
 * state and the backend rows the screens changed. Each test logs in with a fresh phone number in
 * logIn, seeds pots through pot, record and base, opens screens with open, and polls with waitFor
 * for answers that arrive later. Screens a screen starts are not launched; tests pop them from the
 * shadow's started-activity queue and feed results back through callOnActivityResult with fixed
 * request codes. The static counters phones and serial keep phone numbers, pot names, pedestal
 * numbers and photo files distinct across the run. PostActivity2.selectList is static state that
 * the album, camera and form tests fill and read.
 */
package com.selletec.shareflowers.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selletec.shareflowers.AppRun;
import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.ZxingActivity;
import com.selletec.shareflowers.activity.multiPhoto.AlbumActivity;
import com.selletec.shareflowers.activity.multiPhoto.GalleryActivity;
import com.selletec.shareflowers.activity.multiPhoto.ImageFileActivity;
import com.selletec.shareflowers.activity.multiPhoto.ShowAllPhotoActivity;
import com.selletec.shareflowers.activity.plant.MyPlantActivity;
import com.selletec.shareflowers.activity.plant.MyPlantDetailActivity;
import com.selletec.shareflowers.activity.post.BindShelfActivity;
import com.selletec.shareflowers.activity.post.PlantReselectActivity;
import com.selletec.shareflowers.activity.post.PostActivity1;
import com.selletec.shareflowers.activity.post.PostActivity2;
import com.selletec.shareflowers.pub.config.AppConstant;
import com.sellevia.kiralibrary.OpenCameraActivity;
import com.sellevia.kiralibrary.multiPhoto.utils.ImageItem;
import com.sellevia.kiralibrary.tools.SystemTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My plants and posting: the plant list and detail, posting a pot, the plant choice. */
@RunWith(RobolectricTestRunner.class)
public class PlantTest extends AppRun {
    /**
     * Counts logins across the whole run so each test gets its own phone number; being static it
     * outlives the new instance JUnit creates for each test.
     */
    private static int phones;
    /**
     * Shared suffix for pots, pedestals and photo files; each use increments it first, so the
     * first value handed out is 1 and no seeded name repeats within a run.
     */
    private static int serial;

    private Application app;
    /**
     * The logged-in user's id, so seeded pots and addresses belong to the user of this test.
     */
    private int me;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // With phones at 0 this gives "1395" plus 1000001 padded to seven digits, i.e.
        // 13951000001; the next test gets 13951000002.
        login("1395" + String.format("%07d", 1000000 + (++phones)));
        me = AppConstant.USER_ID;
    }

    @Test
    public void myPlantsListEachTabsPlantsAndARowOpensTheDetail() {
        // pot(me, 0, 0) is a kept plant and pot(me, 1, 0) one posted to the shop with a goods row;
        // record turns each pot id into the owner's record id, which the detail screen is opened
        // with.
        int kept = record(pot(me, 0, 0));
        int posted = record(pot(me, 1, 0));
        MyPlantActivity plants = open(new Intent(app, MyPlantActivity.class));
        ListView all = tab(plants, 0);
        ListView send = tab(plants, 1);
        // Tab 0 lists both plants and tab 1 only the posted one, so the counts 2 and 1 show each
        // tab filters by sale status.
        waitFor("all my plants", () -> all.getAdapter().getCount() == 2 && send.getAdapter().getCount() == 1);
        assertEquals("已发布到商城", rowText(send, 0, R.id.status_text));
        // Row 1 of the all tab is the kept plant, as the click below confirms; an unposted plant
        // hides its status text and offers 购买.
        assertEquals(View.GONE, row(all, 1).findViewById(R.id.status_text).getVisibility());
        assertEquals("购买", rowText(all, 1, R.id.buy_type_text));

        // Switches to the second tab before tapping one of its rows.
        plants.findViewById(R.id.nav_text2).performClick();
        row(send, 0).findViewById(R.id.item_layout).performClick();
        // getNextStartedActivity pops the queue, so each started intent can be read only once.
        Intent detail = shadowOf(plants).getNextStartedActivity();
        assertEquals(MyPlantDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(posted, detail.getExtras().getInt("id"));
        row(all, 1).findViewById(R.id.item_layout).performClick();
        assertEquals(kept, shadowOf(plants).getNextStartedActivity().getExtras().getInt("id"));

        // recreated (e.g. turned), each tab keeps its filter and a detail's result reloads it
        ActivityController<MyPlantActivity> screen = Robolectric.buildActivity(MyPlantActivity.class).setup().recreate();
        // Recreation builds new fragments, so the tab is looked up again on the recreated activity
        // rather than reused.
        ListView sendAgain = tab(screen.get(), 1);
        waitFor("the posted plant", () -> sendAgain.getAdapter().getCount() == 1);
        // A second posted plant is added only after the first load, so the count can reach 2 only
        // through the reload the result triggers.
        record(pot(me, 1, 0));
        // Request code 6 with RESULT_OK and no data, as a returning detail screen would send.
        shadowOf(screen.get()).callOnActivityResult(6, Activity.RESULT_OK, null);
        waitFor("the reloaded tab", () -> sendAgain.getAdapter().getCount() == 2);
    }

    @Test
    public void myPlantDetailCancelsAShopPostAndASelfShelvedSale() {
        // A plant posted to the shop: sale status 1 and a goods row linked back to its record.
        int inShop = record(pot(me, 1, 0));
        MyPlantDetailActivity detail = detail(inShop);
        waitFor("the posted plant", () -> detail.findViewById(R.id.bottom_layout2).isShown());
        assertEquals("出售价格", text(detail, R.id.sell_price));
        detail.findViewById(R.id.bottom_layout2).performClick();
        // Toast and layout switch are awaited together since the cancel is answered
        // asynchronously.
        waitFor("the cancel", () -> "已下架".equals(ShadowToast.getTextOfLatestToast())
                && detail.findViewById(R.id.bottom_layout1).isShown());
        // The backend record itself must be back at sale status 0, not only the screen.
        assertEquals(0, rec(inShop).get("sale_status").getAsInt());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Sale status 2 on a pot with its own pedestal; the screen labels its price as
        // price/deposit instead of sale price.
        int onShelf = record(pot(me, 2, 1));
        MyPlantDetailActivity shelved = detail(onShelf);
        waitFor("the shelved plant", () -> "价格/押金".equals(text(shelved, R.id.sell_price)));
        shelved.findViewById(R.id.bottom_layout2).performClick();
        // Cancelling this sale leaves the plant fostered, so the foster-cancel action shows once
        // the record reads 0.
        waitFor("the cancel", () -> rec(onShelf).get("sale_status").getAsInt() == 0
                && shelved.findViewById(R.id.cancel_foster_layout).isShown());
        assertEquals("已下架", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPlantDetailRefusesAPedestalThatDoesNotSuitTheAction() {
        // Kept as the pot id; pot has already seeded a pedestal holding it.
        int pot = pot(me, 0, 1);
        MyPlantDetailActivity detail = detail(record(pot));
        waitFor("the fostered plant", () -> detail.findViewById(R.id.cancel_foster_layout).isShown());
        detail.findViewById(R.id.cancel_foster_layout).performClick();
        // The cancel action first opens the scanner; request code 10 below carries its QR result.
        assertEquals(ZxingActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // base(0) is a new empty pedestal, not the one this pot sits on, so the screen must refuse
        // it.
        shadowOf(detail).callOnActivityResult(10, Activity.RESULT_OK, qr(base(0)));
        waitFor("the refusal", () -> "请扫描植物所在花盆底座二维码".equals(ShadowToast.getTextOfLatestToast()));

        MyPlantDetailActivity kept = detail(record(pot(me, 0, 0)));
        waitFor("my plant", () -> kept.findViewById(R.id.feed_layout).isShown());
        kept.findViewById(R.id.feed_layout).performClick();
        shadowOf(kept).getNextStartedActivity(); // the scanner
        // Feeding needs an empty pedestal; this new one already holds another freshly seeded pot,
        // so it is refused.
        shadowOf(kept).callOnActivityResult(10, Activity.RESULT_OK, qr(base(pot(2, 2, 0))));
        waitFor("the refusal", () -> "请扫描空的花盆底座".equals(ShadowToast.getTextOfLatestToast()));
        // No screen may follow a refused pedestal.
        assertNull(shadowOf(kept).getNextStartedActivity());

        // a detail the server refused has no pot to scan for or return
        MyPlantDetailActivity refused = detail(0);
        // Record id 0 matches no record; waiting until the latest dialog is closed marks that the
        // request has been answered.
        waitFor("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Both pedestal actions need loaded data and answer with the same toast.
        for (int id : new int[]{R.id.from_scan_layout, R.id.scan_return_layout}) {
            refused.findViewById(id).performClick();
            assertEquals("请重新请求数据", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void myPlantDetailTotalsTheRentOfAPlantRentedOut() {
        int pot = pot(me, 0, 0);
        int rec = record(pot);
        // Marks the plant as rented out directly in its backend row; the order below supplies the
        // rent figures.
        rec(rec).addProperty("is_renting", 1);
        // An order for this pot placed by user 0 rather than me, with 2 cycles at 9.9 each and a
        // 30.00 deposit.
        add("orders", row("{'kind':4,'flowerpot_id':" + pot + ",'user_id':0,'sale_or_rent':2,'status':2,"
                + "'rent':'9.9','cycle':2,'deposit':'30.00','paytime':1704070800}"));
        MyPlantDetailActivity detail = detail(rec);
        waitFor("the rented-out plant", () -> "出租中".equals(text(detail, R.id.send_imf_text)));
        assertEquals("49.80元", text(detail, R.id.price_text)); // 2 cycles x 9.9 + 30.00 deposit
    }

    @Test
    public void postingAPickGoesByTheDialogsTypeToTheFormOrAPedestalScan() {
        // Two sendable plants: the fostered one sits on a pedestal and the kept one does not,
        // which decides whether picking opens the type dialog.
        int fostered = record(pot(me, 0, 1));
        int kept = record(pot(me, 0, 0));
        PostActivity1 post = open(new Intent(app, PostActivity1.class));
        ListView list = post.findViewById(R.id.listview);
        // Waits until at least these two rows have loaded.
        waitFor("my sendable plants", () -> list.getAdapter().getCount() >= 2);

        pick(list, kept);
        // The dialog's root is reached through a view inside it so the later clicks on btn2 and
        // post_btn hit the same dialog.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.post_btn).getRootView();
        dialog.findViewById(R.id.post_btn).performClick();
        Intent form = shadowOf(post).getNextStartedActivity();
        assertEquals(PostActivity2.class.getName(), form.getComponent().getClassName());
        // With no type chosen the form opens as postType 0, a sale.
        assertEquals(0, form.getExtras().getInt("postType"));
        assertEquals(kept, form.getExtras().getInt("id"));

        // btn2 selects the second type, which needs a pedestal first, so post_btn now opens the
        // scanner with businessType 1.
        dialog.findViewById(R.id.btn2).performClick();
        dialog.findViewById(R.id.post_btn).performClick();
        Intent scan = shadowOf(post).getNextStartedActivity();
        assertEquals(ZxingActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(1, scan.getExtras().getInt("businessType"));
        // An empty pedestal's QR, returned under request code 10, leads on to binding the shelf
        // with businessType 2.
        shadowOf(post).callOnActivityResult(10, Activity.RESULT_OK, qr(base(0)));
        // Polled with next because the bind screen is started only after the pedestal check is
        // answered.
        Intent bind = next(post);
        assertEquals(BindShelfActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(2, bind.getExtras().getInt("businessType"));

        // A fostered plant skips the dialog and goes straight to the form as postType 1.
        pick(list, fostered);
        Intent shelfForm = shadowOf(post).getNextStartedActivity();
        assertEquals(PostActivity2.class.getName(), shelfForm.getComponent().getClassName());
        assertEquals(1, shelfForm.getExtras().getInt("postType"));
    }

    @Test
    public void postFormPostsASaleWithItsPicturesToTheShop() throws Exception {
        // Seeds my default address; without one posting is refused, as the missing-address test
        // shows.
        address();
        int kept = record(pot(me, 0, 0));
        PostActivity2 form = form(kept);
        waitFor("my address", () -> text(form, R.id.address_text).startsWith("收货地址："));

        // two photos come back from the album
        PostActivity2.selectList.add(photo("a"));
        PostActivity2.selectList.add(photo("b"));
        // Request code 8 with album_flag 1 tells the form picks came back from the album; the
        // picks themselves are read from the static selectList.
        shadowOf(form).callOnActivityResult(8, Activity.RESULT_OK, new Intent().putExtra("album_flag", 1));
        ((EditText) form.findViewById(R.id.price_edit)).setText("66");
        // The fee is 5% of the price: 66 × 0.05 = 3.30 to the platform and 66 − 3.30 = 62.70 to
        // the seller.
        assertTrue(text(form, R.id.auto_fee_text).startsWith("1商品卖出可获得62.70元，3.30元需提供给平台作为手续费"));
        ((EditText) form.findViewById(R.id.describe_edit)).setText("开得正好");
        form.findViewById(R.id.post_btn).performClick();
        // The screen finishes only once the post has been answered, so the wait is on isFinishing.
        waitFor("the post", form::isFinishing);

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject good = good(kept);
        // The price is stored with two decimals, 66 becoming 66.00.
        assertEquals("66.00", good.get("price").getAsString());
        assertEquals("开得正好", good.get("describe").getAsString());
        assertEquals(2, good.getAsJsonArray("picture_images").size());
        // Each picture is stored as its uploaded path, not the phone's file path.
        assertTrue(good.getAsJsonArray("picture_images").get(0).getAsString().contains("/upload/"));
        // The good is stored with status 1, and the plant's record now reads sale status 1 like a
        // posted plant.
        assertEquals(1, good.get("status").getAsInt());
        assertEquals(1, rec(kept).get("sale_status").getAsInt());
    }

    @Test
    public void aFailedUploadIsToldAndPostingAgainKeepsTheUploadedPictures() throws Exception {
        address();
        int kept = record(pot(me, 0, 0));
        PostActivity2 form = form(kept);
        waitFor("my address", () -> text(form, R.id.address_text).startsWith("收货地址："));
        ImageItem gone = photo("gone");
        new File(gone.getImagePath()).delete(); // deleted from the phone after it was picked
        PostActivity2.selectList.add(photo("a"));
        // The missing file comes after a good one, so one upload succeeds before the failure.
        PostActivity2.selectList.add(gone);
        ((EditText) form.findViewById(R.id.price_edit)).setText("66");
        form.findViewById(R.id.post_btn).performClick();
        // A failed upload is told with the network error toast and the screen stays open.
        waitFor("the failed upload", () -> "网络异常，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));

        // Only the missing file is dropped; the retry keeps the picture already uploaded instead
        // of adding it twice, so the good ends with exactly one.
        PostActivity2.selectList.remove(gone);
        form.findViewById(R.id.post_btn).performClick();
        waitFor("the post", form::isFinishing);
        assertEquals(1, good(kept).getAsJsonArray("picture_images").size());
    }

    @Test
    public void postFormRefusesAMissingPriceOrAddressAndPostsARent() {
        int kept = record(pot(me, 0, 0));
        PostActivity2 sale = form(kept);
        // No address is seeded here, so the missing-price check must come first and the address
        // check second.
        waitFor("the form", () -> sale.findViewById(R.id.price_edit).isShown());
        sale.findViewById(R.id.post_btn).performClick();
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        ((EditText) sale.findViewById(R.id.price_edit)).setText("66");
        sale.findViewById(R.id.post_btn).performClick();
        assertEquals("请添加收货人信息", ShadowToast.getTextOfLatestToast());

        // Reuses the extras of a real sale form intent and switches postType to 1, a rent.
        Intent rentIntent = new Intent(app, PostActivity2.class).putExtras(formIntent(kept).getExtras());
        rentIntent.putExtra("postType", 1);
        PostActivity2 rent = open(rentIntent);
        rent.findViewById(R.id.post_btn).performClick();
        // A rent form checks the per-cycle price before anything else.
        assertEquals("请输入每周期的价格", ShadowToast.getTextOfLatestToast());
        ((EditText) rent.findViewById(R.id.rent_fee_edit)).setText("5");
        ((EditText) rent.findViewById(R.id.days_edit)).setText("7");
        ((EditText) rent.findViewById(R.id.period_num_edit)).setText("2");
        rent.findViewById(R.id.post_btn).performClick();
        // With the rent fields filled the sale price is still required.
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        ((EditText) rent.findViewById(R.id.price_edit)).setText("."); // a price begun with its point
        ((EditText) rent.findViewById(R.id.price_edit)).setText("80");
        rent.findViewById(R.id.post_btn).performClick();
        waitFor("the post", rent::isFinishing);
        JsonObject good = good(kept);
        // Posted as a rent the good has type 2, where the shop goods pot seeds have type 1.
        assertEquals(2, good.get("type").getAsInt());
        assertEquals("80.00", good.get("price").getAsString());
    }

    @Test
    public void plantChoiceReturnsThePickedPlantToTheForm() {
        int kept = record(pot(me, 0, 0));
        PostActivity2 form = form(kept);
        form.findViewById(R.id.plants_layout).performClick();
        // Opens the chooser screen the form just started.
        PlantReselectActivity choice = follow(form);
        ListView list = choice.findViewById(R.id.listview);
        waitFor("the plants", () -> list.getAdapter().getCount() > 0);

        EditText search = choice.findViewById(R.id.search_edit);
        search.setText("Chrys"); // its scientific name
        // The search is triggered through the editor's search action.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the plants found", () -> list.getAdapter().getCount() > 0
                && rowText(list, 0, R.id.name_text).contains("菊"));
        String name = rowText(list, 0, R.id.name_text);
        list.performItemClick(row(list, 0), 0, 0);
        assertTrue(choice.isFinishing());
        // Request code 7 returns the choice; the chooser's own result code and intent are
        // forwarded as the system would.
        shadowOf(form).callOnActivityResult(7, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertEquals(name, text(form, R.id.plant_text));

        form.findViewById(R.id.plants_layout).performClick();
        PlantReselectActivity none = follow(form);
        // no_plant_layout returns a result the form shows as 无植物.
        none.findViewById(R.id.no_plant_layout).performClick();
        shadowOf(form).callOnActivityResult(7, shadowOf(none).getResultCode(), shadowOf(none).getResultIntent());
        assertEquals("无植物", text(form, R.id.plant_text));
    }

    @Test
    public void photoAlbumPicksUpToTheLimitPreviewsRemovesAndReturnsThePicks() throws Exception {
        // Registers Photos under the media authority, so MediaStore image queries from the album
        // screens reach it.
        Robolectric.setupContentProvider(Photos.class, "media");
        // Two photos in Camera and one in Download give 3 pictures in 2 folders.
        Photos.add(photo("x"), "Camera");
        Photos.add(photo("y"), "Camera");
        Photos.add(photo("z"), "Download");
        PostActivity2 form = form(record(pot(me, 0, 0)));
        Bundle asked = new Bundle(); // what the post form's "from the album" sends
        asked.putInt("album_flag", 1);
        // Caps the picks at 2.
        asked.putInt("maxSize", 2);
        AlbumActivity album = open(new Intent(app, AlbumActivity.class).putExtras(asked));
        GridView grid = album.findViewById(R.id.myGrid);
        assertEquals(3, grid.getAdapter().getCount());
        // All three are tapped; the third exceeds the limit of 2 and is refused with a toast,
        // leaving two in selectList.
        for (int i = 0; i < 3; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(2, PostActivity2.selectList.size());

        // title_right_text opens the folder list.
        album.findViewById(R.id.title_right_text).performClick();
        ImageFileActivity folders = follow(album);
        GridView folderGrid = folders.findViewById(R.id.fileGridView);
        // One folder per bucket name, so two.
        assertEquals(2, folderGrid.getAdapter().getCount());
        // Folder 0 is Camera, holding its two photos.
        folderGrid.performItemClick(folderGrid.getAdapter().getView(0, null, folderGrid), 0, 0);
        ShowAllPhotoActivity camera = follow(folders);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.title_text)).getText().toString());
        assertEquals(2, ((GridView) camera.findViewById(R.id.showallphoto_myGrid)).getAdapter().getCount());

        album.findViewById(R.id.preview_btn).performClick();
        GalleryActivity gallery = follow(album);
        // In the preview, title_right_btn removes the shown pick, leaving 1.
        gallery.findViewById(R.id.title_right_btn).performClick();
        assertEquals(1, PostActivity2.selectList.size());
        gallery.findViewById(R.id.send_button).performClick();
        // Request code 2 returns the preview's result to the album, which then finishes.
        shadowOf(album).callOnActivityResult(2, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertTrue(album.isFinishing());
        shadowOf(form).callOnActivityResult(8, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        GridView picked = form.findViewById(R.id.gridview);
        assertEquals(2, picked.getAdapter().getCount()); // the photo and the add tile
        // The form appends the add tile to selectList after the photo, marked by clickType 1.
        assertEquals(1, PostActivity2.selectList.get(1).getClickType());
    }

    @Test
    public void cameraScreenSavesThePhotoTakenIntoThePostForm() {
        PostActivity2 form = form(record(pot(me, 0, 0)));
        SystemTools.TAKE_PICTURE = true; // as the form's "take a photo" sets it
        OpenCameraActivity camera = open(new Intent(app, OpenCameraActivity.class));
        // The camera screen at once asks the system camera with ACTION_IMAGE_CAPTURE.
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The picture comes back under the data extra, as the system camera returns a thumbnail;
        // the screen writes it to PICTURE_PATH.
        shadowOf(camera).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        assertTrue(camera.isFinishing());
        assertTrue(new File(SystemTools.PICTURE_PATH).length() > 0);

        // Request code 1001 tells the form a photo was taken; the path comes from PICTURE_PATH, so
        // no data intent is needed.
        shadowOf(form).callOnActivityResult(1001, shadowOf(camera).getResultCode(), null);
        assertEquals(SystemTools.PICTURE_PATH, PostActivity2.selectList.get(0).getImagePath());
    }

    /** The phone's media store (MediaStore images): the photos a test puts there, with their folders. */
    public static class Photos extends ContentProvider {
        /**
         * Rows hold id, path, folder and date added; static so the test can add rows to the
         * instance Robolectric creates.
         */
        private static final List<Object[]> ROWS = new ArrayList<>();

        static void add(ImageItem photo, String folder) {
            // The id counts from 1 and the date column rises by one with each row added.
            ROWS.add(new Object[]{ROWS.size() + 1, photo.getImagePath(), folder, 1700000000 + ROWS.size()});
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Column names in the order of each row array; a requested column is mapped to its
            // index here.
            List<String> names = Arrays.asList("_id", "_data", "bucket_display_name", "date_added");
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : ROWS) {
                // With a selection the first argument is the folder name, so only that bucket's
                // rows are returned; without one every row is.
                if (selection == null || row[2].equals(args[0])) {
                    Object[] out = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        // Only these four columns can be requested; any other name has no index in
                        // names.
                        out[i] = row[names.indexOf(columns[i])];
                    }
                    cursor.addRow(out);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider ready; it needs no setup.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert returns no uri, delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- helpers ----

    private MyPlantDetailActivity detail(int record) {
        // Opens the detail screen for an owner's record id; id 0 matches no record.
        return open(new Intent(app, MyPlantDetailActivity.class).putExtra("id", record));
    }

    /** The post form as PostActivity1 opens it for one of my sendable plants (type 0: sale). */
    private Intent formIntent(int record) {
        // Goes through the real picking screen so the form gets exactly the extras PostActivity1
        // gives.
        PostActivity1 post = open(new Intent(app, PostActivity1.class));
        ListView list = post.findViewById(R.id.listview);
        waitFor("my sendable plants", () -> list.getAdapter().getCount() > 0);
        pick(list, record);
        // Taps post without choosing a type, which opens the form as a sale.
        ShadowDialog.getLatestDialog().findViewById(R.id.post_btn).performClick();
        // Returned rather than opened so a caller can change its extras, as the rent test does.
        return shadowOf(post).getNextStartedActivity();
    }

    private PostActivity2 form(int record) {
        return open(formIntent(record));
    }

    /** Taps the row of the sendable plant with this record id (rows show their pot's name). */
    private static void pick(ListView list, int record) {
        // Rows show the pot's name, so the record is resolved to its pot and then to that name,
        // which carries the serial and is unique.
        String name = find("flowerpots", rec(record).get("flowerpot_id").getAsInt()).get("name").getAsString();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (name.equals(((TextView) row.findViewById(R.id.flowerpot_text)).getText().toString())) {
                row.findViewById(R.id.item_layout).performClick();
                return;
            }
        }
        // Fails the test when no row shows the name, rather than tapping nothing.
        throw new AssertionError("no row for " + name);
    }

    private static ListView tab(MyPlantActivity plants, int index) {
        // Fragments are taken in the manager's order: index 0 lists all plants, 1 the posted ones.
        List<Fragment> fragments = plants.getSupportFragmentManager().getFragments();
        // getView is null until the fragment's view exists, so this needs an activity already set
        // up.
        return fragments.get(index).getView().findViewById(R.id.listview);
    }

    private static View row(ListView list, int i) {
        // Builds a fresh row from the adapter instead of reading a laid-out child, so rows off
        // screen can be checked too.
        return list.getAdapter().getView(i, null, list);
    }

    private static String rowText(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    private static Intent next(Activity from) {
        // A one-element array lets the lambda keep the intent it popped; popping again would lose
        // it.
        Intent[] next = new Intent[1];
        waitFor("a screen from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Intent qr(String no) {
        // The scanner's result is a URL whose no parameter is the pedestal number.
        return new Intent().putExtra("result", "https://api.backend.example/qr?no=" + no);
    }

    /** A photo file on the phone, as the album hands it over. */
    private ImageItem photo(String name) throws Exception {
        // serial keeps each file name unique, even when a name such as a is used again.
        File file = new File(app.getCacheDir(), "photo_" + name + (++serial) + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A small solid JPEG is written so the file exists with content; the upload test deletes
        // one to make its upload fail.
        bitmap.eraseColor(0xff33aa55);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.setImagePath(file.getAbsolutePath());
        return item;
    }

    // ---- backend rows made for the run ----

    /** My default address. */
    private void address() {
        // Belongs to me and is the default, the one the form shows after 收货地址：.
        add("addresses", row("{'user_id':" + me + ",'name':'李花','phone':'13951999999','province_id':1,'city_id':2,"
                + "'district_id':3,'address':'人民路1号','merge_address':'人民路1号','is_default':1}"));
    }

    /** A pot with its owner's record (sale status given; on a pedestal of its own when fostered); the pot id. */
    private static int pot(int userId, int saleStatus, int fostered) {
        int n = ++serial;
        // Number, NFC id and name all carry n so they stay unique; the name is what pick matches.
        int id = add("flowerpots", row("{'no':'P96" + n + "','nfc_id':'96" + String.format("%08x", n)
                + "','name':'花盆" + n + "','cover_image':'https://api.backend.example/img/pot1.png','flower_id':1,"
                + "'price':'50.00','flowerpot_price':'20.00','rent':'6.00','deposit':'30.00','cycle_days':7,'min_cycles':1}"));
        int good = 0;
        // Only a posted plant (sale status 1) gets a goods row; its id is stored on the record as
        // good_id, else 0.
        if (saleStatus == 1) {
            good = add("goods", row("{'category_id':0,'name':'测试花盆','cover_image':'https://api.backend.example/img/pot1.png',"
                    + "'price':'50.00','stock':'1','describe':'','picture_images':[],'shop_id':" + userId + ",'status':1,'type':1}"));
        }
        // type 1 marks the owner's record, the one record looks up.
        int rec = add("flowerpot_users", row("{'user_id':" + userId + ",'flowerpot_id':" + id + ",'type':1,'sale_status':"
                + saleStatus + ",'is_renting':0,'good_id':" + good + ",'price':'50.00','createtime':1704070800}"));
        if (good != 0) {
            // Links the good back to the record once both exist; good finds goods by this field.
            find("goods", good).addProperty("flowerpot_user_id", rec);
        }
        if (fostered == 1) {
            // A fostered pot gets a fresh pedestal holding it.
            base(id);
        }
        // Returns the pot id, not the record id; callers pass it through record.
        return id;
    }

    /** The owner's record id of a pot. */
    private static int record(int potId) {
        for (JsonObject r : backend.rows("flowerpot_users")) {
            // Only type 1 rows count, so other records for the same pot are passed over.
            if (r.get("flowerpot_id").getAsInt() == potId && r.get("type").getAsInt() == 1) {
                return r.get("id").getAsInt();
            }
        }
        throw new AssertionError("no owner of pot " + potId);
    }

    private static JsonObject rec(int record) {
        return find("flowerpot_users", record);
    }

    /** The good posted last for a record. */
    private static JsonObject good(int record) {
        // Keeps the last match in the order rows gives, so after a repost the newest good is
        // returned.
        JsonObject found = null;
        for (JsonObject g : backend.rows("goods")) {
            if (g.has("flowerpot_user_id") && g.get("flowerpot_user_id").getAsInt() == record) {
                found = g;
            }
        }
        assertTrue("a good for record " + record, found != null);
        return found;
    }

    /** A pedestal of its own on shelf 1 with the pot on it (0: empty); its QR number. */
    private static String base(int potId) {
        int n = ++serial;
        // n padded to three digits, e.g. n = 5 gives B96005.
        String no = String.format("B96%03d", n);
        // The MAC's last two bytes hold n in hex, n / 256 then n % 256, e.g. n = 300 gives 01:2C.
        add("bases", row(String.format("{'no':'%s','rack_id':1,'bluetooth_mac':'C8:FD:19:96:%02X:%02X','flowerpot_id':%d}",
                no, n / 256, n % 256, potId)));
        return no;
    }

}
