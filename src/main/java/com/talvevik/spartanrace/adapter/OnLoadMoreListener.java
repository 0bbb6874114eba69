/*
 * Callback that FollowAdapter invokes when scrolling nears the list end.
 */
package com.talvevik.spartanrace.adapter;

public interface OnLoadMoreListener {
    void onLoadMore();
}
