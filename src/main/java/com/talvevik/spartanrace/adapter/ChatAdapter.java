/*
 * RecyclerView adapter for a chat thread. Each ChatItem picks the sent or received row layout
 * through isOwner. Binding fills the avatar, sender name and relative timestamp, then shows either
 * the text or a locally stored photo. Taps on the photo or avatar go to an optional ChatListener.
 * Callers change the list through add, addFirst and updateContent, which notify the RecyclerView,
 * or through setData, which does not.
 */
package com.talvevik.spartanrace.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.utils.PhotoUtils;
import com.talvevik.spartanrace.utils.TimeUtils;
import com.talvevik.spartanraces.dbprovier.item.ChatItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import me.himanshusoni.chatmessageview.ChatMessageView;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatVH> {

  /**
   * View type codes returned by getItemViewType: 0 for the user's own messages, 1 for everyone
   * else's; onCreateViewHolder treats any value other than 0 as received.
   */
  private int SENDER_TYPE = 0;
  private int RECEIVE_TYPE = 1;

  private Context mContext;
  UserLoginedInfo userLoginedInfo;
  public List<ChatItem> data;
  public ChatListener chatListener;

  public ChatAdapter(Context context) {
    data = new ArrayList<>();
    mContext = context;
    userLoginedInfo = UserLoginedInfo.get(mContext);
  }

  public void add(ChatItem item) {
    data.add(item);
    // After appending, the new item sits at size - 1; for example, a list of 3 becomes 4 and index
    // 3 is reported as inserted.
    notifyItemInserted(data.size() - 1);
  }

  public void addFirst(ChatItem item) {
    data.add(0, item);
    notifyItemInserted(0);
  }

  /**
   * Replaces the message of the first item whose chat id equals mappingId; i counts along because
   * the for-each loop has no index. No match changes nothing, but the whole list is still
   * refreshed.
   */
  public void updateContent(String mappingId, String content) {
    int i = 0;
    for (ChatItem item : data) {
      if (item.getChatId() != null && item.getChatId().equals(mappingId)) {
        data.get(i).setMessage(content);
        break;
      }

      i++;
    }

    notifyDataSetChanged();
  }

  @Override public ChatVH onCreateViewHolder(ViewGroup parent, int viewType) {
    ChatVH viewHolder;
    if (viewType == SENDER_TYPE) {
      viewHolder = new ChatVH(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.chat_item_sent, parent, false));
    } else {
      viewHolder = new ChatVH(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.chat_item_receive, parent, false));
    }
    return viewHolder;
  }

  @Override public void onBindViewHolder(final ChatVH holder, final int position) {
    final ChatItem item = data.get(position);
    // The avatar load is wrapped so an exception from Glide cannot abort binding of the rest of
    // the row; a failed load itself shows the placeholder.
    try {
      String avatarUrl = item.getSenderAvatar();
      Glide.with(mContext)
          .load(avatarUrl)
          .dontAnimate()
          .placeholder(R.drawable.spartan_feed_placeholder)
          .error(R.drawable.spartan_feed_placeholder)
          .into(holder.chatterAvatar);
    } catch (Exception ex) {

    }

    holder.tvTimeStamp.setVisibility(View.VISIBLE);
    holder.tvTimeStamp.setText(TimeUtils.getTimeAgoForTopTime(item.getTimeStamp(), mContext));

    holder.chatOwner.setText(item.getSenderName());

    // For photo messages the message field is resolved through PhotoUtils.getLocalFile and loaded
    // into the image view instead of being shown as text.
    if (item.getChatType() == ChatItem.ChatType.PHOTO) {
      holder.imgView.setVisibility(View.VISIBLE);
      holder.chatContent.setVisibility(View.GONE);

      Glide.with(mContext)
              .load(PhotoUtils.getLocalFile(item.getMessage()))
              .dontAnimate()
              .error(R.drawable.image_placeholder)
              .into(holder.imgView);
    } else {
      // Both branches set the visibility of both views, because recycled holders move between
      // photo and text rows and would otherwise keep the old state.
      holder.chatContent.setText(item.getMessage());
      holder.imgView.setVisibility(View.GONE);
      holder.chatContent.setVisibility(View.VISIBLE);
    }

    // The position and item are captured at bind time, so a later addFirst, which rebinds only the
    // inserted row, leaves older rows reporting their previous position.
    holder.imgView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (chatListener != null) chatListener.onViewPhoto(position, item);
      }
    });

    holder.chatterAvatar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (chatListener != null) chatListener.onViewProfile(position, item);
      }
    });
  }

  /**
   * Replaces the backing list without any notify call, so the caller must trigger a refresh for
   * the change to show.
   */
  public void setData(ArrayList<ChatItem> data) {
    this.data = data;
  }

  @Override public int getItemCount() {
    return data.size();
  }

  @Override public int getItemViewType(int position) {
    ChatItem chatItem = data.get(position);
    // Ownership alone decides the row layout, and it must agree with onCreateViewHolder's check
    // against SENDER_TYPE.
    return chatItem.isOwner() ? SENDER_TYPE : RECEIVE_TYPE;
  }

  public static class ChatVH extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * These fields are filled by ChatAdapter$ChatVH_ViewBinding when ButterKnife.bind runs in the
     * constructor.
     */
    @BindView(R.id.chatter_avatar) CircleImageView chatterAvatar;
    @BindView(R.id.comment_content) TextView chatContent;
    @BindView(R.id.comment_owner) TextView chatOwner;
    @BindView(R.id.chat_view) ChatMessageView chatView;
    @BindView(R.id.image_view) ImageView imgView;
    @BindView(R.id.tv_timestamp) TextView tvTimeStamp;

    public ChatVH(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(this);
    }

    @Override public void onClick(View view) {

    }
  }

  /**
   * Receives row taps from the adapter together with the position and item captured at bind time;
   * with no listener set, taps are ignored.
   */
  public interface ChatListener {
    void onViewPhoto(int position, ChatItem chatItem);
    void onViewProfile(int position, ChatItem chatItem);
  }
}
