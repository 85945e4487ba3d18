/*
 * Shows a detail page for one of three sources picked by the sourceType extra: a plant record, a
 * flowerpot offered for rent or purchase, or a news or encyclopedia item. onCreateView reads the
 * extras, initModule shows or hides layout sections for the source, initData sends the matching
 * request, and setSpecialListener wires the rent dialog. The code needs onCreateView before
 * initModule (sourceType, flowerpot) and initModule before setSpecialListener (rentDialog). Server
 * replies return through success, keyed by the MConnect order constant, and fill the views.
 * Favorites, likes, buy and rent orders go through the same connect object, and a bottom dialog
 * shares the item as a link built from the extras.
 */
package com.selletec.shareflowers.activity.plant;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.dialog.RentDialog;
import com.selletec.shareflowers.pub.entity.FlowerpotBean;
import com.selletec.shareflowers.pub.listener.OnResponseListener;
import com.selletec.shareflowers.pub.result.BackupResult;
import com.selletec.shareflowers.pub.result.CreateScanResult;
import com.selletec.shareflowers.pub.result.GiveNiceResult;
import com.selletec.shareflowers.pub.result.ImfDetailResult;
import com.selletec.shareflowers.pub.result.PlantDetailResult;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.selletec.shareflowers.pub.util.AppUtil;
import com.selletec.shareflowers.pub.util.ShareUtils;
import com.selletec.shareflowers.pub.util.TollUtils;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 植物详情
 */
public class PlantDetailActivity extends MyActivityBase implements OnResponseListener, IWXAPIEventHandler {
    /**
     * Set only by a successful PLANT_DETAIL reply; it stays null before that and is read nowhere
     * else in this class.
     */
    private PlantDetailResult.DataBean plant;          //植物详情实体
    /**
     * Bundle.getInt returns 0 for a missing key, so a page opened without this extra behaves as a
     * plant page; any value other than 0 or 1 takes the news branch in initData.
     */
    private int sourceType;                            //来源类型：0植物，1花盆，2资讯和百科
    /**
     * Used by plant detail, news detail, favorite, like, comment and share links; for flowerpots
     * the plant request uses the pot's flower_id instead.
     */
    private int id;                                    //此页面对于的ID
    /**
     * Must be present when sourceType is 1, because initModule, initData and createScanOrder read
     * it directly in that case.
     */
    private FlowerpotBean flowerpot;                   //花盆实体
    /**
     * Built in initModule; the rent button and the post listener set in setSpecialListener both
     * depend on it existing first.
     */
    private RentDialog rentDialog;                     //租借对话框
    /**
     * Passed through unchanged to the unlock order screen once an order is created.
     */
    private String mac;
    /**
     * Used only to turn a plant's season value into display text for the attribute line.
     */
    private AppUtil appUtil = new AppUtil();
    /**
     * Read from the extra keyed "newType"; the share dialog picks its link and description by it:
     * 1, 10, or any other value.
     */
    private int newsType;                                    //分享资讯的类型

    //分享
    private ShareUtils wxShare;
    /**
     * Title, description and image address come only from the extras, and no server reply updates
     * them; shareImg is loaded by Glide to make the share thumbnail.
     */
    private String shareTitle;
    private String shareImg;
    private String shareDes;

    private IWXAPI api;


