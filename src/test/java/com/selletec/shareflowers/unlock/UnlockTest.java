/*
 * Robolectric tests for the scan-and-unlock flow: the QR scanner screen, the screens that act on a
 * scanned pedestal, the unlock screen and the pot-binding screen. Each test logs in a fresh phone
 * number and seeds backend rows with the helpers at the end (pots, ownership records, pedestals).
 * Unlock and bind tests install a simulated ShelfLock under the pedestal's Bluetooth MAC and start
 * DeviceService before opening the screen that talks to it. Scanner results are injected with
 * callOnActivityResult using the same shape the scanner returns. The pass and waitFor loops then
 * poll until the expected text, toast, dialog or lock state appears. The static counters keep
 * every generated number unique across all tests in the run.
 */
package com.selletec.shareflowers.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selletec.shareflowers.AppRun;
import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.MainActivity;
import com.selletec.shareflowers.activity.UnlockActivity;
import com.selletec.shareflowers.activity.ZxingActivity;
import com.selletec.shareflowers.activity.plant.MyPlantDetailActivity;
import com.selletec.shareflowers.activity.plant.PlantDetailActivity;
import com.selletec.shareflowers.activity.post.BindShelfActivity;
import com.selletec.shareflowers.activity.post.PostActivity1;
import com.selletec.shareflowers.fragment.HnNoCameraPermissionFragment;
import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.selletec.shareflowers.service.DeviceService;
import com.uuzuche.lib_zxing.camera.CameraManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import device.ShelfLock;

