/*
 * Shows the user's saved items as three swipeable pages of BackupFragment, each given a type of 0,
 * 1 or 2, with a row of three text tabs and a sliding line beneath them. initModule labels and
 * wires the tabs, then builds the pager. A tab tap moves the pager, and every page change, whether
 * from a tap or a swipe, runs mOnPageSelected to recolour the tabs and move the line. Page index,
 * fragment type and tab number stay in step: page 0 is nav_text1 with type 0, page 1 is nav_text2
 * with type 1, and so on.
 */
package com.selletec.shareflowers.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.fragment.BackupFragment;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.sellevia.kiralibrary.tools.ViewTools;

import java.util.ArrayList;
import java.util.List;

public class BackupActivity extends MyActivityBase {
    private ViewPager mViewPager;
    /**
     * 底部导航的滑动线
     */
    private View navLine;
    /**
     * The three fragments are created with the activity and reused for its whole life; the adapter
     * hands out these same instances rather than building new ones.
     */
    private BackupFragment allFragment =new BackupFragment();
    private BackupFragment imfFragment =new BackupFragment();
    private BackupFragment plantFragment =new BackupFragment();

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_backup);
        setDarkStatusTextColor(true);
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("我的收藏");

        // nav_text1 keeps its label from the layout; only the second and third tabs are renamed
        // here.
        ViewTools.setStringToTextView(this, R.id.nav_text2,"百科");
        ViewTools.setStringToTextView(this, R.id.nav_text3,"资讯");

        ViewTools.setViewClickListener(this, R.id.nav_text1, this);
        ViewTools.setViewClickListener(this, R.id.nav_text2, this);
        ViewTools.setViewClickListener(this, R.id.nav_text3, this);

        navLine= findViewById(R.id.nav_line);
        mViewPager = findViewById(R.id.viewpager);
        // A limit of 3 is more than the two other pages, so all three fragments stay loaded and
        // keep their state while the user swipes.
        mViewPager.setOffscreenPageLimit(3);
        initViewPager();

    }

    private void initViewPager(){
        // Types are set before the adapter is attached, so each fragment already knows which kind
        // of saved item to show when it is first created.
        allFragment.setType(0);
        imfFragment.setType(1);
        plantFragment.setType(2);

        List<Fragment> mFragments=new ArrayList<>();
        mFragments.add(allFragment);
        mFragments.add(imfFragment);
        mFragments.add(plantFragment);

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
     * Resets all three tabs to grey, then darkens the selected one and anchors the line's left
     * edge to it. For example, position 1 darkens nav_text2 and aligns the line with it. A
     * position outside 0..2 leaves every tab grey and the line where it was.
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
        // Setting the params back makes the RelativeLayout apply the new alignment rule.
        navLine.setLayoutParams(params);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // When the page actually changes, setCurrentItem triggers onPageSelected, so the tab
            // styling follows without being done here.
            case R.id.nav_text1:mViewPager.setCurrentItem(0);
                break;
            case R.id.nav_text2:mViewPager.setCurrentItem(1);
                break;
            case R.id.nav_text3:mViewPager.setCurrentItem(2);
                break;
        }


        // The click is passed on to the base class after any tab switch.
        super.onClick(v);
    }


    @Override
    public void setSpecialListener() {

    }

    @Override
    public void initData() {

    }


}
