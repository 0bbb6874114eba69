package com.talvevik.spartanrace.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.talvevik.spartanrace.fragment.FeedsFragment;
import com.talvevik.spartanraces.dbprovier.item.FeedItem;

/**
 * Shows one feed (extra "FEED_ITEM") in the feed fragment's detail mode, as Act_Home.showFeedDetail
 * does inside the home screen.
 */
public class Act_FeedDetail extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FeedItem feedItem = getDataExtra("FEED_ITEM");
        if (feedItem == null) {
            activityNotValidData();
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, FeedsFragment.newInstance(feedItem, true)).commit();
        }
    }
}
