/*
 * Tutorial screen with two ViewPager tabs, makeup videos first and products second, filled by a
 * child-fragment adapter and linked to a TabLayout. The index argument picks the starting tab.
 * currentPosition tracks the shown tab so the statistics tracker gets a start event for the tab
 * shown, an end event for the tab left, and a final end event in onDestroy. The toolbar becomes
 * the host activity's action bar with an up arrow, and the home button calls
 * TutorialsActivity.goHome.
 */
package com.tellenia.tellenia;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenia.tellenia.tutorials.TutoProductsFragment;
import com.tellenia.tellenia.tutorials.TutoVideosFragment;
import com.tellenia.tellenia.data.StatisticsTracker;
import com.yacaimeiyan.bdhaomeili.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistsFragment extends Fragment {

    private static final String TAG = PlaylistsFragment.class.getName();

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * 0 means the makeup tab. onDestroy treats any other value as the product tab.
     */
    private int currentPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_playlists, container, false);
        ButterKnife.bind(this, view);

        // The host must be an AppCompatActivity. getSupportActionBar is non-null here because
        // setSupportActionBar has just been called.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        setupPager(viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // getArguments must not be null, and a missing index reads as 0. Example: index 2 gives
        // currentPosition 1 and moves the pager to the second tab. Index 1 stays on the first tab
        // with currentPosition 0.
        int index = getArguments().getInt("index");
        this.currentPosition = index - 1;
        // For index > 1 no start event is logged here. setCurrentItem(1) reaches the listener from
        // setupPager, which logs product_tutorial.
        if(index>1) {
            viewPager.setCurrentItem(1);
        } else {
            StatisticsTracker.getInstance().trackEvent("makeup_tutorial");
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the page of the current tab. Any position other than 0 ends product_tutorial.
        StatisticsTracker.getInstance().trackPageEnd((currentPosition==0)?"makeup_tutorial":"product_tutorial");
    }

    private void setupPager(ViewPager pager) {
        // The child fragment manager is used because the pages are nested in this fragment. Tab
        // order follows the order of the addFragment calls.
        PlaylistsAdapter adapter = new PlaylistsAdapter(getChildFragmentManager());
        adapter.addFragment(new TutoVideosFragment(), getResources().getString(R.string.menu_tutorial_makeup));
        adapter.addFragment(new TutoProductsFragment(), getResources().getString(R.string.menu_tutorial_product));
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "=>" + state);
            }

            @Override
            public void onPageSelected(int position) {
                // prev stops a reselect of the same tab from ending its own page. Example: moving
                // from 0 to 1 logs the product_tutorial start, then the makeup_tutorial end.
                int prev = currentPosition;
                currentPosition = position;
                if(currentPosition == 0) {
                    StatisticsTracker.getInstance().trackEvent("makeup_tutorial");
                    if(prev!=currentPosition)
                        StatisticsTracker.getInstance().trackPageEnd("product_tutorial");
                } else {
                    StatisticsTracker.getInstance().trackEvent("product_tutorial");
                    if(prev!=currentPosition)
                        StatisticsTracker.getInstance().trackPageEnd("makeup_tutorial");
                }
                Log.d(TAG, "=>" + position);
            }
        });
    }

    @OnClick(R.id.viewtop_action_home)
    public void onClickHome() {
        ((TutorialsActivity)getActivity()).goHome();
    }

    /**
     * Keeps fragments and titles in two lists that addFragment keeps in step, so one position
     * indexes both. Pages must be added before setAdapter, since nothing here calls
     * notifyDataSetChanged.
     */
    class PlaylistsAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        public PlaylistsAdapter(FragmentManager fm) {
            super(fm);
        }
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
