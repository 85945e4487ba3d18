/*
 * Lists orders of one business type under a row of tabs backed by a ViewPager. onCreateView reads
 * the type from the bundle. initModule then sets the title and tab labels, hides unused tabs and
 * calls initViewPager. initViewPager gives each OrderManagerFragment an action code and pages only
 * as many fragments as there are visible tabs: 5 for type 1, 4 for types 2 and 4, and 3 for type
 * 3. A tab click moves the pager, and a page change recolors the tabs and moves the underline, so
 * tab i and page i-1 must stay in step.
 */
package com.selletec.shareflowers.activity.order;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.fragment.OrderManagerFragment;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.sellevia.kiralibrary.tools.ViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 订单管理页面
 */

public class OrderManagerActivity2 extends MyActivityBase {

    /**
     * All five fragments are built with the activity, but only the first three to five are added
     * to the pager, depending on the type. fragment1 also receives permission results.
     */
    private OrderManagerFragment fragment1 = new OrderManagerFragment();
    private OrderManagerFragment fragment2 = new OrderManagerFragment();
    private OrderManagerFragment fragment3 = new OrderManagerFragment();
    private OrderManagerFragment fragment4 = new OrderManagerFragment();
    private OrderManagerFragment fragment5 = new OrderManagerFragment();

    private View navLine;
    private ViewPager mViewPager;
    private int businessType;

    @Override
    public void onCreateView(Bundle bundle) {
        setContentView(R.layout.activity_order_manager2);
        setDarkStatusTextColor(true);

        // Bundle.getInt gives 0 when the key is missing. Type 0 matches no case below, so the
        // layout's own title and labels stay, and three fragments are paged with no action set.
        businessType = this.bundle.getInt("businessType");
    }

    @Override
    public void setSpecialListener() {

    }

    @Override
    public void initModule() {
        setBackBtn();

        // Each case hides exactly the tabs that initViewPager does not add a fragment for. Keep
        // the two in step when adding a type.
        switch (businessType) {
            // 商城购买订单
            case 1:
                setMyTitle("商城购买订单");
                ViewTools.setStringToTextView(this, R.id.nav_text1, "全部");
                ViewTools.setStringToTextView(this, R.id.nav_text2, "待付款");
                ViewTools.setStringToTextView(this, R.id.nav_text3, "待发货");
                ViewTools.setStringToTextView(this, R.id.nav_text4, "待签收");
                ViewTools.setStringToTextView(this, R.id.nav_text5, "已完成");
                break;

            case 2:
                // 商城发布订单
                setMyTitle("商城发布订单");
                ViewTools.setStringToTextView(this, R.id.nav_text1, "全部");
                ViewTools.setStringToTextView(this, R.id.nav_text2, "待发货");
                ViewTools.setStringToTextView(this, R.id.nav_text3, "待签收");
                ViewTools.setStringToTextView(this, R.id.nav_text4, "已完成");
                ViewTools.setGone(this, R.id.nav_text5);
                break;

            case 3:
                setMyTitle("上门服务订单");
                ViewTools.setStringToTextView(this, R.id.nav_text1, "全部");
                ViewTools.setStringToTextView(this, R.id.nav_text2, "待上门");
                ViewTools.setStringToTextView(this, R.id.nav_text3, "已完成");
                ViewTools.setGone(this, R.id.nav_text4);
                ViewTools.setGone(this, R.id.nav_text5);
                break;

            case 4:
                setMyTitle("扫码解锁订单");
                ViewTools.setStringToTextView(this, R.id.nav_text1, "购买");
                ViewTools.setStringToTextView(this, R.id.nav_text2, "租养");
                ViewTools.setStringToTextView(this, R.id.nav_text3, "已卖出");
                ViewTools.setStringToTextView(this, R.id.nav_text4, "已租出");
                ViewTools.setGone(this, R.id.nav_text5);
                break;
        }

        ViewTools.setViewClickListener(this, R.id.nav_text1, this);
        ViewTools.setViewClickListener(this, R.id.nav_text2, this);
        ViewTools.setViewClickListener(this, R.id.nav_text3, this);
        ViewTools.setViewClickListener(this, R.id.nav_text4, this);
        ViewTools.setViewClickListener(this, R.id.nav_text5, this);

        navLine = findViewById(R.id.nav_line);
        mViewPager = findViewById(R.id.viewpager);
        // With at most five pages, a limit of 5 keeps every page alive on both sides, so switching
        // tabs does not rebuild fragment views.
        mViewPager.setOffscreenPageLimit(5);
        initViewPager();

    }

