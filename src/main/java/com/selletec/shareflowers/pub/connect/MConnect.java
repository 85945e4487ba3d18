/*
 * Builds the app's backend requests. Each public method puts together a fixed endpoint URL and
 * passes it to KiraHttp.connect, along with an int request code and the caller's callback.
 * Arguments either go into the URL path or query string, or are collected into a KiraParams body
 * and sent through the five-argument overload. The Context given to the constructor is the only
 * instance state and is shared by every request. Every method returns void, so any response has to
 * come back through the callback, tagged with the request code declared beside that method; across
 * the class those codes are distinct values from 1 to 74.
 */
package com.selletec.shareflowers.pub.connect;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.selletec.shareflowers.pub.util.http.KiraParams;
import com.sellevia.kiralibrary.tools.UsualTools;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 连接管理类
 */
public class MConnect {

    /**
     * Set once in the constructor and never reassigned; it is the first argument of every
     * KiraHttp.connect call in the class.
     */
    private Context context;

    /**
     * Stores the given Context as is, with no null check, so whatever is passed here is handed on
     * to every later request.
     */
    public MConnect(Context context) {
        this.context = context;
    }

    //首页、banner
    public final static int BANNER = 1;
    /**
     * Uses SPLASH_IMG, which is declared near the end of the class; Java allows this for a static
     * constant. Unlike getBanner, it calls the five-argument connect and passes null for the
     * params.
     */
    public void getSplashImage(KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/ad";

        KiraHttp.connect(context, url, SPLASH_IMG, null, callback);
    }
    /**
     * The four-argument connect form used here and by most getters sends no KiraParams body; the
     * URL carries everything.
     */
    public void getBanner(KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/banner";

        KiraHttp.connect(context, url, BANNER, callback);
    }

    //首页、话题列表
    public final static int IMF_LIST = 2;
    /**
     * The page number is concatenated straight into the query string, so page 3 gives
     * .../post?page=3. It is not range-checked, so zero or negative pages are sent as written.
     */
    public void getImfList(int page, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/post?page=" + page;

        KiraHttp.connect(context, url, IMF_LIST, callback);
    }

    //话题详情
    public final static int IMF_DETAIL = 3;
    /**
     * The post id becomes a path segment, so postId 42 requests .../post/42.
     */
    public void getImfDetail(int postId, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/post/" + postId;

        KiraHttp.connect(context, url, IMF_DETAIL, callback);
    }

    //话题详情、收藏
    public final static int BACKUP = 4;
    /**
     * The post id travels in the params body under post_id rather than in the URL; giveNice below
     * builds the same single-field body for its like endpoint.
     */
    public void backup(int postId, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/post/favorite";

        KiraParams params = new KiraParams();
        params.put("post_id", postId);

        KiraHttp.connect(context, url, BACKUP, params, callback);
    }

    //话题详情
    public final static int GIVE_NICE = 7;
    /**
     * Its code 7 is declared out of numeric order, between 4 and 5, so the constants' values
     * cannot be inferred from their position in the class.
     */
    public void giveNice(int postId, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/post/like";

        KiraParams params = new KiraParams();
        params.put("post_id", postId);

        KiraHttp.connect(context, url, GIVE_NICE, params, callback);
    }

    //登陆、填写验证码
    public final static int SEND_MESSAGE = 5;
    /**
     * Phone and the integer way are put into the body without any validation or formatting on this
     * side.
     */
    public void sendMessage(String phone, int way, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/smsSender/send";

        KiraParams params = new KiraParams();
        params.put("phone", phone);
        params.put("way", way);

        KiraHttp.connect(context, url, SEND_MESSAGE, params, callback);
    }

    //登陆
    public final static int LOGIN = 6;
    /**
     * Sends phone, code, app_code and openid together in one body; none of the four strings is
     * checked or trimmed before sending.
     */
    public void login(String phone, String code, String app_code, String openid, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/login";

        KiraParams params = new KiraParams();
        params.put("phone", phone);
        params.put("code", code);
        params.put("app_code", app_code);
        params.put("openid", openid);

        KiraHttp.connect(context, url, LOGIN, params, callback);
    }

