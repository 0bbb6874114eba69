/*
 * Butter Knife binder for ChatAdapter.ChatVH; bind passes target, finder and source to a new view
 * binding that looks up and later clears the views.
 */
package com.talvevik.spartanrace.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatAdapter$ChatVH_ViewBinder implements ViewBinder<ChatAdapter.ChatVH> {
  @Override
  public Unbinder bind(Finder finder, ChatAdapter.ChatVH target, Object source) {
    return new ChatAdapter$ChatVH_ViewBinding<>(target, finder, source);
  }
}
