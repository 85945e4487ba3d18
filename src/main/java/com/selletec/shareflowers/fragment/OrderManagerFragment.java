/*
 * Shows a paged, pull-to-refresh list of orders for one business type, read from the hosting
 * activity's intent, and lets the user act on each order. Network calls go through connect with
 * this fragment as the callback, and success routes each reply by its request code. List replies
 * append to the shared list and redraw the adapter, order operations reload from page 1, and pay
 * replies hand off to Alipay or WeChat or report success directly. The page counter and the list
 * are shared by onRefresh, onLoadmore and getList, so a refresh must reset both before it sends a
 * request. Adapter buttons arrive through onOperateClick, and row taps open the order detail
 * screen.
 */
package com.selletec.shareflowers.fragment;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.OrderManagerAdapter;
import com.selletec.shareflowers.pub.base.MyFragmentBase;
import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.dialog.PayDialog;
import com.selletec.shareflowers.pub.result.OrderListResult;
import com.selletec.shareflowers.pub.result.Result;
import com.selletec.shareflowers.pub.util.SPUtils;
import com.selletec.shareflowers.wxapi.WXPayEntryActivity;
import com.sellevia.kiralibrary.style.Mdialog;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.MJsonUtil;
import com.sellevia.kiralibrary.tools.PermissionUtil;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.sellevia.sharelibrary.pay.MALiPay;
import com.sellevia.sharelibrary.pay.MWeChatPay;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @Description: 我的订单
 */

public class OrderManagerFragment extends MyFragmentBase implements OnRefreshLoadmoreListener, OrderManagerAdapter.OrderOperateListener, AdapterView.OnItemClickListener {

    private SmartRefreshLayout smartRefreshLayout;
    private ListView listView;
    private OrderManagerAdapter adapter;
    /**
     * Backing data for the adapter. List replies append to it, and onRefresh swaps in a new empty
     * instance and hands that to the adapter, so code holding a reference must read the field
     * again after a refresh.
     */
    private ArrayList<OrderListResult.DataBeanX.DataBean> list = new ArrayList<>();
    private PermissionUtil permissionUtil;
    //    订单状态
    private int action = -1;
    /**
     * Read once in onCreateView. Values 1 to 4 choose which list request getList sends, and the
     * same value is passed to the adapter and to the detail screen.
     */
    private int businessType;
    /**
     * Page number sent with each list request, starting at 1. onLoadmore increments it and
     * onRefresh resets it to 1.
     */
    private int page = 1;
    private PayDialog payDialog;
    /**
     * Trade number of the order whose pay button was pressed last. It is kept from the moment
     * payDialog is shown until its confirm click, which sends it with the chosen pay type.
     */
    private String trade_no;

    //    支付宝
    private MALiPay alipay = new MALiPay();
    //    微信
    private MWeChatPay weChatPay;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Read before the adapter is built because the adapter takes it. Without the key,
        // Bundle.getInt returns 0, which matches no case in getList.
        businessType = UsualTools.getIntentBundle(getActivity()).getInt("businessType");
        View view = inflater.inflate(R.layout.fragment_listview, null);
        ViewTools.setBackgroundColor(view, R.id.fragemnt_layout, getResources().getColor(R.color.theme_greyeeeeee));
        listView = view.findViewById(R.id.listview);

        adapter = new OrderManagerAdapter(getContext(), list, fb, businessType);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        smartRefreshLayout = view.findViewById(R.id.smart_layout);
        smartRefreshLayout.setEnableLoadmore(true);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        permissionUtil = new PermissionUtil(getActivity());
        adapter.setOrderOperateListener(this);
        payDialog = new PayDialog(getActivity());
        // Confirming the dialog sends the pay request for trade_no. The reply arrives in success
        // under MConnect.PAY, where this same dialog's pay type decides how it is handled.
        payDialog.setPostClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
                connect.pay(payDialog.getPayType(), trade_no, OrderManagerFragment.this);
            }
        });