    /**
     * Its value 74 is the highest code in the class. Because codes are not declared in order, a
     * new code must be compared against every existing value, not just the one above it.
     */
    public final static int INVITE_FRIEND = 74;
    public void inviteFriend(KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/share";

        KiraHttp.connect(context, url, INVITE_FRIEND, null, callback);
    }

    //话题详情、评论列表
    public final static int COMMENT_LIST = 8;
    /**
     * Same path as sendComment, but here post_id goes in the query string, so postId 7 gives
     * .../post/comment?post_id=7.
     */
    public void getCommentList(int postId, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/post/comment?post_id=" + postId;

        KiraHttp.connect(context, url, COMMENT_LIST, callback);
    }

    //评论列表、发送评论
    public final static int SEND_COMMENT = 9;
    /**
     * Targets the same path as getCommentList, but puts post_id and content in the params body
     * instead of the query string.
     */
    public void sendComment(int postId, String content, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/post/comment";

        KiraParams params = new KiraParams();
        params.put("post_id", postId);
        params.put("content", content);

        KiraHttp.connect(context, url, SEND_COMMENT, params, callback);
    }

    //商城、分类
    public final static int GOODS_CATEGORY = 10;
    /**
     * Takes no arguments; the category list is requested with a bare URL and no body.
     */
    public void getGoodsCategory(KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/good/category";

        KiraHttp.connect(context, url, GOODS_CATEGORY, callback);
    }

    //商品列表
    public final static int GOODS_LIST = 11;
    /**
     * Both values go into the query string, so categoryId 5 and page 1 give
     * .../good?category_id=5&page=1.
     */
    public void getGoodsList(int categoryId, int page, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/good?category_id=" + categoryId + "&page=" + page;

        KiraHttp.connect(context, url, GOODS_LIST, callback);
    }

    //商品搜索
    public final static int SEARCH_GOODS = 12;
    public void searchGoods(String keyword, KiraHttp.HttpCallback callback) {
        // Uri.encode escapes the keyword before it is appended, so "rose pot" becomes rose%20pot.
        // Without it, a keyword containing & or = would split into extra query parameters.
        String url = "https://api.backend.example/good/search?keyword=" + Uri.encode(keyword);

        KiraHttp.connect(context, url, SEARCH_GOODS, callback);
    }

    //商品详情
    public final static int GOODS_DETAIL = 13;
    /**
     * The good id becomes a path segment, like getGoodsSKU below, which adds /sku after it.
     */
    public void getGoodsDetail(int goodId, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/good/" + goodId;

        KiraHttp.connect(context, url, GOODS_DETAIL, callback);
    }

    //商品详情
    public final static int GOODS_SKU = 14;
    /**
     * The good id sits between /good/ and /sku, so goodId 12 requests .../good/12/sku.
     */
    public void getGoodsSKU(int goodId, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/good/" + goodId + "/sku";

        KiraHttp.connect(context, url, GOODS_SKU, callback);
    }

    //地址
    public final static int REGIONS = 15;
    /**
     * The area id is used as the last path segment, so areaId 0 requests .../area/0; no special
     * case is made for any value.
     */
    public void getRegions(int areaId, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/area/" + areaId;

        KiraHttp.connect(context, url, REGIONS, callback);
    }

    //新建地址
    public final static int ADD_ADDRESS = 16;
    /**
     * Sends the six address fields in the body. editAddress sends the same six keys plus a _method
     * field to a path that ends in the address id.
     */
    public void addAddress(String name, String phone, int province_id, int city_id,
                           int district_id, String address, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/address";

        KiraParams params = new KiraParams();
        params.put("name", name);
        params.put("phone", phone);
        params.put("province_id", province_id);
        params.put("city_id", city_id);
        params.put("district_id", district_id);
        params.put("address", address);

        KiraHttp.connect(context, url, ADD_ADDRESS, params, callback);
    }

    //地址列表
    public final static int ADDRESS_LIST = 17;
    /**
     * Same URL as addAddress, but it uses the four-argument connect with no body.
     */
    public void getAddressList(KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/address";

        KiraHttp.connect(context, url, ADDRESS_LIST, callback);
    }

    //地址列表
    public final static int SET_ADDRESS_DEFAULT = 18;
    /**
     * The address id sits in the path before /setDefault, and no body is sent, so the whole
     * request is defined by the URL.
     */
    public void setAddressDefault(int addressId, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/address/" + addressId + "/setDefault";

        KiraHttp.connect(context, url, SET_ADDRESS_DEFAULT, callback);
    }

