package com.talvevik.spartanrace.adapter;

import android.view.View;

/**
 * All callbacks take the feed item id; only onClickFeedImage also passes the tapped image view.
 */
public interface OnFeedItemClickListener {
    void onClickLikeOrDislike(int id);

    void onClickMore(int id);

    void onClickUserAvatar(int id);

    void onClickFollowing(int id);

    void onClickFollower(int id);

    void onClickCommentPage(int id);

    void onClickFeedImage(int id, View imgFeed);

    void onClickToShowShareOptions(int id);

    void onClickToLiker(int id);
}