    /**
     * 初始化界面数据
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plant_detail);
        setDarkStatusTextColor(true);


        // bundle is inherited; when it is null every field keeps its default, so sourceType and id
        // are 0 and flowerpot is null.
        if (bundle != null) {
            sourceType = bundle.getInt("sourceType");
            id = bundle.getInt("id");
            flowerpot = (FlowerpotBean) bundle.getSerializable("flowerpot");
            mac = bundle.getString("mac");
            newsType = bundle.getInt("newType");

            shareTitle = bundle.getString("shareTitle");
            shareDes = bundle.getString("shareDes");
            shareImg = bundle.getString("shareImg");
        }

        // This activity is the listener, so onSuccess, onCancel and onFail below receive share
        // outcomes; registration is paired in onStart and onDestroy.
        wxShare = new ShareUtils(this);
        wxShare.setListener(this);
    }

    /**
     * 设置监听事件
     */
    @Override
    public void initModule() {
        // Each of these ids is routed to onClick in this class.
        ViewTools.setViewClickListener(this, R.id.title_left_btn, this);      //关闭界面
        ViewTools.setViewClickListener(this, R.id.backup_img, this);         //收藏
        ViewTools.setViewClickListener(this, R.id.nice_layout, this);        //赞
        ViewTools.setViewClickListener(this, R.id.comment_layout, this);     //评论
        ViewTools.setViewClickListener(this, R.id.ivShare, this);     //分享

        // Created here so both the flowerpot branch below and setSpecialListener can fill and wire
        // it.
        rentDialog = new RentDialog(this);

        // Only source 1 shows price, purchase info and the buy and rent buttons; plants and news
        // hide the flowerpot section.
        if (sourceType == 0) {                //植物详情界面
            ViewTools.setGone(this, R.id.flowerpot_layout);
        } else if (sourceType == 1) {         //其他花盆详情
            ViewTools.setVisible(this, R.id.price_text);          //显示价格
            ViewTools.setVisible(this, R.id.buy_imf_layout);      //显示花盆购买信息
            ViewTools.setGone(this, R.id.more_imf_layout);        //隐藏地址和服务电话

            ViewTools.setVisible(this, R.id.bottom_layout1);      //显示底部购买和租借信息
            ViewTools.setViewClickListener(this, R.id.rent_btn, this);
            ViewTools.setViewClickListener(this, R.id.buy_btn, this);


            // With flower_id 0 there is no plant record to fetch, so the pot's own cover fills the
            // image and the rent dialog now; otherwise initData fetches the plant and the
            // PLANT_DETAIL reply fills the rent dialog with the plant cover.
            if (flowerpot.getFlower_id() == 0) {         //没有花型ID
                fb.display(findViewById(R.id.flower_img), flowerpot.getCover_image());   //显示植物封面
                ViewTools.setGone(this, R.id.flower_imf_layout);
                rentDialog.setData(fb, flowerpot.getCover_image(), flowerpot.getRent(),
                        flowerpot.getPrice(), flowerpot.getCycle_days(), flowerpot.getMin_cycles());
            }

            ViewTools.setStringToTextView(this, R.id.flowerpot_type_text, flowerpot.getName());        //花盆名称
            // The price string is shown as given after a yen sign, e.g. "12.5" shows as "¥12.5".
            ViewTools.setStringToTextView(this, R.id.flowerpot_price_text, "¥" + flowerpot.getPrice());		//花盆价格

            // A null provider name is shown as the store label; any other name, even an empty one,
            // follows the provider prefix.
            if (flowerpot.getUser_name() == null)
                ViewTools.setStringToTextView(this, R.id.source_text, "提供者：商城");
            else ViewTools.setStringToTextView(this, R.id.source_text, "提供者：" + flowerpot.getUser_name()); //花盆来源

        } else if (sourceType == 2) {         //资讯和百科详情
            ViewTools.setVisible(this, R.id.bottom_layout2);
            ViewTools.setGone(this, R.id.flowerpot_layout);
            ViewTools.setViewClickListener(this, R.id.nice_layout, this);
            ViewTools.setViewClickListener(this, R.id.comment_layout, this);
        }
    }

    /**
     * 请求界面数据
     */
    @Override
    public void initData() {
        // Every request here shows the progress dialog first; the matching branch in success
        // dismisses it.
        if (sourceType == 0) {       //植物详情
            showDialog();
            connect.getPlantDetail(id, this);
        } else if (sourceType == 1) {   //花盆详情
            // A pot with flower_id 0 sends no request and shows no progress dialog, so the page
            // keeps what initModule already set.
            if (flowerpot.getFlower_id() != 0) {
                showDialog();
                connect.getPlantDetail(flowerpot.getFlower_id(), this);
            }
        } else {
            // Reached for source 2 and for any other source value.
            showDialog();            //资讯和百科详情
            connect.getImfDetail(id, this);
        }

    }

