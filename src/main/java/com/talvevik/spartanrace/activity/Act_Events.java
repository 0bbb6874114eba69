/*
 * Events screen opened from the home bar with no extras: one tab per Enums.EventType, holding the
 * workouts list, the meetups list and the races list.
 */
package com.talvevik.spartanrace.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.fragment.MeetUpFragment;
import com.talvevik.spartanrace.fragment.RacesFragment;
import com.talvevik.spartanrace.fragment.WorkoutFragment;
import com.talvevik.spartanrace.request.WorkoutListRequest;
import com.talvevik.spartanrace.utils.Enums;

public class Act_Events extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_events);
        initToolbar(getString(R.string.title_events));
        final Enums.EventType[] types = Enums.EventType.values();
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(types.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return types.length;
            }

            @Override
            public Fragment getItem(int position) {
                switch (types[position]) {
                    case WORKOUT:
                        return WorkoutFragment.newInstance(WorkoutListRequest.WORKOUT);
                    case MEET_UP:
                        return MeetUpFragment.newInstance();
                    default:
                        return RacesFragment.newInstance();
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getResources().getStringArray(R.array.event_tabs)[position];
            }
        });
        ((TabLayout) findViewById(R.id.sliding_tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
