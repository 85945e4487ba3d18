package device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.selletec.shareflowers.pub.util.AESUtil;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Test-side stand-in for the flower-shelf lock, the Bluetooth LE device in a pot's pedestal, run
 * under Robolectric's Bluetooth shadows. Once installed under its MAC it advertises each second
 * (to the app's LE scans) while nothing is connected, accepts a GATT connection, offers the
 * ...36f5 write and ...36f6 notify characteristics and answers the app's commands as
 * DeviceService.dealResult reads them. Commands and answers are 16-byte AES/ECB/NoPadding blocks
 * under the app's AESUtil key whose last 6 bytes are the MAC:
 * <ul>
 * <li>05 01 06 + six password bytes (unlock): opens, answers 05 02 01 00. The password is not
 * checked, the lock's own being unknown.</li>
 * <li>05 0C 01 01 (lock): with a pot standing on the pedestal closes and answers 05 0D 01 00,
 * without one stays as it is and answers 05 0D 01 01.</li>
 * <li>While notifications are on and a pot stands on it, the lock reports the pot's 5-byte NFC id
 * each second as 06 04 + id.</li>
 * </ul>
 * A test may make it turn down connections or break the link to show the app's error paths.
 */
public class ShelfLock {

    public static final UUID SERVICE_UUID = UUID.fromString("000036f0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID USER_DESCRIPTION_UUID = UUID.fromString("00002901-0000-1000-8000-00805f9b34fb");

    private static final String NAME = "ShelfLock";
    private static final int RSSI = -60;
    private static final long TICK_MS = 1000;

    private final String mac;
    private final BluetoothDevice device;
    private final SecretKeySpec key;
    private final BluetoothGattService service = new BluetoothGattService(SERVICE_UUID,
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic writeCharacteristic = new BluetoothGattCharacteristic(WRITE_UUID,
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
    private final BluetoothGattCharacteristic notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private boolean notifying;
    private boolean refusing;
    private boolean open;
    private String potNfcId;

    private ShelfLock(String mac) {
        this.mac = mac;
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        byte[] keyBytes = new AESUtil().getsKey().clone();
        byte[] macBytes = hex(mac.replace(":", ""));
        System.arraycopy(macBytes, 0, keyBytes, keyBytes.length - 6, 6);
        this.key = new SecretKeySpec(keyBytes, "AES");

        // The app enables notifications through the first descriptor, and only when there are two
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(USER_DESCRIPTION_UUID,
                BluetoothGattDescriptor.PERMISSION_READ));
        service.addCharacteristic(writeCharacteristic);
        service.addCharacteristic(notifyCharacteristic);
    }

    /** Puts a lock with this MAC (e.g. "C8:FD:19:4A:2B:01") in range, closed, with no pot on it. */
    public static ShelfLock install(String mac) {
        ShelfLock lock = new ShelfLock(mac);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(lock.device);
        shadowDevice.setName(NAME);
        shadowDevice.setGattConnectionInterceptor(lock::accept);
        lock.handler.post(lock::tick);
        return lock;
    }

    /** A pot with this NFC id (10 hex digits) is put on the pedestal. */
    public void placePot(String nfcId) {
        potNfcId = nfcId;
        reportPot();
    }

    /** The pot is taken off the pedestal. */
    public void removePot() {
        potNfcId = null;
    }

    public boolean isOpen() {
        return open;
    }

    /** Whether an app is connected to the lock now and listening to its answers. */
    public boolean isConnected() {
        return gatt != null && notifying;
    }

    /** From now on the lock turns down each connection attempt (status 133, still disconnected). */
    public void refuseConnections() {
        refusing = true;
    }

    /** The radio link to the connected app breaks (e.g. the phone is carried out of range). */
    public void dropLink() {
        if (gatt != null) {
            ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
            shadowGatt.notifyDisconnection(mac);
        }
    }

    private void tick() {
        if (gatt == null) {
            advertise();
        } else {
            reportPot();
        }
        handler.postDelayed(this::tick, TICK_MS);
    }

    /** Every LE scan running now sees the lock, with flags and its name as advertising data. */
    private void advertise() {
        ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        byte[] name = NAME.getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[3 + 2 + name.length];
        record[0] = 2;
        record[1] = 0x01; // flags
        record[2] = 0x06; // LE general discoverable, no BR/EDR
        record[3] = (byte) (name.length + 1);
        record[4] = 0x09; // complete local name
        System.arraycopy(name, 0, record, 5, name.length);
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(adapter.getLeScanCallbacks())) {
            scan.onLeScan(device, RSSI, record);
        }
    }

    /** The app connects: the link is up a moment later, and the lock hears what the app writes. */
    private void accept(BluetoothGatt connection) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(connection);
        if (refusing) {
            BluetoothGattCallback callback = shadowGatt.getGattCallback();
            handler.post(() -> callback.onConnectionStateChange(connection, 133, BluetoothProfile.STATE_DISCONNECTED));
            return;
        }
        gatt = connection;
        notifying = false;
        appCallback = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Link());
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notifyCharacteristic);
        handler.post(() -> shadowGatt.notifyConnection(mac));
    }

    private void reportPot() {
        if (notifying && potNfcId != null) {
            notifyApp("0604" + potNfcId);
        }
    }

    private void onCommand(byte[] written) {
        byte[] command = crypt(Cipher.DECRYPT_MODE, Arrays.copyOf(written, 16));
        if (gatt == null || command[0] != 0x05) { // a broken link carries nothing
            return;
        }
        if (command[1] == 0x01) {
            open = true;
            notifyApp("05020100");
        } else if (command[1] == 0x0C) {
            if (potNfcId != null) {
                open = false;
                notifyApp("050d0100");
            } else {
                notifyApp("050d0101");
            }
        }
    }

    /** Sends the answer (hex, zero-padded to one block) encrypted on the notify characteristic. */
    private void notifyApp(String answerHex) {
        byte[] block = Arrays.copyOf(hex(answerHex), 16);
        notifyCharacteristic.setValue(crypt(Cipher.ENCRYPT_MODE, block));
        appCallback.onCharacteristicChanged(gatt, notifyCharacteristic);
    }

    private byte[] crypt(int mode, byte[] block) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, key);
            return cipher.doFinal(block);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The radio link: passes every event on to the app's callback, noting what the lock hears. */
    private class Link extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt = null;
                notifying = false;
            }
            appCallback.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            appCallback.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (descriptor.getUuid().equals(CLIENT_CONFIG_UUID)) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            appCallback.onDescriptorWrite(g, descriptor, status);
            handler.post(ShelfLock.this::reportPot);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            appCallback.onCharacteristicWrite(g, characteristic, status);
            if (characteristic.getUuid().equals(WRITE_UUID)) {
                final byte[] written = characteristic.getValue().clone();
                // The answer comes back over the air, after the app's write call has returned
                handler.post(() -> onCommand(written));
            }
        }
    }
}