    //编辑地址
    public final static int EDIT_ADDRESS = 19;
    /**
     * The id is placed in the path, while every editable field goes in the body, including the
     * ones the caller did not change.
     */
    public void editAddress(int addressId, String name, String phone, int province_id, int city_id,
                            int district_id, String address, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/address/" + addressId;

        KiraParams params = new KiraParams();
        params.put("name", name);
        params.put("phone", phone);
        params.put("province_id", province_id);
        params.put("city_id", city_id);
        params.put("district_id", district_id);
        params.put("address", address);
        // The intended verb is carried as the _method body field rather than being set on the
        // connection here.
        params.put("_method", "PUT");

        KiraHttp.connect(context, url, EDIT_ADDRESS, params, callback);
    }

    //地址列表
    public final static int DEL_ADDRESS = 20;
    /**
     * Uses the same URL shape as editAddress; its body holds only _method with DELETE, and that
     * field is all that separates the two requests apart from their other fields.
     */
    public void delAddress(int addressId, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/address/" + addressId;

        KiraParams params = new KiraParams();
        params.put("_method", "DELETE");

        KiraHttp.connect(context, url, DEL_ADDRESS, params, callback);
    }

    //养护服务
    public final static int SERVICE_LIST = 21;
    /**
     * Lists services with a bare URL. createServiceOrder and postDesgin send bodies to this same
     * /service path.
     */
    public void getServiceList(KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/service";

        KiraHttp.connect(context, url, SERVICE_LIST, callback);
    }

    //服务详情
    public final static int SERVICE_DETAIL = 22;
    /**
     * The service id becomes a path segment, so serviceId 3 requests .../service/3.
     */
    public void getServiceDetail(int serviceId, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/service/" + serviceId;

        KiraHttp.connect(context, url, SERVICE_DETAIL, callback);
    }

    //服务详情、创建服务订单
    public final static int CREATE_SERVICE_ORDER = 23;
    /**
     * The body carries service_id, address_id and remarks; remarks is forwarded as given,
     * including null or empty.
     */
    public void createServiceOrder(int serviceId, int addressId, String remarks,
                                   KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/service";

        KiraParams params = new KiraParams();
        params.put("service_id", serviceId);
        params.put("address_id", addressId);
        params.put("remarks", remarks);

        KiraHttp.connect(context, url, CREATE_SERVICE_ORDER, params, callback);
    }

    //创建订单页面
    public final static int PAY = 24;

    /**
     * The channel int and the order number are both appended to the query, so type 1 with no
     * "A100" gives .../payment?channel=1&no=A100. The order number is not passed through
     * Uri.encode.
     */
    public void pay(int type, String no, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/my/wallet/payment?channel=" + type + "&no=" + no;

        KiraHttp.connect(context, url, PAY, callback);
    }



    /**
     * 以下为我的花社
     */

    //个人资料
    public final static int PERSON_IMF = 25;
    /**
     * Reads from /my/account, the same path that revisePersonImf sends its profile fields to.
     */
    public void getPersonImf(KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/my/account";

        KiraHttp.connect(context, url, PERSON_IMF, callback);
    }

    //我的消息
    public final static int MY_MESSAGE = 26;
    /**
     * Paged like the other list getters, with the page number concatenated into the query as is.
     */
    public void getMyMessage(int page, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/my/Message?page=" + page;

        KiraHttp.connect(context, url, MY_MESSAGE, callback);
    }

    //我的收藏
    public final static int MY_BACKUP = 27;
    /**
     * The type and page both go into the query, so type 1 and page 2 give
     * .../my/favorite?type=1&page=2.
     */
    public void getMyBackup(int type, int page, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/my/favorite?type=" + type + "&page=" + page;

        KiraHttp.connect(context, url, MY_BACKUP, callback);
    }

    //我的钱包
    public final static int MY_WALLET = 28;
    /**
     * Fetches the wallet summary with no arguments; the request code is the only thing that
     * distinguishes it from the other wallet calls.
     */
    public void getMyWallet(KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/my/wallet/general";

        KiraHttp.connect(context, url, MY_WALLET, callback);
    }

