/*
 * The home screen: four tab fragments in a pager with a bottom bar, plus entry points from push
 * notifications and QR scans. initModule reads the "type" and "newsid" extras of the launching
 * intent and opens the screen they name, then wires the tabs and pager. initData creates the
 * permission helper and registers the push alias. A scan goes from the scan tab, to the scanner
 * screen, to onActivityResult, which requests the scanned string as a URL with tag SCAN. success
 * then routes by the pedestal's related type and by who owns the flowerpot.
 */
package com.selletec.shareflowers.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.design.MyPicActivity;
import com.selletec.shareflowers.activity.my.BalanceRecordActivity;
import com.selletec.shareflowers.fragment.DoorServiceFragment;
import com.selletec.shareflowers.fragment.MainFragment;
import com.selletec.shareflowers.fragment.MyFragment;
import com.selletec.shareflowers.fragment.ShopFragment;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.base.MyFragmentBase;
import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.entity.FlowerpotBean;
import com.selletec.shareflowers.pub.result.PedestalImfResult;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.selletec.shareflowers.pub.util.SPUtils;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.PermissionUtil;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.sellevia.kiralibrary.view.KiraBannerView;
import com.sellevia.kiralibrary.view.MScrollViewPager;

import java.util.ArrayList;

public class MainActivity extends MyActivityBase {
    private MScrollViewPager mViewPager;
    private MainFragment mainFragment = new MainFragment();
    private ShopFragment shopFragment = new ShopFragment();
    private DoorServiceFragment doorServiceFragment = new DoorServiceFragment();
    private MyFragment myFragment = new MyFragment();
    private PermissionUtil permissionUtil;
    private String qr_no;
    /**
     * Sequence number passed to JPushInterface.setAlias; it identifies this call in the push
     * library's result callback.
     */
    public static final int TAG_JPUSH = 100;
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always
     * counts as more than 1000 ms ago and only shows the toast.
     */
    private long mLastTimes = 0;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);


    }

    @Override
    public void initModule() {
    
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        String newsid = intent.getStringExtra("newsid");
        UsualTools.showPrintMsg(" MainActivity  type  " + type + "   newsid   " + newsid);
        // Types 3, 4 and 5 all open the order manager, with arguments 1, 2 and 4. Types 6 and 7
        // open balance records and the picture screen. Unknown types do nothing.
        if (!TextUtils.isEmpty(type)) {
            if ("1".equals(type)) {//1 系统通知
                entrance.toMyMessageActivity();
            } else if ("2".equals(type)) {//2 发布提醒
                // Integer.valueOf throws NumberFormatException if newsid is not numeric.
                if (!TextUtils.isEmpty(newsid))
                    entrance.toPlantDetailActivity(2, Integer.valueOf(newsid), null, null);
            } else if ("3".equals(type)) {
                // 3 新订单提醒
                entrance.toOrderManagerActivity2(1);
    
            } else if ("4".equals(type)) {
                //4 订单付款提醒
                entrance.toOrderManagerActivity2(2);
    
            } else if ("5".equals(type)) { //5 订单完成提醒
                entrance.toOrderManagerActivity2(4);

            } else if ("6".equals(type)) {
                UsualTools.jumpActivity(this, BalanceRecordActivity.class);

            } else if ("7".equals(type)) {
                UsualTools.jumpActivity(this, MyPicActivity.class);

            }
    
    
        }
        

        ViewTools.setViewClickListener(this, R.id.main_layout, this);
        ViewTools.setViewClickListener(this, R.id.shop_layout, this);
        ViewTools.setViewClickListener(this, R.id.scan_layout, this);
        ViewTools.setViewClickListener(this, R.id.service_layout, this);
        ViewTools.setViewClickListener(this, R.id.my_layout, this);
        mViewPager = findViewById(R.id.viewpager);
        // A limit of 4 covers every other page of a four-page pager, so no fragment is ever
        // destroyed while swiping.
        mViewPager.setOffscreenPageLimit(4);

        initViewPager();

    }

    private void initViewPager() {
        // The order added here sets the page indices 0 to 3 used by onClick and onPageSelected.
        ArrayList<Fragment> mFragments = new ArrayList<>();
        mFragments.add(mainFragment);
        mFragments.add(shopFragment);
        mFragments.add(doorServiceFragment);

        mFragments.add(myFragment);

        // getItem returns the fragment instances created as fields, so the activity can call
        // methods on the same objects the pager shows.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // The outer class is named explicitly because an unqualified call here would
                // resolve to this listener method and recurse.
                MainActivity.this.onPageSelected(position);

            }
        
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        
    }

    /**
     * All four icons are reset to their unselected image first, so only the chosen tab ends up
     * highlighted. Pages 1 and 2 switch to dark status text and pages 0 and 3 to light; for
     * example, moving from page 1 to page 0 turns the text light and swaps in main1.
     */
    private void onPageSelected(int position) {
        ViewTools.setImageViewBackround(this, R.id.main_img, R.mipmap.main0);
        ViewTools.setImageViewBackround(this, R.id.shop_img, R.mipmap.shop0);
        ViewTools.setImageViewBackround(this, R.id.service_img, R.mipmap.service0);

        ViewTools.setImageViewBackround(this, R.id.my_img, R.mipmap.my0);
        switch (position) {
            case 0:
                setDarkStatusTextColor(false);
                ViewTools.setImageViewBackround(this, R.id.main_img, R.mipmap.main1);
                break;
            case 1:
                setDarkStatusTextColor(true);
                ViewTools.setImageViewBackround(this, R.id.shop_img, R.mipmap.shop1);

                break;
            case 2:
                setDarkStatusTextColor(true);
                ViewTools.setImageViewBackround(this, R.id.service_img, R.mipmap.service1);
                break;
            case 3:
                setDarkStatusTextColor(false);
                ViewTools.setImageViewBackround(this, R.id.my_img, R.mipmap.my1);

                break;

        }

    }

    @Override
    public void initData() {
        // Created here and used by the scan tab, so a scan click must come after initData.
        permissionUtil = new PermissionUtil(this);


        // 初始化极光推送别名
        initJPushAlias();
    }

    /**
     * Sets the alias only when a user id is stored and the JPUSH_ALIAS flag reads false; this
     * method reads that flag but never writes it.
     */
    private void initJPushAlias() {
        String userId = SPUtils.getInstance().getString(AppConstant.CONSTANT_USER_ID);
        boolean alias = SPUtils.getInstance().getBoolean(AppConstant.JPUSH_ALIAS);
        UsualTools.showPrintMsg("MainActivity==> 11   " + userId + "   alias   " + SPUtils.getInstance().getBoolean(AppConstant.JPUSH_ALIAS));
        if (!TextUtils.isEmpty(userId) && !alias) {
            UsualTools.showPrintMsg("MainActivity==> 22   " + userId + "   alias   " + alias);
            JPushInterface.setAlias(getApplicationContext(), TAG_JPUSH, userId);
        }
    }

    @Override
    public void setSpecialListener() {
        // The banner listener is attached only once the fragment signals start. Banner action 1
        // re-enables page swiping and any other action disables it, so dragging the banner does
        // not also move the pager.
        mainFragment.setStartCallback(new MyFragmentBase.startListener() {
            @Override
            public void start() {
                mainFragment.setOnActionChangeListener(new KiraBannerView.OnActionChangeListener() {
                    @Override
                    public void onActionChange(int action) {
                        if (action == 1) {
                            mViewPager.setScrollAble(true);
                        } else {
                            mViewPager.setScrollAble(false);
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_layout:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.shop_layout:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.scan_layout:


                if (TextUtils.isEmpty(KiraHttp.getToken(getActivity()))) {
                    entrance.toLoginActivity(null);
                    // This break leaves the switch, skipping the permission check, and
                    // super.onClick still runs.
                    break;
                }
                if (permissionUtil.isHasCameraPermisson()) {
                    entrance.toZxingActivity(0);
                } else {
                    // The result arrives in onRequestPermissionsResult, where request code 2 is
                    // treated as the camera answer and opens the scanner when granted.
                    permissionUtil.requestCameraPermisson();
                }

                break;
            case R.id.service_layout:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.my_layout:
                mViewPager.setCurrentItem(3);
                break;
        }
        super.onClick(v);
    }

    @Override
    public void success(int tag, String result) {
        switch (tag) {
            case MConnect.SCAN:
                dismissDialog();
                try {


                    PedestalImfResult pedestalResult = MGson.fromJson(result, PedestalImfResult.class);
                    UsualTools.showPrintMsg("result=" + result);
                    UsualTools.showPrintMsg("parseResult=" + pedestalResult);

                    if (pedestalResult.getStatus() == 1) {
                        // Only related types 2 and 3 lead to the flowerpot checks; any other type
                        // shows a toast.
                        if (pedestalResult.getData().getRelated_type() == 2 || pedestalResult.getData().getRelated_type() == 3) {
                            PedestalImfResult.DataBean ped = pedestalResult.getData();

                            // 查看花盆的详情

                            FlowerpotBean flowerpot = ped.getRelated().getFlowerpot();
                            // A pedestal with no flowerpot opens the posting flow with the
                            // pedestal data.
                            if (flowerpot == null) {
                                entrance.toPostActivity1(ped);
                            } else {

                                // Ownership is decided by comparing the pot's user id with the
                                // stored AppConstant.USER_ID.
                                if (flowerpot.getUser_id() == AppConstant.USER_ID) {// 自己的花盆   进入花草详情页面
                                    entrance.toMyPlantDetailActivity(flowerpot.getFlowepot_users_id());
                                } else {  // 别人的花盆  进入花草详情页面
                                    // A sale status of 0 blocks viewing someone else's pot; any
                                    // other value opens its detail page together with the
                                    // Bluetooth MAC.
                                    if (flowerpot.getSale_status() != 0) { // 在售
                                        entrance.toPlantDetailActivity(1, 0, flowerpot, ped.getRelated().getBluetooth_mac());
                                    } else {
                                        showShortToast("此商品未发布,无法查看详情!");
                                    }

                                }

                            }
                            
                        
                        } else {
                            showShortToast("");
                        }
                        
                    } else {
                        showShortToast(pedestalResult.getInfo());
                    }
                    
                } catch (Exception e) {
                    // A null data or related object raises an exception that lands here and shows
                    // the generic data-error toast.
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        // The base class receives every tag after the local handling.
        super.success(tag, result);
    }

    @Override
    public void fail(int tag, int errorCode, String result) {
        switch (tag) {
            case MConnect.SCAN:
                // A failed scan request must close the dialog opened in onActivityResult.
                dismissDialog();
                showShortToast("");
                break;
        }
        super.fail(tag, errorCode, result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to these two fragments first, whatever the request code.
        shopFragment.onActivityResult(requestCode, resultCode, data);
        myFragment.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the scanner request code is handled here.
        if (resultCode == RESULT_OK && requestCode == ActivityEntrance.SCAN_CODE) {
            String resultStr = data.getStringExtra("result");
            if (!resultStr.contains("")) {
                qr_no = null;
                showShortToast("");
                return;
            } else {
                String s = resultStr.replace("", "");
                // qr_no is the text after the last '='. For example, "code=123/" splits into
                // "code" and "123/", and removing the slash gives "123".
                String[] ss = s.split("=");
                qr_no = ss[ss.length - 1].replace("/", "");

                showDialog();
                // The whole scanned string is used as the request address; the reply comes back in
                // success or fail under SCAN.
                KiraHttp.connect(getApplicationContext(), resultStr, MConnect.SCAN, this);

            }
        }


        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                UsualTools.showPrintMsg("locationCity 11 requestCode=" + requestCode + "   grantResults.length= " + grantResults.length);

                // Request code 1 is the location permission. An empty result array, as when the
                // request is cancelled, is treated as denied.
                if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    UsualTools.showShortToast(getActivity(), "请在设置里打开定位权限");
                } else {
                    // Location is fetched only after it has been granted.
                    mainFragment.getLocation();

                }


                break;
            case 2:
                // An empty result array falls into the else branch and shows the camera prompt.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    entrance.toZxingActivity(0);
                } else {
                    showShortToast("请打开摄像头权限");

                }
                break;


        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Two presses within one second exit. A press at 0 ms shows the toast; one at 800 ms
        // finishes; one at 1500 ms instead shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - mLastTimes) > 1000) {
            mLastTimes = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        } else {
            // finish is called directly, so the base back-press handling never runs.
            finish();
        }
    }
}
