/*
 * Shows tribes in a ListView with sticky headers, split into the user's own tribes and public
 * tribes. The constructor sorts the given list in place so that non-public tribes come first, and
 * getHeaderId gives each run one header, which getHeaderView fills in. Each row shows the tribe
 * name. Taps on the name or on the delete text are reported through TribeListener. Swiping to
 * reveal delete is allowed only for a non-public tribe owned by the logged-in user. Row and header
 * views are reused through tags that hold their child views.
 */
package com.talvevik.spartanrace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanraces.dbprovier.item.TribeGroupItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TribesStickyAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    public View.OnClickListener onClickListener;
    /**
     * The constructor replaces this empty list with its argument, which must not be null because
     * it is sorted at once.
     */
    private ArrayList<TribeGroupItem> tribeGroupItems = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private TribeListener tribeListener;

    public TribesStickyAdapter(Context context, ArrayList<TribeGroupItem> tribeGroupItems) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.tribeGroupItems = tribeGroupItems;
        // Boolean.compare orders false before true, so tribes whose isCommon is false come first.
        // The sort is stable, keeping the caller's order within each group, and it sorts the
        // caller's own list rather than a copy.
        Collections.sort(this.tribeGroupItems, new Comparator<TribeGroupItem>() {
            public int compare(TribeGroupItem a, TribeGroupItem b) {
                return Boolean.compare(a.isCommon(), b.isCommon());
            }
        });
    }


    public ArrayList<TribeGroupItem> getTribeGroupItems() {
        return tribeGroupItems;
    }

    /**
     * The new list is used as given, without sorting; headers group correctly only if items with
     * equal isCommon sit next to each other.
     */
    public void setTribeGroupItems(ArrayList<TribeGroupItem> tribeGroupItems) {
        this.tribeGroupItems = tribeGroupItems;
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // A header view is inflated only when none is offered for reuse; its TextView is kept in
        // the tag so later calls skip findViewById.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.tribe_header_item, parent, false);
            holder.header = (TextView) convertView.findViewById(R.id.tribe_header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        //public tribes and the user's own tribes get separate headers
        String headerText = "MY TRIBES";
        if (tribeGroupItems.get(position).isCommon()) {
            headerText = "PUBLIC TRIBES";
        }
        holder.header.setText(headerText);
        return convertView;
    }

    /**
     * Adjacent items with the same id share one sticky header: public tribes map to 0 and the rest
     * map to 1.
     */
    @Override
    public long getHeaderId(int position) {
        //headers are grouped by whether the tribe is public
        return tribeGroupItems.get(position).isCommon() ? 0 : 1;
    }

    @Override
    public int getCount() {
        return tribeGroupItems != null ? tribeGroupItems.size() : 0;
    }

    @Override
    public TribeGroupItem getItem(int position) {
        return tribeGroupItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TribeGroupItem item = tribeGroupItems.get(position);
        TribeVH holder;

        if (convertView == null) {
            holder = new TribeVH();
            convertView = mLayoutInflater.inflate(R.layout.tribe_item_swipe, parent, false);
            holder.tribeName = (TextView) convertView
                    .findViewById(R.id.tribe_name);
            holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.sl_gallery);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (TribeVH) convertView.getTag();
        }

        holder.tribeName.setText(this.tribeGroupItems.get(position).getName());

        // Swipe stays off for a public tribe, one with no owner, or one owned by another user. For
        // example, a non-public tribe whose owner equals the logged-in user's id can be swiped
        // open.
        if (item.isCommon() || (item.owner == null) || (!item.owner.equals(UserLoginedInfo.get(mContext).getUserId()))) {
            holder.swipeLayout.setSwipeEnabled(false);
        } else {
            holder.swipeLayout.setSwipeEnabled(true);
        }


        // The delete area is attached to the right edge and is pulled out beside the row as it is
        // swiped.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.ll_delete));
        holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onOpen(SwipeLayout layout) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });
        // The item is read from the current list at click time, using the position captured at
        // bind; if the list has been replaced since, this gives that list's item at the same
        // index.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tribeListener != null) {
                    tribeListener.onDelete(tribeGroupItems.get(position), position);
                }
            }
        });

        holder.tribeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tribeListener != null) {
                    tribeListener.onClick(tribeGroupItems.get(position), position);
                }
            }
        });

        return convertView;
    }

    /**
     * Without a listener, taps on names and on the delete text do nothing.
     */
    public void setTribeListener(TribeListener tribeListener) {
        this.tribeListener = tribeListener;
    }

    class HeaderViewHolder {
        TextView header;
    }

    public interface TribeListener {
        void onClick(TribeGroupItem tribeGroupItem, int position);

        void onDelete(TribeGroupItem tribeGroupItem, int position);
    }

    /**
     * Holds a row's child views in the row's tag, so getView looks them up only once per inflated
     * row.
     */
    public class TribeVH {
        TextView tribeName;
        SwipeLayout swipeLayout;
        TextView tvDelete;
    }
}