    //提现
    public final static int TOCASH = 29;
    /**
     * The amount is a String and is sent unchanged, so whatever decimal format the caller builds
     * reaches the server as is; the other five fields are also forwarded without checks.
     */
    public void tocash(String amount, String bank_name, String card_no, String name,
                       String bank_branch, String code, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/withdrawal";

        KiraParams params = new KiraParams();
        params.put("amount", amount);
        params.put("bank_name", bank_name);
        params.put("card_no", card_no);
        params.put("name", name);
        params.put("bank_branch", bank_branch);
        params.put("code", code);

        KiraHttp.connect(context, url, TOCASH, params, callback);
    }

    //提现页面
    public final static int TOCASH_IMF = 30;
    /**
     * Requests the newest withdrawal entry from a sub-path of the same /withdrawal endpoint that
     * tocash sends to.
     */
    public void getTocashImf(KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/withdrawal/newest";

        KiraHttp.connect(context, url, TOCASH_IMF, callback);
    }

    //充值页面
    public final static int RECHARGE = 31;
    /**
     * As in tocash, the amount is a String forwarded untouched, while the channel is an int.
     */
    public void recharge(String amount, int channel, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/charge";

        KiraParams params = new KiraParams();
        params.put("amount", amount);
        params.put("channel", channel);

        KiraHttp.connect(context, url, RECHARGE, params, callback);
    }

    //充值记录
    public final static int RECHARGE_RECORD = 32;
    /**
     * This and the two log getters below differ only in the last path segment (charge, consume,
     * withdrawal) and in their request codes.
     */
    public void getRechargeRecord(int page, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/my/wallet/log/charge?page=" + page;

        KiraHttp.connect(context, url, RECHARGE_RECORD, callback);
    }

    //费用记录
    public final static int FEE_RECORD = 33;
    /**
     * Same shape as getRechargeRecord, with consume as the log type and the page passed through
     * unchanged.
     */
    public void getFeeRecord(int page, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/my/wallet/log/consume?page=" + page;

        KiraHttp.connect(context, url, FEE_RECORD, callback);
    }

    //提现记录
    public final static int TOCASH_RECORD = 34;
    /**
     * Same shape again, with withdrawal as the log type.
     */
    public void getTocashRecord(int page, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/my/wallet/log/withdrawal?page=" + page;

        KiraHttp.connect(context, url, TOCASH_RECORD, callback);
    }

    //意见反馈
    public final static int FEEDBACK = 35;
    /**
     * Here the image is a String placed in the body, unlike uploadPic, which puts a File object
     * under the same key.
     */
    public void feedback(String content, String image, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/feedback";

        KiraParams params = new KiraParams();
        params.put("content", content);
        params.put("image", image);

        KiraHttp.connect(context, url, FEEDBACK, params, callback);
    }

    public final static int UPLOAD_PIC = 36;
    /**
     * The File is handed to KiraParams as is; how it is encoded for upload is left to KiraParams
     * and KiraHttp.
     */
    public void uploadPic(File image, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/upload";

        KiraParams params = new KiraParams();
        params.put("image", image);

        KiraHttp.connect(context, url, UPLOAD_PIC, params, callback);
    }

    /**
     * 花社 创意
     */

    //创意列表
    public final static int DESIGN_LIST = 37;
    /**
     * All four filters and the page go into the query in a fixed order, so 1, 2, 3, 1 gives
     * ?style=1&type=2&area=3&page=1.
     */
    public void getDesignList(int style, int type, int area, int page, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/design?style=" + style + "&type=" + type + "&area=" + area + "&page=" + page;

        KiraHttp.connect(context, url, DESIGN_LIST, callback);
    }

    //我的创意列表
    public final static int MY_DESIGN_LIST = 38;
    /**
     * Only the page varies; the list is scoped by the /mine path, not by a parameter.
     */
    public void getMyDesignList(int page, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/design/mine?page=" + page;

        KiraHttp.connect(context, url, MY_DESIGN_LIST, callback);
    }

    /**
     * 购买流程
     */