    /**
     * 设置特殊的监听事件
     */
    @Override
    public void setSpecialListener() {
        rentDialog.setPostListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the dialog creates a rent order, type 2, with the quantity chosen in
                // the dialog.
                createScanOrder(2, rentDialog.getNum());      //租借
            }
        });
    }

    /**
     * 创建扫码单
     *
     * @param type 操作类型：1购买，2租借
     * @param num  租借数量
     */
    private void createScanOrder(int type, int num) {
        // The order uses the pot's own id rather than the page id, so it only works on a flowerpot
        // page; the reply lands in the CREATE_SCAN_ORDER branch of success.
        showDialog();
        connect.createScanOrder(flowerpot.getId(), type, num, this);
    }

    /**
     * 跳转开锁订单详情界面
     *
     * @param order
     * @param mac
     */
    private void toUnlockOrderDetailActivity(CreateScanResult.DataBean order, String mac) {
        ActivityEntrance activityEntrance = new ActivityEntrance(this);
        // When that screen returns RESULT_OK under UNLOCK_CODE, onActivityResult closes this page
        // too.
        activityEntrance.toUnlockOrderDetailActivity(order, mac);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.backup_img:        //收藏操作
                // Favorite and like need a login token; an empty or missing token opens the login
                // screen instead of sending anything.
                if (TextUtils.isEmpty(KiraHttp.getToken(getActivity())))
                    entrance.toLoginActivity(null);
                else {
                    showDialog();
                    connect.backup(id, this);
                }
                break;
            case R.id.nice_layout:
                if (TextUtils.isEmpty(KiraHttp.getToken(getActivity())))
                    entrance.toLoginActivity(null);
                else {
                    showDialog();     //点赞
                    connect.giveNice(id, this);
                }
                break;
            case R.id.comment_layout:         //评论
                // Comments open without a login check.
                entrance.toCommentActivity(id);
                break;
            case R.id.rent_btn:
                rentDialog.show();     //点击租借
                break;
            case R.id.buy_btn:
                // Buying sends type 1 with quantity 0 and skips the rent dialog entirely.
                createScanOrder(1, 0);          //点击购买
                break;
            case R.id.ivShare:
                UsualTools.showPrintMsg("AYIT  SHARE  ivShare click id=" + id + "  newstype =" + newsType + "  title= " + shareTitle + "   des=  " + shareDes + "  bitmap=  16842789");
                showShareDialog();
                break;
        }
        // Runs after the switch for every click, so base-class handling also sees each id.
        super.onClick(v);
    }

    /**
     * 处理服务器返回的数据
     *
     * @param order 执行的方法
     * @param json  返回的JSon 数据
     */
    @Override
    public void success(int order, String json) {
        // Each branch dismisses the progress dialog before parsing, so a failed parse still clears
        // it; exceptions in parsing or in filling views are caught and shown as a data error
        // toast, and a status other than 1 leaves the screen unchanged.
        switch (order) {
            case MConnect.CREATE_SCAN_ORDER:     //创建扫码订单
                dismissDialog();
                try {
                    CreateScanResult result = MGson.fromJson(json, CreateScanResult.class);
                    // Only status 1 opens the unlock order screen, carrying the mac from the
                    // extras.
                    if (result.getStatus() == 1) {
                        CreateScanResult.DataBean order1 = result.getData();
                        toUnlockOrderDetailActivity(order1, mac);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.PLANT_DETAIL:     //查看植物详情
                dismissDialog();
                try {
                    PlantDetailResult result = MGson.fromJson(json, PlantDetailResult.class);
                    if (result.getStatus() == 1) {
                        plant = result.getData();
                        fb.display(findViewById(R.id.flower_img), plant.getCover_image()); //植物封面
                        ViewTools.setStringToTextView(this, R.id.name_text, plant.getName());      //植物名
                        // The scientific name is wrapped in full-width parentheses.
                        ViewTools.setStringToTextView(this, R.id.alias_text, "（" + plant.getScientific_name() + "）");    //学名

                        // Builds the attribute line from genus, season text and blossom, adding
                        // the bar before blossom only when blossom is non-empty: genus G, season S
                        // and blossom B give "G|S|B", an empty blossom gives "G|S" with no
                        // trailing bar.
                        String blossom = plant.getBlossom();
                        if (!blossom.equals(""))
                            blossom = "|" + blossom;
                        ViewTools.setStringToTextView(this, R.id.attribute_text, plant.getGenera() + "|" + appUtil.getSeason(plant.getSeason()) + blossom);

                        // The four care facts go on separate lines of one text view.
                        ViewTools.setStringToTextView(this, R.id.know_content_text, "光照：" + plant.getIllumination() + "\n土壤：" + plant.getSoil() + "\n肥料：" + plant.getFertilizer() + "\n温度：" + plant.getRight_temperature());
                        // For pots, Float.parseFloat normalizes the price string, so "12" reaches
                        // the dialog as "12.0"; a non-numeric price throws into the catch below
                        // after the earlier views are already filled.
                        if (sourceType == 1) {
                            ViewTools.setStringToTextView(this, R.id.price_text, "¥" + flowerpot.getPrice());
                            rentDialog.setData(fb, plant.getCover_image(), flowerpot.getRent(), Float.parseFloat(flowerpot.getPrice()) + "",
                                    flowerpot.getCycle_days(), flowerpot.getMin_cycles());      //设置花盆租借购买数据
                        }
                        String content = plant.getCulture();
                        // The culture heading, divider and text are made visible only for
                        // non-empty text; otherwise they keep the visibility set in the layout.
                        if (!TextUtils.isEmpty(content)) {
                            ViewTools.setVisible(this, R.id.culture);
                            ViewTools.setVisible(this, R.id.line_culture);
                            ViewTools.setVisible(this, R.id.culture_text);
                            ViewTools.setStringToTextView(this, R.id.culture_text, content);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.IMF_DETAIL:    //资讯以及百科详情
                dismissDialog();
                try {
                    ImfDetailResult result = MGson.fromJson(json, ImfDetailResult.class);
                    if (result.getStatus() == 1) {
                        ImfDetailResult.DataBean bean = result.getData();
                        // Read, like and comment counts are turned into strings for the text
                        // views.
                        ViewTools.setStringToTextView(this, R.id.see_count_text, bean.getReadings() + "");
                        ViewTools.setStringToTextView(this, R.id.nice_count_text, bean.getLikes() + "");
                        ViewTools.setStringToTextView(this, R.id.comment_count_text, bean.getComments() + "");

                        // A flag of 1 shows the set icon; any other value shows the unset icon,
                        // for both favorite and like.
                        if (bean.getIs_favorite() == 1) {
                            ViewTools.setImageViewBackround(this, R.id.backup_img, R.mipmap.backup1);        //收藏
                        } else {
                            ViewTools.setImageViewBackround(this, R.id.backup_img, R.mipmap.backup0);
                        }

                        if (bean.getIs_like() == 1) {
                            ViewTools.setImageViewBackround(this, R.id.nice_img, R.mipmap.nice2);    //点赞
                        } else {
                            ViewTools.setImageViewBackround(this, R.id.nice_img, R.mipmap.nice1);
                        }

                        // Type 1 fills the native scroll view with the cover and linked plant; any
                        // other type hides the scroll view and renders the post's HTML in the
                        // WebView.
                        if (bean.getType() == 1) {                       //资讯详情
                            fb.display(findViewById(R.id.flower_img), bean.getCover_image());

                            ImfDetailResult.DataBean.FlowerBean flowerBean = bean.getFlower();    //植物详情
                            // Without a linked plant the name, attributes and care facts keep
                            // their layout defaults.
                            if (flowerBean != null) {
                                ViewTools.setStringToTextView(this, R.id.name_text, flowerBean.getName());       //名称
                                // Joins scientific name and alias with a slash, e.g. S and A give
                                // "（S/A）".
                                ViewTools.setStringToTextView(this, R.id.alias_text, "（" + flowerBean.getScientific_name() + "/" + flowerBean.getAlias() + "）");   //别名

                                String blossom = flowerBean.getBlossom();
                                if (!blossom.equals(""))
                                    blossom = "|" + blossom;
                                ViewTools.setStringToTextView(this, R.id.attribute_text, flowerBean.getGenera() + "|" + appUtil.getSeason(flowerBean.getSeason()) + blossom);

                                ViewTools.setStringToTextView(this, R.id.know_content_text, "光照：" + flowerBean.getIllumination() +
                                        "\n土壤：" + flowerBean.getSoil() + "\n肥料：" + flowerBean.getFertilizer() + "\n温度：" + flowerBean.getRight_temperature());

                                if (!TextUtils.isEmpty(flowerBean.getCulture())) {
                                    ViewTools.setVisible(this, R.id.culture);
                                    ViewTools.setVisible(this, R.id.line_culture);
                                    ViewTools.setVisible(this, R.id.culture_text);
                                    ViewTools.setStringToTextView(this, R.id.culture_text, flowerBean.getCulture());
                                }
                            }
                        } else {
                            // The post body is a fragment, so it is wrapped in a page with a UTF-8
                            // charset and a device-width viewport that stops user scaling.
                            String headInfo = "<html lang=\"zh-cn\"><head><meta charset=\"utf-8\"><title></title><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"><meta name=\"renderer\" content=\"webkit\"><head><body>";
                            String endInfo = "</body></html>";
                            // A missing post content object throws here and is reported through
                            // the catch below.
                            String material = headInfo + bean.getPostContent().getContent() + endInfo;

                            ViewTools.setGone(this, R.id.scrollview);
                            ViewTools.setVisible(this, R.id.webview);

                            WebView wv = findViewById(R.id.webview);
                            WebSettings set = wv.getSettings();
                            //参数与屏幕一致
                            set.setUseWideViewPort(true);
                            // With the wide viewport set above, overview mode zooms the page out
                            // to fit the screen width; JavaScript is enabled so scripts in the
                            // post can run.
                            set.setLoadWithOverviewMode(true);
                            set.setJavaScriptEnabled(true);
                            //不使用缓存
                            set.setCacheMode(WebSettings.LOAD_NO_CACHE);
                            //滚动条覆盖在内容内侧
                            wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                            wv.setFocusable(true);

                            // Loaded as a page with UTF-8 text, not as a URL-encoded data URL, so
                            // "%" and "#" in the post stay as they are and the Chinese text decodes
                            // correctly.
                            wv.loadDataWithBaseURL(null, material, "text/html", "utf-8", null);
                        }
                    }
                } catch (Exception e) {
                    // Logs the stack trace text through sPM instead of printing it.
                    sPM(UsualTools.getStackTraceInfo(e));
                    showDataErrorToast();
                }
                break;
            case MConnect.BACKUP:    //收藏
                dismissDialog();
                try {
                    BackupResult result = MGson.fromJson(json, BackupResult.class);
                    if (result.getStatus() == 1) {
                        // The icon follows the favorite state in the reply rather than being
                        // flipped locally.
                        if (result.getData().getIs_favorite() == 1)
                            ViewTools.setImageViewBackround(this, R.id.backup_img, R.mipmap.backup1);        //收藏
                        else ViewTools.setImageViewBackround(this, R.id.backup_img, R.mipmap.backup0);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.GIVE_NICE:    //点赞
                dismissDialog();
                try {
                    GiveNiceResult result = MGson.fromJson(json, GiveNiceResult.class);
                    if (result.getStatus() == 1) {
                        // Both the icon and the like count come from the reply, and the count is
                        // updated in either branch.
                        GiveNiceResult.DataBean bean = result.getData();
                        if (bean.getIs_like() == 1) {
                            ViewTools.setImageViewBackround(this, R.id.nice_img, R.mipmap.nice2);    //点赞
                            ViewTools.setStringToTextView(this, R.id.nice_count_text, bean.getLikes() + "");
                        } else {
                            ViewTools.setImageViewBackround(this, R.id.nice_img, R.mipmap.nice1);
                            ViewTools.setStringToTextView(this, R.id.nice_count_text, bean.getLikes() + "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        // The base class sees every reply after the branch above has handled it.
        super.success(order, json);
    }

    /**
     * 接受其他页面返回来的信息
     * 支付成功，关闭界面
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回来的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {        //接收各种返回的数据
        // Only RESULT_OK with UNLOCK_CODE is handled: it passes RESULT_OK back to this page's
        // caller and closes it; every result still reaches super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ActivityEntrance.UNLOCK_CODE:         //支付成功，关闭详情界面
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens a bottom sheet with two share targets; each tap loads the share image, then shares a
     * link through ShareUtils, with scene 0 for the first target and 1 for the second.
     */
    public void showShareDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_share_weixin_view, null);
        final Dialog dialog = new Dialog(this, R.style.common_dialog);
        dialog.setContentView(view);
        dialog.show();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that isFastClick reports as too fast returns early and leaves the dialog
                // open.
                if (TollUtils.isFastClick()) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.view_share_weixin:
                        // This target uses SimpleTarget with no size, which asks Glide for the
                        // image at its original size.
                        Glide.with(PlantDetailActivity.this)
                                .load(shareImg)
                                .asBitmap()
                                .placeholder(R.drawable.ic_launcher)//加载中默认显示图片
                                .error(R.drawable.ic_launcher)//加载失败默认显示图片
                                .dontAnimate()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        UsualTools.showPrintMsg("AYIT  SHARE 微信 onResourceReady id=" + id + "  newstype =" + newsType + "  title= " + shareTitle + "   des=  " + shareDes + "  bitmap=  " + resource);
                                        // newsType 1 shares the encyclopedia link with typeId 1
                                        // and the description prefixed by the encyclopedia label,
                                        // e.g. title T gives "共享花盆百科分享-T"; 10 shares the plant map
                                        // link keyed by flowerId; any other value shares the
                                        // typeId 2 link with shareDes.
                                        if (1 == newsType) {
                                            wxShare.shareUrl(0, PlantDetailActivity.this, "https://m.garden-app.example/#/index/indexSeasons/indexSeasonDetail?typeId=1&plantId=" + id, shareTitle, "共享花盆百科分享-" + shareTitle, resource);
                                        } else if (10 == newsType) {
                                            wxShare.shareUrl(0, PlantDetailActivity.this, "https://m.garden-app.example/#/index/indexMap/indexMapMsgList/indexMapDetail?flowerId=" + id, shareTitle, "共享花盆植物分享-" + shareTitle, resource);
                                        } else {
                                            wxShare.shareUrl(0, PlantDetailActivity.this, "https://m.garden-app.example/#/index/indexSeasons/indexSeasonDetail?typeId=2&plantId=" + id, shareTitle, shareDes, resource);
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        UsualTools.showPrintMsg("AYIT  SHARE 微信 onLoadFailed id=" + id + "  newstype =" + newsType + "  title= " + shareTitle + "   des=  " + shareDes + "  bitmap=  16842789");
                                        // On load failure the app icon is decoded and shared with
                                        // the same link choices, so the share still goes out
                                        // without the image.
                                        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                                        if (1 == newsType) {
                                            wxShare.shareUrl(0, PlantDetailActivity.this, "https://m.garden-app.example/#/index/indexSeasons/indexSeasonDetail?typeId=1&plantId=" + id, shareTitle, "共享花盆百科分享-" + shareTitle, b);
                                        } else if (10 == newsType) {
                                            wxShare.shareUrl(0, PlantDetailActivity.this, "https://m.garden-app.example/#/index/indexMap/indexMapMsgList/indexMapDetail?flowerId=" + id, shareTitle, "共享花盆植物分享-" + shareTitle, b);
                                        } else {
                                            wxShare.shareUrl(0, PlantDetailActivity.this, "https://m.garden-app.example/#/index/indexSeasons/indexSeasonDetail?typeId=2&plantId=" + id, shareTitle, shareDes, b);
                                        }
                                    }
                                });
                        break;
                    case R.id.view_share_pengyou:
                        Glide.with(PlantDetailActivity.this)
                                .load(shareImg)
                                .asBitmap()
                                .placeholder(R.drawable.ic_launcher)//加载中默认显示图片
                                .error(R.drawable.ic_launcher)//加载失败默认显示图片
                                .dontAnimate()
                                .into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        UsualTools.showPrintMsg("AYIT  SHARE 分享到朋友圈 onResourceReady id=" + id + "  newstype =" + newsType + "  title= " + shareTitle + "   des=  " + shareDes + "  bitmap=  " + resource);
                                        if (1 == newsType) {
                                            wxShare.shareUrl(1, PlantDetailActivity.this, "https://m.garden-app.example/#/index/indexSeasons/indexSeasonDetail?typeId=1&plantId=" + id, shareTitle, "共享花盆百科分享-" + shareTitle, resource);
                                        } else if (10 == newsType) {
                                            wxShare.shareUrl(1, PlantDetailActivity.this, "https://m.garden-app.example/#/index/indexMap/indexMapMsgList/indexMapDetail?flowerId=" + id, shareTitle, "共享花盆植物分享-" + shareTitle, resource);
                                        } else {
                                            wxShare.shareUrl(1, PlantDetailActivity.this, "https://m.garden-app.example/#/index/indexSeasons/indexSeasonDetail?typeId=2&plantId=" + id, shareTitle, shareDes, resource);
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        UsualTools.showPrintMsg("AYIT  SHARE 分享到朋友圈 onLoadFailed id=" + id + "  newstype =" + newsType + "  title= " + shareTitle + "   des=  " + shareDes);
                                        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                                        if (1 == newsType) {
                                            wxShare.shareUrl(1, PlantDetailActivity.this, "https://m.garden-app.example/#/index/indexSeasons/indexSeasonDetail?typeId=1&plantId=" + id, shareTitle, "共享花盆百科分享-" + shareTitle, b);
                                        } else if (10 == newsType) {
                                            wxShare.shareUrl(1, PlantDetailActivity.this, "https://m.garden-app.example/#/index/indexMap/indexMapMsgList/indexMapDetail?flowerId=" + id, shareTitle, "共享花盆植物分享-" + shareTitle, b);
                                        } else {
                                            wxShare.shareUrl(1, PlantDetailActivity.this, "https://m.garden-app.example/#/index/indexSeasons/indexSeasonDetail?typeId=2&plantId=" + id, shareTitle, shareDes, b);
                                        }
                                    }
                                });
                        break;
                }
                // Dismissed as soon as loading starts; the Glide callback runs later and still
                // shares, since it refers to the activity, not the dialog.
                dialog.dismiss();
            }
        };


        RelativeLayout view_share_weixin = view.findViewById(R.id.view_share_weixin);
        RelativeLayout view_share_pengyou = view.findViewById(R.id.view_share_pengyou);

        view_share_weixin.setOnClickListener(onClickListener);
        view_share_pengyou.setOnClickListener(onClickListener);

        Window window = dialog.getWindow();
        // Zero decor padding, full width and bottom gravity make the dialog a sheet along the
        // bottom edge of the screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registered each time the page starts and unregistered in onDestroy, matching the
        // listener set in onCreateView.
        wxShare.register();
    }

    @Override
    protected void onDestroy() {
        wxShare.unregister();
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged.
        UsualTools.showPrintMsg("AYIT  SHARE PlantDetailActivity   onReq  ");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        UsualTools.showPrintMsg("AYIT  SHARE PlantDetailActivity   onResp  ");
        // Wraps the SDK response in ShareUtils.Response, broadcasts it under
        // "action_wx_share_response" for any receiver, then closes this page.
        Intent intent = new Intent("action_wx_share_response");
        ShareUtils.Response resp = new ShareUtils.Response(baseResp);
        intent.putExtra("result", resp);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onSuccess() {
        // Share success is only logged; nothing on the page changes.
        UsualTools.showPrintMsg("AYIT  SHARE PlantDetailActivity   onSuccess  ");
    }

    @Override
    public void onCancel() {
        // A cancelled share is only logged.
        UsualTools.showPrintMsg("AYIT  SHARE PlantDetailActivity   onCancel  ");
    }

    @Override
    public void onFail(String fail) {
        // The failure text is only logged, not shown to the user.
        UsualTools.showPrintMsg("AYIT  SHARE PlantDetailActivity   onFail  " + fail);
    }
}
