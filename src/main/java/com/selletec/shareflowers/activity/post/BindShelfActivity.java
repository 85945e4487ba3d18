/*
 * Binds or returns a smart flowerpot at a Bluetooth pedestal, talking to the device through
 * broadcasts and to the server through connect. The bundle supplies the business type, an id, the
 * flowerpot and the pedestal. initData registers the receiver and starts a search for the
 * pedestal's MAC, or first asks for Bluetooth permission. In receiver, a successful unlock enables
 * the next button, which sends a lock command with the pot's NFC id, and a successful lock calls
 * foster on the server. For business type 4 a successful foster is followed by returnFlowerpot,
 * and after the final success the screen disconnects and finishes two seconds later.
 * connectFailCount and searchCount bound the automatic retries before a dialog asks the user.
 */
package com.selletec.shareflowers.activity.post;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.config.BlueToothDeviceConfig;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.entity.FlowerBean;
import com.selletec.shareflowers.pub.entity.FlowerpotBean;
import com.selletec.shareflowers.pub.result.PedestalImfResult;
import com.selletec.shareflowers.pub.result.Result;
import com.sellevia.kiralibrary.style.Mdialog;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.PermissionUtil;
import com.sellevia.kiralibrary.tools.ViewTools;

public class BindShelfActivity extends MyActivityBase {

    /**
     * Chooses what follows a successful foster: 1 and 2 finish as bound (2 also opens the post
     * screen), and 4 goes on to return the pot; other values do nothing more.
     */
    private int businessType;
    /**
     * Used only as an argument to toPostActivity2 when businessType is 2.
     */
    private int id;
    private FlowerpotBean flowerpotData;
    private PedestalImfResult.DataBean pedestalData;

    private PermissionUtil permissionUtil;
    private AlertDialog booleanDialog;