    //创建订单
    public final static int CREATE_GOODS_ORDER = 39;
    /**
     * Five of the six body fields come from the arguments; the sku is a String, while count and
     * both ids are ints.
     */
    public void createGoodsOrder(String sku, int count, int address_id,
                                 int good_id, String remark, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/order/mall";

        KiraParams params = new KiraParams();
        params.put("sku", sku);
        params.put("count", count);
        params.put("address_id", address_id);
        params.put("good_id", good_id);
        params.put("remark", remark);
        // delivery_method is always sent as 1, and no parameter lets a caller change it.
        params.put("delivery_method", 1);

        KiraHttp.connect(context, url, CREATE_GOODS_ORDER, params, callback);
    }

    //订单
    public final static int GOODS_ORDER_DETAIL = 40;
    /**
     * The order number is appended to the path unencoded, so "M1" requests .../order/mall/M1.
     */
    public void getGoodsOrderDetail(String no, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/order/mall/" + no;

        KiraHttp.connect(context, url, GOODS_ORDER_DETAIL, callback);
    }

    //订单
    public final static int BUY_ORDER_LIST = 41;

    /**
     * An action of -1 drops the action key altogether, so action -1 with page 2 gives ?page=2,
     * while action 3 with page 2 gives ?action=3&page=2. Both branches use the same request code.
     */
    public void getBuyOrderList(int action, int page, KiraHttp.HttpCallback callback) {
        if (action == -1) {
            String url = "https://api.backend.example/order/mall?page=" + page;

            KiraHttp.connect(context, url, BUY_ORDER_LIST, callback);
        } else {
            String url = "https://api.backend.example/order/mall?action=" + action + "&page=" + page;

            KiraHttp.connect(context, url, BUY_ORDER_LIST, callback);
        }
    }

    //卖家订单
    public final static int SELL_ORDER_LIST = 63;

    /**
     * Follows the same -1 rule as getBuyOrderList, but against the /order/mall/sell path and under
     * its own code.
     */
    public void getSellOrderList(int action, int page, KiraHttp.HttpCallback callback) {
        if (action == -1) {
            String url = "https://api.backend.example/order/mall/sell?page=" + page;

            KiraHttp.connect(context, url, SELL_ORDER_LIST, callback);
        } else {
            String url = "https://api.backend.example/order/mall/sell?action=" + action + "&page=" + page;

            KiraHttp.connect(context, url, SELL_ORDER_LIST, callback);
        }
    }

    //服务订单
    public final static int SERVICE_ORDER_LIST = 42;

    /**
     * Follows the same -1 rule against /service/order; any other action value, including other
     * negatives, is sent literally.
     */
    public void getServiceOrderList(int action, int page, KiraHttp.HttpCallback callback) {
        if (action == -1) {
            String url = "https://api.backend.example/service/order?page=" + page;

            KiraHttp.connect(context, url, SERVICE_ORDER_LIST, callback);
        } else {
            String url = "https://api.backend.example/service/order?action=" + action + "&page=" + page;

            KiraHttp.connect(context, url, SERVICE_ORDER_LIST, callback);
        }
    }

    //解锁订单
    public final static int UNLOCK_ORDER_LIST = 60;

    /**
     * Follows the same -1 rule against /order/offline, whose path also serves createScanOrder's
     * body-bearing request.
     */
    public void getUnlockOrderList(int action, int page, KiraHttp.HttpCallback callback) {
        if (action == -1) {
            String url = "https://api.backend.example/order/offline?page=" + page;

            KiraHttp.connect(context, url, UNLOCK_ORDER_LIST, callback);
        } else {
            String url = "https://api.backend.example/order/offline?action=" + action + "&page=" + page;

            KiraHttp.connect(context, url, UNLOCK_ORDER_LIST, callback);
        }
    }

    //取消订单
    public final static int CANCEL_ORDER = 43;
    /**
     * The order number goes into the path after /cancel/, and no body is sent.
     */
    public void cancelOrder(String no, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/order/mall/cancel/" + no;

        KiraHttp.connect(context, url, CANCEL_ORDER, callback);
    }

    //确认收货
    public final static int SIGN_ORDER = 44;
    /**
     * Confirming receipt differs from cancelOrder only by the confirm path segment and the request
     * code.
     */
    public void signOrder(String no,KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/order/mall/confirm/" + no;

        KiraHttp.connect(context, url, SIGN_ORDER, callback);
    }

    //确认发货
    public final static int SEND_OUT = 68;
    /**
     * Its code 68 is declared among codes in the forties; the request has no body, and the order
     * number is in the path after /sendout/.
     */
    public void sendOut(String no,KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/order/mall/sendout/" + no;

        KiraHttp.connect(context, url, SEND_OUT, callback);
    }

