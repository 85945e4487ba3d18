package com.selletec.shareflowers.pub.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selletec.shareflowers.activity.CommentActivity;
import com.selletec.shareflowers.activity.MainActivity;
import com.selletec.shareflowers.activity.MapActivity;
import com.selletec.shareflowers.activity.RegionSelectActivity;
import com.selletec.shareflowers.activity.UnlockActivity;
import com.selletec.shareflowers.activity.WebviewActivity;
import com.selletec.shareflowers.activity.ZxingActivity;
import com.selletec.shareflowers.activity.design.GardenDesignActivity;
import com.selletec.shareflowers.activity.design.GardenDesignDetailActivity;
import com.selletec.shareflowers.activity.design.GardenDesignOrderActivity;
import com.selletec.shareflowers.activity.design.MyPicActivity;
import com.selletec.shareflowers.activity.doorService.DoorServiceCommitActivity;
import com.selletec.shareflowers.activity.doorService.DoorServiceDetailActivity;
import com.selletec.shareflowers.activity.login.LoginActivity;
import com.selletec.shareflowers.activity.login.MessageCodeActivity;
import com.selletec.shareflowers.activity.login.OtherLoginActivity;
import com.selletec.shareflowers.activity.my.BackupActivity;
import com.selletec.shareflowers.activity.my.BalanceRecordActivity;
import com.selletec.shareflowers.activity.my.FeedbackActivity;
import com.selletec.shareflowers.activity.my.IdentityAuthenticationActivity;
import com.selletec.shareflowers.activity.my.MyMessageActivity;
import com.selletec.shareflowers.activity.my.MyWalletActivity;
import com.selletec.shareflowers.activity.my.PersonImfActivity;
import com.selletec.shareflowers.activity.my.RechargeActivity;
import com.selletec.shareflowers.activity.my.SettingActivity;
import com.selletec.shareflowers.activity.my.ShareActivity;
import com.selletec.shareflowers.activity.my.TocashActivity;
import com.selletec.shareflowers.activity.my.UserGuideActivity;
import com.selletec.shareflowers.activity.my.address.AddAddressActivity;
import com.selletec.shareflowers.activity.my.address.AddressManagerActivity;
import com.selletec.shareflowers.activity.order.CreateOrderActivity;
import com.selletec.shareflowers.activity.order.OrderDetailActivity;
import com.selletec.shareflowers.activity.order.OrderDetailContentActivity;
import com.selletec.shareflowers.activity.order.OrderManagerActivity;
import com.selletec.shareflowers.activity.order.OrderManagerActivity2;
import com.selletec.shareflowers.activity.order.UnlockOrderDetailActivity;
import com.selletec.shareflowers.activity.plant.MyPlantActivity;
import com.selletec.shareflowers.activity.plant.MyPlantDetailActivity;
import com.selletec.shareflowers.activity.plant.PlantDetailActivity;
import com.selletec.shareflowers.activity.plant.PlantSearchActivity;
import com.selletec.shareflowers.activity.plant.PlantsInShelfActivity;
import com.selletec.shareflowers.activity.plant.SeasonActivity;
import com.selletec.shareflowers.activity.post.BindShelfActivity;
import com.selletec.shareflowers.activity.post.PlantReselectActivity;
import com.selletec.shareflowers.activity.post.PostActivity1;
import com.selletec.shareflowers.activity.post.PostActivity2;
import com.selletec.shareflowers.activity.shop.GoodsDetailActivity;
import com.selletec.shareflowers.activity.shop.GoodsSearchActivity;
import com.selletec.shareflowers.pub.entity.FlowerBean;
import com.selletec.shareflowers.pub.entity.FlowerpotBean;
import com.selletec.shareflowers.pub.result.AddressResult;
import com.selletec.shareflowers.pub.result.CreateScanResult;
import com.selletec.shareflowers.pub.result.GoodsDetailResult;
import com.selletec.shareflowers.pub.result.PedestalImfResult;
import com.sellevia.kiralibrary.tools.UsualTools;

