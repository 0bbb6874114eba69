/*
 * Binds the chat screen's views onto an Act_ThreadChat after the base binding has run, and wires
 * the send button, the attach button and the tag field to debounced click handlers that call
 * sendChat, openFilePicker and openMemberPicker. The three clickable views are also kept in this
 * binding's own fields so unbind can detach their listeners. unbind clears the activity's fields
 * and then those listeners, so it relies on the views stored by the constructor still being held.
 */
package com.talvevik.spartanrace.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class Act_ThreadChat_ViewBinding<T extends Act_ThreadChat> extends BaseActivity_ViewBinding<T> {
    private View btnSendView;
    private View btnAttachView;
    private View etTagView;

    public Act_ThreadChat_ViewBinding(final T target, Finder finder, Object source) {
        super(target, finder, source);

        target.recyclerview = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.edtChat = finder.findRequiredViewAsType(source, R.id.edt_chat, "field 'edtChat'", EditText.class);
        View view;
        // findRequiredView returns the untyped View so the same instance can be cast for the
        // field, kept for unbind and given the listener; the description names both the field and
        // the method for the error raised when the view is missing.
        view = finder.findRequiredView(source, R.id.btnSendChat, "field 'btnSend' and method 'sendChat'");
        target.btnSend = finder.castView(view, R.id.btnSendChat, "field 'btnSend'", ImageButton.class);
        // Kept so unbind can remove the click listener from exactly this view.
        btnSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendChat();
            }
        });
        view = finder.findRequiredView(source, R.id.btnAttach, "field 'btnAttach' and method 'openFilePicker'");
        target.btnAttach = finder.castView(view, R.id.btnAttach, "field 'btnAttach'", ImageButton.class);
        btnAttachView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openFilePicker();
            }
        });
        target.rlTag = finder.findRequiredViewAsType(source, R.id.rl_tag, "field 'rlTag'", RelativeLayout.class);
        // A click on the tag field opens the member picker through the same debounced listener
        // pattern as the two buttons.
        view = finder.findRequiredView(source, R.id.edt_tag, "field 'etTag' and method 'openMemberPicker'");
        target.etTag = finder.castView(view, R.id.edt_tag, "field 'etTag'", EditText.class);
        etTagView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openMemberPicker();
            }
        });
    }

    @Override
    public void unbind() {
        // Read into a local before super.unbind() so the fields can still be cleared afterwards,
        // whatever the base class does with its own reference.
        T target = this.target;

        super.unbind();

        target.recyclerview = null;
        target.edtChat = null;
        target.btnSend = null;
        target.btnAttach = null;
        target.rlTag = null;
        target.etTag = null;

        // The anonymous listeners capture the final target, so clearing them stops these views
        // from keeping the activity reachable.
        btnSendView.setOnClickListener(null);
        btnSendView = null;
        btnAttachView.setOnClickListener(null);
        btnAttachView = null;
        etTagView.setOnClickListener(null);
        etTagView = null;
    }
}
