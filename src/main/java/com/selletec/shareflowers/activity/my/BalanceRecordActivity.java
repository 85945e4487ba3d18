/*
 * Shows the balance history split into three swipeable pages of BalanceRecordFragment, with text
 * tabs and a sliding underline kept in step with the pager. Each page index maps to a record type
 * one higher: page 0 gets type 1, page 1 gets type 2 and page 2 gets type 3, matching tabs
 * nav_text1 to nav_text3 in that order. Tabs drive the pager through onClick, and every page
 * change, tapped or swiped, comes back through mOnPageSelected to restyle the tabs and move the
 * line. The tab labels come from the layout.
 */
package com.selletec.shareflowers.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.fragment.BalanceRecordFragment;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.sellevia.kiralibrary.tools.ViewTools;

import java.util.ArrayList;
import java.util.List;

public class BalanceRecordActivity extends MyActivityBase {
    private ViewPager mViewPager;
    /**
     * 底部导航的滑动线
     */
    private View navLine;
    /**
     * Built once with the activity; the adapter returns these same instances for each position.
     */
    private BalanceRecordFragment rechargeFragment =new BalanceRecordFragment();
    private BalanceRecordFragment feeFragment=new BalanceRecordFragment();
    private BalanceRecordFragment tocashFragment=new BalanceRecordFragment();



    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_balance_record);
        setDarkStatusTextColor(true);
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("余额明细");

        ViewTools.setViewClickListener(this, R.id.nav_text1, this);
        ViewTools.setViewClickListener(this, R.id.nav_text2, this);
        ViewTools.setViewClickListener(this, R.id.nav_text3, this);

        navLine= findViewById(R.id.nav_line);
        mViewPager = findViewById(R.id.viewpager);
        // With three pages, a limit of 3 covers both other pages, so none is destroyed and
        // recreated on a swipe.
        mViewPager.setOffscreenPageLimit(3);
        initViewPager();

    }

    private void initViewPager(){
            // Record types are assigned before the adapter can create the fragments, so each one
            // knows its category from the first load.
            rechargeFragment.setRecordType(1);
            feeFragment.setRecordType(2);
            tocashFragment.setRecordType(3);
            List<Fragment> mFragments=new ArrayList<>();
            mFragments.add(rechargeFragment);
            mFragments.add(feeFragment);
            mFragments.add(tocashFragment);
            FragmentPagerAdapter adapter= new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    return mFragments.size();
                }

                @Override
                public Fragment getItem(int i) {
                    return mFragments.get(i);
                }
            };
            mViewPager.setAdapter(adapter);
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
     * Greys all tabs, then darkens the one at position and aligns the line's left edge with it.
     * For example, position 2 darkens nav_text3 and anchors the line there. Any other position
     * leaves every tab grey and the line unmoved.
     */
    private void mOnPageSelected(int position) {
        ViewTools.setTextViewTextColor(this, R.id.nav_text1, getResources().getColor(R.color.theme_grey6));
        ViewTools.setTextViewTextColor(this, R.id.nav_text2, getResources().getColor(R.color.theme_grey6));
        ViewTools.setTextViewTextColor(this, R.id.nav_text3, getResources().getColor(R.color.theme_grey6));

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
        }
        navLine.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // When the page actually changes, setCurrentItem triggers onPageSelected, which
            // handles the styling.
            case R.id.nav_text1:mViewPager.setCurrentItem(0);
                break;
            case R.id.nav_text2:mViewPager.setCurrentItem(1);
                break;
            case R.id.nav_text3:mViewPager.setCurrentItem(2);
                break;
        }
        // Every click still reaches the base class, including those on the tabs.
        super.onClick(v);
    }


    @Override
    public void setSpecialListener() {

    }

    @Override
    public void initData() {
    }
}