    private void initViewPager() {
        // For types 1 to 3 the action passed to each fragment is the order status it filters by,
        // and -1 means all statuses. These line up with the codes in getStatusText; for example,
        // type 3 uses 2 for "待上门" and 4 for "已完成". For type 4 the action is the side and
        // kind: 1 pots bought, 2 pots rented, 3 my pots sold, 4 my pots rented out.
        if (businessType == 1) {
            fragment1.setAction(-1);
            fragment2.setAction(1);
            fragment3.setAction(2);
            fragment4.setAction(3);
            fragment5.setAction(4);
        } else if (businessType == 2) {
            fragment1.setAction(-1);
            fragment2.setAction(2);
            fragment3.setAction(3);
            fragment4.setAction(4);
        } else if (businessType == 3) {
            fragment1.setAction(-1);
            fragment2.setAction(2);
            fragment3.setAction(4);
        } else if (businessType == 4) {
            fragment1.setAction(1);
            fragment2.setAction(2);
            fragment3.setAction(3);
            fragment4.setAction(4);
        }

        // The order of adding sets the page positions: fragmentN is page N-1, behind tab
        // nav_textN.
        final List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(fragment1);
        mFragments.add(fragment2);
        mFragments.add(fragment3);
        if (businessType == 1 || businessType == 2 || businessType == 4) {
            mFragments.add(fragment4);
        }
        if (businessType == 1) {
            mFragments.add(fragment5);
        }
        // The adapter only hands out the instances made above, so the actions set before stay with
        // their pages.
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        // The listener is added after setAdapter, and nothing here calls mOnPageSelected for page
        // 0, so the first tab's starting look comes from the layout.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mOnPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

        });
    }

    /**
     * Turns all five tabs grey, then darkens only the selected one. Resetting first keeps a single
     * tab highlighted after any jump.
     */
    private void mOnPageSelected(int position) {
        ViewTools.setTextViewTextColor(this, R.id.nav_text1, getResources().getColor(R.color.theme_grey6));
        ViewTools.setTextViewTextColor(this, R.id.nav_text2, getResources().getColor(R.color.theme_grey6));
        ViewTools.setTextViewTextColor(this, R.id.nav_text3, getResources().getColor(R.color.theme_grey6));
        ViewTools.setTextViewTextColor(this, R.id.nav_text4, getResources().getColor(R.color.theme_grey6));
        ViewTools.setTextViewTextColor(this, R.id.nav_text5, getResources().getColor(R.color.theme_grey6));

        // ALIGN_LEFT is one rule slot in RelativeLayout, so addRule replaces the tab it was
        // aligned to before rather than adding another.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navLine.getLayoutParams();
        switch (position) {
            case 0:
                ViewTools.setTextViewTextColor(this, R.id.nav_text1, getResources().getColor(R.color.theme_black3));
                params.addRule(RelativeLayout.ALIGN_LEFT, R.id.nav_text1);
                break;

            case 1:
                ViewTools.setTextViewTextColor(this, R.id.nav_text2, getResources().getColor(R.color.theme_black3));
                params.addRule(RelativeLayout.ALIGN_LEFT, R.id.nav_text2);
                break;

            case 2:
                ViewTools.setTextViewTextColor(this, R.id.nav_text3, getResources().getColor(R.color.theme_black3));
                params.addRule(RelativeLayout.ALIGN_LEFT, R.id.nav_text3);
                break;

            case 3:
                ViewTools.setTextViewTextColor(this, R.id.nav_text4, getResources().getColor(R.color.theme_black3));
                params.addRule(RelativeLayout.ALIGN_LEFT, R.id.nav_text4);
                break;

            case 4:
                ViewTools.setTextViewTextColor(this, R.id.nav_text5, getResources().getColor(R.color.theme_black3));
                params.addRule(RelativeLayout.ALIGN_LEFT, R.id.nav_text5);
                break;
        }
        // Setting the params again is what asks the layout to move the underline.
        navLine.setLayoutParams(params);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // setCurrentItem leads to onPageSelected, which updates the tab look. Hidden tabs are
        // gone, so their positions are never asked for.
        switch (v.getId()) {
            case R.id.nav_text1:
                mViewPager.setCurrentItem(0);
                break;

            case R.id.nav_text2:
                mViewPager.setCurrentItem(1);
                break;

            case R.id.nav_text3:
                mViewPager.setCurrentItem(2);
                break;

            case R.id.nav_text4:
                mViewPager.setCurrentItem(3);
                break;

            case R.id.nav_text5:
                mViewPager.setCurrentItem(4);
                break;
        }

        super.onClick(v);
    }


    /**
     * Only fragment1 gets the permission result; the other pages do not see it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        fragment1.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
