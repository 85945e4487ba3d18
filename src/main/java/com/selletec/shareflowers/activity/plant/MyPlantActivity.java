/*
 * Shows the user's plants in four tabs, each a MyPlantFragment set to an action from 0 to 3 and
 * hosted in a ViewPager through a FragmentPagerAdapter. Clicking a tab label moves the pager. A
 * page change recolors the labels and moves the underline under the selected one. After the
 * activity is recreated, the pages the fragment manager restored replace the fresh instances, so
 * the fields and the visible pages stay the same objects. onActivityResult forwards every result
 * to all four fragments.
 */
package com.selletec.shareflowers.activity.plant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.fragment.MyPlantFragment;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.sellevia.kiralibrary.tools.ViewTools;

import java.util.ArrayList;

/**
 * 我的植物页面
 */
public class MyPlantActivity extends MyActivityBase {

    private ViewPager mViewPager;
    private View navLine;

    /**
     * These instances are created eagerly but may be swapped for restored ones in initViewPager,
     * so other code should rely on the fields only after that call.
     */
    private MyPlantFragment allFragment = new MyPlantFragment();
    private MyPlantFragment sendFragment = new MyPlantFragment();
    private MyPlantFragment feedFragment = new MyPlantFragment();
    private MyPlantFragment rentFragment = new MyPlantFragment();

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_plant);
        setDarkStatusTextColor(true);
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("我的植物");

        ViewTools.setViewClickListener(this, R.id.nav_text1, this);
        ViewTools.setViewClickListener(this, R.id.nav_text2, this);
        ViewTools.setViewClickListener(this, R.id.nav_text3, this);
        ViewTools.setViewClickListener(this, R.id.nav_text4, this);

        navLine = findViewById(R.id.nav_line);
        mViewPager = findViewById(R.id.viewpager);
        // With four pages, a limit of 4 keeps every page alive whichever one is current, so no
        // fragment is torn down while swiping.
        mViewPager.setOffscreenPageLimit(4);

        initViewPager();
    }

    @Override
    public void initData() {

    }

    private void initViewPager() {
        // After a recreate the pager shows the pages the fragment manager restored, so those take
        // the place of the new instances before their action is set.
        allFragment = restored(0, allFragment);
        sendFragment = restored(1, sendFragment);
        feedFragment = restored(2, feedFragment);
        rentFragment = restored(3, rentFragment);

        // Each action matches the page's position and its tab label.
        allFragment.setAction(0);
        sendFragment.setAction(1);
        feedFragment.setAction(2);
        rentFragment.setAction(3);

        // Final so the adapter below can read it; the pager shows these same instances, which the
        // tab clicks and result forwarding rely on.
        final ArrayList<MyPlantFragment> mFragments = new ArrayList<>();
        mFragments.add(allFragment);
        mFragments.add(sendFragment);
        mFragments.add(feedFragment);
        mFragments.add(rentFragment);

        // FragmentPagerAdapter calls getItem only when no fragment with that position's tag exists
        // yet; in both cases the page is the list entry.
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
     * The page the fragment manager restored at this position (FragmentPagerAdapter's tag), or the
     * given new one when there is none.
     */
    private MyPlantFragment restored(int position, MyPlantFragment fragment) {
        // The tag follows FragmentPagerAdapter's naming of "android:switcher:", then the pager id,
        // then the item id, which defaults to the position. The cast assumes that only
        // MyPlantFragment pages are stored under these tags.
        Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return page == null ? fragment : (MyPlantFragment) page;
    }

    private void mOnPageSelected(int position) {
        // All four labels are reset to grey first, so only the selected one ends up dark.
        ViewTools.setTextViewTextColor(this, R.id.nav_text1, getResources().getColor(R.color.theme_grey6));
        ViewTools.setTextViewTextColor(this, R.id.nav_text2, getResources().getColor(R.color.theme_grey6));
        ViewTools.setTextViewTextColor(this, R.id.nav_text3, getResources().getColor(R.color.theme_grey6));
        ViewTools.setTextViewTextColor(this, R.id.nav_text4, getResources().getColor(R.color.theme_grey6));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navLine.getLayoutParams();

        switch (position) {
            case 0:
                ViewTools.setTextViewTextColor(this, R.id.nav_text1, getResources().getColor(R.color.theme_black3));
                // addRule overwrites the existing ALIGN_LEFT anchor, so the underline moves to the
                // new tab instead of collecting rules.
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
        }
        // Setting the params again makes the changed rule take effect in the next layout.
        navLine.setLayoutParams(params);
    }

    @Override
    public void setSpecialListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_text1://所有
                // The resulting onPageSelected restyles the tabs. Clicking the tab that is already
                // current fires no page change.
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
        }
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each fragment receives every result directly, not through the fragment manager, so each
        // must filter by requestCode itself.
        allFragment.onActivityResult(requestCode, resultCode, data);
        sendFragment.onActivityResult(requestCode, resultCode, data);
        feedFragment.onActivityResult(requestCode, resultCode, data);
        rentFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
