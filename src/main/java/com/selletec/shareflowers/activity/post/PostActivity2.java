/*
 * Collects a plant's listing details through PostFragment and photos through the static
 * selectList, then sends them to the server as a goods post. A tap on post checks the fields
 * required by postType and drops the first item whose click type is 1. Photos are then uploaded
 * one at a time: uploadPic sends the head of the list, and the UPLOAD_PIC reply stores the
 * returned path, removes that item and calls uploadPic again until the list is empty. postGoods
 * then sends the post, and a status of 1 in the POST_GOODS reply ends the screen with RESULT_OK.
 * flower_id starts from the flower passed in and changes when another plant is picked.
 */
package com.selletec.shareflowers.activity.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.fragment.PostFragment;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.entity.FlowerBean;
import com.selletec.shareflowers.pub.entity.FlowerpotBean;
import com.selletec.shareflowers.pub.result.PlantReselectListResult;
import com.selletec.shareflowers.pub.result.Result;
import com.selletec.shareflowers.pub.result.UploadResult;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.sellevia.kiralibrary.multiPhoto.utils.ImageItem;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.PictureUtil;
import com.sellevia.kiralibrary.tools.ViewTools;

import java.io.File;
import java.util.ArrayList;

public class PostActivity2 extends MyActivityBase {
    /**
     * 0 shows one "sell" tab and posts goods type 1 with photos and an address; any other value
     * posts goods type 2 with the period fields and no photos.
     */
    private int postType;

    public static final int PICTURE_FLAG = 1;
    public static final int FOLDER_MAX_SIZE = 9;
    /**
     * Public and static, and replaced in onCreateView, so each new instance of this screen starts
     * with no photos.
     */
    public static ArrayList<ImageItem> selectList = new ArrayList<>();

