/*
 * Lists people for the search and recommendation screens, from a list the caller swaps in through
 * setProfileInfoItems. Each entry's uid picks one of three row kinds: a recommendation header, a
 * footer built around the search keyword, or an ordinary person row. The header and footer share a
 * text-only layout, while person rows add an avatar loaded with Glide. Taps reach the shared
 * onClickListener through the row's tag, except on the header, which replaces that listener with
 * its own.
 */
package com.talvevik.spartanrace.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.Act_Recommendation;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import java.util.ArrayList;
import java.util.UUID;

/**
 * People rows for search results and recommendations. Every row carries its ProfileInfoItem as tag
 * and calls onClickListener, except the recommendation header (uid HEADER_RECOMMENDATION), which
 * opens the full recommendation list. The footer row (uid FOOTER_UID) holds the keyword as name.
 */
public class SearchPeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Generated once when the class loads, so it differs between runs. A footer entry must carry
     * this exact string as its uid to be recognized.
     */
    public static final String FOOTER_UID = UUID.randomUUID().toString();
    /**
     * View type ids; any uid other than the two markers yields PEOPLE_ITEM.
     */
    private int PEOPLE_ITEM = 0;
    private int HEADER_ITEM = 1;
    private int FOOTER_ITEM = 2;
    public View.OnClickListener onClickListener;
    private Context mContext;
    private ArrayList<ProfileInfoItem> profileInfoItems = new ArrayList<>();

    public SearchPeopleAdapter(Context context) {
        this.mContext = context;
    }

    public void setProfileInfoItems(ArrayList<ProfileInfoItem> profileInfoItems) {
        // Stores the caller's list itself and does not notify, so the caller must refresh the
        // adapter afterwards. A null list gives zero rows.
        this.profileInfoItems = profileInfoItems;
    }

    @Override
    public int getItemViewType(int position) {
        String uid = profileInfoItems.get(position).getUid();
        // A null uid becomes a person row, since both checks call equals on the marker constants.
        return ProfileInfoItem.HEADER_RECOMMENDATION.equals(uid) ? HEADER_ITEM : FOOTER_UID.equals(uid) ? FOOTER_ITEM : PEOPLE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header and the footer both inflate item_search_text; only person rows use
        // item_search_people.
        return new PeopleVH(LayoutInflater.from(mContext).inflate(viewType == PEOPLE_ITEM ?
                R.layout.item_search_people : R.layout.item_search_text, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        ProfileInfoItem item = profileInfoItems.get(position);
        PeopleVH peopleVH = (PeopleVH) holder;
        holder.itemView.setTag(item);
        // Set on every row first; the header branch then replaces it.
        holder.itemView.setOnClickListener(onClickListener);
        if (type == HEADER_ITEM) {
            peopleVH.tvName.setText(R.string.recommended_people);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header ignores onClickListener and its tag, and starts the activity from
                    // the adapter's context.
                    mContext.startActivity(new Intent(mContext, Act_Recommendation.class));
                }
            });
        } else if (type == FOOTER_ITEM) {
            // For the footer, the display name holds the keyword, which is placed into the
            // see_all_results text.
            peopleVH.tvName.setText(mContext.getString(R.string.see_all_results, item.getDisplayName()));
        } else {
            // Only person rows load an avatar.
            peopleVH.tvName.setText(item.getDisplayName());
            Glide.with(mContext)
                    .load(item.getAvatarUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.spartan_feed_placeholder)
                    .error(R.drawable.spartan_feed_placeholder)
                    .into(peopleVH.imgAvatar);
        }
    }

    @Override
    public int getItemCount() {
        return profileInfoItems != null ? profileInfoItems.size() : 0;
    }

    static class PeopleVH extends RecyclerView.ViewHolder {
        ImageView imgAvatar;
        TextView tvName;

        PeopleVH(View itemView) {
            super(itemView);
            imgAvatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
