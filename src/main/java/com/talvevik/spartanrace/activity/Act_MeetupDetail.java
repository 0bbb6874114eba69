/*
 * Shows the meetup that MeetupAdapter passes as the Parcelable "data" extra: its name in the
 * toolbar and its image.
 */
package com.talvevik.spartanrace.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import butterknife.BindView;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.glide.GlideWarpper;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

public class Act_MeetupDetail extends BaseActivity {

    @BindView(R.id.meetup_img)
    ImageView meetupImg;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_meetup_detail);
        WorkoutItem meetup = getDataExtra("data");
        if (meetup == null) {
            activityNotValidData();
            return;
        }
        initToolbar(meetup.getName());
        GlideWarpper.getInstance().loadImage(this, meetup.getFullImage(), meetupImg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
