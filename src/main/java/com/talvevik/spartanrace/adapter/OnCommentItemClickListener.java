package com.talvevik.spartanrace.adapter;

/**
 * Both callbacks are identified only by the comment id.
 */
public interface OnCommentItemClickListener {
    void onClickDeleteComment(int commentId);

    void onClickUserAvatar(int commentId);
}