    /**
     * Fetches the option lists with no arguments.
     */
    public final static int DESIGN_OPTIONS = 45;
    public void getDesignOptions(KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/design/options";

        KiraHttp.connect(context, url, DESIGN_OPTIONS, callback);
    }

    /**
     * 花盆
     */

    //花盆养护信息列表
    public final static int MY_PLANT_LIST = 46;
    /**
     * Unlike the order list getters, there is no -1 case here: the action is always put in the
     * query, so -1 is sent as action=-1.
     */
    public void getMyPlantList(int action, int page, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/my/flower?action=" + action + "&page=" + page;

        KiraHttp.connect(context, url, MY_PLANT_LIST, callback);
    }

    public final static int MY_PLANT_DETAIL = 47;
    /**
     * The id becomes a path segment under /my/flower/, the same prefix used by the foster, return
     * and shelf calls below.
     */
    public void getMyPlantDetail(int id, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/my/flower/" + id;

        KiraHttp.connect(context, url, MY_PLANT_DETAIL, callback);
    }

    public final static int SEND_PLANT_LIST = 48;
    /**
     * Paged list with only the page in the query.
     */
    public void getSendPlantList(int page, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/my/flower/saleable?page=" + page;

        KiraHttp.connect(context, url, SEND_PLANT_LIST, callback);
    }

    /**
     * The javadoc below this field belongs to getPlantReselectList, not to this constant.
     */
    public final static int PLANT_RESELECT_LIST = 49;
    /**
     * A null or empty keyword leaves out the keyword parameter, so the request returns the
     * unfiltered page. A non-empty keyword is appended to the URL encoded.
     */
    public void getPlantReselectList(int page, String keyword, KiraHttp.HttpCallback callback) {
        if(keyword != null && !keyword.equals("")){
            // For example, page 2 with keyword "lily" gives .../flower?page=2&keyword=lily.
            String url = "https://api.backend.example/flower?page=" + page + "&keyword=" + Uri.encode(keyword);

            KiraHttp.connect(context, url, PLANT_RESELECT_LIST, callback);
        }else {
            // This branch is taken for both null and "", so the two are treated alike.
            String url = "https://api.backend.example/flower?page=" + page;

            KiraHttp.connect(context, url, PLANT_RESELECT_LIST, callback);
        }

    }

    public final static int POST_GOODS = 50;
    /**
     * The flowerpot id is sent under flowerpot_user_id and flourishingId under flower_id.
     * Rental-only fields are added only for type 2, the image list is serialised to a JSON string,
     * and address_id is always added last.
     */
    public void postGoods(int flowerpotId, int type, int flourishingId, String price, String rent,String cycleDays,String minCycles, String describe, ArrayList<String> imgArr, int addressId, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/good";


        KiraParams params = new KiraParams();
        //共用参数
        params.put("flowerpot_user_id", flowerpotId);
        params.put("flower_id", flourishingId);
        params.put("type", type);
        params.put("price", price);
        //出租独有
        if(type == 2) {
            // These three fields go in only when type is 2. For any other type they are left out
            // of the body even if the caller passed values.
            params.put("rent", rent);
            params.put("cycle_days", cycleDays);
            params.put("min_cycles", minCycles);
        }

        params.put("describe", describe);
        //可多张
        if (imgArr != null) {
            // Each string is added in list order, so ["a.jpg","b.jpg"] is sent as the single
            // string ["a.jpg","b.jpg"] in JSON form.
            JSONArray jsonArray = new JSONArray();
            for(String imgStr : imgArr) {
                jsonArray.put(imgStr);
            }
            // A null list leaves picture_images out of the body entirely, while an empty list
            // sends the string [].
            params.put("picture_images", jsonArray.toString());
        }

        // The address id is added unconditionally, for both sale and rental types.
        params.put("address_id", addressId);

        // Prints the ids, price and the params' string form through UsualTools before the request;
        // it does not alter what is sent.
        UsualTools.showPrintMsg(flowerpotId + "    type   " + type +
                "    price   " + price + "   " + params.toString());

        KiraHttp.connect(context, url, POST_GOODS, params, callback);
    }

