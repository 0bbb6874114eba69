/*
 * Fills the six view fields of a ChatVH by looking up their ids in the source view, and nulls them
 * again on unbind. All lookups happen in the constructor. Unbind can run only once, because it
 * drops the target reference and a second call throws IllegalStateException.
 */
package com.talvevik.spartanrace.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

import de.hdodenhof.circleimageview.CircleImageView;

import me.himanshusoni.chatmessageview.ChatMessageView;

public class ChatAdapter$ChatVH_ViewBinding<T extends ChatAdapter.ChatVH> implements Unbinder {
  protected T target;

  public ChatAdapter$ChatVH_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is absent or has a different view type, so both
    // chat_item_sent and chat_item_receive must contain all six ids.
    target.chatterAvatar = finder.findRequiredViewAsType(source, R.id.chatter_avatar, "field 'chatterAvatar'", CircleImageView.class);
    target.chatContent = finder.findRequiredViewAsType(source, R.id.comment_content, "field 'chatContent'", TextView.class);
    target.chatOwner = finder.findRequiredViewAsType(source, R.id.comment_owner, "field 'chatOwner'", TextView.class);
    target.chatView = finder.findRequiredViewAsType(source, R.id.chat_view, "field 'chatView'", ChatMessageView.class);
    target.imgView = finder.findRequiredViewAsType(source, R.id.image_view, "field 'imgView'", ImageView.class);
    target.tvTimeStamp = finder.findRequiredViewAsType(source, R.id.tv_timestamp, "field 'tvTimeStamp'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; the second call is rejected rather than silently
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.chatterAvatar = null;
    target.chatContent = null;
    target.chatOwner = null;
    target.chatView = null;
    target.imgView = null;
    target.tvTimeStamp = null;

    this.target = null;
  }
}