/** Scan and unlock: the QR scanner, the shelf lookup, unlocking a pot, binding a pot to a shelf. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest extends AppRun {
    /**
     * Incremented once per test in logIn, so every test gets its own user: the first test logs in
     * as 13952000001, the second as 13952000002, and so on.
     */
    private static int phones;
    /**
     * One counter shared by nextNfc and base, so NFC ids, pedestal numbers and pedestal MACs never
     * repeat across tests. For example, nextNfc followed by base gives "9500000001" and then
     * "B95002".
     */
    private static int macs;

    /**
     * Both fields are reassigned in logIn before every test.
     */
    private Application app;
    private String phone;

    /** A device whose camera cannot be opened (no camera, or the camera permission refused). */
    @Implements(Camera.class)
    public static class NoCamera extends ShadowCamera {
        /**
         * Replaces Camera.open for tests that use this shadow, so every attempt to open the camera
         * fails the way a refused camera service would.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Before
    public void logIn() {
        // Worked example: with phones at 0, the format gives "1395" + "2000001", which is
        // "13952000001".
        app = RuntimeEnvironment.getApplication();
        phone = "1395" + String.format("%07d", 2000000 + (++phones));
        login(phone);
    }

    @Test
    public void scanButtonOpensScannerThatReadsTheShelfQrAndSwitchesTheTorch() throws Exception {
        // Granted before the scanner opens, so the scanner can reach the camera instead of failing
        // as in the NoCamera test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = open(new Intent(app, MainActivity.class));
        main.findViewById(R.id.scan_layout).performClick();
        ZxingActivity scanner = follow(main);
        // The camera exists only after the preview surface's callbacks have fired, which cameraOf
        // does.
        Camera camera = cameraOf(scanner);

        // Each click on the light button flips both the label and the flash mode, so two clicks
        // return to the starting state.
        scanner.findViewById(R.id.light_layout).performClick();
        assertEquals("关闭手电筒", text(scanner, R.id.on_text));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        scanner.findViewById(R.id.light_layout).performClick();
        assertEquals("打开手电筒", text(scanner, R.id.on_text));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        ShadowCamera shadowCamera = Shadow.extract(camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame is width*height*3/2 bytes (a full luma plane plus quarter-resolution
        // chroma pairs); for 640x480 that is 460800 bytes. An all-zero frame holds no code, so the
        // scanner must stay open.
        shadowCamera.invokePreviewCallback(new byte[size.width * size.height * 3 / 2]); // nothing in view
        assertFalse(scanner.isFinishing());
        // Once a frame decodes, the scanner finishes with RESULT_OK and hands back the decoded
        // text unchanged as the "result" extra.
        shadowCamera.invokePreviewCallback(qrFrame("https://api.backend.example/qr?no=B1003", size));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("https://api.backend.example/qr?no=B1003", shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void scannerWithoutCameraShowsTheNoPermissionPage() {
        // businessType 1 picks the title this test checks; the camera failure must swap in the
        // no-permission fragment.
        Intent intent = new Intent(app, ZxingActivity.class).putExtra("businessType", 1);
        ZxingActivity scanner = open(intent);
        assertTrue(scanner.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)
                instanceof HnNoCameraPermissionFragment);
        assertEquals("扫描花盆底座", text(scanner, R.id.title_text));
    }

    @Test
    public void shelfLookupFromMainScreenOpensScreenByWhatStandsOnThePedestal() {
        // Three pedestals: an empty one, one holding the user's own pot (sale status 0), and one
        // holding user 2's pot with sale status 2. Each opens a different screen.
        int me = AppConstant.USER_ID;
        String empty = base(0);
        String mine = base(pot(me, 0, nextNfc()));
        String onSale = base(pot(2, 2, nextNfc()));
        MainActivity main = open(new Intent(app, MainActivity.class));

        assertEquals(PostActivity1.class, scanned(main, empty));
        assertEquals(MyPlantDetailActivity.class, scanned(main, mine));
        assertEquals(PlantDetailActivity.class, scanned(main, onSale));

        // "B0000" never matches a pedestal row, because base always uses the "B95" prefix, so the
        // lookup is refused.
        shadowOf(main).callOnActivityResult(10, Activity.RESULT_OK, qr("B0000"));
        // The toast only comes after the backend answers, so this polls instead of asserting at
        // once.
        waitFor("the refusal", () -> "无效的二维码".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void postingAndMyPlantScreensTakeTheSameShelfQrAndRefuseOtherHosts() {
        // MyPlantDetailActivity takes the ownership record id, not the pot id, as its "id" extra.
        int potUser = potUserRow(pot(AppConstant.USER_ID, 0, nextNfc()));
        String empty = base(0);
        Intent forDetail = new Intent(app, MyPlantDetailActivity.class).putExtra("id", potUser);
        MyPlantDetailActivity detail = open(forDetail);
        waitFor("my plant", () -> text(detail, R.id.name_text).contains("测试花盆"));
        detail.findViewById(R.id.feed_layout).performClick();
        assertEquals(ZxingActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // The same query on a different host; the refusal toast is checked without waiting, so the
        // host check happens before any backend call.
        Intent other = new Intent().putExtra("result", "https://api.flowerapp.example/qr?no=" + empty);
        shadowOf(detail).callOnActivityResult(10, Activity.RESULT_OK, other);
        assertEquals("非法二维码", ShadowToast.getTextOfLatestToast());
        // With the accepted host, an empty pedestal leads to the bind screen in business type 1.
        shadowOf(detail).callOnActivityResult(10, Activity.RESULT_OK, qr(empty));
        Intent bind = next(detail);
        assertEquals(BindShelfActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(1, bind.getIntExtra("businessType", 0));

        PostActivity1 post = open(new Intent(app, PostActivity1.class));
        shadowOf(post).callOnActivityResult(10, Activity.RESULT_OK, other);
        assertEquals("非法二维码", ShadowToast.getTextOfLatestToast());
        // A pedestal that already holds a pot is refused on the posting screen, but only after the
        // backend lookup, so this waits for the toast.
        String full = base(pot(2, 2, nextNfc()));
        shadowOf(post).callOnActivityResult(10, Activity.RESULT_OK, qr(full));
        waitFor("the pedestal check", () -> "请扫描空的花盆底座".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unlockCarriesBackAFosteredPot() {
        // The lock holds this pot's tag before the service starts, so the unlock has a real pot to
        // release.
        String nfc = nextNfc();
        int pot = pot(AppConstant.USER_ID, 0, nfc);
        String no = base(pot);
        ShelfLock lock = ShelfLock.install(mac(no));
        lock.placePot(nfc);
        startDeviceService();
        MyPlantDetailActivity detail = open(new Intent(app, MyPlantDetailActivity.class).putExtra("id", potUserRow(pot)));
        waitFor("my plant", () -> detail.findViewById(R.id.cancel_foster_layout).isShown());
        detail.findViewById(R.id.cancel_foster_layout).performClick();
        assertEquals(ZxingActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Scanning from the cancel-fostering button opens the unlock screen with business type 2.
        shadowOf(detail).callOnActivityResult(10, Activity.RESULT_OK, qr(no));
        Intent intent = next(detail);
        assertEquals(2, intent.getIntExtra("businessType", 0));
        UnlockActivity unlock = open(intent);

        pass("the unlock", () -> "解锁成功".equals(text(unlock, R.id.unlock_text)));
        assertTrue(lock.isOpen());
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
        // After the pot is carried back, the pedestal row no longer names a pot.
        assertEquals(0, baseRow(no).get("flowerpot_id").getAsInt());
    }

    @Test
    public void unlockAfterPayingAScanOrderReportsTheOpenedPedestal() {
        int pot = pot(2, 2, nextNfc()); // another's pot for sale on a pedestal
        String no = base(pot);
        ShelfLock lock = ShelfLock.install(mac(no));
        startDeviceService();
        // The balance is written straight into the backend rows so that paying the order below
        // succeeds.
        for (JsonObject u : backend.rows("users")) {
            if (u.get("id").getAsInt() == AppConstant.USER_ID) {
                u.addProperty("balance", "500.00");
            }
        }
        String order = call(c -> new MConnect(app).createScanOrder(pot, 1, 1, c));
        // The trade number is read from the order answer's data.trade_no and passed on to both pay
        // and the unlock screen.
        String tradeNo = JsonParser.parseString(order).getAsJsonObject().getAsJsonObject("data").get("trade_no").getAsString();
        call(c -> new MConnect(app).pay(0, tradeNo, c));
        // as UnlockOrderDetailActivity opens it once paid
        UnlockActivity unlock = open(new Intent(app, UnlockActivity.class).putExtra("businessType", 1)
                .putExtra("mac", mac(no)).putExtra("trade_no", tradeNo).putExtra("flowerpot_id", 0));

        pass("the unlock", () -> "解锁成功".equals(text(unlock, R.id.unlock_text)));
        assertTrue(lock.isOpen());
        // Once paid and unlocked, the pot's ownership record belongs to the logged-in user and the
        // pedestal is emptied.
        assertEquals(AppConstant.USER_ID, find("flowerpot_users", potUserRow(pot)).get("user_id").getAsInt());
        assertEquals(0, baseRow(no).get("flowerpot_id").getAsInt());
        // Idling the looper for 2 s gives the screen time to close after a successful unlock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pass("the screen to close", unlock::isFinishing);
        assertLeftWithoutListening(unlock);
    }

    @Test
    public void unlockGivesUpWithTheRetryDialogWhenTheLockIsNotFoundInTime() throws Exception {
        DeviceService service = startDeviceService();
        // getDeclaredField with setAccessible lets the test overwrite the field whatever its
        // access, so the search gives up after 300 ms.
        Field searchTime = DeviceService.class.getDeclaredField("searchTime");
        searchTime.setAccessible(true);
        searchTime.setInt(service, 300); // the scan's 15 s, shortened
        unlock("C8:FD:19:95:F0:01"); // no lock in range: both searches time out
        pass("the retry dialog", UnlockTest::retryDialogShown);
    }

    @Test
    public void unlockGivesUpWithTheRetryDialogWhenTheLockRefusesTwice() {
        startDeviceService();
        // A lock that refuses every connection makes both attempts fail; it must also stay shut.
        ShelfLock refusing = ShelfLock.install("C8:FD:19:95:F0:02");
        refusing.refuseConnections();
        unlock("C8:FD:19:95:F0:02");
        pass("the retry dialog", UnlockTest::retryDialogShown);
        assertFalse(refusing.isOpen());
    }

    @Test
    public void unlockSearchesAndConnectsAgainWhenTheLinkBreaks() {
        String nfc = nextNfc();
        int pot = pot(AppConstant.USER_ID, 0, nfc);
        String no = base(pot);
        ShelfLock lock = ShelfLock.install(mac(no));
        startDeviceService();
        Intent carryBack = new Intent(app, UnlockActivity.class).putExtra("businessType", 2)
                .putExtra("mac", mac(no)).putExtra("flowerpot_id", pot);
        UnlockActivity unlock = open(carryBack);
        // Unsettled, so polling stops right after the connection. A settling pass would idle
        // another 1100 ms, letting the unlock finish before the link could be dropped.
        pass("a connection", lock::isConnected, false);
        // The reconnection path is checked by the unlock still succeeding afterwards, on the same
        // lock.
        lock.dropLink(); // before the lock's answer
        assertFalse(lock.isOpen());
        pass("the unlock", () -> "解锁成功".equals(text(unlock, R.id.unlock_text)));
        assertTrue(lock.isOpen());
        assertEquals(0, baseRow(no).get("flowerpot_id").getAsInt());
    }

    @Test
    public void aBreakBeforeTheLocksAnswerIsNoUnlockWhenTheLockStaysOutOfReach() throws Exception {
        ShelfLock lock = ShelfLock.install("C8:FD:19:95:F0:03");
        startDeviceService();
        unlock("C8:FD:19:95:F0:03");
        pass("a connection", lock::isConnected, false);
        // Refusing first means the reconnection after the drop fails, so the flow must end in the
        // retry dialog.
        lock.refuseConnections();
        lock.dropLink();
        pass("the retry dialog", UnlockTest::retryDialogShown);
        Thread.sleep(2500); // past the service's 2 s wait for the lock's answer
        List<Integer> said = new ArrayList<>(); // what the service told the screens
        // Only broadcasts from the service to the screens are collected; each one's "command"
        // extra is recorded, with -1 when it is missing.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("SHARE_FLOWER_DEVICE_SERVICE_BOARDCAST".equals(i.getAction())) {
                said.add(i.getIntExtra("command", -1));
            }
        }
        assertFalse(said.contains(9)); // no unlock result: the lock never answered
    }

    @Test
    public void deviceServiceTakesCommandsFromTheAppAlone() {
        startDeviceService();
        int flags = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // Finds the receiver the service registered for commands from the screens; if none is
            // found, flags stays 0 and the assertion fails.
            if (w.getIntentFilter().hasAction("SHARE_FLOWER_DEVICE_ACTIVITY_BOARDCAST")) {
                flags = w.flags;
            }
        }
        // Masking checks only the not-exported bit, whatever other flags are set.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, flags & Context.RECEIVER_NOT_EXPORTED);
    }

    @Test
    public void unlockScreenEndsItsAnimationTimerWhenDestroyed() {
        // The thread snapshot is taken first, so only Timer threads started by this screen are
        // waited on.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // setup() runs the screen through resume, and destroy() must stop its animation timer.
        Robolectric.buildActivity(UnlockActivity.class, new Intent(app, UnlockActivity.class).putExtra("businessType", 1)
                .putExtra("mac", "C8:FD:19:95:F0:04")).setup().destroy();
        timersEnd(before);
    }

    @Test
    public void bindFostersThePotOnAnEmptyPedestal() {
        String nfc = nextNfc();
        int pot = pot(AppConstant.USER_ID, 0, nfc);
        String no = base(0);
        ShelfLock lock = ShelfLock.install(mac(no));
        startDeviceService();
        // Entered through the from-scan button; pass("the pot's tag", () -> true) below never
        // loops, but its settling idle of 1100 ms lets the lock's tag reading reach the screen.
        BindShelfActivity bind = bindScreen(potUserRow(pot), R.id.from_scan_layout, no);

        pass("the pedestal to open", () -> text(bind, R.id.status_text).startsWith("花盆底座已经打开"));
        lock.placePot(nfc);
        pass("the pot's tag", () -> true);
        bind.findViewById(R.id.post_btn).performClick();
        pass("the binding", () -> "绑定成功".equals(text(bind, R.id.status_text)));
        // A successful bind closes the lock and records the pot on the pedestal.
        assertFalse(lock.isOpen());
        assertEquals(pot, baseRow(no).get("flowerpot_id").getAsInt());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The bind screen closes itself about 2 s after success.
        assertTrue(bind.isFinishing());
        assertLeftWithoutListening(bind);
    }

    @Test
    public void bindRefusesNoPotAWrongPotAndALockThatDidNotClose() {
        String nfc = nextNfc();
        int pot = pot(AppConstant.USER_ID, 0, nfc);
        String no = base(0);
        ShelfLock lock = ShelfLock.install(mac(no));
        startDeviceService();
        BindShelfActivity bind = bindScreen(potUserRow(pot), R.id.feed_layout, no);
        // Pressed before the pedestal is opened, the button only shows a toast, and no broadcast
        // carries command 10.
        bind.findViewById(R.id.post_btn).performClick(); // before the pedestal is open
        assertEquals("请先连接花盆底座，并打开", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> i.getIntExtra("command", 0) == 10));
        pass("the pedestal to open", lock::isOpen);

        bind.findViewById(R.id.post_btn).performClick();
        pass("no pot", () -> "没有检测到智能花盆！".equals(ShadowToast.getTextOfLatestToast()));
        // A tag that is not the selected pot's must be refused.
        lock.placePot(nextNfc());
        pass("the other pot's tag", () -> true);
        bind.findViewById(R.id.post_btn).performClick();
        pass("a wrong pot", () -> "花盆不正确，请放置选中的智能花盆！".equals(ShadowToast.getTextOfLatestToast()));
        lock.placePot(nfc);
        pass("the pot's tag", () -> true);
        // The right pot's tag is read and then the pot is removed, so closing fails: the lock
        // stays open and the pedestal stays empty.
        lock.removePot();
        bind.findViewById(R.id.post_btn).performClick();
        pass("the lock's refusal", () -> "关锁失败，请点击下一步重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lock.isOpen());
        assertEquals(0, baseRow(no).get("flowerpot_id").getAsInt());
    }

    @Test
    public void bindReturnsARentedPot() {
        String nfc = nextNfc();
        // The pot belongs to user 2; the logged-in user holds only a type 2 record for it, so
        // potUserRow does not apply and the record id is used directly.
        int pot = pot(2, 0, nfc);
        JsonObject rented = row("{'user_id':" + AppConstant.USER_ID + ",'flowerpot_id':" + pot
                + ",'type':2,'sale_status':0,'is_renting':0,'good_id':0,'price':'6.00','deposit':'0.00','createtime':1704070800}");
        int record = add("flowerpot_users", rented);
        String no = base(0);
        ShelfLock lock = ShelfLock.install(mac(no));
        startDeviceService();
        BindShelfActivity bind = bindScreen(record, R.id.scan_return_layout, no);
        pass("the pedestal to open", lock::isOpen);
        lock.placePot(nfc);
        pass("the pot's tag", () -> true);
        bind.findViewById(R.id.post_btn).performClick();
        pass("the return", () -> "归还成功".equals(text(bind, R.id.status_text)));
        assertEquals(pot, baseRow(no).get("flowerpot_id").getAsInt());
        // A return removes the rental record and leaves the pot on the pedestal.
        assertFalse(backend.rows("flowerpot_users").contains(rented));
    }

    // ---- helpers ----

    /** The screen, once gone, no longer takes the device service's answers. */
    private void assertLeftWithoutListening(Activity screen) {
        // Destroyed explicitly, so the check sees what the screen unregisters in onDestroy.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        // No receiver may remain for the service's broadcasts, whichever screen registered it.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("SHARE_FLOWER_DEVICE_SERVICE_BOARDCAST")));
    }

    /** My plant detail (record id), the button that scans a pedestal, the pedestal's QR: the bind screen. */
    private BindShelfActivity bindScreen(int record, int button, String no) {
        // The button is clicked only once it is shown, because the detail screen fills its layout
        // after the backend answers.
        MyPlantDetailActivity detail = open(new Intent(app, MyPlantDetailActivity.class).putExtra("id", record));
        waitFor("my plant", () -> detail.findViewById(button).isShown());
        detail.findViewById(button).performClick();
        assertEquals(ZxingActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        shadowOf(detail).callOnActivityResult(10, Activity.RESULT_OK, qr(no));
        // The scanned pedestal leads to the bind screen, which is opened from the intent the
        // detail screen started.
        return open(next(detail));
    }

    /**
     * Opens the unlock screen in business type 1 for a MAC, with trade number "0" and pot 0; the
     * tests that use it check only the connection outcome.
     */
    private UnlockActivity unlock(String mac) {
        Intent intent = new Intent(app, UnlockActivity.class).putExtra("businessType", 1)
                .putExtra("mac", mac).putExtra("trade_no", "0").putExtra("flowerpot_id", 0);
        return open(intent);
    }

    private static boolean retryDialogShown() {
        // Null until any dialog has been shown; the message goes through String.valueOf because
        // getMessage returns a CharSequence.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing()
                && "解锁失败，请确认蓝牙已打开，并按确定重新尝试".equals(String.valueOf(shadowOf(d).getMessage()));
    }

    private DeviceService startDeviceService() {
        // The Bluetooth and location permissions are granted before create, so the service starts
        // with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildService(DeviceService.class).create().get();
    }

    /** Runs the main looper, letting its clock (the lock's ticks) and the real timers go on. */
    private static void pass(String what, BooleanSupplier condition) {
        pass(what, condition, true);
    }

    /** As above; unsettled: stops at once, one main-looper task (or clock step) after it holds. */
    private static void pass(String what, BooleanSupplier condition, boolean settle) {
        // A wall-clock deadline of 15 s, separate from the looper's fake clock, which this loop
        // moves forward itself.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            if (settle) {
                // Settling: each round moves the fake clock 100 ms and runs whatever becomes due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } else if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                // Unsettled: queued tasks run one at a time, and the condition is checked after
                // each.
                shadowOf(Looper.getMainLooper()).runOneTask();
                continue;
            } else {
                // With the queue idle, the clock jumps straight to the next scheduled task and
                // runs only that one. A time of 0 means nothing is scheduled, so nothing runs.
                long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
                if (next > SystemClock.uptimeMillis()) {
                    ShadowSystemClock.advanceBy(Duration.ofMillis(next - SystemClock.uptimeMillis()));
                }
                if (next > 0) {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
            }
            try {
                // The real 20 ms sleep lets background threads, such as timers and the simulated
                // lock, make progress between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        if (settle) {
            // After the condition holds, 1100 ms more of fake time lets the follow-up tasks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
    }

    /** Waits for the java.util.Timer threads started since {@code before} to end. */
    private static void timersEnd(Set<Thread> before) {
        // java.util.Timer names its threads "Timer-" plus a number; threads that already existed
        // before are ignored.
        waitFor("the timers to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().startsWith("Timer-")));
    }

    private static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("a screen from " + from.getClass().getSimpleName(), () -> {
            // getNextStartedActivity removes the intent it returns, so a permission request seen
            // here is dropped and polling moves on to the next intent.
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null; // not a permission request
        });
        return next[0];
    }

    private static Class<?> scanned(MainActivity main, String no) {
        shadowOf(main).callOnActivityResult(10, Activity.RESULT_OK, qr(no));
        try {
            // The component class name is turned back into a Class so that callers can compare it
            // with activity classes.
            return Class.forName(next(main).getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent qr(String no) {
        // The scanner's result in the shape the screens accept; changing the host makes them
        // refuse it, as the posting test shows.
        return new Intent().putExtra("result", "https://api.backend.example/qr?no=" + no);
    }

    /** The scanner's preview surface comes up (as the window system would make it); its camera. */
    private static Camera cameraOf(ZxingActivity scanner) {
        // The scan fragment's root view holds the preview SurfaceView as its first child.
        View scan = scanner.getSupportFragmentManager().findFragmentById(R.id.fl_my_container).getView();
        SurfaceView surface = (SurfaceView) ((ViewGroup) scan).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Firing surfaceCreated stands in for the window system and makes CameraManager open
            // the camera.
            callback.surfaceCreated(holder);
        }
        Camera camera = CameraManager.get().getCamera();
        assertNotNull(camera);
        return camera;
    }

    /** An NV21 preview frame showing the QR code of text, black on white. */
    private static byte[] qrFrame(String text, Camera.Size size) throws Exception {
        // The code is drawn 20 pixels smaller than the frame's short side; for 640x480, side is
        // 460, placed at the top-left corner.
        int side = Math.min(size.width, size.height) - 20;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luma plane is written: dark modules are 0 and everything else is 255,
                // with the chroma bytes left at 0.
                boolean dark = x < side && y < side && m.get(x, y);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    // ---- backend rows made for the run (a pot of one's own, a pedestal of one's own) ----

    private static String nextNfc() {
        // "95" followed by eight hex digits; for example, macs at 10 gives "950000000a".
        return String.format("95%08x", ++macs);
    }

    private static String mac(String baseNo) {
        // Every MAC comes from the pedestal row, so the lock a test installs matches what the
        // backend serves.
        return baseRow(baseNo).get("bluetooth_mac").getAsString();
    }

    /** A pot of its own with a user's record of it (sale status given); returns the pot id. */
    private static int pot(int userId, int saleStatus, String nfc) {
        // The pot number reuses the tag's last four hex digits: tag "950000000a" gives "P95000a".
        JsonObject pot = row("{'no':'P95" + nfc.substring(6) + "','nfc_id':'" + nfc + "','name':'测试花盆',"
                + "'cover_image':'https://api.backend.example/img/pot1.png','flower_id':1,'price':'50.00',"
                + "'flowerpot_price':'20.00','rent':'6.00','deposit':'30.00','cycle_days':7,'min_cycles':1}");
        int id = add("flowerpots", pot);
        // A type 1 record marks the user as the pot's owner, which potUserRow looks for.
        add("flowerpot_users", row("{'user_id':" + userId + ",'flowerpot_id':" + id + ",'type':1,'sale_status':"
                + saleStatus + ",'is_renting':0,'good_id':0,'price':'50.00','createtime':1704070800}"));
        return id;
    }

    private static int potUserRow(int potId) {
        // Returns the first type 1 record for the pot and fails the test when there is none.
        for (JsonObject r : backend.rows("flowerpot_users")) {
            if (r.get("flowerpot_id").getAsInt() == potId && r.get("type").getAsInt() == 1) {
                return r.get("id").getAsInt();
            }
        }
        throw new AssertionError("no owner of pot " + potId);
    }

    /** A pedestal of its own on shelf 1 with the pot on it (0: empty); returns its QR number. */
    private static String base(int potId) {
        // Draws from the same counter as nextNfc. For n = 300, the number is "B95300" and the MAC
        // ends in ":01:2C" (300 / 256 = 1, 300 % 256 = 44).
        int n = ++macs;
        String no = String.format("B95%03d", n);
        add("bases", row(String.format("{'no':'%s','rack_id':1,'bluetooth_mac':'C8:FD:19:95:%02X:%02X','flowerpot_id':%d}",
                no, n / 256, n % 256, potId)));
        return no;
    }

    /** Calls the backend through MConnect as a screen would and returns its answer. */
    private static String call(java.util.function.Consumer<KiraHttp.HttpCallback> request) {
        // A one-slot array, because the anonymous callback cannot reassign a local variable.
        String[] answer = new String[1];
        request.accept(new KiraHttp.HttpCallback() {
            @Override
            public void success(int requestCode, String result) {
                answer[0] = result;
            }

            @Override
            public void fail(int requestCode, int errorCode, String result) {
                // Failures are turned into text as well, so waitFor always ends and callers get an
                // answer instead of a timeout.
                answer[0] = "fail " + errorCode;
            }
        });
        // The request completes asynchronously, so this polls until either callback has filled the
        // answer.
        waitFor("the backend", () -> answer[0] != null);
        return answer[0];
    }

    private static JsonObject baseRow(String no) {
        // Searches the pedestal rows by number and fails the test when none matches.
        for (JsonObject r : backend.rows("bases")) {
            if (r.get("no").getAsString().equals(no)) {
                return r;
            }
        }
        throw new AssertionError("no pedestal " + no);
    }

}
