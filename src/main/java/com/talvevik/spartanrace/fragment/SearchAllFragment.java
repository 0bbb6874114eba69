/*
 * Shows one search keyword as the toolbar title, with results in four tabbed pages: people,
 * workouts, meetups and tribes. A FragmentPagerAdapter on the child fragment manager builds each
 * page from the same keyword, and the TabLayout takes its labels from the pager's page titles. The
 * toolbar's up button goes back through the activity.
 */
package com.talvevik.spartanrace.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.fragment.search.SearchMeetupFragment;
import com.talvevik.spartanrace.fragment.search.SearchPeopleFragment;
import com.talvevik.spartanrace.fragment.search.SearchTribeFragment;
import com.talvevik.spartanrace.fragment.search.SearchWorkoutFragment;

/**
 * Search results for one keyword in four tabs: people, workouts, meetups and tribes. The keyword
 * goes in the arguments bundle.
 */
public class SearchAllFragment extends BaseFragment {
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.appbar)
    AppBarLayout mAppBarLayout;

    /**
     * The keyword is kept in the arguments so it survives the system recreating the fragment.
     */
    public static SearchAllFragment newInstance(String keyword) {
        SearchAllFragment fragment = new SearchAllFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would not receive onOptionsItemSelected, so the up button
        // press would not reach it.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_search_all, container, false);
        ButterKnife.bind(this, mLayout);
        final String keyword = getArguments().getString("keyword");
        // initToolbar sets the keyword as the title and shows the up arrow that
        // onOptionsItemSelected handles.
        initToolbar(keyword);
        // Tab order must match the positions in getItem; getCount uses this array's length, four.
        final int[] titles = {R.string.search_tab_people, R.string.search_tab_workouts,
                R.string.search_tab_meetups, R.string.search_tab_tribes};
        // With the child fragment manager the pages belong to this fragment; FragmentPagerAdapter
        // calls getItem only for a position whose fragment it does not already hold.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return SearchPeopleFragment.newInstance(keyword);
                    case 1:
                        return SearchWorkoutFragment.newInstance(keyword);
                    case 2:
                        return SearchMeetupFragment.newInstance(keyword);
                    // Position 3, and any position past it, gets the tribe page.
                    default:
                        return SearchTribeFragment.newInstance(keyword);
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        // Must come after setAdapter, because the tabs are built from the adapter's getPageTitle
        // values.
        mTabLayout.setupWithViewPager(mViewPager);
        return mLayout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like the back key, so this screen is left the same way either way.
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
