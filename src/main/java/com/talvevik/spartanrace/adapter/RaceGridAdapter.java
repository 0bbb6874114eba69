/*
 * Shows races as grid tiles, each with a thumbnail, the event name and the start date, and opens
 * the race detail screen when a tile is tapped. The list arrives through setData and is read on
 * every bind; until it is set the item count is zero, so no bind runs. Each holder binds its views
 * through ButterKnife and then resizes its image to a square half the screen width wide. It uses
 * the adapter's context to do so, which is why the holder is an inner class.
 */
package com.talvevik.spartanrace.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.Act_RaceDetail;
import com.talvevik.spartanrace.glide.GlideWarpper;
import com.talvevik.spartanrace.model.RaceModel;
import com.talvevik.spartanrace.utils.Constants;
import com.talvevik.spartanrace.utils.TimeUtils;
import com.talvevik.spartanrace.utils.Utils;

import java.util.List;

public class RaceGridAdapter extends RecyclerView.Adapter<RaceGridAdapter.RaceVH> {
    private List<RaceModel> raceItems;
    private Context mContext;

    public RaceGridAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RaceVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.race_grid_item, parent, false);
        return new RaceVH(layoutView);
    }

    @Override
    public void onBindViewHolder(RaceVH holder, final int position) {
        final RaceModel raceItem = raceItems.get(position);
        // An empty or null thumbnail URL shows the placeholder, not what the recycled holder last
        // showed.
        if (!TextUtils.isEmpty(raceItem.getThumbnailUrl())) {


            GlideWarpper.getInstance().loadImage(mContext, raceItem.getThumbnailUrl(), holder.raceImg);
        } else {
            // Clearing first cancels any image request still running for the item this recycled
            // view showed before, so that request cannot land on top of the placeholder.
            Glide.clear(holder.raceImg);
            holder.raceImg.setImageResource(R.drawable.image_placeholder);
        }
        holder.tvRaceName.setText(raceItem.getEventName());

        // The start date is parsed as year-month-day text into milliseconds, then printed in the
        // display format.
        long time = TimeUtils.getTimeInMilisecond(raceItem.getStartDate(), "yyyy-MM-dd");
        holder.tvRaceDate.setText(TimeUtils.MonthDayYYYY.print(time));

        // A new listener is set on each bind so a tap always carries the race this holder shows
        // now, not one bound to it earlier.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goToRaceDetailIntent = new Intent(mContext, Act_RaceDetail.class);
                goToRaceDetailIntent.putExtra(Act_RaceDetail.RACE_ID_EXTRA, raceItem.getRaceId());
                goToRaceDetailIntent.putExtra(Act_RaceDetail.RACE_NAME_EXTRA, raceItem.getEventName());
                mContext.startActivity(goToRaceDetailIntent);
            }
        });
    }

    /**
     * Only swaps the reference and does not notify the adapter, so the caller must trigger a
     * refresh for the grid to change.
     */
    public void setData(List<RaceModel> raceItems) {
        this.raceItems = raceItems;
    }

    @Override
    public int getItemCount() {
        return raceItems != null ? raceItems.size() : 0;
    }

    public class RaceVH extends RecyclerView.ViewHolder {
        @BindView(R.id.race_img)
        ImageView raceImg;
        @BindView(R.id.race_name)
        TextView tvRaceName;
        @BindView(R.id.race_date)
        TextView tvRaceDate;

        public RaceVH(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // The tile side is half the screen width less 2dp; for example, with SCREEN_WIDTH 1080
            // and 2dp converting to 6px, the side is 540 - 6 = 534px.
            int size = Constants.SCREEN_WIDTH / 2 - Utils.convertDpToPx(mContext, 2);
            ViewGroup.LayoutParams layoutParams = raceImg.getLayoutParams();
            // Height and width are written to the same LayoutParams object, so the image comes out
            // square.
            raceImg.getLayoutParams().height = size;
            layoutParams.width = size;
        }
    }

}