    public final static int PLANT_DETAIL = 51;
    /**
     * The flourishingId becomes a path segment under /flower/.
     */
    public void getPlantDetail(int flourishingId, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/flower/" + flourishingId;

        KiraHttp.connect(context, url, PLANT_DETAIL, callback);
    }

    //根据二维码点单，创建订单
    public final static int CREATE_SCAN_ORDER = 52;
    /**
     * All three ints go in the body; sale_or_rent and cycle are forwarded with no range check.
     */
    public void createScanOrder(int flowerpot_id, int sale_or_rent, int cycle, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/order/offline";

        KiraParams params = new KiraParams();
        params.put("flowerpot_id", flowerpot_id);
        params.put("sale_or_rent", sale_or_rent);
        params.put("cycle", cycle);

        KiraHttp.connect(context, url, CREATE_SCAN_ORDER, params, callback);
    }

    public final static int GUIDE_LIST = 53;
    /**
     * Requests /wiki under the GUIDE_LIST code, despite the method's spelling.
     */
    public void getGuildList(KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/wiki";

        KiraHttp.connect(context, url, GUIDE_LIST, callback);
    }

    public final static int SEASON_PLANT_LIST = 54;

    /**
     * The season and page are both query values, so season 2 and page 1 give ?season=2&page=1.
     */
    public void getSeasonPlantList(int season, int page, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/post/season?season=" + season + "&page=" + page;

        KiraHttp.connect(context, url, SEASON_PLANT_LIST, callback);
    }

    public final static int MAP_SHELF_LIST = 55;

    /**
     * The rack list is requested with no arguments; getFlowerpotInShelfList then pages through one
     * rack by its id.
     */
    public void getMapShelfList(KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/flower/FlowerRacks_list";

        KiraHttp.connect(context, url, MAP_SHELF_LIST, callback);
    }

    public final static int FLOWERPOT_IN_SHELF_LIST = 56;

    /**
     * The rack id goes into the query before the page, so rackid 4 and page 1 give
     * ?rackid=4&page=1.
     */
    public void getFlowerpotInShelfList(int rackid, int page, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/flower/FlowerRacks_flowerlist?rackid=" + rackid + "&page=" + page;

        KiraHttp.connect(context, url, FLOWERPOT_IN_SHELF_LIST, callback);
    }

    public final static int REVISE_PERSON_IMF = 57;

    /**
     * Sends all four profile fields on every call, so a caller changing one field must still
     * supply the current values of the others.
     */
    public void revisePersonImf(String bg_image, String avatar, int gender, String nickname, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/my/account";

        KiraParams params = new KiraParams();
        params.put("bg_image", bg_image);
        params.put("avatar", avatar);
        params.put("gender", gender);
        params.put("nickname", nickname);

        KiraHttp.connect(context, url, REVISE_PERSON_IMF, params, callback);
    }

    public final static int AUTH_IMF = 58;

    /**
     * Reads from /my/account/privacy, the same path that updateAuthImf sends to.
     */
    public void getAuthImf(KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/my/account/privacy";

        KiraHttp.connect(context, url, AUTH_IMF, callback);
    }

    public final static int UPDATE_AUTH_IMF = 59;

    /**
     * The caller's idNo is sent under the key id_no, and the two card-image strings are forwarded
     * as given.
     */
    public void updateAuthImf(String name, String idNo, String idCardFront, String idCardBack, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/my/account/privacy";

        KiraParams params = new KiraParams();
        params.put("name", name);
        params.put("id_no", idNo);
        params.put("id_card_front", idCardFront);
        params.put("id_card_back", idCardBack);

        KiraHttp.connect(context, url, UPDATE_AUTH_IMF, params, callback);
    }

    public final static int UNLOCK_CALLBACK = 61;

    /**
     * The order number is the only input and goes into the path; no body is sent.
     */
    public void setUnlockCallback(String no, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/webhook/unlock/" + no;

        KiraHttp.connect(context, url, UNLOCK_CALLBACK, callback);
    }

    public final static int SCAN = 62;

    public final static int CANCEL_POST = 64;

    /**
     * The good id is placed in the path after /cancel/, and no body is sent.
     */
    public void cancelPost(int goodId, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/good/cancel/" + goodId;

        KiraHttp.connect(context, url, CANCEL_POST, callback);
    }


