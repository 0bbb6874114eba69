package com.talvevik.spartanrace.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.Act_Home;
import com.talvevik.spartanrace.activity.Act_RaceDetail;
import com.talvevik.spartanrace.model.RaceModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {
    public ArrayList<RaceModel> dataList;
    private Context mContext;
    private int index = 0;

    public RecyclerViewDataAdapter(Context context, ArrayList<RaceModel> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The creation-time item is picked from the same index that binding advances, wrapping at
        // the end.
        if (index >= dataList.size()) {
            index = 0;
        }
        RaceModel singleItem4Adapter = dataList.get(index);

        // Inflated with no parent, so layout params from the XML root are not applied.
        View v = LayoutInflater.from(mContext).inflate(R.layout.act_ticker_item, null);
        // The context must be an Act_Home or this cast throws.
        return new ItemRowHolder(v, singleItem4Adapter, (Act_Home) mContext);
    }

    @Override
    public void onBindViewHolder(final ItemRowHolder itemRowHolder, int i) {
        // the list is endless, so items are taken in turn and wrap around
        if (index >= dataList.size()) {
            index = 0;
        }
        final RaceModel raceModel = dataList.get(index);

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // A start date that does not parse leaves the race's name alone as its title.
        String title = raceModel.getEventName();
        try {
            Date date = dateFormat.parse(raceModel.getStartDate());

            DateFormat dateFormat1 = new SimpleDateFormat("MMM, dd");
            String dateString = dateFormat1.format(date);

            title = raceModel.getEventName() + ", " + dateString;
        } catch (Exception ig) {

        }

        //it is first element
        if (index == 0) {
            title = "UP NEXT: " + title;
        }

        // The index advances on every bind, so each race takes its turn.
        index++;


        itemRowHolder.eventTitle.setClickable(true);
        itemRowHolder.eventTitle.setText(title);

        itemRowHolder.eventTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent goToRaceDetailIntent = new Intent(mContext, Act_RaceDetail.class);
                goToRaceDetailIntent.putExtra(Act_RaceDetail.RACE_ID_EXTRA, raceModel.getRaceId());
                goToRaceDetailIntent.putExtra(Act_RaceDetail.RACE_NAME_EXTRA, raceModel.getEventName());
                mContext.startActivity(goToRaceDetailIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With races present the count is effectively endless, so the ticker keeps scrolling; the
        // real items come from a separate index. An empty list has no item to show.
        return dataList != null && !dataList.isEmpty() ? Integer.MAX_VALUE : 0;
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView eventTitle;
        private RaceModel itemRaceModel;
        private Act_Home itemActivity;

        public ItemRowHolder(View view, RaceModel raceModel, Act_Home context) {
            super(view);
            // This replaces the adapter's context with the holder's activity.
            RecyclerViewDataAdapter.this.mContext = context;
            this.itemRaceModel = raceModel;
            eventTitle = (TextView) view.findViewById(R.id.eventTitle);
        }
    }

}