    /**
     * At 0, a connect failure, a break or a failed unlock triggers one silent re-search and sets
     * it to 1; from then on the retry dialog shows instead.
     */
    private int connectFailCount;
    /**
     * Incremented by every search call; SEARCH_FAIL re-searches while it is below 2, so the first
     * search plus one retry run before the dialog shows.
     */
    private int searchCount;
    /**
     * Set only by UNLOCK_RESULT; the next button refuses to send LOCK until it is true.
     */
    private boolean isUnlockSuccess;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_shelf);
        setDarkStatusTextColor(true);

        businessType = bundle.getInt("businessType");
        id = bundle.getInt("id");
        flowerpotData = (FlowerpotBean) bundle.getSerializable("flowerpotData");
        pedestalData = (PedestalImfResult.DataBean) bundle.getSerializable("pedestalData");
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("确认绑定");

        ViewTools.setViewClickListener(this, R.id.post_btn, this);

        // A pot without a flower shows its own cover image and a placeholder name, and hides the
        // scientific-name line.
        FlowerBean flowerData = flowerpotData.getFlower();
        if (flowerData == null) {
            fb.display(findViewById(R.id.plant_img), flowerpotData.getCover_image());
            ViewTools.setStringToTextView(this, R.id.name_text, "（无植物）");
            ViewTools.setGone(this, R.id.alias_text);
        } else {
            fb.display(findViewById(R.id.plant_img), flowerData.getCover_image());
            ViewTools.setStringToTextView(this, R.id.name_text, flowerData.getName());
            ViewTools.setStringToTextView(this, R.id.alias_text, "（" + flowerData.getScientific_name() + "）");
        }
        ViewTools.setStringToTextView(this, R.id.flowerpot_text, flowerpotData.getName());
        ViewTools.setStringToTextView(this, R.id.address_text, pedestalData.getRelated().getAddress());
        ViewTools.setStringToTextView(this, R.id.flowerpot_shelf_text, "花盆底座编号：" + pedestalData.getNo());

        // The positive button resets both counters so a full round of automatic retries starts
        // with the new search; the negative button closes the dialog and leaves the screen.
        booleanDialog = Mdialog.createBooleanDialog(this, "开锁失败，请确认蓝牙已打开，并按确定重新尝试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                searchCount = 0;
                connectFailCount = 0;
                search();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                booleanDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void initData() {
        permissionUtil = new PermissionUtil(this);
        // The receiver is registered before the first search so no device reply to it is missed.
        addReceiver(receiver, BlueToothDeviceConfig.DEVICE_SERVICE_BOARDCAST);

        if (permissionUtil.isHasBluetoothPermisson()) {
            search();
        } else {
            permissionUtil.requestBluetoothPermisson();
            permissionUtil.showBluetoothPermissonToast();
        }
    }

    private void addReceiver(BroadcastReceiver receiver, String actionStr) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(actionStr);
        // From API 33 the flag overload is used; RECEIVER_NOT_EXPORTED delivers only broadcasts
        // from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each device event carries its kind in the "command" extra; a missing extra yields
            // -1.
            int command = intent.getIntExtra("command", -1);
            sPM("activity receiver command:" + command);
            switch (command) {
                case BlueToothDeviceConfig.UNLOCK_RESULT:
                    isUnlockSuccess = intent.getBooleanExtra("isSuccess", false);
                    if (isUnlockSuccess) {
                        ViewTools.setStringToTextView(BindShelfActivity.this, R.id.status_text, "花盆底座已经打开，请把花盆放入内，并点击下一步");
                    } else {
                        ViewTools.setStringToTextView(BindShelfActivity.this, R.id.status_text, "请连接并打开花盆底座");
                        // The first failed unlock restarts discovery from a zero search count and
                        // uses up the one automatic retry; a later failure shows the dialog.
                        if (connectFailCount == 0) {
                            searchCount = 0;
                            search();
                            connectFailCount++;
                        } else {
                            booleanDialog.show();
                        }
                    }
                    break;
                case BlueToothDeviceConfig.SEARCH_FAIL:
                    if (searchCount < 2) {
                        search();
                    } else {
                        showShortToast("没有搜索到设备，请重新尝试");
                        booleanDialog.show();
                    }
                    break;
                case BlueToothDeviceConfig.CHECK_NO_FLOWER_POT:
                    showShortToast("没有检测到智能花盆！");
                    break;
                case BlueToothDeviceConfig.LOCK_RESULT:
                    boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                    // foster is sent only after the device reports a successful lock, with the pot
                    // id and the id of the pedestal's related record.
                    if (isSuccess) {
                        BindShelfActivity.this.showDialog();
                        connect.foster(flowerpotData.getId(), pedestalData.getRelated().getId(), BindShelfActivity.this);
                    } else {
                        showShortToast("关锁失败，请点击下一步重试");
                    }
                    break;
                case BlueToothDeviceConfig.CONNECT_FAIL:
                    // Connect failure and connection break follow the same path as a failed
                    // unlock: one silent re-search, then a toast and the retry dialog.
                    if (connectFailCount == 0) {
                        searchCount = 0;
                        search();
                        connectFailCount++;
                    } else {
                        showShortToast("设备连接失败，请重新尝试");
                        booleanDialog.show();
                    }
                    break;
                case BlueToothDeviceConfig.CONNECT_BREAK:
                    if (connectFailCount == 0) {
                        searchCount = 0;
                        search();
                        connectFailCount++;
                    } else {
                        showShortToast("设备连接失败，请重新尝试");
                        booleanDialog.show();
                    }
                    break;
                case BlueToothDeviceConfig.CHECK_WRONG_FLOWER_POT:
                    showShortToast("花盆不正确，请放置选中的智能花盆！");
                    break;
            }
        }
    };

    private void search() {
        // The pedestal's Bluetooth MAC is the search target; the counter rises on every call,
        // including the user retry right after its reset to 0.
        sendCommand(BlueToothDeviceConfig.SEARCH, pedestalData.getRelated().getBluetooth_mac());
        searchCount++;
    }

    /**
     * Commands go out as a broadcast on DEVICE_ACTIVITY_BOARDCAST with the command number and a
     * string argument, which may be null as with DISCONNECT.
     */
    private void sendCommand(int command, String extraStr) {
        Intent intent = new Intent();
        intent.setAction(BlueToothDeviceConfig.DEVICE_ACTIVITY_BOARDCAST);
        intent.putExtra("command", command);
        intent.putExtra("extraStr", extraStr);
        sendBroadcast(intent);
    }

    @Override
    public void setSpecialListener() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.post_btn) {
            // LOCK is sent only after a successful unlock; otherwise the user is told to connect
            // and open the base first.
            if (!isUnlockSuccess) {
                showShortToast("请先连接花盆底座，并打开");
                return;
            }
            sendCommand(BlueToothDeviceConfig.LOCK, flowerpotData.getNfc_id());
        }
        super.onClick(view);
    }

    @Override
    public void success(int nrequestCode, String returnString) {
        if (nrequestCode == MConnect.FOSTER) {
            try {
                dismissDialog();
                Result result = MGson.fromJson(returnString, Result.class);
                // The server's info message is shown whatever the status.
                showShortToast(result.getInfo());
                if (result.getStatus() == 1) {
                    if (businessType == 1 || businessType == 2) {
                        ViewTools.setVisible(this, R.id.status_img);
                        ViewTools.setStringToTextView(this, R.id.status_text, "绑定成功");
                        ViewTools.setGone(this, R.id.post_btn);
                        // The success state stays on screen for 2000 ms before the device is
                        // disconnected and the screen finishes with RESULT_OK.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // For type 2 the post screen opens with the pot and its flower
                                // before this one finishes.
                                if (businessType == 2) {
                                    entrance.toPostActivity2(1, id, flowerpotData, flowerpotData.getFlower());
                                }
                                sendCommand(BlueToothDeviceConfig.DISCONNECT, null);
                                setResult(RESULT_OK);
                                finish();
                            }
                        }, 2000L);
                    } else if (businessType == 4) {
                        // For type 4 the spinner is shown again and the return request follows;
                        // its reply is handled in the RETURN_FLOWERPOT branch.
                        showDialog();
                        connect.returnFlowerpot(flowerpotData.getId(), pedestalData.getRelated().getId(), this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showDataErrorToast();
            }
        } else if (nrequestCode == MConnect.RETURN_FLOWERPOT) {
            try {
                dismissDialog();
                Result result = MGson.fromJson(returnString, Result.class);
                showShortToast(result.getInfo());
                if (result.getStatus() == 1) {
                    ViewTools.setVisible(this, R.id.status_img);
                    ViewTools.setStringToTextView(this, R.id.status_text, "归还成功");
                    ViewTools.setGone(this, R.id.post_btn);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendCommand(BlueToothDeviceConfig.DISCONNECT, null);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 2000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showDataErrorToast();
            }
        }
        super.success(nrequestCode, returnString);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 3 is handled here; if its first permission is granted, this starts the
        // search that initData skipped.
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
        // Pairs with the registration in initData, so the receiver stops getting device events
        // once the screen is gone.
        unregisterReceiver(receiver);
    }
}