    public final static int FOSTER = 65;

    /**
     * Both ids go into the query under flowerpot_id and flowepot_base_id; returnFlowerpot builds
     * the same two-key query against its own path.
     */
    public void foster(int flowerpotId, int baseId, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/my/flower/foster?flowerpot_id=" + flowerpotId + "&flowepot_base_id=" + baseId;

        KiraHttp.connect(context, url, FOSTER, callback);
    }

    public final static int CANCEL_SHELF = 66;
    /**
     * The flower id is appended after the cancelSelf segment, as written, with no body.
     */
    public void cancelShelf(int flowerId, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/my/flower/cancelSelf/" + flowerId ;

        KiraHttp.connect(context, url, CANCEL_SHELF, callback);
    }

    public final static int CANCEL_FOSTER = 67;
    /**
     * Same shape as cancelShelf, with carryBack as the action segment.
     */
    public void cancelFoster(int flowerId, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/my/flower/carryBack/" + flowerId ;

        KiraHttp.connect(context, url, CANCEL_FOSTER, callback);
    }

    public final static int CONSTANT = 69;
    /**
     * Fetches /base with no arguments under the CONSTANT code.
     */
    public void getConstant(KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/base";

        KiraHttp.connect(context, url, CONSTANT, callback);
    }

    public final static int RETURN_FLOWERPOT = 70;
    /**
     * Same query keys as foster, so flowerpotId 5 and baseId 9 give
     * ?flowerpot_id=5&flowepot_base_id=9 on the /return path.
     */
    public void returnFlowerpot(int flowerpotId, int baseId, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/my/flower/return?flowerpot_id=" + flowerpotId + "&flowepot_base_id=" + baseId;

        KiraHttp.connect(context, url, RETURN_FLOWERPOT, callback);
    }

    public final static int ORDER_DETAIL_INFO = 71;
    /**
     * Picks the path prefix from the type; types 1 and 2 both map to /order/mall/. For example,
     * type 3 with no "S1" requests .../service/show/S1.
     */
    public void getOrderDetailInfo(String no, int type, KiraHttp.HttpCallback callback) {
        String path = "";
        // The type checks run in order, and a type outside 1 to 4 leaves the path as the empty
        // string.
        if (1 == type) {
            path = "/order/mall/";
        } else if (2 == type) {
            path = "/order/mall/";
        } else if (3 == type) {
            path = "/service/show/";
        } else if (4 == type) {
            path = "/order/offline/";
        }

        // For an unmatched type no request is made and this method never touches the callback, so
        // the caller gets no response at all.
        if(!TextUtils.isEmpty(path)){
            String url = "https://api.backend.example" + path + no;

            KiraHttp.connect(context, url, ORDER_DETAIL_INFO, callback);
        }
    }

    public final static int GARDEN_DESIGN_DETAIL = 72;
    /**
     * The id and the three filters are all query values, so 7, 1, 2, 3 gives
     * ?id=7&style=1&type=2&area=3.
     */
    public void getGardenDesignDetail(int id, int style, int type, int area, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/design?id=" + id + "&style=" + style + "&type=" + type + "&area=" + area;

        KiraHttp.connect(context, url, GARDEN_DESIGN_DETAIL, callback);
    }

    /**
     * Declared here but already used by getSplashImage near the top of the class.
     */
    public final static int SPLASH_IMG = 73;

    /**
     * Posts to the same /service path as createServiceOrder, adding the design fields d_type,
     * d_style, d_area, d_money and user_images alongside address_id, remarks and category.
     */
    public void postDesgin(int address_id, String remarks, int category, int d_type, int d_style, int d_area, String d_money, String user_images, KiraHttp.HttpCallback callback) {
        String url = "https://api.backend.example/service";

        KiraParams params = new KiraParams();
        params.put("address_id", address_id);
        params.put("remarks", remarks);
        params.put("category", category);
        // The service id is fixed in code rather than taken from an argument, so every call sends
        // the same value.
        params.put("service_id", "6");
        params.put("d_type", d_type);
        params.put("d_style", d_style);
        params.put("d_area", d_area);
        params.put("d_money", d_money);
        params.put("user_images", user_images);

        KiraHttp.connect(context, url, GARDEN_DESIGN_DETAIL, params, callback);
    }
}
