/*
 * Collects the inputs for a garden design order and carries it through picture upload, order
 * creation and payment. Style, type, area and price arrive in the launching intent, and the user
 * picks a delivery address and pictures from the camera or album, kept in the static selectList
 * that the grid shows and limited by FOLDER_MAX_SIZE. Buying uploads pictures one at a time: each
 * upload reply removes the head of selectList and triggers the next call, and the order is posted
 * once the chain ends. The order reply yields a trade number, which the pay dialog sends back with
 * the chosen pay type. The pay reply either finishes at once, hands a string to Alipay, or starts
 * WeChat Pay, whose outcome is read from a static flag in onResume.
 */
package com.selletec.shareflowers.activity.design;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.multiPhoto.AlbumActivity;
import com.selletec.shareflowers.adapter.GridviewPictureAdapter;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.dialog.PayDialog;
import com.selletec.shareflowers.pub.result.AddressListResult;
import com.selletec.shareflowers.pub.result.AddressResult;
import com.selletec.shareflowers.pub.result.GradenDesignOrederResult;
import com.selletec.shareflowers.pub.result.UploadResult;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.selletec.shareflowers.pub.util.PopWindowUtil;
import com.selletec.shareflowers.wxapi.WXPayEntryActivity;
import com.sellevia.kiralibrary.OpenCameraActivity;
import com.sellevia.kiralibrary.multiPhoto.utils.ImageItem;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.MJsonUtil;
import com.sellevia.kiralibrary.tools.PermissionUtil;
import com.sellevia.kiralibrary.tools.PictureUtil;
import com.sellevia.kiralibrary.tools.SystemTools;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.sellevia.kiralibrary.view.MGridView;
import com.sellevia.sharelibrary.pay.MALiPay;
import com.sellevia.sharelibrary.pay.MWeChatPay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 说明：花园设计下单界面
 */
public class GardenDesignOrderActivity extends MyActivityBase {