//        初始化支付宝
        alipay.initALiPay(getActivity(), new MALiPay.PayCallback() {
            @Override
            public void onPaySuccess() {
                showShortToast("支付成功");
                onRefresh(smartRefreshLayout);
            }

            @Override
            public void onPayFail(String msg) {
                showShortToast("支付失败");
            }

            @Override
            public void onPayWaiting() {

            }
        });
        //    初始化微信
        weChatPay = new MWeChatPay(getContext(), "YOUR_WECHAT_APP_ID");
        // The first load runs as soon as the view is built and uses whatever action is set at that
        // point, so setAction must be called before onCreateView to filter this first page.
        getList();
        return view;
    }

    @Override
    public void onResume() {
        // WeChat payment finishes outside this fragment, so its result is read from the static
        // flag on resume. Clearing the flag after the reload stops one success from reloading
        // again on later resumes.
        if (WXPayEntryActivity.isPaySuccess) {
            onRefresh(smartRefreshLayout);
            WXPayEntryActivity.isPaySuccess = false;
        }
        super.onResume();
    }

    //  设置状态
    public void setAction(int action) {
        // Only stores the value. It takes effect on the next getList call, so a change after the
        // first load shows only after a refresh or load-more.
        this.action = action;

    }

    private void getList() {
        // The loading dialog is dismissed in success by the matching list case. For example,
        // businessType 2 with page 3 calls getSellOrderList(action, 3, this), and the reply is
        // handled under MConnect.SELL_ORDER_LIST.
        showDialog();
        switch (businessType) {
            case 1:
//                求购
                connect.getBuyOrderList(action, page, this);
                break;
            case 2:
//                代销
                connect.getSellOrderList(action, page, this);
                break;
            case 3:
//                服务
                connect.getServiceOrderList(action, page, this);
                break;
            case 4:
//                解锁
                connect.getUnlockOrderList(action, page, this);
                break;
        }
    }

    @Override
    public void onOperateClick(int type, final OrderListResult.DataBeanX.DataBean dataBean) {
        switch (type) {
            case 0:
//                取消订单
                showDialog();
                connect.cancelOrder(dataBean.getTrade_no(), this);
                break;
            case 1:
//                支付
                trade_no = dataBean.getTrade_no();
                payDialog.setPrice(dataBean.getTotal_amount());
                payDialog.show();
                break;
            case 2:
//           联系客服
                if (permissionUtil.isHasPhonePermission()) {
                    tel();
                } else {
                    permissionUtil.requestPhonePermisson();
                }
                break;
            case 3:
//          签收
                Mdialog.showBooleanDialog(getActivity(), "你确认要签收吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showDialog();
                        connect.signOrder(dataBean.getTrade_no(), OrderManagerFragment.this);


                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case 4:
//            发货
                Mdialog.showBooleanDialog(getActivity(), "你确认要发货吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showDialog();
                        connect.sendOut(dataBean.getTrade_no(), OrderManagerFragment.this);

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;

        }
    }

    private void tel() {
        Mdialog.showBooleanDialog(getActivity(), "你确认要拨打客服电话吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The number is read from shared preferences under
                // AppConstant.TAG_SERVICE_TELEPHONE, so it is whatever value was last saved there.
                UsualTools.telNumber(getContext(), SPUtils.getInstance().getString(AppConstant.TAG_SERVICE_TELEPHONE));
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void success(int what, String result) {
        switch (what) {
            // Request codes: PAY is pay. The four order list requests share one handling path.
            // CANCEL_ORDER, SIGN_ORDER and SEND_OUT are order operations, and each reloads the list
            // from page 1 when its status is 1.
            case MConnect.PAY:
//                支付
                dismissDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    // The pay type is read again from payDialog, so it reflects the choice at
                    // confirm time. Type 0 needs no external step and reloads at once. Types 1 and
                    // 2 only start the external payment, whose outcome comes through the Alipay
                    // callback or through the WeChat flag checked in onResume.
                    if (MJsonUtil.getInt(object, "status") == 1) {
                        switch (payDialog.getPayType()) {
                            case 0:
                                showShortToast("支付成功");
                                onRefresh(smartRefreshLayout);
                                break;
                            case 1:
//                                支付宝
                                String data = MJsonUtil.getString(object, "data");
                                alipay.pay(data);

                                break;
                            case 2:
//                                微信
                                JSONObject jsonObject = object.getJSONObject("data");
                                String appId = MJsonUtil.getString(jsonObject, "appid");
                                String partnerId = MJsonUtil.getString(jsonObject, "partnerid");
                                String prepayId = MJsonUtil.getString(jsonObject, "prepayid");
                                String packageValue = MJsonUtil.getString(jsonObject, "package");
                                String nonceStr = MJsonUtil.getString(jsonObject, "noncestr");
                                String timeStamp = MJsonUtil.getString(jsonObject, "timestamp");
                                String sign = MJsonUtil.getString(jsonObject, "sign");
                                weChatPay.pay(appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign);

                                break;
                            default:
                        }

                    } else {
                        // Any other status shows the server's info text and does not reload.
                        showShortToast(MJsonUtil.getString(object, "info"));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed JSON, or a data field that is not an object for WeChat, ends here
                    // with the generic data error toast.
                    showDataErrorToast();
                }
                break;
            case MConnect.SERVICE_ORDER_LIST:
//                订单列表
                dismissDialog();
                // Both finish calls run before parsing, so the refresh header or load footer stops
                // even when the reply fails to parse or has a status other than 1.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                try {
                    OrderListResult orderListResult = MGson.fromJson(result, OrderListResult.class);
                    if (orderListResult.getStatus() == 1) {
                        // Appends rather than replaces. A refresh empties the list first, so page
                        // 1 starts clean and later pages add on. A status other than 1 leaves the
                        // list unchanged and shows no message.
                        list.addAll(orderListResult.getData().getData());
                        adapter.dataChange(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.UNLOCK_ORDER_LIST:
//                订单列表
                dismissDialog();
                // Same handling as the service list reply: stop both indicators, then append on
                // status 1.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                try {
                    OrderListResult orderListResult = MGson.fromJson(result, OrderListResult.class);
                    if (orderListResult.getStatus() == 1) {
                        list.addAll(orderListResult.getData().getData());
                        adapter.dataChange(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.BUY_ORDER_LIST:
//                订单列表
                dismissDialog();
                // Same handling as the other list replies, except that a parse failure is logged
                // through UsualTools instead of printStackTrace.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                try {
                    OrderListResult orderListResult = MGson.fromJson(result, OrderListResult.class);
                    if (orderListResult.getStatus() == 1) {
                        list.addAll(orderListResult.getData().getData());
                        adapter.dataChange(list);
                    }
                } catch (Exception e) {
                    UsualTools.showPrintMsg(UsualTools.getStackTraceInfo(e));
                    showDataErrorToast();
                }
                break;
            case MConnect.SELL_ORDER_LIST:
//                订单列表
                dismissDialog();
                // Same handling as the buy list reply.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                try {
                    OrderListResult orderListResult = MGson.fromJson(result, OrderListResult.class);
                    if (orderListResult.getStatus() == 1) {
                        list.addAll(orderListResult.getData().getData());
                        adapter.dataChange(list);
                    }
                } catch (Exception e) {
                    UsualTools.showPrintMsg(UsualTools.getStackTraceInfo(e));
                    showDataErrorToast();
                }
                break;
            case MConnect.CANCEL_ORDER:
//                订单操作结果
                dismissDialog();
                try {
                    Result r = MGson.fromJson(result, Result.class);
                    // The info text is shown whatever the status. Only status 1 reloads from page
                    // 1, so the changed order appears in its new state.
                    showShortToast(r.getInfo());
                    if (r.getStatus() == 1) {
                        onRefresh(smartRefreshLayout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.SIGN_ORDER:
//                订单操作结果
                dismissDialog();
                try {
                    Result r = MGson.fromJson(result, Result.class);
                    // Same rule as cancel: show the info text, and reload only on status 1.
                    showShortToast(r.getInfo());
                    if (r.getStatus() == 1) {
                        onRefresh(smartRefreshLayout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.SEND_OUT:
//                订单操作结果
                dismissDialog();
                try {
                    Result r = MGson.fromJson(result, Result.class);
                    // Same rule as cancel and sign.
                    showShortToast(r.getInfo());
                    if (r.getStatus() == 1) {
                        onRefresh(smartRefreshLayout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }


        // Base handling runs after every case, including request codes this switch does not match.
        super.success(what, result);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Requests the next page; success appends its items to the current list.
        page++;
        getList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        // A new list is created and given to the adapter before the request, so the screen clears
        // at once. The reply then appends page 1 to it.
        list = new ArrayList<>();
        adapter.dataChange(list);
        getList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 4 is handled here. Granting it opens the call confirmation, and
        // denying it shows a toast asking to enable the permission. Other codes pass straight to
        // the base class.
        if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                tel();
            } else {
                showShortToast("请打开电话权限");
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes list directly. Rows with no trade number are ignored; otherwise the
        // detail screen opens with the trade number and businessType.
        OrderListResult.DataBeanX.DataBean dataBean = list.get(position);
        if (dataBean != null && !TextUtils.isEmpty(dataBean.getTrade_no())) {
            UsualTools.showPrintMsg("AYIT   ===>   " + position + "  " + id + "    " + dataBean.getTrade_no());
            entrance.toOrderDetailContentActivity(dataBean.getTrade_no(), businessType);
        }

    }
}
