package com.talvevik.spartanrace.adapter;

import android.view.View;

/**
 * All callbacks take the item's position; only onClickFeedImage also passes the tapped image view.
 */
public interface OnFeedItemClickListener {
    void onClickLikeOrDislike(int position);

    void onClickMore(int position);

    void onClickUserAvatar(int position);

    void onClickFollowing(int position);

    void onClickFollower(int position);

    void onClickCommentPage(int position);

    void onClickFeedImage(int position, View imgFeed);

    void onClickToShowShareOptions(int position);

    void onClickToLiker(int position);
}