    private View navLine;
    private ViewPager mViewPager;
    /**
     * The only page in the pager; every field checked and sent on post is read from it.
     */
    private PostFragment sellFragment = new PostFragment();
    private PlantReselectListResult.DataBeanX.DataBean plantData;
    private int id;
    /**
     * Stays 0 when no plant is passed in or the picked plant is cleared, and 0 is then sent as the
     * flower id.
     */
    private int flower_id;
    private FlowerpotBean flowerpot;
    private FlowerBean flower;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        selectList = new ArrayList<>();
        setContentView(R.layout.activity_post2);
        setDarkStatusTextColor(true);
        postType = bundle.getInt("postType");
        id = bundle.getInt("id");
        flowerpot = (FlowerpotBean) bundle.getSerializable("flowerpot");
        flower = (FlowerBean) bundle.getSerializable("flower");
    }

    @Override
    public void initModule() {
        setBackBtn();
        if (postType == 0) {
            setMyTitle("发布到商城");
        } else if (postType == 1) {
            setMyTitle("发布到花架");
        }
        navLine = findViewById(R.id.nav_line);
        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setOffscreenPageLimit(2);
        // With postType 0 the second tab is hidden and neither tab gets a click listener.
        if (postType == 0) {
            ViewTools.setStringToTextView(this, R.id.nav_text1, "卖出");
            ViewTools.setGone(this, R.id.nav_text2);
        } else {
            ViewTools.setViewClickListener(this, R.id.nav_text1, this);
            ViewTools.setViewClickListener(this, R.id.nav_text2, this);
        }
        ViewTools.setViewClickListener(this, R.id.plants_layout, this);
        ViewTools.setViewClickListener(this, R.id.post_btn, this);
        initViewPager();
    }

    private void initViewPager() {
        // The pager holds this single fragment, so getCount returns 1.
        final ArrayList<Fragment> mFragments = new ArrayList<>();
        mFragments.add(sellFragment);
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
                mOnPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Greys both tabs, then darkens the selected one and moves the underline to its left edge;
     * addRule replaces the earlier ALIGN_LEFT anchor, so only one tab is marked at a time.
     */
    private void mOnPageSelected(int position) {
        ViewTools.setTextViewTextColor(this, R.id.nav_text1, getResources().getColor(R.color.theme_grey6));
        ViewTools.setTextViewTextColor(this, R.id.nav_text2, getResources().getColor(R.color.theme_grey6));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) navLine.getLayoutParams();
        switch (position) {
            case 0:
                ViewTools.setTextViewTextColor(this, R.id.nav_text1, getResources().getColor(R.color.theme_black3));
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.nav_text1);
                break;
            case 1:
                ViewTools.setTextViewTextColor(this, R.id.nav_text2, getResources().getColor(R.color.theme_black3));
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.nav_text2);
                break;
        }
        navLine.setLayoutParams(layoutParams);
    }

    @Override
    public void initData() {
        // No flower shows a placeholder and leaves flower_id at 0.
        if (flower == null) {
            ViewTools.setImageViewBackround(this, R.id.plant_img, R.mipmap.no_plant);
            ViewTools.setStringToTextView(this, R.id.plant_text, "无植物");
        } else {
            fb.display(findViewById(R.id.plant_img), flower.getCover_image());
            ViewTools.setStringToTextView(this, R.id.plant_text, flower.getName());
            flower_id = flower.getId();
        }
        // Read with no null check, so the caller must always pass a flowerpot.
        fb.display(findViewById(R.id.flowerpot_img), flowerpot.getCover_image());
        ViewTools.setStringToTextView(this, R.id.flowerpot_text, flowerpot.getName());
    }

    @Override
    public void setSpecialListener() {

    }

    /**
     * Server paths in upload order; only a postType 0 post sends them.
     */
    private ArrayList<String> picture_images = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_text1:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.nav_text2:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.plants_layout:
                entrance.toPlantReselectActivity();
                break;
            case R.id.post_btn:
                if (postType == 0) {
                    // Type 0 needs a price and an address; an address id of 0 is read as none
                    // entered.
                    if (sellFragment.getPrice().equals("")) {
                        showShortToast("请输入价格");
                        return;
                    }
                    if (sellFragment.getAddressId() == 0) {
                        showShortToast("请添加收货人信息");
                        return;
                    }
                } else {
                    // Period price, period days, least period and price are checked in that order,
                    // and the first empty one stops the post with its own message.
                    if (sellFragment.getPeriodPrice().equals("")) {
                        showShortToast("请输入每周期的价格");
                        return;
                    }
                    if (sellFragment.getPeriodDays().equals("")) {
                        showShortToast("请输入每周期含有多少天");
                        return;
                    }
                    if (sellFragment.getLeastPeriod().equals("")) {
                        showShortToast("请输入最少周期");
                        return;
                    }
                    if (sellFragment.getPrice().equals("")) {
                        showShortToast("请输入价格");
                        return;
                    }
                }
                // Only the first item with click type 1 is removed, and the loop breaks right
                // after so it does not keep iterating the list it just changed.
                for (ImageItem item : selectList) {
                    if (item.getClickType() == 1) {
                        selectList.remove(item);
                        break;
                    }
                }
                // Paths uploaded by an earlier attempt are kept: those images have left the list.
                uploadPic();
                break;
        }
        super.onClick(v);
    }

    private void uploadPic() {
        // Only the head of the list is sent; its compressed path is written back into the item, so
        // a retry after a failed upload sends that file again.
        if (selectList.size() != 0) {
            selectList.get(0).setImagePath(decodeBitmap(selectList.get(0).getImagePath()));
            File file = new File(selectList.get(0).getImagePath());
            showDialog();
            connect.uploadPic(file, this);
        } else {
            postGoods();
        }
    }

    // Compresses the image; if that fails, the original is uploaded
    private String decodeBitmap(String imagePath) {
        try {
            return PictureUtil.decodeBitmap(this, 500000, imagePath);
        } catch (Exception e) {
            e.printStackTrace();
            return imagePath;
        }
    }

    /**
     * The spinner stays up until the POST_GOODS reply; for type 0 the three period fields go as
     * null, and for the other type the photo list goes as null and the address as 0.
     */
    private void postGoods() {
        showDialog();
        if (postType == 0) {
            connect.postGoods(id, 1, flower_id, sellFragment.getPrice(), null, null, null,
                    sellFragment.getDescribe(), picture_images, sellFragment.getAddressId(), this);
        } else {
            connect.postGoods(id, 2, flower_id, sellFragment.getPrice(), sellFragment.getPeriodPrice(),
                    sellFragment.getPeriodDays(), sellFragment.getLeastPeriod(), sellFragment.getDescribe(),
                    null, 0, this);
        }
    }

    @Override
    public void success(int what, String result) {
        switch (what) {
            // Upload reply; a non-1 status or an unreadable reply shows the error and stops the
            // chain, which the next tap on post resumes.
            case MConnect.UPLOAD_PIC:
                dismissDialog();
                try {
                    UploadResult response = MGson.fromJson(result, UploadResult.class);
                    if (response.getStatus() == 1) {
                        // With three photos this case runs three times, picture_images ends with
                        // three paths in upload order, and the third pass calls postGoods.
                        String path = response.getData().getPath();
                        picture_images.add(path);
                        if (selectList.size() != 0)
                            selectList.remove(0);
                        if (selectList.size() != 0) {
                            uploadPic();
                        } else {
                            postGoods();
                        }
                    } else {
                        showError(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.POST_GOODS:
                dismissDialog();
                try {
                    Result response = MGson.fromJson(result, Result.class);
                    // The server's message is shown whatever the status; only status 1 closes the
                    // screen and reports RESULT_OK.
                    showShortToast(response.getInfo());
                    if (response.getStatus() == 1) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        super.success(what, result);
    }

    @Override
    public void fail(int what, int status, String result) {
        dismissDialog();
        // A failed upload tells the user, who may tap post again; other failed requests only
        // close the spinner.
        if (what == MConnect.UPLOAD_PIC) {
            showNetErrorToast();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment gets every result before the checks below, whatever its code or status.
        sellFragment.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ActivityEntrance.SELECT_PLANT_CODE:
                    // A result without hasData clears the plant, which resets flower_id to 0
                    // below.
                    if (data.getBooleanExtra("hasData", false))
                        this.plantData = (PlantReselectListResult.DataBeanX.DataBean) data.getSerializableExtra("plantData");
                    else
                        this.plantData = null;
                    if (plantData == null) {
                        ViewTools.setImageViewBackround(this, R.id.plant_img, R.mipmap.no_plant);
                        ViewTools.setStringToTextView(this, R.id.plant_text, "无植物");
                        flower_id = 0;
                    } else {
                        fb.display(findViewById(R.id.plant_img), plantData.getCover_image());
                        ViewTools.setStringToTextView(this, R.id.plant_text, plantData.getName());
                        flower_id = plantData.getId();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
