/*
 * Host screen for a single fragment. It reads a ScreenType from the "type" extra and adds the
 * matching fragment to container_frame: workout detail, another user's profile, the user's own
 * profile, followers or following. The "userId" extra feeds the profile and follow screens, and
 * "data" carries the WorkoutItem. Fragments are added on the back stack, but a back press always
 * closes the whole activity.
 */
package com.talvevik.spartanrace.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.fragment.FollowFragment;
import com.talvevik.spartanrace.fragment.ProfileFragment;
import com.talvevik.spartanrace.fragment.ProfileInfoFragment;
import com.talvevik.spartanrace.fragment.WorkoutDetailFragment;
import com.talvevik.spartanrace.utils.Enums;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

public class FragmentActivity extends BaseActivity {
    private Enums.ScreenType screenType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);
        screenType = (Enums.ScreenType) getIntent().getSerializableExtra("type");
        String uid = getIntent().getStringExtra("userId");
        // A recreated screen gets its fragment back from the saved state; adding it again would
        // stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        // The intent must carry a "type" extra, because switching on a null enum throws
        // NullPointerException. Types not listed here leave the container empty.
        switch (screenType) {
            case WORKOUT_DETAIL:
                WorkoutItem item = getIntent().getParcelableExtra("data");
                WorkoutDetailFragment workoutDetailFragment = WorkoutDetailFragment.newInstance(item);
                openFragment(R.id.container_frame,workoutDetailFragment,"WorkOutDetail");
                break;
            case PROFILE:
                ProfileInfoFragment profileInfoFragment = ProfileInfoFragment.newInstance(uid);
                openFragment(R.id.container_frame,profileInfoFragment,"ProfileInfo");
                break;
            case MY_PROFILE:
                ProfileFragment profileFragment = ProfileFragment.newInstance();
                openFragment(R.id.container_frame,profileFragment,"MyProfile");

                break;
            case FOLLOWER:
                FollowFragment followerFragment = FollowFragment.newInstance(Enums.ScreenType.FOLLOWER,uid);
                openFragment(R.id.container_frame,followerFragment,"Follower");
                break;
            case FOLLOWING:
                FollowFragment followingFragment = FollowFragment.newInstance(Enums.ScreenType.FOLLOWING,uid);
                openFragment(R.id.container_frame,followingFragment,"Follower");
                break;
        }

    }

    private void openFragment(int rootId, Fragment childFragment, String tag) {
        // Adds rather than replaces, and records the transaction on the back stack.
        getSupportFragmentManager().beginTransaction().addToBackStack(null).add(rootId, childFragment, tag).commit();
    }

    @Override
    public void onBackPressed() {
        // super pops the added fragment, then finish closes the activity, so one back press leaves
        // this screen.
        super.onBackPressed();
        finish();
    }
}
