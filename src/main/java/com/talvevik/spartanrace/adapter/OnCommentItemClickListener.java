package com.talvevik.spartanrace.adapter;

/**
 * Both callbacks are identified only by the comment's position.
 */
public interface OnCommentItemClickListener {
    void onClickDeleteComment(int position);

    void onClickUserAvatar(int position);
}
