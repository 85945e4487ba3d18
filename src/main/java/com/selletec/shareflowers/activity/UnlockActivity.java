/*
 * Drives a Bluetooth unlock of the device whose MAC comes in the launch bundle, and talks to the
 * device side only through broadcasts. Commands go out on one action through sendCommand. The
 * receiver registered in initData hears search, connect and unlock outcomes on another action.
 * Failures are retried on a small budget kept in searchCount and connectFailCount, and once that
 * runs out a retry-or-quit dialog is shown. A successful device unlock triggers a server call
 * chosen by businessType. The reply in success decides whether to show the success state and close
 * after two seconds.
 */
package com.selletec.shareflowers.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.config.BlueToothDeviceConfig;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.Result;
import com.selletec.shareflowers.pub.view.UnlockView;
import com.sellevia.kiralibrary.style.Mdialog;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.PermissionUtil;
import com.sellevia.kiralibrary.tools.ViewTools;

import java.util.Timer;
import java.util.TimerTask;

public class UnlockActivity extends MyActivityBase {

    private UnlockView unlockView;//解锁度象
    private String mac;//蓝牙MAC
    private String trade_no;//交易码或订单号
    /**
     * Value 1 reports the unlock against trade_no; any other value cancels the foster of
     * flowerpot_id.
     */
    private int businessType;//业务类型
    private int flowerpot_id;//花盆Id

    private PermissionUtil permissionUtil;


    private AlertDialog booleanDialog;//判断用户是否打开蓝牙的DIALOG
    /**
     * Counts search commands since the last reset; a failed search is retried only while this is
     * below 2, so each round makes at most two searches.
     */
    private int searchCount = 0;//搜索次数
    /**
     * Stays at 0 or 1 between resets: the first connection loss or failed unlock starts one fresh
     * search round, and the next one shows booleanDialog instead.
     */
    private int connectFailCount = 0;//连接失败次数

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_unlock);
        setDarkStatusTextColor(true);
        mac = bundle.getString("mac");
        trade_no = bundle.getString("trade_no");
        businessType = bundle.getInt("businessType");
        flowerpot_id = bundle.getInt("flowerpot_id");
        sPM("mac:" + mac);
    }

    @Override
    public void setSpecialListener() {

    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("扫码解锁");

        unlockView = findViewById(R.id.unlock_img);
        // The positive button clears both counters so a retry gets the full budget again; the
        // negative button dismisses the dialog and closes the activity.
        booleanDialog = Mdialog.createBooleanDialog(this, "解锁失败，请确认蓝牙已打开，并按确定重新尝试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                searchCount = 0;
                connectFailCount = 0;
                search();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                booleanDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void initData() {
        unlockView.setCurrentType(1);
        permissionUtil = new PermissionUtil(this);
        // Registered before the first search goes out, so replies to it can be heard; it is
        // unregistered in onDestroy.
        addReceiver(receiver, BlueToothDeviceConfig.DEVICE_SERVICE_BOARDCAST);
        if (permissionUtil.isHasBluetoothPermisson()) {
            search();
        } else {
            // Without permission no search starts here; it waits for onRequestPermissionsResult.
            permissionUtil.requestBluetoothPermisson();
            permissionUtil.showBluetoothPermissonToast();
        }
    }

    private void addReceiver(BroadcastReceiver broadcastReceiver, String action) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        // From Android 13 the receiver is registered as not exported, so only broadcasts from this
        // app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }


    /**
     * 命令
     */
    private void sendCommand(int command, String extraStr) {
        Intent intent = new Intent();
        intent.setAction(BlueToothDeviceConfig.DEVICE_ACTIVITY_BOARDCAST);
        intent.putExtra("command", command);
        intent.putExtra("extraStr", extraStr);
        sendBroadcast(intent);
    }

    private void search() {
        sendCommand(BlueToothDeviceConfig.SEARCH, mac);
        // Incremented after sending, so after the first search the count is 1; a SEARCH_FAIL then
        // still allows one more search (1 < 2), but not a third (2 < 2 is false).
        searchCount++;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing command reads as -1, falls to default and is ignored.
            int command = intent.getIntExtra("command", -1);
            switch (command) {
                case BlueToothDeviceConfig.CONNECT_BREAK:
                    // The same rule applies to CONNECT_FAIL and to a failed unlock: searchCount is
                    // reset to 0 so the new round gets two searches, and a second such failure
                    // shows the dialog.
                    if (connectFailCount == 0) {
                        searchCount = 0;
                        search();
                        connectFailCount++;
                    } else {
                        booleanDialog.show();
                    }
                    break;
                case BlueToothDeviceConfig.SEARCH_FAIL:
                    if (searchCount < 2) {
                        search();
                    } else {
                        booleanDialog.show();
                    }
                    break;
                case BlueToothDeviceConfig.UNLOCK_RESULT:
                    // A missing flag counts as a failed unlock.
                    boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                    if (isSuccess) {
                        // The progress dialog stays up until success dismisses it for either
                        // server reply.
                        showDialog();
                        if (businessType == 1) {
                            connect.setUnlockCallback(trade_no, UnlockActivity.this);
                        } else {
                            connect.cancelFoster(flowerpot_id, UnlockActivity.this);
                        }
                    } else {
                        if (connectFailCount == 0) {
                            searchCount = 0;
                            search();
                            connectFailCount++;
                        } else {
                            booleanDialog.show();
                        }
                    }
                    break;
                case BlueToothDeviceConfig.CONNECT_FAIL:
                    if (connectFailCount == 0) {
                        searchCount = 0;
                        search();
                        connectFailCount++;
                    } else {
                        booleanDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void unlockSuccess() {
        showShortToast("解锁成功");
        ViewTools.setStringToTextView(this, R.id.unlock_text, "解锁成功");
        ViewTools.setVisible(this, R.id.success_img);
        ViewTools.setVisible(this, R.id.tips_text);
        unlockView.setCurrentType(2);
        // A TimerTask runs on the Timer's own background thread, so the disconnect, result and
        // finish are posted back to the UI thread.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                UnlockActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendCommand(BlueToothDeviceConfig.DISCONNECT, null);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        };
        // The success state stays visible for 2000 ms before the device is disconnected and the
        // screen closes with RESULT_OK.
        timer.schedule(task, 2000);
    }


    /**
     * 接口请求返回
     */
    @Override
    public void success(int tag, String data) {
        switch (tag) {
            case MConnect.UNLOCK_CALLBACK:
                dismissDialog();
                try {
                    Result result = MGson.fromJson(data, Result.class);
                    // Status 1 means the server accepted. Any other status shows the server's info
                    // text and closes the screen, still with RESULT_OK.
                    if (result.getStatus() == 1) {
                        unlockSuccess();
                    } else {
                        showShortToast(result.getInfo());
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.CANCEL_FOSTER:
                dismissDialog();
                try {
                    Result result = MGson.fromJson(data, Result.class);
                    if (result.getStatus() == 1) {
                        unlockSuccess();
                    } else {
                        showShortToast(result.getInfo());
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 3 is handled. A grant of the first permission starts the first search;
        // a denial shows a toast and no search is made.
        if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                search();
            } else {
                showShortToast("请打开蓝牙权限");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initData.
        unregisterReceiver(receiver);
    }
}
