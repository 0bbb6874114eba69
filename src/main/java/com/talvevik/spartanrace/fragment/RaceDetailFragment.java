/*
 * Shows one race from an Act_RaceDetail.RaceDetail: its image, distance and obs text, fastest
 * time, and a date line above the name. One button opens the race content in Act_Html, and the
 * other opens the registration URL through Utils.openWeb. newInstance puts the detail straight
 * into a field instead of the arguments, and onCreateView reads it from there.
 */
package com.talvevik.spartanrace.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.Act_Html;
import com.talvevik.spartanrace.activity.Act_RaceDetail;
import com.talvevik.spartanrace.glide.GlideWarpper;
import com.talvevik.spartanrace.utils.TimeUtils;
import com.talvevik.spartanrace.utils.Utils;

public class RaceDetailFragment extends BaseFragment {
   @BindView(R.id.imvRaceImage)
   ImageView imvRaceImage;

   @BindView(R.id.tvRaceInfo)
   TextView tvRaceInfo;

   @BindView(R.id.tvRaceTime)
   TextView tvRaceTime;

   @BindView(R.id.btnRaceInfo)
   Button btnRaceInfo;

   @BindView(R.id.btnSignUpNow)
   Button btnSignUpNow;

   @BindView(R.id.tvRaceName)
   TextView tvRaceName;

   private Act_RaceDetail.RaceDetail raceDetail;

   public RaceDetailFragment() {
   }

   /**
    * The detail is kept only in the field; nothing is written to the arguments bundle.
    */
   public static RaceDetailFragment newInstance(Act_RaceDetail.RaceDetail raceDetail) {
      RaceDetailFragment raceDetailFragment = new RaceDetailFragment();
      raceDetailFragment.raceDetail = raceDetail;
      return raceDetailFragment;
   }

   /**
    * Passes the race content to Act_Html as the "RACE_INFO_EXTRA" extra; it needs raceDetail to be
    * set.
    */
   public void openInfo() {
      Intent intent = new Intent(getContext(), Act_Html.class);
      intent.putExtra("RACE_INFO_EXTRA", raceDetail.content);
      startActivity(intent);
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      mLayout = inflater.inflate(R.layout.race_detail_fragment, container, false);
      ButterKnife.bind(this, mLayout);


      // Without a detail, the views keep their layout values and neither button gets a listener.
      if (raceDetail != null) {
         // Two spaces separate the distance from the obs value.
         tvRaceInfo.setText(String.format("%s  %s", raceDetail.eventDistance, raceDetail.obs));
         tvRaceTime.setText(String.format("%s Fastest Time", raceDetail.eventDurationFastest));

         GlideWarpper.getInstance().loadImage(getContext(), raceDetail.imageUrl, imvRaceImage);

         btnRaceInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               openInfo();
            }
         });

         btnSignUpNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Utils.openWeb(getActivity(), raceDetail.regUrl);
            }
         });

         // startDate is parsed with the year-month-day pattern; the resulting milliseconds are
         // printed with MonthDayYYYY on the line above the race name.
         long time = TimeUtils.getTimeInMilisecond(raceDetail.startDate, "yyyy-MM-dd");

         tvRaceName.setText(String.format("%s\n%s", TimeUtils.MonthDayYYYY.print(time), raceDetail.name));
      }

      return mLayout;
   }
}