public class ActivityEntrance {

    /**
     * Every launch, including the manual Intent, starts from this context.
     */
    private Context context;

    public ActivityEntrance(Context context) {
        this.context = context;
    }

    /**
     * Request codes passed to jumpActivityForResult. They are distinct values from 1 to 15. Codes
     * are reused across related screens. For example, ADDRESS_CODE serves AddAddress,
     * AddressManager and RegionSelect. ORDER_CODE serves CreateOrder and OrderDetail. UNLOCK_CODE
     * serves UnlockOrderDetail and Unlock.
     */
    public static final int ADDRESS_CODE = 1;
    public static final int LOGIN_CODE = 2;
    public static final int ORDER_CODE = 3;
    public static final int SETTING_CODE = 4;
    public static final int WALLET_CODE = 5;
    public static final int MY_PLANT_CODE = 6;
    public static final int SELECT_PLANT_CODE = 7;
    public static final int ALBUM_CODE = 8;
    public static final int POST_CODE = 9;
    public static final int SCAN_CODE = 10;
    public static final int UNLOCK_CODE = 11;
    public static final int ACCOUNT_CODE = 12;
    public static final int PLANT_OPERATE_CODE = 13;
    public static final int GOODS_CODE = 14;
    public static final int LOGIN_WECHAT = 15;

    /**
     * The category goes under "title" and the type under "season". The screen is not waited on for
     * a result.
     */
    public void toSeasonActivity(String category, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("title", category);
        bundle.putInt("season", type);
        UsualTools.jumpActivity(context, SeasonActivity.class, bundle);
    }

    /**
     * Keep these keys as they are, because the detail screen reads them.
     */
    public void toPlantDetailActivity(int sourceType, int id, FlowerpotBean flowerpotBean, String mac) {
        // The Serializable beans are stored whole in the Bundle, and a null flowerpot or mac is
        // stored as null.
        Bundle bundle = new Bundle();
        bundle.putInt("sourceType", sourceType);
        bundle.putInt("id", id);
        bundle.putSerializable("flowerpot", flowerpotBean);
        bundle.putString("mac", mac);
        UsualTools.jumpActivity(context, PlantDetailActivity.class, bundle);
    }

    /**
     * These argument-free launches pass no extras and expect no result.
     */
    public void toMapActivity() {
        UsualTools.jumpActivity(context, MapActivity.class);
    }

    public void toMainActivity() {
        UsualTools.jumpActivity(context, MainActivity.class);
    }

    /**
     * The comment screen receives only the item id under "id".
     */
    public void toCommentActivity(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        UsualTools.jumpActivity(context, CommentActivity.class, bundle);
    }

    /**
     * The parameters are renamed on the way in: id becomes "rackid", num becomes "numStr" and
     * content becomes "location".
     */
    public void toPlansInShelfActivity(int id, String num, String content) {
        Bundle bundle = new Bundle();
        bundle.putInt("rackid", id);
        bundle.putString("numStr", num);
        bundle.putString("location", content);
        UsualTools.jumpActivity(context, PlantsInShelfActivity.class, bundle);
    }

    /**
     * Returns under LOGIN_CODE. That is the same code as toMessageCodeActivity, so both login
     * steps report through one result branch.
     */
    public void toLoginActivity(String openid) {
        Bundle bundle = new Bundle();
        bundle.putString("openid", openid);
        UsualTools.jumpActivityForResult(context, LoginActivity.class, bundle, LOGIN_CODE);
    }

