/*
 * Runs as an Android service that drives a Bluetooth LE lock: broadcasts on one action carry
 * integer commands in, and results go out on another action as "command" extras. A SEARCH command
 * scans for one MAC address, connects, rewrites the AES key's tail with that address, and
 * discovers a write and a notify characteristic; enabling notifications leads straight to an
 * encrypted unlock write. Notified replies are decrypted and matched by hex prefix to report
 * unlock or lock results, or to record the last tag read. A LOCK command must match that tag, and
 * the tag counts as fresh only within a window measured by a once-a-second clock. Two timers bound
 * the search and the wait for a reply.
 */
package com.selletec.shareflowers.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.autonavi.amap.mapcore.Convert;
import com.selletec.shareflowers.pub.config.BlueToothDeviceConfig;
import com.selletec.shareflowers.pub.util.AESUtil;
import com.sellevia.kiralibrary.tools.ServiceTools;
import com.sellevia.kiralibrary.tools.TransformationUtil;
import com.sellevia.kiralibrary.tools.UsualTools;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceService extends Service {

    /**
     * Obtained when a scan starts; connectDevice and the scan timeout use it, so CONNECT only
     * works after a SEARCH has run.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The scanned device whose address equals appointedAddress; reviseSkey and connectDevice read
     * its address.
     */
    private BluetoothDevice selectDevice;
    private BluetoothGatt gatt;
    /**
     * Both are filled in by onServicesDiscovered; sendLockCommand returns early while the write
     * characteristic is still null.
     */
    private BluetoothGattCharacteristic NOTICE_CHARACTERISTIC, WRITE_CHARACTERISTIC;

    private AESUtil aesUtil = new AESUtil();
    private TransformationUtil transformationUtil = new TransformationUtil();

    /**
     * appointedAddress comes from a SEARCH broadcast and appointedTag from a LOCK broadcast, both
     * in the "extraStr" extra.
     */
    private String appointedAddress, appointedTag;
    /**
     * isConnect separates a dropped link from a failed attempt; isLock records whether the last
     * write was a lock, which decides how dealResult and the reply timer read a response.
     */
    private boolean isConnect, isLock;
    /**
     * Milliseconds: the scan gives up after 15000 ms, and a command waits 2000 ms for a reply.
     */
    private int searchTime = 15 * 1000, unlockTime = 2 * 1000;
    /**
     * Hex text taken from the last reply starting with 0604; tagReadTime is when it arrived and
     * currentTime is the clock kept by startTagTask, both in seconds.
     */
    private String tag;
    private long tagReadTime, currentTime;

    private Timer searchTimer, unlockTimer, tagTimer;
    private TimerTask searchTask, unlockTask;

    private ReceiveBC receiveBC;

    @Override
    public void onCreate() {
        // The seconds clock starts before commands can arrive, and the receiver is registered
        // before creation is announced on the outgoing action.
        startTagTask();
        receiveBC = new ReceiveBC();
        addReceiver(receiveBC, BlueToothDeviceConfig.DEVICE_ACTIVITY_BOARDCAST);

        sendCommand(BlueToothDeviceConfig.SERVICE_CREATE_SUCCESS);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Only the clock timer and the receiver are released here.
        tagTimer.cancel();
        unregisterReceiver(receiveBC);
        super.onDestroy();
    }

    private void startTagTask() {
        // Ticks every 1000 ms starting at once; a 13-digit millisecond count is divided by 1000,
        // so currentTime holds whole seconds like tagReadTime.
        tagTimer = new Timer();
        tagTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentTime = System.currentTimeMillis();
                if (String.valueOf(currentTime).length() == 13) {
                    currentTime = currentTime / 1000;
                }
            }
        }, 0, 1000);
    }

    private void addReceiver(BroadcastReceiver receiver, String action) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    private void scanDevices() {
        // Any earlier connection is torn down before scanning again.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }

        mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        mBluetoothAdapter.enable();
        mBluetoothAdapter.startLeScan(mLeScanCallback);

        // A timeout left from a previous search is cancelled so only one can fire.
        if (searchTimer != null) {
            searchTask.cancel();
            searchTimer.cancel();
            searchTask = null;
            searchTimer = null;
        }
        searchTimer = new Timer();
        // If no matching address is seen within searchTime, the scan stops and SEARCH_FAIL is
        // broadcast; a match cancels this task first.
        searchTask = new TimerTask() {
            @Override
            public void run() {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                sendCommand(BlueToothDeviceConfig.SEARCH_FAIL);
            }
        };
        searchTimer.schedule(searchTask, searchTime);
    }

    private void destroyService() {
        // The scan is stopped only when an adapter exists, that is after a search has started;
        // then ServiceTools is asked to stop this service by its class and package names.
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        new ServiceTools().stopService(this, "com.selletec.shareflowers.service.DeviceService",
                "com.selletec.shareflowers", DeviceService.class);
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

            UsualTools.showPrintMsg("AYIT DeviceService  onLeScan:" + device.getName() + "-address:" + device.getAddress());

            UsualTools.showPrintMsg("AYIT   onLeScan  " +
                    "device=22 " + device +
                    "    address= " + device.getAddress() +
                    "    uuid=" + device.getUuids() +
                    "    name=" + device.getName());
            // Devices without a name are skipped even if their address matches. On a match the
            // timeout is cancelled and the scan stopped before connecting, so neither SEARCH_FAIL
            // nor a second connect follows.
            if (device != null && device.getName() != null) {
                if (device.getAddress().equals(appointedAddress)) {
                    if (searchTask != null) {
                        searchTask.cancel();
                        searchTimer.cancel();
                        searchTask = null;
                        searchTimer = null;
                    }
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    selectDevice = device;
                    connectDevice();
                }
            }
        }
    };

    private void connectDevice() {
        // Cleared so that a failure of this new attempt is reported as CONNECT_FAIL, not as a
        // break of the old link.
        isConnect = false;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(selectDevice.getAddress());
        // connectGatt runs on the main thread through its looper, with autoConnect false so it
        // makes one direct attempt; the gatt field is assigned there.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                gatt = device.connectGatt(DeviceService.this, false, new BluetoothGattCallback() {
                    @Override
                    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                        super.onConnectionStateChange(gatt, status, newState);
                        UsualTools.showPrintMsg("AYIT DeviceService onConnectionStateChange" + status + "   newState " + newState);
                        // On success the key is revised before services are discovered, since
                        // every later write and reply goes through aesUtil with that key. Any
                        // other state change counts as a break if a link had been up, which also
                        // stops the reply timer, and otherwise as a failed attempt.
                        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {

                            reviseSkey();

                            gatt.discoverServices();
                            sendSuccess();
                            isConnect = true;
                        } else if (isConnect) {
                            UsualTools.showPrintMsg("break");
                            cancelUnlockTask();
                            sendBreak();
                        } else {
                            UsualTools.showPrintMsg("fail");
                            sendFail();
                        }

                    }

                    @Override
                    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                        super.onServicesDiscovered(gatt, status);

                        UsualTools.showPrintMsg("AYIT DeviceService onServicesDiscovered  status=" + status);


                        List<BluetoothGattService> services = gatt.getServices();

                        // Every characteristic of every service is checked; a UUID string
                        // containing 36f5 becomes the write target and one containing 36f6 the
                        // notify source, and if several match, the last one wins.
                        for (int i = 0, size = services.size(); i < size; i++) {
                            List<BluetoothGattCharacteristic> characteristics = services.get(i).getCharacteristics();
                            for (int j = 0, size1 = characteristics.size(); j < size1; j++) {
                                BluetoothGattCharacteristic characteristic = characteristics.get(j);
                                String chS = characteristic.getUuid().toString();
                                UsualTools.showPrintMsg("AYIT DeviceService onServicesDiscovered  chS=" + chS);
                                if (chS.contains("36f5")) {
                                    WRITE_CHARACTERISTIC = characteristic;
                                }
                                if (chS.contains("36f6")) {
                                    NOTICE_CHARACTERISTIC = characteristic;
                                    gatt.setCharacteristicNotification(characteristic, true);

                                    List<BluetoothGattDescriptor> bluetoothGattDescriptors = characteristic.getDescriptors();

                                    // Notification is enabled on the first descriptor only when
                                    // the characteristic has more than one; with one or none
                                    // nothing is written, so onDescriptorWrite, and the unlock
                                    // that follows it, is not reached from here.
                                    if (bluetoothGattDescriptors.size() > 1) {
                                        BluetoothGattDescriptor bluetoothGattDescriptor = bluetoothGattDescriptors.get(0);

                                        bluetoothGattDescriptor
                                                .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                        gatt.writeDescriptor(bluetoothGattDescriptor);


                                        UsualTools.showPrintMsg("onServicesDiscovered " + bluetoothGattDescriptor);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                        // The descriptor write completing, whatever its status, triggers the
                        // unlock, so a connection sends an unlock without any further command.
                        super.onDescriptorWrite(gatt, descriptor, status);
                        sendUnlockCommand();
                    }

                    @Override
                    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                        UsualTools.showPrintMsg("AYIT DeviceService onCharacteristicChanged  ");
                        try {
                            // Only the first 16 bytes, one AES block, are decrypted; a shorter
                            // value throws inside the loop and is only logged, as is any
                            // decryption or parsing error.
                            byte[] value = characteristic.getValue();
                            byte[] newValue = new byte[16];
                            for (int i = 0; i < 16; i++) {
                                newValue[i] = value[i];
                            }
                            String decryptResult = transformationUtil.bytesToHexString(aesUtil.Decrypt(newValue));
                            UsualTools.showPrintMsg("AYIT DeviceService onCharacteristicChanged  rawValue=" + Arrays.toString(value)
                                    + "   newValue=" + Arrays.toString(newValue)
                                    + "  decryptResult=" + decryptResult);
                            dealResult(decryptResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                            UsualTools.showPrintMsg("Exception e:" + e.toString());
                        }

                        super.onCharacteristicChanged(gatt, characteristic);
                    }
                });
            }
        });
    }

    // Replaces the last 6 bytes of the AES key with the device's MAC address
    private void reviseSkey() {
        UsualTools.showPrintMsg("AYIT reviseSkey  adress" + selectDevice.getAddress());
        String address = selectDevice.getAddress().replace(":", "");
        byte[] sKey = aesUtil.getsKey();
        String sKeyHex = transformationUtil.bytesToHexString(sKey);

        // The hex length is kept: with the colons removed a standard MAC gives 12 hex characters,
        // so a later connect overwrites the same tail rather than growing the key.
        String revisedSKeyHex = sKeyHex.substring(0, sKeyHex.length() - 12) + address;

        byte[] bytes = transformationUtil.hexStringToBytes(revisedSKeyHex);

        aesUtil.setsKey(bytes);
    }

    private class ReceiveBC extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which matches no case and is ignored.
            int switchCommand = intent.getIntExtra("command", -1);
            UsualTools.showPrintMsg("AYIT DeviceService  service receive command=" + switchCommand);

            switch (switchCommand) {
                case BlueToothDeviceConfig.SERVICE_DESTORY:
                    destroyService();
                    break;
                case BlueToothDeviceConfig.SEARCH:
                    // The address must be stored before the scan starts, since the scan callback
                    // compares against it.
                    appointedAddress = intent.getStringExtra("extraStr");
                    scanDevices();
                    break;
                case BlueToothDeviceConfig.DISCONNECT:
                    // The connection is closed but the gatt reference is kept.
                    if (gatt != null) {
                        gatt.disconnect();
                        gatt.close();
                    }
                    break;
                case BlueToothDeviceConfig.CONNECT:
                    // Reconnects to the device chosen by the last successful scan, so it needs
                    // selectDevice and mBluetoothAdapter from that scan.
                    connectDevice();
                    break;

                case BlueToothDeviceConfig.LOCK:
                    appointedTag = intent.getStringExtra("extraStr");
                    sendLockCommand();
                    break;
            }
        }
    }

    /**
     * All outgoing results use the DEVICE_SERVICE_BOARDCAST action and differ only in the
     * "command" extra, plus "isSuccess" for unlock and lock results.
     */
    private void sendCommand(int command) {
        Intent intentSend = new Intent();
        intentSend.setAction(BlueToothDeviceConfig.DEVICE_SERVICE_BOARDCAST);
        intentSend.putExtra("command", command);
        sendBroadcast(intentSend);
    }
    private void sendSuccess() {
        Intent intentSend = new Intent();
        intentSend.setAction(BlueToothDeviceConfig.DEVICE_SERVICE_BOARDCAST);
        intentSend.putExtra("command", BlueToothDeviceConfig.CONNECT_SUCCESS);
        sendBroadcast(intentSend);
    }
    private void sendFail() {
        Intent intentSend = new Intent();
        intentSend.setAction(BlueToothDeviceConfig.DEVICE_SERVICE_BOARDCAST);
        intentSend.putExtra("command", BlueToothDeviceConfig.CONNECT_FAIL);
        sendBroadcast(intentSend);
    }
    private void sendBreak() {
        Intent intentSend = new Intent();
        intentSend.setAction(BlueToothDeviceConfig.DEVICE_SERVICE_BOARDCAST);
        intentSend.putExtra("command", BlueToothDeviceConfig.CONNECT_BREAK);
        sendBroadcast(intentSend);
    }

    private void sendUnlockResult(boolean isSuccess) {
        Intent intentSend = new Intent();
        intentSend.setAction(BlueToothDeviceConfig.DEVICE_SERVICE_BOARDCAST);
        intentSend.putExtra("command", BlueToothDeviceConfig.UNLOCK_RESULT);
        intentSend.putExtra("isSuccess", isSuccess);
        sendBroadcast(intentSend);
    }
    private void sendLockResult(boolean isSuccess) {
        Intent intentSend = new Intent();
        intentSend.setAction(BlueToothDeviceConfig.DEVICE_SERVICE_BOARDCAST);
        intentSend.putExtra("command", BlueToothDeviceConfig.LOCK_RESULT);
        intentSend.putExtra("isSuccess", isSuccess);
        sendBroadcast(intentSend);
    }


    private void sendUnlockCommand() {

        // The 18 hex characters are padded to 32, one 16-byte block, then encrypted. Clearing
        // isLock makes a reply, or silence for unlockTime, count as an unlock outcome.
        byte[] bytes = getEncryptCommandBytes("050106303030303030");

        WRITE_CHARACTERISTIC.setValue(bytes);
        gatt.writeCharacteristic(WRITE_CHARACTERISTIC);
        isLock = false;
        startUnlockTask();

        UsualTools.showPrintMsg("AYIT DeviceService sendUnlockCommand 33:" + Convert.bytesToHexString(bytes) + "       " + Arrays.toString(bytes));
    }

    private void sendLockCommand() {
        UsualTools.showPrintMsg("AYIT DeviceService sendLockCommand  tag=" + tag + "   appointedTag=" + appointedTag);
        // A missing or stale tag gives CHECK_NO_FLOWER_POT and a different tag
        // CHECK_WRONG_FLOWER_POT; only a fresh matching tag lets the lock command go out.
        if (WRITE_CHARACTERISTIC == null) return;

        if (tag == null || isTimerOut()) {
            sendCommand(BlueToothDeviceConfig.CHECK_NO_FLOWER_POT);
            return;
        }
        if (!tag.equals(appointedTag)) {
            sendCommand(BlueToothDeviceConfig.CHECK_WRONG_FLOWER_POT);
            return;
        }
        byte[] bytes = getEncryptCommandBytes("050C0101");

        WRITE_CHARACTERISTIC.setValue(bytes);
        gatt.writeCharacteristic(WRITE_CHARACTERISTIC);
        // With isLock true, the reply timer ends silently instead of reporting an unlock.
        isLock = true;
        startUnlockTask();

        UsualTools.showPrintMsg("AYIT DeviceService sendLockCommand  bytesToHexString(bytes)=" + Convert.bytesToHexString(bytes) + "       " + Arrays.toString(bytes));

    }

    private void dealResult(String result) {

        // Only leading hex characters are compared. The first pair of prefixes means a failed lock
        // after a lock and a successful unlock otherwise; the second pair means the reverse. A
        // result shorter than 8 characters throws here and the caller's catch logs it.
        if (result.substring(0, 8).equals("05020100") || result.substring(0, 8).equals("050d0101")) {
            UsualTools.showPrintMsg("AYIT DeviceService dealResult  11result.substring(0, 8)=" + result.substring(0, 8) + "  isLock= " + isLock);
            if (isLock) {
                sendLockResult(false);
            } else {
                sendUnlockResult(true);
            }
            cancelUnlockTask();
        } else if (result.substring(0, 8).equals("05020101") || result.substring(0, 8).equals("050d0100")) {
            UsualTools.showPrintMsg("AYIT DeviceService dealResult  22result.substring(0, 8)=" + result.substring(0, 8) + "  isLock= " + isLock + "   isTimerOut() =" + isTimerOut());
            // After a lock, a success reply while the tag is stale reports no pot and sends the
            // unlock again, which sets isLock back to false; the timer that sendUnlockCommand
            // starts is then stopped by the cancel below.
            if (isLock) {
                if (isTimerOut()) {
                    sendCommand(BlueToothDeviceConfig.CHECK_NO_FLOWER_POT);
                    sendUnlockCommand();
                } else {
                    sendLockResult(true);
                }
            } else {
                sendUnlockResult(false);
            }
            cancelUnlockTask();
        } else if (result.substring(0, 4).equals("0604")) {
            // Hex characters 4 to 13, five bytes, become the tag, and the read time is stored in
            // seconds to match currentTime.
            tag = result.substring(4, 14);
            UsualTools.showPrintMsg("AYIT DeviceService dealResult  tag " + tag + "   result.substring(0, 4)=" + result.substring(0, 4));
            tagReadTime = System.currentTimeMillis();
            if (String.valueOf(tagReadTime).length() == 13) {
                tagReadTime = tagReadTime / 1000;
            }
        }

    }

    private void startUnlockTask() {
        // Only the latest command's timeout runs. If no reply cancels it within unlockTime, an
        // unlock is reported as successful, while a lock ends with no broadcast.
        cancelUnlockTask();
        unlockTimer = new Timer();
        unlockTask = new TimerTask() {
            @Override
            public void run() {
                if (!isLock) {
                    sendUnlockResult(true);
                }
                cancelUnlockTask();
            }
        };
        unlockTimer.schedule(unlockTask, unlockTime);
    }

    private void cancelUnlockTask() {
        // unlockTask is always set together with unlockTimer, so checking the timer covers both.
        if (unlockTimer != null) {
            unlockTask.cancel();
            unlockTimer.cancel();
            unlockTask = null;
            unlockTimer = null;
        }
    }

    // The last received tag is stale once it is more than 2 seconds old
    private boolean isTimerOut() {
        // A tag read at or after the latest tick is fresh; for example tagReadTime 100 with
        // currentTime 102 gives 2, not over 2, so fresh, while 103 gives 3, so stale.
        if (tagReadTime >= currentTime) return false;
        return currentTime - tagReadTime > 2;
    }

    private byte[] getEncryptCommandBytes(String commandStr) {
        // Appends "0" until there are 32 hex characters, so "050C0101" gains 24 zeros; longer
        // input is not cut. Returns null if conversion or encryption throws.
        while (commandStr.length() < 32) {
            commandStr += "0";
        }
        try {
            return aesUtil.Encrypt(transformationUtil.hexStringToBytes(commandStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the platform default charset; null gives null.
     */
    public static String byteToStr(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return new String(bytes);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }


}
