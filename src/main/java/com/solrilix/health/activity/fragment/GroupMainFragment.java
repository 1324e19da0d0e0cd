/*
 * Hosts three group pages in a pager under a radio tab bar and keeps the two in step: checking a
 * radio button moves the pager, and selecting a page checks the button at the same index.
 * Selecting page 1 or page 2 asks that page to load its data, and isChange makes page 2 refresh as
 * well. The host can trigger reloads or jump to page 2 through the public methods, which call the
 * page fragments held in fields. A result for REQUEST_CODE with RESULT_OK refreshes both group
 * pages.
 */
package com.solrilix.health.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrilix.health.R;
import com.solrilix.health.widget.CustomViewPager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_group_main)
public class GroupMainFragment extends BaseFragment {

    public static final int REQUEST_CODE = 0;

    /**
     * Serves as both the adapter's page count and the off-screen limit; with three pages the limit
     * keeps all of them alive, so the kept references stay attached.
     */
    private static final int MAX_TAB_SIZE = 3;

    /**
     * Read when page 2 is selected, to refresh it as well; cleared only when page 1 is selected.
     */
    public boolean isChange = false;

    @ViewById(R.id.group_pager)
    CustomViewPager mViewPager;

    @ViewById(R.id.group_rec)
    RadioButton groupRec;

    @ViewById(R.id.group_my)
    RadioButton groupMy;

    @ViewById(R.id.group_main)
    RadioButton groupMain;

    @ViewById(R.id.group_top_bar)
    RadioGroup groupTopBar;

    /**
     * These instances are kept so they can be called directly. The adapter points these fields at
     * the instances it puts in the pager, and calls only reach them while they stay in the pager.
     */
    private GroupRecTopicFragment_ groupRecTopicFragment = new GroupRecTopicFragment_();

    private RecommendGroupFragment_ recommendGroupFragment = new RecommendGroupFragment_();

    private MyGroupFragment_ myGroupFragment = new MyGroupFragment_();

    @AfterViews
    protected void init() {
        initView();
    }

    private void initView() {
        mViewPager.setOffscreenPageLimit(MAX_TAB_SIZE);
        mViewPager.setAdapter(new TabFragmentPagerAdapter(getChildFragmentManager()));
        groupTopBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The index is the button's position among the group's children, so the tab bar's
                // child order must match the page order.
                mViewPager.setCurrentItem(getCheckedIndex(group, checkedId));
            }

        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The cast needs every child of the tab bar to be a RadioButton. Checking it fires
                // the checked-change listener, which sets the pager to the page it already shows.
                RadioButton checedBtn = (RadioButton) groupTopBar.getChildAt(position);
                checedBtn.setChecked(true);
                switch (position) {
                    case 1:
                        recommendGroupFragment.getRecommendCommunity();
                        isChange = false;
                        break;
                    case 2:
                        myGroupFragment.getMyGroup();
                        if (isChange)
                            myGroupFragment.refresh();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        // Runs after both listeners are set, so the checked-change listener moves the pager to the
        // page at groupMain's index.
        groupMain.setChecked(true);
    }

    /**
     * Linear search over the children; an id that is not found gives page 0.
     */
    private int getCheckedIndex(RadioGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }

    public void callMyGroupRefresh() {
        myGroupFragment.refresh();
    }

    public void callRecGroupRefresh() {
        recommendGroupFragment.refresh();
    }

    public void getRecommendTopic() {
        groupRecTopicFragment.getRecTopic();
    }

    public void scrollToMyGroup(){
        // Page 2 is myGroupFragment in the adapter.
        mViewPager.setCurrentItem(2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code with RESULT_OK refreshes; any other result goes straight to
        // super.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            recommendGroupFragment.refresh();
            myGroupFragment.refresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 to 2 occur, since getCount returns 3, and each returns the instance
            // held in the matching field.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = groupRecTopicFragment;
                    break;
                case 1:
                    fragment = recommendGroupFragment;
                    break;
                case 2:
                    fragment = myGroupFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager may hand back a fragment it already holds, for example after a
            // restore, instead of calling getItem. The fields are therefore re-pointed at the
            // fragments the pager actually shows.
            Object item = super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    groupRecTopicFragment = (GroupRecTopicFragment_) item;
                    break;
                case 1:
                    recommendGroupFragment = (RecommendGroupFragment_) item;
                    break;
                case 2:
                    myGroupFragment = (MyGroupFragment_) item;
                    break;
            }
            return item;
        }

        @Override
        public int getCount() {
            return MAX_TAB_SIZE;
        }

    }

}
