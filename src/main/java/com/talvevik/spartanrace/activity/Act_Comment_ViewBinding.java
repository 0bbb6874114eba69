/*
 * Looks up each view the comment activity uses by its id, assigns it to the matching field and
 * wires the send view's click to sendComment. unbind reverses this by nulling the fields and
 * detaching the click listener. If a required view is missing from the layout, findRequiredView
 * fails with the description string passed to it.
 */
package com.talvevik.spartanrace.activity;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class Act_Comment_ViewBinding<T extends Act_Comment> extends BaseActivity_ViewBinding<T> {
    /**
     * Kept so unbind can detach the click listener from the send view.
     */
    private View sendCommentView;

    public Act_Comment_ViewBinding(final T target, Finder finder, Object source) {
        super(target, finder, source);

        target.commentRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'commentRecyclerView'", RecyclerView.class);
        target.edtChat = finder.findRequiredViewAsType(source, R.id.edt_chat, "field 'edtChat'", AppCompatEditText.class);
        View view;
        // The description names both the field and the method, since one missing view would break
        // both.
        view = finder.findRequiredView(source, R.id.btnSendChat, "field 'btnSendComment' and method 'sendComment'");
        target.btnSendComment = finder.castView(view, R.id.btnSendChat, "field 'btnSendComment'", TextView.class);
        sendCommentView = view;
        // The debouncing listener drops rapid repeat taps before they reach sendComment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.sendComment();
            }
        });
        target.emptyWarning = finder.findRequiredView(source, R.id.empty_warning, "field 'emptyWarning'");
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override public void unbind() {
        T target = this.target;
        super.unbind();

        target.commentRecyclerView = null;
        target.edtChat = null;
        target.btnSendComment = null;
        target.emptyWarning = null;
        target.toolbar = null;

        sendCommentView.setOnClickListener(null);
        sendCommentView = null;
    }
}