    /**
     * Both the phone number and the openid are forwarded. openid goes under the same "openid" key
     * that toLoginActivity uses.
     */
    public void toMessageCodeActivity(String phone, String openid) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("openid", openid);
        UsualTools.jumpActivityForResult(context, MessageCodeActivity.class, bundle, LOGIN_CODE);
    }

    public void toOtherLoginActivity() {
        // Uses LOGIN_WECHAT rather than LOGIN_CODE, so its result is handled apart from the
        // phone-based login screens.
        UsualTools.jumpActivityForResult(context, OtherLoginActivity.class, LOGIN_WECHAT);
    }

    public void toMyWalletActivity() {
        UsualTools.jumpActivity(context, MyWalletActivity.class);
    }

    /**
     * Recharge and withdrawal both return under WALLET_CODE. The wallet screen itself is opened
     * without waiting for a result.
     */
    public void toRechargeActivity() {
        UsualTools.jumpActivityForResult(context, RechargeActivity.class, WALLET_CODE);
    }

    public void toTocashActivity() {
        UsualTools.jumpActivityForResult(context, TocashActivity.class, WALLET_CODE);
    }

    public void toBalanceRecordActivity() {
        UsualTools.jumpActivity(context, BalanceRecordActivity.class);
    }

    public void toMyMessageActivity() {
        UsualTools.jumpActivity(context, MyMessageActivity.class);
    }

    public void toBackupActivity() {
        UsualTools.jumpActivity(context, BackupActivity.class);
    }

    public void toOrderManagerActivity() {

        // Opens the order list with no extras. toOrderManagerActivity2 instead targets a different
        // screen filtered by "businessType".
        UsualTools.jumpActivity(context, OrderManagerActivity.class);
    }

    public void toOrderManagerActivity2(int orderType) {
        Bundle bundle = new Bundle();
        // The orderType parameter is stored under the key "businessType". Several other launches
        // use the same key, including Zxing, BindShelf, Unlock and OrderDetailContent.
        bundle.putInt("businessType", orderType);
        UsualTools.jumpActivity(context, OrderManagerActivity2.class, bundle);
    }

    public void toGoodsDetailActivity(int goodId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", goodId);
        // Waits for a result under GOODS_CODE.
        UsualTools.jumpActivityForResult(context, GoodsDetailActivity.class, bundle, GOODS_CODE);
    }

    public void toCreateOrderActivity(GoodsDetailResult.DataBean data, String style, String type, int amount) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        // The parameter named type is stored as "selectSkuValue" and amount as "piece". The whole
        // product DataBean travels under "data".
        bundle.putString("style", style);
        bundle.putString("selectSkuValue", type);
        bundle.putInt("piece", amount);
        // Shares ORDER_CODE with toOrderDetailActivity, so a finished order and a viewed order
        // come back through the same branch.
        UsualTools.jumpActivityForResult(context, CreateOrderActivity.class, bundle, ORDER_CODE);
    }

    public void toAddAddressActivity(AddressResult result) {
        Bundle bundle = new Bundle();
        // The existing address result, which may be null, goes under "entity".
        bundle.putSerializable("entity", result);
        UsualTools.jumpActivityForResult(context, AddAddressActivity.class, bundle, ADDRESS_CODE);
    }

    public void toAddressManagerActivity() {
        UsualTools.jumpActivityForResult(context, AddressManagerActivity.class, ADDRESS_CODE);
    }

    public void toRegionSelectActivity(int type) {
        Bundle bundle = new Bundle();
        // This key is written "business_type" with an underscore. It is not the "businessType"
        // used by the other launches, and the two spellings are different Bundle keys.
        bundle.putInt("business_type", type);
        UsualTools.jumpActivityForResult(context, RegionSelectActivity.class, bundle, ADDRESS_CODE);
    }

    public void toPersonImfActivity() {
        // Profile editing and identity authentication both return under ACCOUNT_CODE.
        UsualTools.jumpActivityForResult(context, PersonImfActivity.class, ACCOUNT_CODE);
    }

    public void toIdentityAuthenticationActivity(int status) {
        Bundle bundle = new Bundle();
        // The current status is passed under "authentication_status" so the screen can show the
        // matching state.
        bundle.putInt("authentication_status", status);
        UsualTools.jumpActivityForResult(context, IdentityAuthenticationActivity.class, bundle, ACCOUNT_CODE);
    }

    public void toDoorServiceDetailActivity(int serviceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", serviceId);
        // This is a plain launch of the detail screen. The variant below also closes the calling
        // Activity.
        UsualTools.jumpActivity(context, DoorServiceDetailActivity.class, bundle);
    }

    /**
     * Unlike the other methods, this one builds the Intent directly. FLAG_ACTIVITY_NEW_TASK lets
     * it start even when context is not an Activity. The given activity is then finished, so
     * pressing back does not return to it.
     */
    public void toDoorServiceDetailWithGardenActivity(Activity activity, int id, String type) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        // The Intent is built from the stored context, not from the activity parameter. The
        // activity argument is used only to be finished.
        Intent intent = new Intent(context, DoorServiceDetailActivity.class);
        // setFlags replaces any existing flags rather than adding to them, so
        // FLAG_ACTIVITY_NEW_TASK is the only flag set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // finish() runs after startActivity has been issued, so the new screen is already
        // requested when the caller closes.
        activity.finish();
    }

    public void toDoorServiceCommitActivity(int id, String price) {
        Bundle bundle = new Bundle();
        // The id goes under "service_id", unlike the "id" key used by the detail screen, and the
        // price is passed as a string.
        bundle.putInt("service_id", id);
        bundle.putString("price", price);
        UsualTools.jumpActivity(context, DoorServiceCommitActivity.class, bundle);
    }

    public void toMyPlantActivity() {
        UsualTools.jumpActivity(context, MyPlantActivity.class);
    }

    public void toMyPlantDetailActivity(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        // Returns under MY_PLANT_CODE, so the caller can react to changes made on the plant's
        // detail page.
        UsualTools.jumpActivityForResult(context, MyPlantDetailActivity.class, bundle, MY_PLANT_CODE);
    }

    public void toGardenDesignActivity() {
        UsualTools.jumpActivity(context, GardenDesignActivity.class);
    }

    public void toShareActivity() {
        UsualTools.jumpActivity(context, ShareActivity.class);
    }

    public void toMyPicActivity() {
        UsualTools.jumpActivity(context, MyPicActivity.class);
    }

    public void toUserGuideActivity() {
        UsualTools.jumpActivity(context, UserGuideActivity.class);
    }

    public void toWebviewActivity(String title, String shareUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // The shareUrl parameter is stored under the key "url".
        bundle.putString("url", shareUrl);
        UsualTools.jumpActivity(context, WebviewActivity.class, bundle);
    }

    public void toFeedbackActivity() {
        UsualTools.jumpActivity(context, FeedbackActivity.class);
    }

    public void toSettingActivity() {
        // Waits for a result under SETTING_CODE.
        UsualTools.jumpActivityForResult(context, SettingActivity.class, SETTING_CODE);
    }

    public void toPostActivity1(PedestalImfResult.DataBean result) {
        Bundle bundle = new Bundle();
        // The whole pedestal DataBean goes under "pedestalData". The first post step returns no
        // result; only the second step does.
        bundle.putSerializable("pedestalData", result);
        UsualTools.jumpActivity(context, PostActivity1.class, bundle);
    }

    public void toPostActivity2(int postType, int pedestalId, FlowerpotBean flowerpot, FlowerBean flower) {
        Bundle bundle = new Bundle();
        bundle.putInt("postType", postType);
        // pedestalId is stored under the generic key "id", with postType selecting the kind of
        // post. The step returns under POST_CODE.
        bundle.putInt("id", pedestalId);
        bundle.putSerializable("flowerpot", flowerpot);
        bundle.putSerializable("flower", flower);
        UsualTools.jumpActivityForResult(context, PostActivity2.class, bundle, POST_CODE);
    }

    public void toPlantReselectActivity() {
        // Returns the chosen plant under SELECT_PLANT_CODE.
        UsualTools.jumpActivityForResult(context, PlantReselectActivity.class, SELECT_PLANT_CODE);
    }

    public void toZxingActivity(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("businessType", type);
        // The scanner gets a "businessType" so it knows which flow it serves. Its result comes
        // back under SCAN_CODE.
        UsualTools.jumpActivityForResult(context, ZxingActivity.class, bundle, SCAN_CODE);
    }

    public void toBindShelfActivity(int pageType, int pedestalId, FlowerpotBean flowerpotData, PedestalImfResult.DataBean pedestalData) {
        Bundle bundle = new Bundle();
        // pageType is stored as "businessType". Both beans are attached, and the screen returns
        // under PLANT_OPERATE_CODE.
        bundle.putInt("businessType", pageType);
        bundle.putInt("id", pedestalId);
        bundle.putSerializable("flowerpotData", flowerpotData);
        bundle.putSerializable("pedestalData", pedestalData);
        UsualTools.jumpActivityForResult(context, BindShelfActivity.class, bundle, PLANT_OPERATE_CODE);
    }

    public void toOrderDetailActivity(String orderNo) {
        Bundle bundle = new Bundle();
        // The order number is passed under "trade_no". Note that toOrderDetailContentActivity
        // passes it under "no_order" instead.
        bundle.putString("trade_no", orderNo);
        UsualTools.jumpActivityForResult(context, OrderDetailActivity.class, bundle, ORDER_CODE);
    }

    public void toUnlockOrderDetailActivity(CreateScanResult.DataBean data, String mac) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putString("mac", mac);
        // Shares UNLOCK_CODE with toUnlockActivity, so both unlock steps land in one result
        // branch.
        UsualTools.jumpActivityForResult(context, UnlockOrderDetailActivity.class, bundle, UNLOCK_CODE);
    }

    public void toGoodsSearchActivity() {
        UsualTools.jumpActivity(context, GoodsSearchActivity.class);
    }

    public void toUnlockActivity(int type, String mac, String trade_no, int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("businessType", type);
        bundle.putString("mac", mac);
        bundle.putString("trade_no", trade_no);
        // The id parameter is stored as "flowerpot_id" next to the mac and the trade number.
        bundle.putInt("flowerpot_id", id);
        UsualTools.jumpActivityForResult(context, UnlockActivity.class, bundle, UNLOCK_CODE);
    }

    public void toPlantSearchActivity() {
        UsualTools.jumpActivity(context, PlantSearchActivity.class);
    }

    public void toOrderDetailContentActivity(String orderNo, int type) {
        Bundle bundle = new Bundle();
        // The order number key here is "no_order", which is not the "trade_no" key used by the
        // other order screens.
        bundle.putString("no_order", orderNo);
        bundle.putInt("businessType", type);
        UsualTools.jumpActivity(context, OrderDetailContentActivity.class, bundle);
    }

    public void toGardenDesignDetailActivity(int designId, int designStyle, int designType, int designArea) {
        Bundle bundle = new Bundle();
        // All four design values are ints stored under keys with a "design_" prefix.
        bundle.putInt("design_id", designId);
        bundle.putInt("design_style", designStyle);
        bundle.putInt("design_type", designType);
        bundle.putInt("design_area", designArea);
        UsualTools.jumpActivity(context, GardenDesignDetailActivity.class, bundle);
    }

    public void toGardenDesignBuyActivity(int designStyle, int designType, int designArea, String designMoney) {
        Bundle bundle = new Bundle();
        bundle.putInt("design_style", designStyle);
        bundle.putInt("design_type", designType);
        bundle.putInt("design_area", designArea);
        bundle.putString("design_money", designMoney);
        // This opens the order screen for a design. It passes style, type, area and the price
        // string, but no design id.
        UsualTools.jumpActivity(context, GardenDesignOrderActivity.class, bundle);
    }

}