    /**
     * Order parameters read from the launching intent's extras in onCreateView and sent unchanged
     * by postGoods; a missing int extra reads as 0.
     */
    private int design_style;
    private int design_type;
    private int design_area;
    /**
     * Shown after a ￥ sign and passed to the order request as a string; a missing extra is null
     * and would show as "￥null".
     */
    private String design_money;
    private GridviewPictureAdapter adapter;
    /**
     * 已选择的图片列表
     */
    public static ArrayList<ImageItem> selectList = new ArrayList<ImageItem>();
    private MGridView gridView;
    private EditText etRemarks;
    /**
     * Server paths returned by successful uploads, in upload order; postGoods joins them with
     * commas, so an empty list sends an empty string.
     */
    private ArrayList<String> picture_images = new ArrayList<>();
    private String remarks;
    /**
     * Set once the address list reply holds at least one address; it decides whether tapping the
     * address opens the manager or the add screen.
     */
    private boolean isHasList;
    /**
     * Stays 0 until a default address or a returned address sets it, and buying is refused while
     * it is 0 or less.
     */
    private int addressId;
    private PayDialog payDialog;
    private MALiPay alipay = new MALiPay();
    /**
     * Filled from the order reply; the pay dialog's confirm button sends it with the chosen pay
     * type.
     */
    private String tradeNo;
    private MWeChatPay weChatPay;
    private PermissionUtil permissionUtil;
    private PopWindowUtil util;
    /**
     * 最多只能选择一张图片
     */
    public static final int FOLDER_MAX_SIZE = 1;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        // A new order starts without the pictures of an earlier one.
        selectList = new ArrayList<ImageItem>();
        setContentView(R.layout.activity_garden_design_order);
        setDarkStatusTextColor(true);
        //设置返回按钮
        setBackBtn();
        //标题
        ViewTools.setStringToTextView(this, R.id.title_text, "花园设计");
        //花园风格
        design_style = UsualTools.getIntentBundle(getActivity()).getInt("design_style");
        //花园类型
        design_type = UsualTools.getIntentBundle(getActivity()).getInt("design_type");
        //花园面积
        design_area = UsualTools.getIntentBundle(getActivity()).getInt("design_area");
        //花园价格
        design_money = UsualTools.getIntentBundle(getActivity()).getString("design_money");
        //布局实例化
        gridView = findViewById(R.id.gridview);
        //订单备注
        etRemarks = findViewById(R.id.mark_edit);
        //花园价格
        ViewTools.setStringToTextView(this,R.id.tvDesignFree,"￥" + design_money);
        //设置预览图片属性
        adapter = new GridviewPictureAdapter(getActivity(),selectList,fb);
        //设置Gradview适配器
        gridView.setAdapter(adapter);
        //更新适配器
        adapter.dataChange(selectList);
        //实例化权限请求工具类
        permissionUtil = new PermissionUtil(getActivity());
        //实例化popup窗口对象
        util = new PopWindowUtil(getActivity());
        //初始化操作
        util.initPopWindow(this);
        //设置拍照按钮事件
        util.setItemCameraClick(this);
        //设置Gradview的点击事件
        adapter.setMultiClickListener(new GridviewPictureAdapter.MultiClickListener() {
            @Override
            public void onItemClick(int position) {
                //判断是否是添加图片按钮
                if (selectList.get(position).getClickType() == 1) {
                    //判断是否获取读写权限
                    if (permissionUtil.isHasWriteExternalPermission()) {
                        //弹窗
                        util.showPopWindow(getWindow().getDecorView());
                    } else {
                        //获取读写权限
                        permissionUtil.requestWriteExternalPermisson();
                    }
                }
            }

            @Override
            public void onDelClick(int position) {
                //条目移除
                selectList.remove(position);
                //更新数据
                adapter.dataChange(selectList);
            }
        });
    }

    @Override
    public void initModule() {
        //初始化支付管理
        payDialog = new PayDialog(this);
    }

    /**
     * Requests the address list and registers the Alipay callbacks. A successful Alipay payment
     * returns RESULT_OK to the caller and closes the screen, while a failure only shows a toast
     * and keeps the screen open.
     */
    @Override
    public void initData() {
        //获取地址列表
        connect.getAddressList(this);
        //初始化支付宝支付
        alipay.initALiPay(this, new MALiPay.PayCallback() {
            //支付成功的回调
            @Override
            public void onPaySuccess() {
                //toast
                showShortToast("支付成功");
                //设置返回数据
                setResult(Activity.RESULT_OK);
                //关闭界面
                finish();
            }

            //支付失败的回调
            @Override
            public void onPayFail(String errorMsg) {
                //toast
                showShortToast("支付失败");
            }

            //等待支付回调
            @Override
            public void onPayWaiting() {
            }
        });
        //初始化微信支付
        weChatPay = new MWeChatPay(this, "YOUR_WECHAT_APP_ID");
        // The loading dialog shown here is dismissed by the ADDRESS_LIST branch of success.
        showDialog();
        //获取地址列表
        connect.getAddressList(this);
    }

    @Override
    public void setSpecialListener() {
        ViewTools.setViewClickListener(this,R.id.btnBuy,this);
        ViewTools.setViewClickListener(this,R.id.tvAdress,this);
        payDialog.setPostClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PAY branch of success dismisses this dialog and decides the next step from
                // the reply.
                showDialog();
                //信息提交
                connect.pay(payDialog.getPayType(), tradeNo, GardenDesignOrderActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBuy:
                // An address must be chosen before anything is uploaded or posted; addressId comes
                // from the default address or from the address screen's result.
                if (addressId <= 0){
                    showShortToast("请输入地址");
                    return;
                }
                UsualTools.showPrintMsg("GardenDesignOrderActivity  11    " + selectList.size() + "  ");
                for (ImageItem item : selectList) {
                    UsualTools.showPrintMsg("GardenDesignOrderActivity  22    " + item.getImageId() + "   " + item.getImagePath() + "   " + item.getImageUrl() + "   " + item.getDate());
                }
                // With pictures present, the order is posted only after the upload chain through
                // uploadPic and success has finished.
                if (selectList.size() > 0){
                    uploadPic();
                }else{
                    //提交信息
                    postGoods();
                }
                break;
            case R.id.item_popupwindows_camera:
                //判断是否获取了拍照权限
                if (permissionUtil.isHasCameraPermisson()){
                    //判断是否可选择图片
                    int count = 0;
                    // Counts only real pictures and skips the add entry. With FOLDER_MAX_SIZE at
                    // 1, a single chosen picture is enough to refuse the camera.
                    for (ImageItem item : selectList) {
                        if (item.getClickType() != 1){
                            ++count;
                        }
                    }
                    if (count >= FOLDER_MAX_SIZE){
                        showShortToast("最多只能选择" + FOLDER_MAX_SIZE + "张配图");
                    }else{
                        //移除加号图片
                        for (ImageItem item : selectList) {
                            // Only the first add entry is removed. The break ends the loop right
                            // after the removal, because continuing a for-each over a list it has
                            // just changed may throw ConcurrentModificationException.
                            if (item.getClickType() == 1){
                                selectList.remove(item);
                                break;
                            }
                        }
                        //标记为添加图片
                        SystemTools.TAKE_PICTURE = true;
                        //打开相机
                        UsualTools.jumpActivityForResult(getActivity(), OpenCameraActivity.class,1001);
                        //隐藏弹窗
                        util.hidePopWindow();
                    }
                }else{
                    //请求拍照权限
                    permissionUtil.requestCameraPermisson();
                }
                break;
            // Here the limit is not counted locally but passed to the album screen as maxSize; the
            // add entry is taken out before that screen opens.
            case R.id.item_popupwindows_Photo:
                //移除加号
                for (ImageItem item : selectList) {
                    if (item.getClickType() == 1){
                        selectList.remove(item);
                        break;
                    }
                }
                //创建携带值的对象
                Bundle bundle = new Bundle();
                //进入图片选择界面,多选
                bundle.putInt("album_flag", 1);
                //最大选择数量
                bundle.putInt("maxSize", FOLDER_MAX_SIZE);
                //跳转到AlbumActivity
                UsualTools.jumpActivityForResult(getActivity(), AlbumActivity.class, bundle, ActivityEntrance.ALBUM_CODE);
                //隐藏弹窗
                util.hidePopWindow();
                break;
            case R.id.tvAdress:
                // isHasList is set by the address list reply, so a tap made before that reply
                // arrives opens the add-address screen.
                if (isHasList){
                    //跳转到地址管理界面
                    entrance.toAddressManagerActivity();
                }else{
                    //跳转到添加地址界面
                    entrance.toAddAddressActivity(null);
                }
                break;
        }
        super.onClick(v);
    }

    @Override
    public void success(int tag, String result) {
        // Dispatches each network reply by its tag; every branch first dismisses the loading
        // dialog shown before its request.
        switch (tag){
            //地址列表
            case MConnect.ADDRESS_LIST:
                //隐藏加载框
                dismissDialog();
                //解析地址详情
                try {
                    AddressListResult dataListResult = MGson.fromJson(result, AddressListResult.class);
                    if (dataListResult.getStatus() == 1) {
                        List<AddressResult> list = dataListResult.getData();
                        if (list.size() > 0){
                            isHasList = true;
                            for (AddressResult addressResult : list) {
                                // Each address flagged as default overwrites the shown text and
                                // addressId, so with several the last one wins; with none,
                                // addressId keeps its earlier value.
                                if (addressResult.getIs_default() == 1){
                                    ViewTools.setStringToTextView(this,R.id.tvAdress,addressResult.getMerge_address());
                                    addressId = addressResult.getId();
                                }
                            }
                        }
                    }
                    UsualTools.showPrintMsg("GardenDesignOrderActivity  11   addressId= " + addressId + "  ");
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            //图片上传
            case MConnect.UPLOAD_PIC:
                //隐藏加载框
                dismissDialog();
                //解析上传结果
                try {
                    //Json数据转化成实体
                    UploadResult parseResult = MGson.fromJson(result, UploadResult.class);
                    UsualTools.showPrintMsg("GardenDesignOrderActivity  11   parseResult= " + parseResult + "  result  =" + result);
                    //上传成功
                    if (parseResult.getStatus() == 1) {
                        //上传结果路径
                        String path = parseResult.getData().getPath();
                        //添加图片路径到预览表中
                        picture_images.add(path);
                        //移除图片
                        if (selectList.size() != 0) {
                            // The picture just uploaded is always at index 0, because uploadPic
                            // sends that entry; removing it moves the next picture to the front.
                            selectList.remove(0);
                        }
                        // Example: with two entries, the first is uploaded and removed, leaving
                        // one; the next uploadPic call sees size 1 and posts the order without
                        // uploading it.
                        if (selectList.size() != 0) {
                            //继续上传
                            uploadPic();
                        } else {
                            //提交信息
                            postGoods();
                        }
                    } else {
                        // A failed upload stops the chain: selectList keeps the entry and no order
                        // is posted.
                        showError(result);
                    }
                } catch (Exception e) {
                    UsualTools.showPrintMsg("GardenDesignOrderActivity  11   parseResult=Exception " + e.getMessage());
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            //支付
            case MConnect.PAY:
                //隐藏进度框
                dismissDialog();
                //解析信息
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int resultInt = MJsonUtil.getInt(jsonObject,"status");
                    //操作成功
                    if (resultInt == 1){
                        JSONObject jsonObjectSub;
                        // Type 0 needs no third-party step, so the server's success is final. Type
                        // 1 passes the data string to Alipay, whose callback from initData closes
                        // the screen. Type 2 reads the WeChat fields from the data object. Any
                        // other value does nothing.
                        switch (payDialog.getPayType()) {
                            case 0:
                                showShortToast("支付成功");
                                //设置返回数据
                                setResult(Activity.RESULT_OK);
                                //关闭界面
                                finish();
                                break;
                            //支付宝支付
                            case 1:
                                //获取请求对象
                                String alipayResult = MJsonUtil.getString(jsonObject,"data");
                                //支付宝支付
                                alipay.pay(alipayResult);
                                break;
                            case 2:
                                // getJSONObject throws when data is missing or not an object,
                                // which falls into the catch below and shows the data error toast.
                                jsonObjectSub = jsonObject.getJSONObject("data");
                                //获得最后调起微信支付的签名
                                String appId = MJsonUtil.getString(jsonObjectSub, "appid");
                                String mch_id = MJsonUtil.getString(jsonObjectSub, "partnerid");
                                String prepay_id = MJsonUtil.getString(jsonObjectSub, "prepayid");
                                String packageValue = MJsonUtil.getString(jsonObjectSub, "package");
                                String nonce_str = MJsonUtil.getString(jsonObjectSub, "noncestr");
                                String timeStamp = MJsonUtil.getString(jsonObjectSub, "timestamp");
                                String sign = MJsonUtil.getString(jsonObjectSub, "sign");
                                //微信支付
                                weChatPay.pay(appId, mch_id, prepay_id, nonce_str, timeStamp, packageValue, sign);
                                break;
                        }
                    } else {
                        showShortToast(MJsonUtil.getString(jsonObject, "info"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            //花园设计订单详情
            case MConnect.GARDEN_DESIGN_DETAIL:
                dismissDialog();
                UsualTools.showPrintMsg("GardenDesignOrderActivity  11   GARDEN_DESIGN_DETAIL  " + result);
                //获取花园确认详情
                try {
                    GradenDesignOrederResult gradenDesignOrederResult = MGson.fromJson(result, GradenDesignOrederResult.class);
                    if (gradenDesignOrederResult.getStatus() == 1){
                        GradenDesignOrederResult.DataBean data = gradenDesignOrederResult.getData();
                        if (data != null){
                            //设置流水号
                            tradeNo = data.getTrade_no();
                            // An empty trade number opens no pay dialog and shows no message, so
                            // the user stays on the order screen.
                            if (!TextUtils.isEmpty(tradeNo)){
                                //设置价格
                                payDialog.setPrice(data.getTotal_amount());
                                //显示对话框
                                payDialog.show();
                            }
                        }
                    }else{
                        showShortToast(gradenDesignOrederResult.getInfo());
                    }
                } catch (Exception e) {
                    // Parse errors in this branch are only logged, with no toast.
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * WeChat Pay reports back through the static WXPayEntryActivity.isPaySuccess flag. It is
     * checked whenever this screen returns to the foreground and cleared after use, so the same
     * payment is not read again.
     */
    @Override
    protected void onResume() {
        //判断微信支付是否成功了
        if (WXPayEntryActivity.isPaySuccess) {
            setResult(Activity.RESULT_OK);
            finish();
            WXPayEntryActivity.isPaySuccess = false;
        }
        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is switched on first and the request code second, so the same request
        // code is handled differently for success and for cancel.
        switch (resultCode) {
            //返回的数据不为空的情况
            case Activity.RESULT_OK:
                switch (requestCode){
                    //返回设置地址
                    case ActivityEntrance.ADDRESS_CODE:
                        // The chosen address arrives as a Serializable extra named addressData and
                        // replaces both the shown address and addressId.
                        AddressResult addressResult = (AddressResult) data.getSerializableExtra("addressData");
                        if (addressResult != null){
                            ViewTools.setStringToTextView(this,R.id.tvAdress,addressResult.getMerge_address());
                            addressId = addressResult.getId();
                            UsualTools.showPrintMsg("GardenDesignOrderActivity  22   addressId= " + addressId  + "  ");
                        }
                        break;
                    //照相界面
                    case 1001:
                        // The new entry takes its path from the static SystemTools.PICTURE_PATH,
                        // not from the result intent.
                        ImageItem imageItem = new ImageItem();
                        imageItem.setImagePath(SystemTools.PICTURE_PATH);
                        selectList.add(imageItem);
                        adapter.dataChange(selectList);
                        break;
                    //相片界面
                    case ActivityEntrance.ALBUM_CODE:
                        //判断是否有相册选取到图片
                        boolean isFlag = data.getIntExtra("album_flag", 0) == 1;
                        // Only a result marked with album_flag 1 redraws the grid; selectList
                        // itself is not changed in this branch.
                        if (isFlag) {
                            adapter.dataChange(selectList);
                        }
                        break;
                }
                break;
            default:
                // Cancelled camera and album results still redraw the grid, because the add entry
                // was taken out of selectList before either screen opened.
                switch (requestCode) {
                    //请求码从拍照那传过来,调用拍照时未产生图片
                    case 1001:
                    case ActivityEntrance.ALBUM_CODE:
                        adapter.dataChange(selectList);
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    //先去上传图片
    private void uploadPic(){
        if (selectList.size() > 1) {
            UsualTools.showPrintMsg("GardenDesignOrderActivity  22   selectList.size()= " + selectList.size());

            // The path returned by decodeBitmap replaces the entry's path before the File is
            // built, so the upload sends the compressed picture, or the original one when
            // compression throws.
            selectList.get(0).setImagePath(decodeBitmap(selectList.get(0).getImagePath()));
            File picture = new File(selectList.get(0).getImagePath());
            showDialog();
            connect.uploadPic(picture,this);
        } else {
            postGoods();
            UsualTools.showPrintMsg("GardenDesignOrderActivity  22   postGoods= " + selectList.size());

        }
    }

    //提交订单信息
    private void postGoods(){
        // Remarks are read when the order is posted, so edits made while pictures upload are
        // included.
        remarks = etRemarks.getText().toString().trim();
        showDialog();
        // The third argument is always 0. The pictures go as one comma-joined string: for example,
        // paths a and b become "a,b".
        connect.postDesgin(addressId, remarks, 0, design_type, design_style, design_area, design_money,
                TextUtils.join(",", picture_images), this);
    }

    /**
     * 压缩原图
     *
     * @param path 原图地址
     */
    private String decodeBitmap(String path) {
        // Returns the path PictureUtil gives back for the constant 500000L; uploadPic stores it on
        // the entry before building the upload file.
        try {
            //调用图片压缩方法
            return PictureUtil.decodeBitmap(this, 500000L, path);
        } catch (Exception e) {
            e.printStackTrace();
            // If compression throws, the original picture is uploaded as it is.
            return path;
        }
    }

}
